/*
 * Contract for contributing tokens: each implementation adds or overwrites entries in the shared
 * map it is given.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import java.util.Map;

public interface TokenMapper {
	void addTokens(ArtifactId artifactId, Map<String, Object> tokenMap);
}
