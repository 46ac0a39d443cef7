package textcompletion;

import formatting.ObjectFormatter;
import rus.sketchpad.gui.text.TextElement;

/**
 * Resolves the names that a text refers to (object references in formulas) into text elements.
 */
public interface TextLookup
{
    /**
     * @return true if the name can be resolved
     */
    boolean contains(String name);

    /**
     * @param uid the referenced name
     * @param formatter formats the values shown in the returned element
     * @return the text element showing the named object
     */
    TextElement lookup(String uid, ObjectFormatter formatter);
}
