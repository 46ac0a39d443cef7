/*
 * SmartPointStep variant for HorizontalLineController that passes the preview source and exclusion
 * filter through unchanged and switches off treating a release as a press.
 */
package rus.sketchpad.control.impl.objcontrollers;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.Previewable;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;

final class FilteredPointStep extends SmartPointStep
{
	final HorizontalLineController owner;

	FilteredPointStep( HorizontalLineController owner, String id, String titleId, String cursorId, Previewable previewSource, ObjectFilter exclusionFilter )
	{
		super( id, titleId, cursorId, previewSource, exclusionFilter );
		this.owner = owner;
		this.setTreatReleaseAsPressed( false );
	}
}
