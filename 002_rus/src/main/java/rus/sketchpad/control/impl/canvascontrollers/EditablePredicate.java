/*
 * Object filter that accepts a canvas object in editor mode, or when the object's model
 * restriction marks it editable or selectable.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.ViewItem;

final class EditablePredicate implements ObjectFilter {
	final ExpressionController owner;
	final IApplicationGlobal applicationGlobal;

	EditablePredicate(ExpressionController owner,
			IApplicationGlobal applicationGlobal) {
		this.owner = owner;
		this.applicationGlobal = applicationGlobal;
	}

	public boolean evaluate(ICanvasObject param) {
		ViewItem r = param.getModelRestriction();
		return applicationGlobal.getModeSettings().isEditorMode()
				|| r.isEditable() || r.isSelectable();
	}
}
