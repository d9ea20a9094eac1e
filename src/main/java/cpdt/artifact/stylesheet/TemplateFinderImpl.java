/*
 * Resolves an artifact's stylesheet template by the name of its type. When no registered type has
 * that name, it throws IllegalArgumentException, which StylesheetBuilderImpl rethrows as
 * StylesheetException.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import org.springframework.core.io.Resource;

public class TemplateFinderImpl implements TemplateFinder {

    private final ArtifactTemplates templates;

    public TemplateFinderImpl(ArtifactTemplates templates) {
        this.templates = templates;
    }

    @Override
    public Resource getTemplate(ArtifactId artifactId) {
        String artifactTypeName = artifactId.getArtifactTypeName();
        Resource template = templates.get(artifactTypeName);

        if (template == null) {
            throw new IllegalArgumentException("No template found for artifact type " + artifactTypeName);
        }

        return template;
    }
}
