package xml;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

/**
 * Runs a JDOM document through a JAXP transformation and returns the result as a new document.
 * Built without a stylesheet, it is the identity transformation, which gives a fresh copy.
 */
public class XmlTransformer {

    public Document transform(Document document) throws JDOMException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            JDOMResult result = new JDOMResult();
            transformer.transform(new JDOMSource(document), result);
            return result.getDocument();
        } catch (TransformerException e) {
            throw new JDOMException("Can't transform document", e);
        }
    }
}
