/*
 * Compiles a two-line script whose second line breaks off inside a call, and keeps the
 * ScriptException that comes out. It checks that the Rhino root cause's message ends with the
 * "(<script>#1)" source tag. On the event thread it then builds the dialog and reads the text that
 * the label's HTML view really shows. That text must hold the whole message and the typed line,
 * and the label must be at least two lines tall.
 */
package rus.sketchpad.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.Document;
import javax.swing.text.View;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.RhinoException;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import sheet.SheetFixture;

/**
 * The error dialog of a script that does not compile shows the place and the whole message on one
 * line and the script's line, as typed, on the next.
 */
class ScriptErrorDialogTest {

    @Test
    void anErrorOnASecondLineIsShownWhole() throws Exception {
        SheetFixture fixture = new SheetFixture(new Rectangle(-1, -1, 2, 2));
        SwingFormUtils.registerSwixmlComponents();
        // The script leaves the && without a right operand and never closes the parenthesis, so
        // execute2 has to throw.
        ScriptException error = assertThrows(ScriptException.class, () -> fixture.sheet.getScriptingContext()
                .execute2(ScriptSource.javascriptOf("var a = 1;\nfoo(a < 2 &&")));
        RhinoException cause = (RhinoException) ExceptionHelper.getRootCause(error);
        assertTrue(cause.getMessage().endsWith("(<script>#1)"), cause.getMessage());
        // The dialog is built and inspected on the event thread. invokeAndWait hands an assertion
        // failure back wrapped in an InvocationTargetException, and the test method declares
        // Exception, so the failure still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            ScriptErrorDialog dialog = new ScriptErrorDialog(error);
            JLabel label = dialog.lblErrorDescription;
            // For HTML text, BasicHTML keeps the rendered View under propertyKey, and its document
            // holds the text as displayed, without tags.
            Document shown = ((View) label.getClientProperty(BasicHTML.propertyKey)).getDocument();
            String text = assertDoesNotThrow(() -> shown.getText(0, shown.getLength()));
            assertTrue(text.contains(cause.getMessage()) && text.contains("foo(a < 2 &&"), text);
            int height = label.getPreferredSize().height - label.getInsets().top - label.getInsets().bottom;
            // More than one and a half font lines of content height means the script line wrapped
            // onto its own line; with a font height of 16 the content must be over 24 pixels.
            assertTrue(height > 1.5 * label.getFontMetrics(label.getFont()).getHeight(), text);
            dialog.dispose();
        });
    }
}
