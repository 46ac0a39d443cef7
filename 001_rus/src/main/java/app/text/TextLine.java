/*
 * Declares a TeXSerializer subclass with a package-private constructor, kept as one shared
 * instance.
 */
package app.text;

import rus.sketchpad.gui.text.flavours.text.structure.TeXSerializer;

public class TextLine extends TeXSerializer {

    TextLine() {
    }

}
