/*
 * View factory that picks views for the custom tags and a few HTML elements, and passes all other
 * elements to a wrapped factory. A view is chosen first by the element's tag attribute (text
 * content, images) and then by element name (formula, object-ref, vec). The shared instance wraps
 * a standard HTMLEditorKit.HTMLFactory.
 */
package rus.sketchpad.gui.mathml.editorkit;

import app.reference.FontSubstitutingInlineView;
import app.reference.ImageView;
import app.reference.ReferenceView;
import app.reference.FormulaView;
import app.reference.TripleLineView;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class MathViewFactory implements ViewFactory {
    @Deprecated
    public static final String VECTOR_TAG_NAME = "vec";    // NoI18N
    public static final String FORMULA_TAG_NAME = "formula";    // NoI18N
    public static final String OBJECT_REF_TAG_NAME = "object-ref";    // NoI18N

    private ViewFactory parentFactory;

    private final static MathViewFactory instance =
            new MathViewFactory(new HTMLEditorKit.HTMLFactory());

    public MathViewFactory(ViewFactory parentFactory) {
        this.parentFactory = parentFactory;
    }

    /**
     * Order matters: the tag test runs first, so a name match is reached only for elements whose
     * tag is neither CONTENT nor IMG. formula and vec match case-insensitively; object-ref matches
     * only exactly. Any Throwable, errors included, is printed and rethrown wrapped in a
     * RuntimeException.
     */
    public View create(Element element) {
        try {
            String elementName = element.getName();
            AttributeSet attrs = element.getAttributes();
            Object tagNameAttr = attrs.getAttribute(StyleConstants.NameAttribute);
            if (tagNameAttr instanceof HTML.Tag) {
                HTML.Tag tag = (HTML.Tag) tagNameAttr;
                if (tag == HTML.Tag.CONTENT) {
                    return new FontSubstitutingInlineView(element);
                } else if (tag == HTML.Tag.IMG) {
                    return new ImageView(element);
                }
            }

            if (FORMULA_TAG_NAME.equalsIgnoreCase(elementName)) {
                return new FormulaView(element);
            } else if (OBJECT_REF_TAG_NAME.equals(elementName)) {
                return new ReferenceView(element);
            } else if (VECTOR_TAG_NAME.equalsIgnoreCase(element.getName())) {
                return new TripleLineView(element);
            }

            return parentFactory.create(element);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new RuntimeException(throwable);
        }
    }

    public static MathViewFactory getInstance() {
        return instance;
    }
}
