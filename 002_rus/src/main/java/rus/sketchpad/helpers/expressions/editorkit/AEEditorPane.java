/*
 * Text pane that edits expressions through the expression kit. It keeps paragraph insets in its
 * own field and applies them to each expression document it is given. It also toggles token-based
 * caret navigation together with the document's free-edit property.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class AEEditorPane extends JTextPane {

    public AEEditorPane() {
        setNavigationFilter(navigationFilter);
        setInsets(insets);
    }

    protected EditorKit createDefaultEditorKit() {
        return new AEEditorKit();
    }

    public AEDocument getAEDocument() {
        return (AEDocument)getDocument();
    }

    public void setFreeEditing(boolean enable) {
        if (enable)
            this.setNavigationFilter(null);
        else
            this.setNavigationFilter(navigationFilter);
        getAEDocument().setAllowFreeEditing(enable);
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        getAEDocument().setInsets(this.insets);
    }

    public Insets getInsets() {
        return insets;
    }

    public void setDocument(Document doc) {
        super.setDocument(doc);
        if(doc instanceof ExpressionDocument) {
            // The superclass constructor can call this before field initializers run, while insets
            // is still null; the constructor's setInsets call applies them afterwards.
            if (insets != null)
                ((ExpressionDocument)doc).setInsets(insets);
        }
    }

    private final TokenNavigationFilter navigationFilter = new TokenNavigationFilter(this);
    private Insets insets = new Insets(0, 0, 0, 0);

}
