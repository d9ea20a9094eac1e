/*
 * Wraps one map from artifact type to data-spec template resource, so several maps can be merged
 * in PDFBoxArtifactDataSpecTemplates.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;

import java.util.Map;

import org.springframework.core.io.Resource;

public class PDFBoxArtifactDataSpecTemplateMapping {
    private final Map<? extends ArtifactType, Resource> map;

    public PDFBoxArtifactDataSpecTemplateMapping(Map<? extends ArtifactType, Resource> map) {
        this.map = map;
    }

    public Map<? extends ArtifactType, Resource> getMap() {
        return map;
    }
}
