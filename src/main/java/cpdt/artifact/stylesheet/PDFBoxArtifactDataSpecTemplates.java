package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * Utility class to hold data spec templates for a PDF artifact
 */
public class PDFBoxArtifactDataSpecTemplates {
    private final Map<ArtifactType, Resource> map = new HashMap<ArtifactType, Resource>();

    /**
     * Later mappings overwrite earlier ones with equal keys. Before this is called every lookup
     * returns null.
     */
    public void setPDFBoxArtifactDataSpecTemplates(PDFBoxArtifactDataSpecTemplateMapping[] mappings) {
        for (PDFBoxArtifactDataSpecTemplateMapping m : mappings) {
            map.putAll(m.getMap());
        }
    }

    public Resource get(ArtifactType key) {
        return map.get(key);
    }

	public Resource get(String name) {
		if (name == null) {
			return null;
		}
		// Matches on getName by linear scan. When two types share a name, HashMap order decides
		// which resource comes back.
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
