/*
 * Text element that shows a read-only editor pane through an EditorPaneWrapper box, keeping the
 * owning FormulaView.
 */
package app.reference;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.text.AbstractTextElement;

final class EditorPaneBlock extends AbstractTextElement {

	final FormulaView host;

	public EditorPaneBlock(FormulaView host, JEditorPaneEx pane) {
		super(new EditorPaneWrapper(host, pane));
		this.host = host;
	}

}
