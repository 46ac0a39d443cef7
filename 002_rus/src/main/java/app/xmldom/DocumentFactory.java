/*
 * Contract for creating a W3C DOM document carrying a given JDOM DocType.
 */
package app.xmldom;

import org.jdom.DocType;
import org.jdom.JDOMException;
import org.w3c.dom.Document;

public interface DocumentFactory {
    Document createDocumentWithDocType(DocType docType)
        throws JDOMException;

}
