/*
 * Supplies the Swing editor kit for expression editing. It creates parsing documents, shares one
 * static view factory among all kits, clears input attributes and replaces the default delete
 * actions. Each new document gets a resolver that knows no names, because the document's insert
 * handling throws when the resolver is null. Unless the document allows free editing, the delete
 * actions widen a partial removal to whole identifier tokens, so a backspace inside a name removes
 * the entire name.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Reader;

import javax.swing.Action;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.helpers.expressions.parser.ExpressionToken;

/**
 * Arithmetic Expression Editor kit. Provides custom arithmetics syntax highlighting.
 */
public class AEEditorKit extends StyledEditorKit {
    /**
     * Used only to log location errors raised while deleting.
     */
    final static Log log = LogFactory.getLog(AEEditorKit.class);

    // Shared view factory.
    private static final ExpressionViewFactory viewFactory = new ExpressionViewFactory();

    /**
     * augmentList lets entries of the second array replace same-named entries of the first. The
     * two delete actions reuse the default kit's next and previous character action names, so they
     * take over the standard Delete and Backspace bindings.
     */
    public Action[] getActions() {
        return TextAction.augmentList(
                super.getActions(),
                new Action[]{
                        new MathMLEditorKit.CutAction(),
                        new MathMLEditorKit.PasteAction(),
                        new DeleteCharAction(deleteNextCharAction, 1),
                        new DeleteCharAction(deletePrevCharAction, -1)
                });
    }

    public Document createDefaultDocument() {
        ExpressionDocument aed = new AEDocument();
        // Knows no names until its owner sets the resolver of its sheet.
        aed.setNamesResolver(new NullNamesResolver());
        return aed;
    }

    /**
     * Without this, StyledEditorKit copies the attributes of the character at the caret, so text
     * typed beside a marked identifier would inherit its identifier mark.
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

    public static class DeleteCharAction extends TextAction {

        /**
         * @param name
         *            action name
         * @param shift
         *            either 1 or -1 - shift in deleting characters
         */
        public DeleteCharAction(String name, int shift) {
            super(name);
            this.shift = shift;
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            if (target != null) {
                if (target.isEditable()) {
                    try {
                        ExpressionDocument doc = (ExpressionDocument) target.getDocument();

                        int dot = target.getSelectionStart();
                        int mark = target.getSelectionEnd();
                        // With no selection, the range grows by one character in the action's
                        // direction: a caret at 5 with shift -1 gives range 4..5, and with shift 1
                        // it gives 5..6.
                        if (mark == dot) {
                            if (shift > 0)
                                mark += shift;
                            else
                                dot += shift;
                        }

                        // Backspace at offset 0 or Delete at the end of the text lands here and
                        // returns without error feedback.
                        if(dot<0 || mark>doc.getLength()) // Allow parsing errors, be robust
                            return;

                        int start = dot;
                        int end = mark;

                        // Tokens come from the document's last tokenization, and the token at
                        // end-1 holds the last removed character. A null token is not an
                        // identifier, so that side of the range then stays as is.
                        if(!doc.isAllowFreeEditing()) {
                            ExpressionToken firstTk = doc.getToken(start);
                            ExpressionToken lastTk = doc.getToken(end-1);
                            if(AEDocument.isIdentifier(firstTk))
                                start = firstTk.getStartPos();
                            if(AEDocument.isIdentifier(lastTk))
                                end = lastTk.getEndPos();
                        }

                        doc.remove(start, end - start);
                        return;

                    } catch (BadLocationException bl) {
                        AEEditorKit.log.info(bl);
                    }
                }
            }
            // Reached when there is no target, the target is read-only, or the removal failed.
            UIManager.getLookAndFeel().provideErrorFeedback(target);
        }

        private final int shift;
    }
}
