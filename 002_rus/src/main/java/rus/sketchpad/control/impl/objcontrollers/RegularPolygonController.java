/*
 * Builds a regular polygon from two picked points as a two-step state machine. performAction
 * settles the side count first, either from the fixed value or from a dialog. When the second step
 * becomes current, onStepCompleted creates a preview second vertex plus all remaining vertices,
 * the edges and a filled polygon glued to them. These objects follow the preview while the user
 * moves. On finish, the preview is kept if the user picked it; otherwise every collected object is
 * re-parented onto the picked point and the preview is removed.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.polygon.PolygonGlue;
import glue.EmptyPointGlue;
import glue.vertices.RegularPolygonVerticesGlue;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.SmartPointStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineSegmentGlue;

/**
 * Умеет строить регулярные многоугольники.
 */
public class RegularPolygonController extends FsmController
{
	public static final String ENTER_N_TITLE = "controllers.regularpolygon.enter_n_title";
	public static final String ENTER_N = "controllers.regularpolygon.enter_n";

	/**
	 * A value of zero or less means the side count is asked from the user each time; a positive
	 * value is used as is.
	 */
	private final int fixedSides;
	/**
	 * The side count for the current construction, set in performAction before the state machine
	 * starts.
	 */
	private int sideCount;
	private boolean sideCountAsked = false;

	private final Step firstPointStep;
	private final Step secondPointStep;

	/**
	 * Read by RegularPolygonPreviewSource, so the second step previews this point.
	 */
	transient IPointObject previewPoint;

	public RegularPolygonController( String typeId, String undoId, int fixedSides )
			throws IllegalArgumentException
	{
		super( typeId, undoId );

		this.fixedSides = fixedSides;

		// Resource ids are derived from typeId; for typeId "hex" the first step's title id becomes
		// "controllers.hex.firstPoint".
		firstPointStep = new SmartPointStep( "first", "controllers." + typeId + ".firstPoint",
				"cursors." + typeId + ".step1" );

		secondPointStep = new SmartPointStep( "second", "controllers." + typeId + ".secondPoint",
				"cursors." + typeId + ".step2", new RegularPolygonPreviewSource( this ),
				ONLY_UNIQUE );

		addSteps( firstPointStep, secondPointStep );
		addTransition( firstPointStep, BaseStep.COMPLETED, secondPointStep );
		addFinalTransition( secondPointStep, BaseStep.COMPLETED );
	}

	@Override
	public void performAction( ActionControllerEvent srcEvent )
	{
		if( fixedSides <= 0 )
		{
			final SpinnerDialog dlg = new SpinnerDialog( SwingFormUtils.getRootFrame(),
					ResourceManager.getString( ENTER_N_TITLE ), ResourceManager
							.getString( ENTER_N ), 3, 99, 3, 1 );

			dlg.setVisible( true );

			// Only OK starts the construction with the entered count. Closing or cancelling the
			// dialog calls cancelConstruction and does not call super.performAction.
			if( dlg.wasOkPressed() )
			{
				sideCount = ((Integer)dlg.getReturnValue()).intValue();

				super.performAction( srcEvent );

				return;
			}

			cancelConstruction();
		}
		else
		{
			sideCount = fixedSides;

			super.performAction( srcEvent );
		}
	}

	@Override
	protected void onStepCompleted( Object currentState )
	{
		// This branch runs once the second step is current and builds the whole polygon around a
		// preview vertex.
		if( currentState == secondPointStep )
		{
			final ISheet sheet = getActiveSheet();

			final IPointObject first = (IPointObject)getArgument( 0, 0 );
			final Vector2D p1 = first.getVector();

			previewPoint = ComponentFactory.createPoint( sheet );
			// The preview starts at the first vertex's location, so the initial polygon is
			// collapsed until the preview moves.
			ComponentFactory.setFreeLocation( previewPoint, p1 );

			previewPoint.setGlue( new EmptyPointGlue() );

			addObject( previewPoint );

			final IPointObject previewPoint = this.previewPoint;

			final List vertices = new ArrayList();

			vertices.add( first );
			vertices.add( previewPoint );

			final int baseZOrder = first.getZOrder() - 1;

			final ILineObject line = ComponentFactory.createLine( sheet, LineVariant.SEGMENT );
			line.setGlue( new TwoPointsLineSegmentGlue( first, previewPoint ) );

			pushArgument( line );

			IPointObject last = previewPoint;

			// Vertices 2 to sideCount-1 are glued to the first vertex and the preview, each joined
			// by a segment to the one before. For sideCount 4 this creates v2 and v3 with edges
			// preview-v2 and v2-v3; the closing edge v3-first is added after the loop.
			for( int i = 2; i < sideCount; i++ )
			{
				final IPointObject current = ComponentFactory.createPoint( sheet );
				// The index i and sideCount tell the glue which vertex of the polygon this point
				// is.
				current.setGlue( new RegularPolygonVerticesGlue( first, previewPoint, i, sideCount ) );

				pushArgument( current );

				vertices.add( current );

				if( last != null )
				{
					final ILineObject line2 = ComponentFactory.createLine( sheet,
							LineVariant.SEGMENT );
					line2.setGlue( new TwoPointsLineSegmentGlue( current, last ) );
					pushArgument( line2 );
				}

				last = current;
			}

			final ILineObject linek = ComponentFactory.createLine( sheet, LineVariant.SEGMENT );
			// The closing edge joins the first vertex to the last one created, which is the
			// preview itself when no loop vertices were made.
			linek.setGlue( new TwoPointsLineSegmentGlue( (IPointObject)vertices.get( 0 ), last ) );
			pushArgument( linek );

			final IFilledPolygonObject polygon = ComponentFactory.createFilledPolygon( sheet );
			// The filled polygon uses the same vertex list in the same order, first and preview
			// first.
			polygon.setGlue( new PolygonGlue( vertices ) );

			pushArgument( polygon );
		}
		else
			if( isFinished() )
			{
				// The point picked in the second step; it equals the preview when the user
				// accepted the previewed position.
				final IPointObject lastPoint = (IPointObject)getArgument( 1, 0 );

				if( previewPoint == null || lastPoint == previewPoint )
				{
					// The preview becomes the real second vertex and is made visible.
					previewPoint.setVisibility( Visibility.VISIBLE );
				}
				else
				{
					final List elems = new ArrayList();
					collectArguments( elems );

					// Every canvas object among the collected arguments has the preview replaced
					// by the picked point as parent, so nothing still depends on the preview when
					// it is removed.
					for( Iterator iterator = elems.iterator(); iterator.hasNext(); )
					{
						final Object o = iterator.next();

						if( o instanceof ICanvasObject )
						{
							final ICanvasObject object = (ICanvasObject)o;

							replaceParent( object, previewPoint, lastPoint );
						}
					}

					removeObject( previewPoint );
				}
			}
	}

	@Override
	protected String getDescription()
	{
		// Both first picks are read as labelable objects, and their labels fill the description.
		final ILabelable p1 = (ILabelable)getArgument( 0, 0 );
		final ILabelable p2 = (ILabelable)getArgument( 1, 0 );

		return ResourceManager.format( descriptionFormat, p1.getLabel(), p2.getLabel() );
	}

	@Override
	public void reset()
	{
		// The preview is cleared after super.reset, so any teardown that runs inside super.reset
		// still sees it.
		super.reset();

		previewPoint = null;
	}
}
