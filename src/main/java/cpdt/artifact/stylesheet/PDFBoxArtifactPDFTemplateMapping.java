/*
 * Wraps one map from artifact type to PDF template resource, so several maps can be merged in
 * PDFBoxArtifactPDFTemplates.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;

import java.util.Map;

import org.springframework.core.io.Resource;

public class PDFBoxArtifactPDFTemplateMapping {
    private final Map<? extends ArtifactType, Resource> map;

    public PDFBoxArtifactPDFTemplateMapping(Map<? extends ArtifactType, Resource> map) {
        this.map = map;
    }

    public Map<? extends ArtifactType, Resource> getMap() {
        return map;
    }
}
