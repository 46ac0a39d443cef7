/*
 * Change listener that flags an ExpressionGlue's format as dirty and invalidates its owning
 * TextObject.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class GlueSizeListener implements ChangeListener {
	final ExpressionGlue glue;

	GlueSizeListener(final ExpressionGlue glue) {
		this.glue = glue;
	}

	public void stateChanged(ChangeEvent e) {
		glue.formatDirty = true;
		// A glue with no owner only keeps the flag.
		if (glue.getOwner() != null) {
			final TextObject o = (TextObject) glue.getOwner();
			o.invalidate();
		}
	}
}
