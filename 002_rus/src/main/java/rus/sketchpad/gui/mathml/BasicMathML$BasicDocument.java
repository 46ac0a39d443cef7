package rus.sketchpad.gui.mathml;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.html.StyleSheet;

import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;

/**
 * Document of a label or button text: a math document whose body takes the component's font and
 * foreground colour.
 */
class BasicMathML$BasicDocument extends MathHTMLDocument {

	BasicMathML$BasicDocument(StyleSheet styles, Font font, Color foreground) {
		super(styles);
		updateStyleSheet(font, foreground, null);
	}
}
