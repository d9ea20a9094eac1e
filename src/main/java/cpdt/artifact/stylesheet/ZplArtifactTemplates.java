/*
 * Merges ZPL template mappings into one map from artifact type to resource, looked up by type
 * object or by type name, with null for no match.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;
import cpdt.util.Lookup;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;

public class ZplArtifactTemplates implements Lookup<ArtifactType, Resource> {
    private final Map<ArtifactType, Resource> map = new HashMap<ArtifactType, Resource>();

    /**
     * Later mappings overwrite earlier ones with equal keys. Until this is called the registry is
     * empty.
     */
    public void setArtifactTemplates(ZplArtifactTemplateMapping[] mappings) {
        for (ZplArtifactTemplateMapping m : mappings) {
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
		// Linear scan on getName; if two types share a name, HashMap order picks the resource
		// returned.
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
