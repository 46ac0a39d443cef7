/*
 * A dialog with four number fields for coefficients A to D, laid out by buildGUI from the bundle
 * named in its annotation. The fields start at 0.0. setData and getData move all four at once as a
 * double array in A, B, C, D order. OK and Esc both hide and dispose the dialog; they differ only
 * in the okPressed flag that wasOkPressed reports afterwards.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.gui.dialogs.SwixmlDialog;

/**
 * Создаёт диалог для задания коэффициентов полиномиального представления
 */
@BundleKey( key = "/rus/sketchpad/control/impl/controllers/templates/PolynomCoefficientsDialog.xml")
public class PolynomCoefficientsDialog extends SwixmlDialog {

    private static final Log log = LogFactory
            .getLog(PolynomCoefficientsDialog.class);
    
    /**
     * Public fields that the constructor uses right after buildGUI, so buildGUI must have set them
     * by then.
     */
    public DoubleField txtA;
    public DoubleField txtB;
    public DoubleField txtC;
    public DoubleField txtD;

    /**
     * Stays false unless okAction ran, so closing with Esc reports a cancel.
     */
    public boolean okPressed = false;

    public JButton btnOK;

    /**
     * Создаёт диалог
     * 
     * @param owner
     *            - родитель
     */
    public PolynomCoefficientsDialog(Frame owner) {

        super(owner, false);

        buildGUI();

        setTitle(this.swingEngine.getLocalizer().getString(
                "polynom-coefficients.title"));

        swingEngine.find("btnHELP").setVisible(false);

        // The window's close button does nothing by itself; DialogCloseListener decides what
        // closing does.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogCloseListener(this));

        // Esc
        ((JComponent) getContentPane())
                .registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(
                        KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        addComponentListener(new DialogShownListener(this));

        getRootPane().setDefaultButton(btnOK);

        txtA.setValue(0.0);
        txtB.setValue(0.0);
        txtC.setValue(0.0);
        txtD.setValue(0.0);


        txtA.addFocusListener(focusListener);
        txtB.addFocusListener(focusListener);
        txtC.addFocusListener(focusListener);
        txtD.addFocusListener(focusListener);
    }

    // -------------------------------------------------- focus listeners

    private final FocusListener focusListener = new CoefficientFocusListener(
            this);

    // ------------------------------------------------ actions

    public final Action okAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            okPressed = true;
            close();
        }
    };

    /**
     * Field initializers run before the constructor body, so this action already exists when the
     * constructor binds it to Esc.
     */
    public final Action cancelAction = new AbstractAction() {

        public void actionPerformed(ActionEvent event) {
            okPressed = false;
            close();
        }
    };
    
    // -------------------------------------------------- dialog implementation

    public Object getReturnValue() {
        return getData();
    }

    public boolean wasOkPressed() {
        return okPressed;
    }

    // ------------------------------------------------ data assembly

    public double[] getData() {
        // Unboxes each field's value as a Double; a field holding null makes this throw
        // NullPointerException.
        return new double[] { //
        (Double) txtA.getValue(), //
                (Double) txtB.getValue(), //
                (Double) txtC.getValue(), //
                (Double) txtD.getValue() //
        };
    }

    /**
     * Needs at least four entries: extra entries are ignored, and fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setData( double[] data ) {
        txtA.setValue( data[0]);
        txtB.setValue( data[1]);
        txtC.setValue( data[2]);
        txtD.setValue( data[3]);
    } 

    // finals

    final void close() {
        setVisible(false);
        dispose();
    }

    /**
     * Opens the dialog with no owner frame, so it can run on its own.
     */
    public static void main(String[] args) {

        new PolynomCoefficientsDialog(null).setVisible(true);
    }
}
