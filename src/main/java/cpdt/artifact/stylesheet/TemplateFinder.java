package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import org.springframework.core.io.Resource;

/**
 * Finds the XSL template that StylesheetBuilderImpl loads, inlines and fills with tokens.
 */
public interface TemplateFinder {

    /**
     * Find the appropriate template for the given artifactId
     * @param   artifactId  the artifact id for which to get the template
     * @return              a Resource resolving to the template
     */
    Resource getTemplate(ArtifactId artifactId);
}
