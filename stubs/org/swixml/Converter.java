// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import org.jdom.Attribute;

/** Turns an attribute's text into a value of the type a setter takes. */
public interface Converter {
    Object convert(Class type, Attribute attribute, Localizer localizer) throws Exception;

    Class convertsTo();
}
