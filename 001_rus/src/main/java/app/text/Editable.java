package app.text;

import rus.sketchpad.gui.text.editor.CaretModel;

/**
 * Caret model of a text document.
 */
public interface Editable extends CaretModel
{

}
