/*
 * Admits an object if the application is in editor mode, or else if the object's model restriction
 * marks it editable or selectable.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.ViewItem;

final class ModelRestrictionFilter implements ObjectFilter
{
	final IApplicationGlobal application;
	final ExpressionEditorState owner;

	ModelRestrictionFilter( ExpressionEditorState owner, IApplicationGlobal application )
	{
		this.owner = owner;
		this.application = application;
	}

	public boolean evaluate( ICanvasObject object )
	{
		// The restriction is fetched before the mode check, but its flags are read only outside
		// editor mode because || short-circuits.
		ViewItem modelRestriction = object.getModelRestriction();
		return application.getModeSettings().isEditorMode() ||
		       modelRestriction.isEditable() ||
		       modelRestriction.isSelectable();
	}

}
