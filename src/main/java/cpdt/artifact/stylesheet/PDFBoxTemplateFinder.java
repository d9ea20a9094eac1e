package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import org.springframework.core.io.Resource;

/**
 * Resolves the two templates a PDFBox artifact needs: the PDF itself and its dynamic data spec.
 */
public interface PDFBoxTemplateFinder {

    /**
     * Find the appropriate template for the given artifactId
     * @param   artifactId  the artifact id of the PDFBoxArtifact for which to get template
     * @return              a Resource resolving to the template
     */
    Resource getPDFTemplate(ArtifactId artifactId);

    /**
     * Find the appropriate template for the given artifactId
     * @param   artifactId  the artifact id of the PDFBoxArtifact for which to get template
     * @return              a Resource resolving to the template
     */
    Resource getDataSpecTemplate(ArtifactId artifactId);
}
