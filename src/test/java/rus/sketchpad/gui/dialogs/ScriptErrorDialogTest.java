package rus.sketchpad.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;

/**
 * The error dialog of a script that does not compile shows the place and message above the
 * script's line.
 */
class ScriptErrorDialogTest {

    @Test
    void aSyntaxErrorIsShownOnTwoLines() throws Exception {
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        SwingFormUtils.registerAlnetecComponents();
        final Context cx = Context.enter();
        final EvaluatorException error = assertThrows(EvaluatorException.class,
                () -> cx.compileString("undefinedFunction(1); foo(", "button", 0, null));
        Context.exit();
        SwingUtilities.invokeAndWait(() -> {
            final ScriptErrorDialog dialog = new ScriptErrorDialog("", error);
            final JLabel label = dialog.lblErrorDescription;
            final Insets border = label.getInsets();
            final int height = label.getPreferredSize().height - border.top - border.bottom;
            assertTrue(height > 1.5 * label.getFontMetrics(label.getFont()).getHeight(), label.getText());
            dialog.dispose();
        });
    }
}
