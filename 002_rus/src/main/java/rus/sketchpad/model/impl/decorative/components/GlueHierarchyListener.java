/*
 * Change listener that marks an ExpressionGlue's dependencies, validation and value as dirty and
 * invalidates its owning TextObject's hierarchy.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class GlueHierarchyListener implements ChangeListener {
	final ExpressionGlue glue;

	GlueHierarchyListener(final ExpressionGlue glue) {
		this.glue = glue;
	}

	public void stateChanged(ChangeEvent e) {
		glue.dependenciesDirty = true;
		glue.needsValidation = true;
		glue.markValueDirty();
		// A glue with no owner is only flagged.
		if (glue.getOwner() != null) {
			final TextObject o = (TextObject) glue.getOwner();
			o.invalidateHierarchy();
		}
	}
}
