/*
 * Shows a small dialog where the user picks an integer with a spinner, then confirms or cancels.
 * The form is built only after this class's fields exist. The constructor then hides the help
 * button, applies the label, bounds, step and start value, and routes Escape to the cancel action.
 * OK stores the spinner value and sets okPressed, cancel only clears okPressed, and both close the
 * dialog. Callers then read wasOkPressed and getReturnValue.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.components.IntegerSpinner;

public class SpinnerDialog extends SwixmlDialog {

    final IntegerSpinner spinner;
    private final JLabel label;

    /**
     * Holds the spinner value from the last OK press; it stays 0 until OK is pressed, and
     * cancelling leaves it unchanged.
     */
    int value;
    boolean okPressed = false;

    public JButton btnOK;

    public final Action okAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            value = ((Number) spinner.getValue()).intValue();
            okPressed = true;
            closeDialog();
        }
    };
    public final Action cancelAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            okPressed = false;
            closeDialog();
        }
    };


    protected SpinnerDialog(Frame frame, String xulFormPath, String title, String labelText, int initialValue, int maxValue, int minValue, int step) {
        // Passing false keeps the form from being built inside the superclass constructor, before
        // okAction and cancelAction are initialized; buildGUI is called two lines below instead.
        super(frame, xulFormPath, false);

        setTitle(title);
        buildGUI();

        swingEngine.find("btnHELP").setVisible(false);

        spinner = (IntegerSpinner) swingEngine.find("$spinner");
        label = (JLabel) swingEngine.find("$label");

        label.setText(labelText);
        // The constructor takes max before min: in main, arguments 10, 100, 1, 1 give start 10,
        // range 1 to 100 and step 1.
        spinner.setMinimum(minValue);
        spinner.setMaximum(maxValue);
        spinner.setStepSize(step);
        spinner.setValue(initialValue);

        // The title-bar close button does nothing by itself here; window events go to the listener
        // added next, while Escape anywhere in the window fires cancelAction.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new SpinnerDialogWindowListener(this));
        ((JComponent) getContentPane()).registerKeyboardAction(cancelAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        addComponentListener(new SpinnerDialogComponentListener(this));
        // Enter presses btnOK, so this relies on btnOK having been set while the form was built.
        getRootPane().setDefaultButton(btnOK);
    }


    public SpinnerDialog(Frame frame, String title, String labelText, int initialValue, int maxValue, int minValue, int step) {
        this(frame, "rus/sketchpad/gui/dialogs/SpinnerDialog.xml", title, labelText, initialValue, maxValue, minValue, step);
    }

    public SpinnerDialog(Frame frame, String title, String labelText, String okText, String cancelText, int initialValue, int maxValue, int minValue, int step) {
        this(frame, title, labelText, initialValue, maxValue, minValue, step);
        // set button's text
        okAction.putValue(Action.NAME, okText);
        // These run after the form is built, so buttons already bound to these actions take the
        // new names.
        cancelAction.putValue(Action.NAME, cancelText);
    }

    final void closeDialog() {
        // Hides before disposing; value and okPressed stay readable after disposal.
        setVisible(false);
        dispose();
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Packs and centers only when showing, so the size follows the current label and
            // button texts each time.
            pack();
            SwingFormUtils.centerDialogOnScreen(this);
        }
        super.setVisible(b);
    }

    public Object getReturnValue() {
        // Boxed as an Integer; after a cancel it is still the value from the last OK press, or 0.
        return value;
    }

    public boolean wasOkPressed() {
        return okPressed;
    }


    public static void main(String[] args) throws Exception {
        // Registers components and sets the look and feel before any form is created.
        SwingFormUtils.registerSwixmlComponents();
        SwingFormUtils.setSystemLookAndFeel();

        SpinnerDialog dialog = new SpinnerDialog(null, "test", "value:", 10, 100, 1, 1);
        dialog.setVisible(true);
    }
}
