/*
 * Keeps a toggle command's selected state in step with a boolean format property at the editor
 * caret's associated cursor, optionally inverted so that an unset property shows as selected.
 */
package rus.sketchpad.gui.components.editors.tex;

import org.pietschy.command.ToggleCommand;

import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.format.FormatParameter;

public class PropertyToggleUpdater implements Refreshable {

    final TeXTextHelper helper;

    private final FormatParameter property;
    /**
     * When true, the toggle is selected exactly when the property is not TRUE.
     */
    private final boolean invert;
    private final ToggleCommand command;

    public PropertyToggleUpdater(TeXTextHelper helper, FormatParameter property,
                                 boolean invert, ToggleCommand command) {
        this.helper = helper;
        this.property = property;
        this.invert = invert;
        this.command = command;
    }

    public void updateUI() {
        // The toggle is left untouched while the command is disabled or the editor is missing,
        // disabled or read-only.
        if (command.isEnabled() && helper.editor != null
                && helper.editor.isEnabled() && helper.editor.isEditable()) {
            ColourFormat textFormat = helper.editor.getEditorCaret().getAssociatedCursor().getSelectedFormat();
            // A missing or non-Boolean value counts as unset.
            boolean isSet = Boolean.TRUE.equals(textFormat.get(property));
            if (invert) {
                command.setSelected(!isSet);
            }
            else {
                command.setSelected(isSet);
            }
        }
    }

}
