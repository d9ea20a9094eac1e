/*
 * Wraps one map from artifact type to template resource, so that several maps can be passed as an
 * array and merged in ArtifactTemplates.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;

import java.util.Map;

import org.springframework.core.io.Resource;

public class ArtifactTemplateMapping {
    /**
     * Kept as the caller's own map with no copy, so later changes by the caller show through
     * getMap.
     */
    private final Map<? extends ArtifactType, Resource> map;

    public ArtifactTemplateMapping(Map<? extends ArtifactType, Resource> map) {
        this.map = map;
    }

    public Map<? extends ArtifactType, Resource> getMap() {
        return map;
    }
}
