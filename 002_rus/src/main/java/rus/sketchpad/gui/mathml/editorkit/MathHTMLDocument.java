/*
 * HTML document model that adds the custom formula, object-ref and vec tags, per-document font and
 * colour rules, and a fallback base URL. Parsing goes through getReader, which returns a
 * MathHtmlReader so that those tags get their own tag actions. A tag passed in as the insertion
 * target is first swapped for the shared tag constant by normalizeTag. updateStyleSheet replaces a
 * single child sheet on the document's style sheet each time it runs. createBranchElement renames
 * implied blocks to paragraphs outside the head.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.storage.StorageValues;

/**
 * Расширение HTMLDocument дополнительными возможностями:
 * <ul>
 * <li>Переопределение style-sheet'ов, что позволяет задавать
 * документу шрифт и цвет текста</li>
 * <li>Чтение дополнительных тегов formula, object-ref и vec</li>
 * </ul>
 */
public class MathHTMLDocument extends HTMLDocument {
    @Deprecated
    public static HTML.Tag VECTOR_TAG = new HTML.UnknownTag("vec"); // NoI18N
    /**
     * HTML.UnknownTag compares by name, so a tag the parser creates for formula equals this
     * constant even when it is a different object.
     */
    public static HTML.Tag FORMULA_TAG = new HTML.UnknownTag("formula"); // NoI18N
    public static HTML.Tag OBJECT_REF_TAG = new HTML.UnknownTag("object-ref"); // NoI18N

    public MathHTMLDocument(StyleSheet styles) {
        super(styles);
    }

    public HTMLEditorKit.ParserCallback getReader(int pos) {
        return new MathHtmlReader(this, pos);
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offset, str, a);
    }

    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        super.replace(offset, length, text, attrs);
    }

    /**
     * An insertion tag equal to one of the constants is replaced by that constant, so the reader
     * sees the same instance it registered actions for.
     */
    public HTMLEditorKit.ParserCallback getReader(int offset, int popDepth, int pushDepth, HTML.Tag insertTag) {
        return new MathHtmlReader(this, offset, popDepth, pushDepth, normalizeTag(insertTag));
    }

    /**
     * Child sheet added by the last updateStyleSheet call, kept so that the next call can remove
     * it before adding its replacement.
     */
    protected StyleSheet styleSheet;

    /**
     * Builds at most one body rule. Example: bold 12 pt family Big Serif with a colour gives body
     * { font-family: 'Big Serif'; font-size: 12pt; font-weight: 700; color: ... }. With only a
     * colour the rule is body { color: ... }. With neither, an empty sheet is still swapped in.
     */
    public void updateStyleSheet(Font font, Color fontColor, Color background) {
        StyleSheet previous = this.styleSheet;
        styleSheet = new StyleSheet();
        StringBuffer buf = null;
        if (font != null) {
            String fontName = font.getFamily();
            buf = new StringBuffer("body { font-family: ");
            // Font names containing spaces are quoted.
            if (fontName.indexOf(' ') >= 0) {
                buf.append("'").append(fontName).append("'");
            }
            else {
                buf.append(fontName);
            }
            buf.append(";");
            buf.append(" font-size: ").append(font.getSize()).append("pt");
            if (font.isBold()) {
                buf.append("; font-weight: 700");
            }
            if (font.isItalic()) {
                buf.append("; font-style: italic");
            }
        }
        // The colour either joins the font declarations after '; ' or opens the rule itself when
        // no font was given.
        if (fontColor != null) {
            if (buf == null) {
                buf = new StringBuffer("body { color: ");
            }
            else {
                buf.append("; color: ");
            }
            buf.append(StorageValues.formatColor(fontColor, false));
        }
        if (buf != null) {
            buf.append(" }");
            String rule = buf.toString();
            styleSheet.addRule(rule);
        }
        // The previous sheet is removed before the new one is linked, so rules from an older font
        // or colour do not stay in the cascade.
        getStyleSheet().removeStyleSheet(previous);
        getStyleSheet().addStyleSheet(styleSheet);
    }

    /**
     * Создает <code>BranchElement</code>-узел, проверяя, не является ли текущий
     * тип узла implied, и если да, то меняя его на параграф
     * @param parent the parent.
     * @param a the attribute set.
     * @return the new element.
     */
    protected Element createBranchElement(Element parent, AttributeSet a) {
        // Если это implied и это не корневая голова
        if (isImpliedTag(a) && !HTML.Tag.HEAD.toString().equalsIgnoreCase(parent.getName())) {
            // A copy is built so the passed attribute set is not changed. Only the name becomes P;
            // all other attributes carry over.
            MutableAttributeSet convertedAttrs = new SimpleAttributeSet();
            convertedAttrs.addAttributes(a);
            convertedAttrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);
            return super.createBranchElement(parent, convertedAttrs);
        }
        else {
            return super.createBranchElement(parent, a);
        }
    }

    private static boolean isImpliedTag(AttributeSet attributeSet) {
        Object nameAttr = attributeSet.getAttribute(StyleConstants.NameAttribute);
        return HTML.Tag.IMPLIED.equals(nameAttr);
    }

    /**
     * Resolution order: first the base set on the document, then the URL of the current workbook's
     * source when an application instance exists, otherwise null.
     */
    public URL getBase() {
        URL base = super.getBase();
        if (base != null) {
            return base;
        }
        SketchpadApplication app = SketchpadApplication.getApplication();
        if (app != null) {
            DocumentSource source = app.getWorkbook().getSource();
            if (source != null) {
                return source.toURL();
            }
        }
        return null;
    }

    /**
     * Only formula and object-ref tags are mapped to the shared constants. A null tag or any other
     * tag is returned unchanged.
     */
    public static HTML.Tag normalizeTag(HTML.Tag tag) {
        if (FORMULA_TAG.equals(tag)) {
            return FORMULA_TAG;
        }
        else if (OBJECT_REF_TAG.equals(tag)) {
            return OBJECT_REF_TAG;
        }
        return tag;
    }
}
