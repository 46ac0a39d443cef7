/*
 * Creates an empty W3C DOM document through JAXP, calling DocumentBuilderFactory.newInstance,
 * newDocumentBuilder and newDocument by reflection.
 */
package app.xmldom;

import java.lang.reflect.Method;

import org.jdom.JDOMException;
import org.w3c.dom.Document;

public class JaxpDocumentFactory extends BaseDocumentFactory {
  @Override
  public Document createDocument() throws JDOMException {
    try {
      // Loading Transformer first makes the call fail when that class is absent; this failure,
      // like every other one here, is rethrown as a JDOMException.
      Class.forName("javax.xml.transform.Transformer");

      Class dbfClass = Class.forName("javax.xml.parsers.DocumentBuilderFactory");

      Method newDocBuilderFactory = dbfClass.getMethod("newInstance", null);
      Object factory = newDocBuilderFactory.invoke(null, null);

      Method newDocBuilder = dbfClass.getMethod("newDocumentBuilder", null);
      Object builder = newDocBuilder.invoke(factory, null);

      Method newDocument = builder.getClass().getMethod("newDocument", null);

      return (Document)newDocument.invoke(builder, null);
    } catch (Exception e) {
      throw new JDOMException("Reflection failed while creating new JAXP document", e);
    }
  }
}
