/*
 * Message dialog with an added "don't show again" checkbox, whose state the caller reads through
 * isSwitchedOff. Setting the message and the type works as in the parent.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;

@BundleKey(key = "/rus/sketchpad/gui/dialogs/MessageDialogWithCheckbox.xml")
public class MessageDialogWithCheckbox extends MessageDialog {
    public JCheckBox chkDontShowAgain;

    /**
     * This implicitly calls the parent's no-argument constructor, so init2 still clears the
     * message and the icon.
     */
    public MessageDialogWithCheckbox() {

    }

    public MessageDialogWithCheckbox(Frame owner) {
        super(owner);
    }

    public MessageDialogWithCheckbox(Dialog owner) {
        super(owner);
    }


    /**
     * Reads the live checkbox, so the result reflects its state at the moment of the call,
     * normally after the dialog has closed.
     */
    public boolean isSwitchedOff() {
        return chkDontShowAgain.isSelected();
    }


    public static void main(String[] args) throws Exception {
        SwingFormUtils.setSystemLookAndFeel();
        SwingFormUtils.registerSwixmlComponents();

        ResourceManager.init("resources/message_resources", "resources/icon_resources");

        MessageDialogWithCheckbox dialog = new MessageDialogWithCheckbox();
        String message = "test message";
        dialog.setMessage(message);
        dialog.setType(JOptionPane.ERROR_MESSAGE);
        dialog.setVisible(true);

    }
}
