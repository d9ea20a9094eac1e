/*
 * Compiles one stylesheet into a reusable JAXP Templates object when constructed, then makes a
 * fresh Transformer from it for each transform call; a TransformerException from either step is
 * rethrown as IllegalStateException with the cause kept.
 */
package cpdt.util.xml;

import java.io.InputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Runs one XSLT stylesheet, compiled once from the given stream, with the JDK's XSLT processor.
 */
public class XsltXmlTransformer implements XmlTransformer {
    private final Templates templates;

    public XsltXmlTransformer(InputStream xsl) {
        try {
            templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xsl));
        } catch (TransformerException e) {
            throw new IllegalStateException("Cannot compile stylesheet", e);
        }
    }

    @Override
    public void transform(Source source, Result result) {
        try {
            // A new Transformer on each call is needed because JAXP Templates may be shared across
            // threads while a Transformer must not be.
            templates.newTransformer().transform(source, result);
        } catch (TransformerException e) {
            throw new IllegalStateException("XSL transformation failed", e);
        }
    }
}
