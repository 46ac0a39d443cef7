/*
 * Runs the tag-wrapping action on a text area with the caret at the start and nothing selected.
 * The event's source is the area, which the action edits. An empty "<b></b>" pair is inserted
 * before "text", and the caret ends just after "<b>", at offset 3, the length of the opening tag.
 */
package rus.sketchpad.gui.components.editors.htmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A formatting tag applied in the HTML source editor with nothing selected.
 */
class TagWrappingActionTest {

    @Test
    void boldAtTheStartOfTheTextPutsTheCaretBetweenTheTags() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextArea area = new JTextArea("text");
            area.setCaretPosition(0);
            new PlainTextHelper.TagWrappingAction("font-bold", "b").actionPerformed(
                    new ActionEvent(area, ActionEvent.ACTION_PERFORMED, ""));
            assertEquals("<b></b>text", area.getText());
            assertEquals(3, area.getCaretPosition());
        });
    }
}
