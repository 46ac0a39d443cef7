/*
 * Opens the field's text in a modal rich editor dialog. The dialog is parented to the field's
 * Frame or Dialog ancestor, or gets no parent. It receives the field's resolver and object filter,
 * plus the palette, base font and foreground when these are set. A RichEditorDialogListener is
 * registered as its after-close task.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import rus.sketchpad.global.ResourceManager;

final class EditInDialogListener implements ActionListener {
    final RichTextField owner;

    EditInDialogListener(RichTextField owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The text is read before the dialog is built, so the dialog starts from the field's
        // current content.
        String currentText = owner.editor.getText();

        Window window = SwingUtilities.getWindowAncestor(owner);
        RichEditorDialog dialog;
        if (window instanceof Frame) {
            dialog = new RichEditorDialog((Frame) window);
        } else if (window instanceof Dialog) {
            dialog = new RichEditorDialog((Dialog) window);
        } else {
            dialog = new RichEditorDialog();
        }
        
        dialog.setNamesResolver(owner.resolver);
        dialog.setObjectFilter(owner.objectFilter);
        if (null != owner.palette) {
            dialog.setPalette(owner.palette);
        }
        if (null != owner.baseFont) {
            dialog.setBaseFont(owner.baseFont);
        }
        if (null != owner.baseForeground) {
            dialog.setBaseForeground(owner.baseForeground);
        }
        dialog.setTitle(ResourceManager.getString("gui.dialogs.richtextdialog.title"));

        dialog.setText(currentText);
        dialog.setModal(true);
        // The after-close task must be set before setVisible, because setVisible on a modal dialog
        // blocks until the dialog closes.
        dialog.setAfterCloseTask(new RichEditorDialogListener(this, dialog));
        
        dialog.setVisible(true);
    }

}
