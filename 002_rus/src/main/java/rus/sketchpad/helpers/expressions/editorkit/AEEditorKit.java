package rus.sketchpad.helpers.expressions.editorkit;

import java.io.IOException;
import java.io.Reader;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit$CutAction;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit$PasteAction;

/**
 * Arithmetic Expression Editor kit. Provides custom arithmetics syntax highlighting.
 */
public class AEEditorKit extends StyledEditorKit {
    /**
     * Also used by DeleteCharAction to log failed removals.
     */
    final static Log log = LogFactory.getLog(AEEditorKit.class);

    // Shared view factory.
    private static final ExpressionViewFactory viewFactory = new ExpressionViewFactory();

    /**
     * augmentList replaces default actions that share a name, so these override the standard cut,
     * paste and delete actions.
     */
    public Action[] getActions() {
        return TextAction.augmentList(
                super.getActions(),
                new Action[]{
                        new MathMLEditorKit$CutAction(),
                        new MathMLEditorKit$PasteAction(),
                        new AEEditorKit$DeleteCharAction(deleteNextCharAction, 1),
                        new AEEditorKit$DeleteCharAction(deletePrevCharAction, -1)
                });
    }

    public Document createDefaultDocument() {
        ExpressionDocument aed = new AEDocument();
        // Knows no names until its owner sets the resolver of its sheet.
        aed.setNamesResolver(new NullNamesResolver());
        return aed;
    }

    /**
     * Typed text never inherits attributes such as IDENTIFIER from the text at the caret.
     */
    protected void createInputAttributes(Element e, MutableAttributeSet set) {
        // Input attributes are always cleared
        set.removeAttributes(set);
    }

    public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
        super.read(in, doc, pos);
    }

    public String getContentType() {
        return "text/vendor.1c.arithmetic-expression";
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }
}
