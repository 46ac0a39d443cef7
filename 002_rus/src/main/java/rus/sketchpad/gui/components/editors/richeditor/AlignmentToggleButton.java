/*
 * A toolbar toggle for one paragraph alignment in the rich text editor. handleExecute runs the
 * editor action named by the command id, or left-justify when the toggle is already selected.
 * updateUI sets the selected state from the paragraph that holds the selection end, checking the
 * HTML align attribute before the Swing alignment style.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import org.pietschy.command.CommandManager;

import rus.sketchpad.gui.components.editors.ToggleCommandAction;

public class AlignmentToggleButton extends ToggleCommandAction {

    /**
     * StyleConstants alignment value that this toggle stands for; updateUI compares it with the
     * paragraph's actual alignment.
     */
    private final int alignment;
    final RichTextHelper owner;

    public AlignmentToggleButton(RichTextHelper helper, CommandManager wrapped, String id,
                                 int align) {
        super(helper, wrapped, id);
        owner = helper;
        alignment = align;
    }

    protected void handleExecute() {
        if (isSelected()) {
            // повторное нажатие возвращает выравнивание по левому краю
            owner.invokeAction("left-justify");
            // updateUI is called right away so the selected state follows the paragraph's new
            // alignment without waiting for another refresh.
            updateUI();
        } else {
            owner.invokeAction(getId());
        }
    }

    public void updateUI() {
        super.updateUI();
        Element r = owner.editor.getStyledDocument().getParagraphElement(owner.editor.getSelectionEnd());
        AttributeSet a = r.getAttributes();
        // String.valueOf turns a missing attribute into the text "null", which matches none of the
        // branches below, so the Swing alignment style is used.
        String align = String.valueOf(a.getAttribute(HTML.Attribute.ALIGN));
        // учитываем и HTML-атрибут align
        int actualAlignment;

        if ("center".equals(align)) actualAlignment = StyleConstants.ALIGN_CENTER;
        else if ("justify".equals(align)) actualAlignment = StyleConstants.ALIGN_JUSTIFIED;
        else if ("right".equals(align)) actualAlignment = StyleConstants.ALIGN_RIGHT;
        else {
            actualAlignment = StyleConstants.getAlignment(a);
        }

        setSelected(actualAlignment == alignment);

    }

}
