/*
 * Resolves PDF and data-spec template resources by the name of an artifact's type, using two
 * separate name-keyed registries. A missing template is signalled with IllegalArgumentException,
 * which PDFBoxTemplateBuilderImpl converts to StylesheetException.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import org.springframework.core.io.Resource;

/**
 * Implementation of PDFBoxTemplateFinder interface.
 */
public class PDFBoxTemplateFinderImpl implements PDFBoxTemplateFinder {
    private final PDFBoxArtifactPDFTemplates pdfTemplates;
    private final PDFBoxArtifactDataSpecTemplates dataSpecTemplates;

    public PDFBoxTemplateFinderImpl(
            PDFBoxArtifactPDFTemplates pdfTemplates,
            PDFBoxArtifactDataSpecTemplates dataSpecTemplates) {
        this.pdfTemplates = pdfTemplates;
        this.dataSpecTemplates = dataSpecTemplates;
    }

    @Override
    public Resource getPDFTemplate(ArtifactId artifactId) {
        String artifactTypeName = artifactId.getArtifactTypeName();
        // Matches on the type name rather than on the ArtifactType object, so any registered type
        // whose getName equals this name is found.
        Resource template = pdfTemplates.get(artifactTypeName);

        // A null type name also ends up here, because the name lookup returns null for it.
        if (template == null) {
            throw new IllegalArgumentException("No template found for artifact type " + artifactTypeName);
        }

        return template;
    }

    @Override
    public Resource getDataSpecTemplate(ArtifactId artifactId) {
        String artifactTypeName = artifactId.getArtifactTypeName();
        // Same rule as for PDF templates, but against the data-spec registry, which is configured
        // separately.
        Resource template = dataSpecTemplates.get(artifactTypeName);

        if (template == null) {
            throw new IllegalArgumentException("No template found for artifact type " + artifactTypeName);
        }

        return template;
    }
}
