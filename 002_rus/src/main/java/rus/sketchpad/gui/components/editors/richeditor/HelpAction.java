/*
 * Help button listener for the rich editor dialog; it opens the application's help by passing null
 * to showHelp.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.SketchpadApplication;

final class HelpAction implements ActionListener {
    final RichEditorDialog owner;

    HelpAction(RichEditorDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        SketchpadApplication.getApplication().showHelp(null);
    }
}
