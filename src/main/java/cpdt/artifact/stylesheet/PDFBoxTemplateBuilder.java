package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import java.io.InputStream;

/**
 * Supplies the PDF template and its data spec as streams; the caller closes each returned stream.
 */
public interface PDFBoxTemplateBuilder {

    /**
     * Returns the PDF template for use in the PDFBox artifact framework
     * as an InputStream
     */
	InputStream getPdfBytes(ArtifactId artifactId);

    /**
     * Returns the dynamic data specification for use by the PDFBox
     * artifact framework as an InputStream
     */
    InputStream getDynamicDataSpecBytes(ArtifactId artifactId);
}
