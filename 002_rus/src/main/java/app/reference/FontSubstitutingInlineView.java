/*
 * HTML inline view that swaps in another font when its own font can't show its text, and can
 * forbid line breaks for a whole document. Each time the attributes are loaded, the element's text
 * is read into a reused Segment. If findAppropriateFont returns a different, non-null font, that
 * font is kept as substituteFont, and getFont then returns it in place of the inherited font.
 */
package app.reference;

import java.awt.Font;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.html.InlineView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.FontsUtils;

// Inline view that substitutes a font able to display its text.
public class FontSubstitutingInlineView extends InlineView {

	private static final Log log = LogFactory.getLog(FontSubstitutingInlineView.class);

	private transient Font substituteFont = null;
	public static final String NO_BREAK = "no-break";
	private final transient Segment text = new Segment();

	public FontSubstitutingInlineView(Element e) {
		super(e);
	}

	@Override
	protected void setPropertiesFromAttributes() {
		super.setPropertiesFromAttributes();

		getAttributes();
		try {
			getDocument().getText(getStartOffset(), getEndOffset() - getStartOffset(), text);
		} catch (BadLocationException e) {
			log.error(e);
		}

		// Cleared first so that an earlier substitution does not outlast a change of text or
		// attributes.
		substituteFont = null;
		Font f = super.getFont();
		int i0 = text.getBeginIndex();
		int i1 = text.getEndIndex();
		Font f2 = FontsUtils.findAppropriateFont(text, i0, i1, f);
		// This is an identity check: the same font object means no substitution is needed. A null
		// result means no suitable font was found, so the inherited font is kept.
		if (f2 != f) {
			if (f2 != null) {
				substituteFont = f2;
				log.info("font substituted:" + substituteFont);
			} else {
				log.info("appropriate font not found:'" + text + "' -> default used (" + f + ")");
			}
		}
	}

	@Override
	public Font getFont() {
		if (substituteFont != null) return substituteFont;
		return super.getFont();
	}

	@Override
	public int getBreakWeight(int axis, float pos, float len) {
		Document d = getDocument();
		// Only the document property "no-break" set to the string "true" stops breaking. Then
		// every such view reports BadBreakWeight, so the line is never split inside it.
		boolean b = "true".equals(d.getProperty(NO_BREAK));
		if (b)
			return BadBreakWeight;
		return super.getBreakWeight(axis, pos, len);
	}
}
