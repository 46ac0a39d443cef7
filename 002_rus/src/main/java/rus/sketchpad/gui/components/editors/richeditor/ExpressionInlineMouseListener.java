/*
 * Keeps a reference to an ExpressionInlineEditor2 but overrides no MouseAdapter method, so every
 * mouse callback keeps the adapter's empty behavior.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.MouseAdapter;

final class ExpressionInlineMouseListener extends MouseAdapter
	{
		final ExpressionInlineEditor2 editor;

		ExpressionInlineMouseListener(ExpressionInlineEditor2 expressioninlineeditor)
		{
			super();
			editor = expressioninlineeditor;
		}
	}
