/*
 * Selection step for ExtremumController that picks a curve and, while hovering, drives the owner's
 * preview point. On each mouse move it clears rollover, hides the preview, highlights what is
 * under the cursor and, when exactly one object is hovered, shows the preview and asks the owner
 * to glue it to that locus at the cursor position. While a preview exists the base filter is
 * wrapped in an ExcludingFilter.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.event.MouseEvent;
import java.util.List;

import locus.LocusObject;
import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

final class ConnectorSelectStep extends ObjectSelectionStep
{
	final ExtremumController owner;

	ConnectorSelectStep( ExtremumController owner, String id, String titleId, String cursorId, ObjectFilter filter )
	{
		super( id, titleId, cursorId, filter );
		this.owner = owner;
		this.setTreatReleaseAsPressed( false );
	}

	@Override
	protected ObjectFilter getActualFilter()
	{
		ObjectFilter filter = super.getActualFilter();
		// The wrapper applies only while a preview point exists; otherwise the base filter is
		// returned unchanged.
		if( owner.currentStepPreview != null )
			return new ExcludingFilter( this, filter );
		return filter;
	}

	/**
	 * The curve is pushed with the point it was picked at: ExtremumController reads that point to
	 * choose the nearest extremum.
	 */
	@Override
	protected void pressObjects( List objects, MouseEvent e, Vector2D position )
	{
		// Only the first object under the cursor is taken; an empty list leaves the step waiting.
		if( !objects.isEmpty() )
			completeWithObject( ( ICanvasObject )objects.get( 0 ), position );
	}

	@Override
	protected void hoverObjects( List newHoverList, MouseEvent meh, Vector2D point )
	{
		// Rollover and preview are reset on every move, so nothing from the previous hover
		// survives.
		getViewCanvas().clearRollover();

		if( owner.currentStepPreview != null )
			( ( IPointObject )owner.currentStepPreview ).setVisibility( Visibility.SUPERHIDDEN );

		if( !newHoverList.isEmpty() )
		{
			highlightObjects( newHoverList );

			// With several objects under the cursor the preview stays hidden, since the target is
			// ambiguous.
			if( ( owner.currentStepPreview != null ) && ( newHoverList.size() == 1 ) )
			{
				( ( IPointObject )owner.currentStepPreview ).setVisibility( Visibility.VISIBLE );

				// если нужно, достроить лоциальную точку
				LocusObject objLocus = ( LocusObject )newHoverList.get( 0 );
				owner.glueToExtremum( objLocus, ( IPointObject )owner.currentStepPreview, point );
			}
		}
	}

}
