/*
 * Supplies the editor kit and document type for rendering HTML component text: every kit shares
 * one style sheet that zeroes paragraph and body margins, each document gets the component's font
 * and colour, and MathMenuStyler's math view factory builds the views.
 */
package rus.sketchpad.gui.mathml;

import java.awt.Color;
import java.awt.Font;
import java.io.StringReader;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.StyleSheet;

import rus.sketchpad.gui.mathml.editorkit.MathHTMLDocument;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;

/**
 * Holds the editor kit and document that MathMenuStyler renders label and button texts with.
 */
final class BasicMathML {

	/**
	 * Document of a label or button text: a math document whose body takes the component's font and
	 * foreground colour.
	 */
	static class BasicDocument extends MathHTMLDocument {

		BasicDocument(StyleSheet styles, Font font, Color foreground) {
			super(styles);
			updateStyleSheet(font, foreground, null);
		}
	}

	static class BasicEditorKit extends MathMLEditorKit {

		/**
		 * Built on the first getStyleSheet call and shared by every kit instance.
		 */
		private static StyleSheet defaultStyleSheet;

		@Override
		public StyleSheet getStyleSheet() {
			if (defaultStyleSheet == null) {
				defaultStyleSheet = new StyleSheet();
				// Zero margins keep the rendered text from gaining space around it inside the
				// component.
				String rule = "p { margin-top: 0; margin-bottom: 0; margin-left: 0; margin-right: 0 }"
						+ "body { margin-top: 0; margin-bottom: 0; margin-left: 0; margin-right: 0 }";
				StringReader r = new StringReader(rule);
				try {
					defaultStyleSheet.loadRules(r, null);
				} catch (Throwable e) {
				}
				r.close();
				defaultStyleSheet.addStyleSheet(super.getStyleSheet());
			}
			return defaultStyleSheet;
		}

		public Document createDefaultDocument(Font def, Color color) {
			StyleSheet styles = getStyleSheet();
			// Each document gets its own sheet layered on the shared one.
			StyleSheet ss = new StyleSheet();
			ss.addStyleSheet(styles);
			BasicDocument doc = new BasicDocument(ss, def, color);
			doc.setAsynchronousLoadPriority(Integer.MAX_VALUE);
			// Tags the kit does not know are dropped from the document rather than kept.
			doc.setPreservesUnknownTags(false);
			return doc;
		}

		@Override
		public ViewFactory getViewFactory() {
			// Views come from the math view factory, so formulas render in the text.
			return MathMenuStyler.viewFactory;
		}
	}
}
