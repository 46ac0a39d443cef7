/*
 * Shows a script error dialog with an error icon, a short description chosen by the type of the
 * root cause, and a text area with that cause's message and stack trace. The text area's scroll
 * pane is shown or hidden by the More toggle.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.RhinoException;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ExceptionHelper;

/**
 * Диалоговое окно с сообщением об ошибке в скриптах.
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/ScriptErrorDialog.xml")
public class ScriptErrorDialog extends SwixmlDialog
{

    public JLabel lblIcon;

    public JLabel lblErrorDescription;

    public JTextArea txtDetailedDescription;

    public JScrollPane scrollPane;

    public JToggleButton btnMore;

    /**
     * Hides the dialog without disposing it.
     */
    public final Action closeAction = new AbstractAction() {

        public void actionPerformed(final ActionEvent e)
        {
            setVisible(false);
        }
    };

    public final Action moreAction = new AbstractAction() {

        public void actionPerformed(final ActionEvent e)
        {
            // The detail pane follows the state of the toggle, and pack resizes the window to fit.
            scrollPane.setVisible(btnMore.isSelected());
            pack();
        }
    };

    public ScriptErrorDialog(final Throwable th)
    {
        // An empty message makes the description fall back to the exception's own message, unless
        // the cause is a script error.
        this("", th);
    }

    /**
     * @param msg Сообщение, которое будет появляться в случае отсутствия дополнительного описания ошибки.
     * @param th Исключение, которое произошло.
     */
    public ScriptErrorDialog(final String msg, final Throwable th)
    {
        super(SwingFormUtils.getRootFrame(), false);

        // Runs first because the constructor fills the component fields right after it.
        buildGUI();

        // Icon.
        lblIcon.setIcon((Icon) UIManager.get("OptionPane.errorIcon"));

        // Reduce to real exception.
        final Throwable ex = ExceptionHelper.getRootCause(th);

        // Build stack trace text.
        final StringWriter writer = new StringWriter(2048);
        // The trace printed is that of the root cause, not of the exception passed in.
        ex.printStackTrace(new PrintWriter(writer));
        final String stackTrace = writer.toString();

        // Short description.
        if (ex instanceof EcmaError)
        {
            // EcmaError is checked before RhinoException because it is a subclass, and only its
            // bare error message is shown.
            final EcmaError ecmaEx = (EcmaError) ex;
            final String description = ecmaEx.getErrorMessage();
            lblErrorDescription.setText(description);
        }
        else if (ex instanceof RhinoException)
        {
            final RhinoException rhinoEx = (RhinoException) ex;
            final String message = rhinoEx.getLocalizedMessage();
            // The source line can be null; escape returns null in that case.
            final String line = rhinoEx.lineSource();
            final int column = rhinoEx.columnNumber();
            final int lineNumber = rhinoEx.lineNumber();
            // Other script errors show the source line, line number, column and message; the
            // resource is HTML, so the text put into it is escaped.
            lblErrorDescription.setText(ResourceManager.format("invalid-script.general", escape(line), lineNumber, column, escape(message)));
        }
        else if (msg == null || msg.length() == 0)
        {
            // Used only when the caller gave no message.
            lblErrorDescription.setText(ex.getMessage());
        }
        else
        {
            lblErrorDescription.setText(msg);
        }

        txtDetailedDescription.setText(ex.getMessage() + "\n" + stackTrace);
        // Scrolls the detail text back to its top.
        txtDetailedDescription.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
    }

    private static String escape(final String text)
    {
        // & is replaced first so that the & in &lt; is not escaped again; for example, "a<b&c"
        // becomes "a&lt;b&amp;c".
        return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /**
     * Test.
     * 
     */
    public static void main(final String[] args) throws Exception
    {
        // Manual check that opens the dialog for a plain Exception after setting up the look and
        // feel, the components and the resources.
        SwingFormUtils.setSystemLookAndFeel();
        SwingFormUtils.registerSwixmlComponents();
        ResourceManager.init("resources/message_resources", "resources/icon_resources");

        new ScriptErrorDialog(new Exception()).setVisible(true);
    }

}
