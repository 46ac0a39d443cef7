/*
 * Marks a caret model as the editor callback type without adding members.
 */
package app.tex;

import rus.sketchpad.gui.text.editor.CaretModel;

public interface EditorCallback extends CaretModel {
}
