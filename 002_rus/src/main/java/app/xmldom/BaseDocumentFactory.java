/*
 * Builds W3C DOM documents that carry a JDOM DocType, on top of the createDocument a subclass
 * supplies. When a DocType is given, a first document only provides the DOMImplementation. That
 * implementation creates the document type and then the returned document, whose root element is
 * named after the DocType.
 */
package app.xmldom;

import java.lang.reflect.Method;

import org.jdom.DocType;
import org.jdom.JDOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public abstract class BaseDocumentFactory
  implements DocumentFactory
{
  public abstract Document createDocument()
    throws JDOMException;

  public Document createDocumentWithDocType(DocType dt)
    throws JDOMException
  {
    if (dt == null) {
      return createDocument();
    }

    Document doc = createDocument();
    DOMImplementation domImpl = doc.getImplementation();

    DocumentType root = domImpl.createDocumentType(dt
      .getElementName(), dt.getPublicID(), 
      dt.getSystemID());

    setInternalSubset(root, dt.getInternalSubset());

    // The result is a new document from the implementation, not the one createDocument made above.
    return domImpl.createDocument("http://temporary", dt.getElementName(), root);
  }

  /**
   * Null arguments and any reflection failure are ignored, which leaves the document type without
   * an internal subset.
   */
  protected void setInternalSubset(DocumentType docType, String internalSubset) {
    if ((docType == null) || (internalSubset == null)) {
      return;
    }
    try
    {
      // set via reflection, as not every DOM implementation offers this setter
      Method setInternalSubset = docType.getClass().getMethod("setInternalSubset", String.class);

      setInternalSubset.invoke(docType, new Object[] { internalSubset });
    } catch (Exception e) {
    }
  }
}
