package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;

public class PDFBoxArtifactPDFTemplates {
    private final Map<ArtifactType, Resource> map = new HashMap<ArtifactType, Resource>();

    /**
     * Later mappings overwrite earlier ones with equal keys, and an empty registry answers null to
     * every lookup.
     */
    public void setPDFBoxArtifactPDFTemplates(PDFBoxArtifactPDFTemplateMapping[] mappings) {
        for (PDFBoxArtifactPDFTemplateMapping m : mappings) {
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
		// Linear name scan. A null name or an unknown name yields null, which the finder turns
		// into IllegalArgumentException.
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
