/*
 * Relays location-change notifications from the inline editor framework to
 * ExpressionInlineEditor2.updateEditorPosition, so the owning editor repositions itself whenever
 * its tracked location moves.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import inlineeditor.EditorLocationListener;

final class EditorPositionListener implements EditorLocationListener
	{
		final ExpressionInlineEditor2 editor;

		EditorPositionListener(ExpressionInlineEditor2 expressionInlineEditor2)
		{
			editor = expressionInlineEditor2;
		}

		public void locationChanged()
		{
			editor.updateEditorPosition();
		}
	}
