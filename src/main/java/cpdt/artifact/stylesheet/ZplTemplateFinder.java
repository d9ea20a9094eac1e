package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import org.springframework.core.io.Resource;

/**
 * Finds the ZPL template; StylesheetBuilderImpl wraps an IllegalArgumentException from it as
 * StylesheetException.
 */
public interface ZplTemplateFinder {

    /**
     * Find the appropriate template for the given artifactId
     * @param artifactId  the artifact id of the ZplArtifact for which to get template
     * @return a Resource resolving to the template
     */
    Resource getTemplate(ArtifactId artifactId);
}
