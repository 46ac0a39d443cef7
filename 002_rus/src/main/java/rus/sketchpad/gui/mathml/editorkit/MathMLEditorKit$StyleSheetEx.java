package rus.sketchpad.gui.mathml.editorkit;

import javax.swing.text.html.StyleSheet;

/**
 * Style sheet of one math document; it links the kit's shared sheet and the rules the document
 * adds for its font and colours.
 */
class MathMLEditorKit$StyleSheetEx extends StyleSheet {
}
