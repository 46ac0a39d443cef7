// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.awt.LayoutManager;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Makes a layout named by its id, from a layout attribute ("id(1,2)") or a layout element
 * (type="id"), and the constraints its children give.
 */
public interface LayoutConverter {
    String getID();

    LayoutManager convertLayoutAttribute(Attribute attribute);

    LayoutManager convertLayoutElement(Element element);

    Object convertConstraintsAttribute(Attribute attribute);

    Object convertConstraintsElement(Element element);
}
