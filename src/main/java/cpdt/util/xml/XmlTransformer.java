package cpdt.util.xml;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * Transforms an XML source into a result; a failure is thrown unchecked.
 */
public interface XmlTransformer {
    void transform(Source source, Result result);
}
