package rus.sketchpad.control.impl.objcontrollers;

import java.awt.geom.Rectangle2D;

import locus.FilledLocusArea;
import locus.FilledLocusAreaFactory;
import locus.FilledLocusAreaGlue;
import locus.LocusObject;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.storage.ConstructionDefaults;

/**
 * Controller creating a filled area under a locus plot
 */
public class FilledLocusAreaController extends FsmController
{
	/**
	 * Target locus step
	 */
	private final ObjectSelectionStep locusStep = new ObjectSelectionStep(
		"locus", //$NON-NLS-1$
		"controllers.filled-locus-area.plot", //$NON-NLS-1$
		"cursors.filled-locus-area", //$NON-NLS-1$
		new FilledLocusFilter(this, LocusObject.class));

	public FilledLocusAreaController()
	{
		super("component-filled-locus-area", "undo.create.filled-locus-area"); //$NON-NLS-1$ //$NON-NLS-2$

		// single step
		addSteps(locusStep);

		addFinalTransition(locusStep, BaseStep.COMPLETED);
	}

	/**
	 * Creates the filled area once the locus is selected
	 */
	@Override
	protected void onStepCompleted(Object state)
	{
		// The single step is the locus, so argument 0 is the plot accepted by FilledLocusFilter.
		if(isFinished())
		{
			LocusObject plot = (LocusObject) getArgument(0, 0);
			final FilledLocusArea area = createFilledLocus(plot);

			// The fill spans the frame's horizontal extent. For example, x = -5 and width 10 give
			// start -5 and end 5.
			Rectangle2D frame = plot.getOwner().getSpace().getFrame();
			area.setStartParam(frame.getX());
			area.setEndParam(frame.getMaxX());

			pushArgument(area);
		}
	}

	/**
	 * Create preview name (history etc)
	 */
	@Override
	protected String getDescription()
	{
		return ResourceManager.format("undo.create.filled-locus-area", getArgument(0, 1)); //$NON-NLS-1$
	}

	private FilledLocusArea createFilledLocus(LocusObject locusBase)
	{
		FilledLocusAreaFactory factory = (FilledLocusAreaFactory) getFactory("component-filled-locus-area"); //$NON-NLS-1$
		// The uid comes from the factory for the active sheet.
		String uid = factory.createNextObjectUid(getActiveSheet());

		// Template defaults are applied first, so the explicit settings after them take
		// precedence.
		ConstructionDefaults defaults = getApplication().getConstructionDefaults();

		// create
		FilledLocusArea filled = new FilledLocusArea(factory, uid, null, null);

		// update defaults
		defaults.getFilledTemplate().setup(filled);

		// bind baseline to "0" at start
		filled.setBaseLine(0.0);
		// A fixed baseline at 0.0 is used because the frame baseline is switched off below.
		filled.setFillDown(true);

		// don't use frame baseline
		filled.setUseFrameBaseline(false);

		// create glue
		FilledLocusAreaGlue glue = new FilledLocusAreaGlue(locusBase);
		glue.setAutoAdjustFrame(true);

		filled.setGlue(glue);

		return filled;
	}
}
