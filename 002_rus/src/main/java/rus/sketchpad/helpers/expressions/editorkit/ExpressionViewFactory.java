package rus.sketchpad.helpers.expressions.editorkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Views of an expression document. The section view takes its insets from the paragraph spacing
 * and indents that ExpressionDocument.setInsets puts on the root element.
 */
class ExpressionViewFactory implements ViewFactory {

    public View create(Element elem) {
        String kind = elem.getName();
        if (AbstractDocument.ParagraphElementName.equals(kind)) {
            return new ParagraphView(elem);
        } else if (AbstractDocument.SectionElementName.equals(kind)) {
            return new SectionView(elem);
        } else if (StyleConstants.ComponentElementName.equals(kind)) {
            return new ComponentView(elem);
        } else if (StyleConstants.IconElementName.equals(kind)) {
            return new IconView(elem);
        }
        return new LabelView(elem);
    }

    private static final class SectionView extends BoxView {
        SectionView(Element elem) {
            super(elem, Y_AXIS);
        }

        // Read on every call: the document sets these attributes without a change event.
        protected short getTopInset() {
            return (short) StyleConstants.getSpaceAbove(getAttributes());
        }

        protected short getBottomInset() {
            return (short) StyleConstants.getSpaceBelow(getAttributes());
        }

        protected short getLeftInset() {
            return (short) StyleConstants.getLeftIndent(getAttributes());
        }

        protected short getRightInset() {
            return (short) StyleConstants.getRightIndent(getAttributes());
        }
    }
}
