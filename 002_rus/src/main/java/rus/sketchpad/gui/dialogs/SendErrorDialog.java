/*
 * Prepares an error report that the user can send: the stack-trace area gets the Java runtime
 * version and vendor, the OS name, architecture and version, and then the stack trace of the
 * innermost cause. The Cancel and Send buttons get listeners that receive this dialog, and Send
 * becomes the default button.
 */
package rus.sketchpad.gui.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.BundleKey;

/**
 * Диалоговое окно, позволяющее отправить сообщение об ошибке.
 * 
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/SendErrorDialog.xml")
public class SendErrorDialog extends SwixmlDialog
{

    static final Log log = LogFactory.getLog(SendErrorDialog.class);

    private JButton btnSend;

    private JButton btnCANCEL;

    JTextArea textStackTrace;

    JTextArea textUserReport;

    public static final String SUPPORT_EMAIL = "support@vendor.example";

    public static final String FROM = "user-report@vendor.example";

    public static final String SUBJECT = "user-bug-report (Sketchpad 2.0.0.6)";

    public static final int MAX_MSG_LENGTH = 1000;

    public SendErrorDialog(final Throwable e)
    {
        // Follows getCause down to the innermost exception, so only its trace is reported.
        Throwable throwable = e;
        while (throwable.getCause() != null)
            throwable = throwable.getCause();

        // 200 is only the starting capacity; the writer grows as the trace is appended.
        final StringWriter stringWriter = new StringWriter(200);

        // Produces lines such as "jre: <version> <vendor>" followed by a newline, with the values
        // read from system properties.
        stringWriter.append(String.format("jre: %1$s %2$s\n", System.getProperty("java.version"), System
                        .getProperty("java.vendor")));
        stringWriter.append(String.format("OS: %1$s %2$s %3$s\n", System.getProperty("os.name"), System
                        .getProperty("os.arch"), System.getProperty("os.version")));

        throwable.printStackTrace(new PrintWriter(stringWriter));

        textStackTrace.setText(stringWriter.toString());

        // Both listeners get this dialog, so they can reach its components through the getters
        // below.
        btnCANCEL.addActionListener(new SendErrorCloseListener(this));
        btnSend.addActionListener(new SendErrorSubmitListener(this));

        // Pressing Enter sends the report.
        getRootPane().setDefaultButton(btnSend);
    }

    /**
     * Accessors for the form components, which the listeners and the form definition can use.
     */
    public void setBtnSEND(final JButton btnSend)
    {
        this.btnSend = btnSend;
    }

    public JButton getBtnSEND()
    {
        return btnSend;
    }

    public JButton getBtnCANCEL()
    {
        return btnCANCEL;
    }

    public void setBtnCANCEL(final JButton btnCANCEL)
    {
        this.btnCANCEL = btnCANCEL;
    }

    public JTextArea getTextStackTrace()
    {
        return textStackTrace;
    }

    public void setTextStackTrace(final JTextArea textStackTrace)
    {
        this.textStackTrace = textStackTrace;
    }

    public JTextArea getTextUserReport()
    {
        return textUserReport;
    }

    public void setTextUserReport(final JTextArea textUserReport)
    {
        this.textUserReport = textUserReport;
    }

}
