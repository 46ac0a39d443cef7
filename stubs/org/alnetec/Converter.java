// Stand-in for the XML forms engine (org.alnetec), written from this project's callers.
package org.alnetec;

import org.jdom.Attribute;

/** Turns an attribute's text into a value of the type a setter takes. */
public interface Converter {
    Object convert(Class type, Attribute attribute, n_2 localizer) throws Exception;

    Class convertsTo();
}
