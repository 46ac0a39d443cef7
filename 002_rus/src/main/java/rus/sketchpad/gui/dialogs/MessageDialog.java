/*
 * Dialog that shows one text message, with an optional standard option-pane icon chosen by message
 * type. Each constructor lets the parent build the dialog, then init2 starts it with an empty
 * message and no icon. Callers then set the message and the type before showing it.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;

@BundleKey(key = "/rus/sketchpad/gui/dialogs/MessageDialog.xml")
public class MessageDialog extends SwixmlDialog {
    public JLabel lblIcon;
    public JLabel lblMessage;


    public MessageDialog() {
        init2();
    }

    public MessageDialog(Frame owner) {
        super(owner);
        init2();
    }

    public MessageDialog(Dialog owner) {
        super(owner);
        init2();
    }

    /**
     * Runs after the parent constructor, which must already have created both labels. Type -1
     * matches JOptionPane.PLAIN_MESSAGE and leaves the icon unset.
     */
    private void init2() {
        setMessage("");
        setType(-1);
    }

    /**
     * display message in a dialog
     */
    public void setMessage(String s) {
        lblMessage.setText(s);
    }

    /**
     * set type of message to display: error message, information message etc.
     * See JOptionPane constants
     */
    public void setType(int type) {
        // The text is cleared on every call, but an icon set by an earlier call stays when the new
        // type is out of range.
        lblIcon.setText("");

        // Values 0 to 3 are JOptionPane's error, information, warning and question constants. For
        // example, ERROR_MESSAGE, value 0, takes OptionPane.errorIcon from the current look and
        // feel.
        if (type < 0 || type > 3)
            return;

        String iconKey = null;
        switch (type) {
            case JOptionPane.ERROR_MESSAGE:
                iconKey = "OptionPane.errorIcon";
                break;
            case JOptionPane.INFORMATION_MESSAGE:
                iconKey = "OptionPane.informationIcon";
                break;
            case JOptionPane.WARNING_MESSAGE:
                iconKey = "OptionPane.warningIcon";
                break;
            case JOptionPane.QUESTION_MESSAGE:
                iconKey = "OptionPane.questionIcon";
                break;
        }
        if (iconKey != null) lblIcon.setIcon((Icon) UIManager.get(iconKey));
    }

    public static void main(String[] args) throws Exception {
        SwingFormUtils.setSystemLookAndFeel();
        SwingFormUtils.registerSwixmlComponents();

        ResourceManager.init("resources/message_resources", "resources/icon_resources");

        int type = JOptionPane.ERROR_MESSAGE;
        MessageDialog dialog = new MessageDialog();
        String message = "test message";
        dialog.setMessage(message);
        dialog.setType(type);
        dialog.setVisible(true);
        // After the custom dialog, the standard option pane is shown with the same message and
        // type.
        JOptionPane.showMessageDialog(null, "test message", "", type);
    }
}
