/*
 * Opens the PDF template or the data specification for an artifact as a stream. It resolves the
 * resource through the template finder and wraps lookup and I/O failures in StylesheetException.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;

public class PDFBoxTemplateBuilderImpl implements PDFBoxTemplateBuilder {
    private final PDFBoxTemplateFinder templateFinder;

    public PDFBoxTemplateBuilderImpl(PDFBoxTemplateFinder templateFinder) {
        this.templateFinder = templateFinder;
    }

    @Override
    public InputStream getPdfBytes(ArtifactId artifactId) {
        Resource template;

        // Any exception from the PDF lookup, including the missing-template
        // IllegalArgumentException, is rethrown as StylesheetException.
        try {
            template = templateFinder.getPDFTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        } catch (Exception e) {
            throw new StylesheetException(e);
        }

        try {
            // Each call opens a new stream, and the caller is responsible for closing it.
            return template.getInputStream();
        } catch (IOException e) {
            throw new StylesheetException("I/O error while opening PDF template resource for " + artifactId, e);
        }
    }

    @Override
    public InputStream getDynamicDataSpecBytes(ArtifactId artifactId) {
        Resource template;

        // Only IllegalArgumentException is wrapped here. Other runtime exceptions from the finder
        // propagate unchanged.
        try {
            template = templateFinder.getDataSpecTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        }

        try {
            return template.getInputStream();
        } catch (IOException e) {
            throw new StylesheetException("I/O error while opening data spec resource for " + artifactId, e);
        }
    }
}
