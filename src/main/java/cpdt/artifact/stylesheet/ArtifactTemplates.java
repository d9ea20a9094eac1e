/*
 * Merges template mappings into one map from artifact type to resource. Lookups go either by the
 * type object or by the type's name, and both return null when nothing matches.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;
import cpdt.util.Lookup;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;

public class ArtifactTemplates implements Lookup<ArtifactType, Resource> {
    private final Map<ArtifactType, Resource> map = new HashMap<ArtifactType, Resource>();

    /**
     * Later mappings overwrite earlier ones that have an equal key. Until this runs the map is
     * empty, so every lookup returns null.
     */
    public void setArtifactTemplates(ArtifactTemplateMapping[] mappings) {
        for (ArtifactTemplateMapping m : mappings) {
            map.putAll(m.getMap());
        }
    }

    @Override
    public Resource get(ArtifactType key) {
        return map.get(key);
    }

	public Resource get(String name) {
		if (name == null) {
			return null;
		}
		// Linear scan by name. If two types share a name, HashMap iteration order decides which
		// resource is returned.
		for (ArtifactType key : map.keySet()) {
			if (name.equals(key.getName())) {
				return map.get(key);
			}
		}
		return null;
	}

    public Iterable<ArtifactType> keys() {
        return map.keySet();
    }

    public Iterable<Resource> values() {
        return map.values();
    }
}
