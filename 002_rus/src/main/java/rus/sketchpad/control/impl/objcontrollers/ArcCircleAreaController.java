/*
 * Turns a picked arc or circle into a filled area object on the active sheet. One selection step
 * drives the controller. When it completes, onStepCompleted creates an AreaObject and glues it to
 * the pick: a circle glue for circles or in circle mode, otherwise an arc glue marked as sector or
 * segment. In the undecided mode a modal dialog built from a SwiXML form asks which kind; closing
 * it resets the controller, and no area is pushed.
 */
package rus.sketchpad.control.impl.objcontrollers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import javax.swing.JButton;
import javax.swing.JDialog;

import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.impl.geom.cag.ArcGlue;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.cag.CircleGlue;

public class ArcCircleAreaController extends FsmController
{
	static private final Log log = LogFactory
			.getLog(ArcCircleAreaController.class);

	/**
	 * The three positive codes fix the area kind when the controller is built. NOTHING_CHOOSEN
	 * leaves the choice to the dialog and is also the dialog's result when it is closed.
	 */
	public static final int SECTOR_CHOOSEN = 1;
	public static final int SEGMENT_CHOOSEN = 2;
	public static final int CIRCLE_CHOOSEN = 3;
	public static final int NOTHING_CHOOSEN = -1;

	private final ObjectSelectionStep chooseStep;

	/**
	 * Stays NOTHING_CHOOSEN with the one-argument constructor, so an arc picked in that mode
	 * always goes through chooseAreaMode.
	 */
	private int mode = NOTHING_CHOOSEN;

	public ArcCircleAreaController(String undoKey)
	{
		super("arc-circle-area", undoKey);
		chooseStep = new ObjectSelectionStep("choose-arc-circle",
				"controllers.arc-circle-area.choose",
				"cursors.circle-area.step1", IArcObject.class);
		addSteps(chooseStep);
		addFinalTransition(chooseStep, BaseStep.COMPLETED);
	}

	public ArcCircleAreaController(String id, int mode, String undoKey)
	{
		super(id, undoKey);
		this.mode = mode;
		// The mode changes only the hint, cursor and object type of the single selection step.
		// Only CIRCLE_CHOOSEN asks for ICircleObject, and an unknown code gets the undecided
		// setup.
		switch (mode)
		{
		case SECTOR_CHOOSEN:
			chooseStep = new ObjectSelectionStep("choose-arc",
					"controllers.arc-circle-area.chooseSector",
					"cursors.sector-area.step1", IArcObject.class);
			break;

		case SEGMENT_CHOOSEN:
			chooseStep = new ObjectSelectionStep("choose-arc",
					"controllers.arc-circle-area.chooseSegment",
					"cursors.segment-area.step1", IArcObject.class);
			break;

		case CIRCLE_CHOOSEN:
			chooseStep = new ObjectSelectionStep("choose-circle",
					"controllers.arc-circle-area.chooseCircle",
					"cursors.circle-area.step1", ICircleObject.class);
			break;

		default:
			chooseStep = new ObjectSelectionStep("choose-arc-circle",
					"controllers.arc-circle-area.choose",
					"cursors.circle-area.step1", IArcObject.class);
		}
		addSteps(chooseStep);
		addFinalTransition(chooseStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object step)
	{
		/* we've got an object here!!! */
		if (isFinished())
		{
			IArcObject arc = (IArcObject)getArgument(0, 0);
			AreaObject area = ComponentFactory.createArea(getActiveSheet());

			// A circle gets a circle glue whatever the mode. In CIRCLE_CHOOSEN the step was built
			// for ICircleObject, which is why the cast is made.
			if (arc instanceof ICircleObject || mode == CIRCLE_CHOOSEN)
				area.setGlue(new CircleGlue((ICircleObject)arc));
			else if (mode == SECTOR_CHOOSEN)
				area.setGlue(new ArcGlue(arc, true));
			else if (mode == SEGMENT_CHOOSEN)
				area.setGlue(new ArcGlue(arc, false));
			else
			{
				// In undecided mode the sector or segment choice comes from the dialog. Closing it
				// without pressing a button discards the pick and starts over.
				int chosen = chooseAreaMode();
				if (chosen == NOTHING_CHOOSEN)
				{
					reset();
					return;
				}
				area.setGlue(new ArcGlue(arc, chosen == SECTOR_CHOOSEN));
			}
			pushArgument(area);
		}
	}

	private int chooseAreaMode()
	{
		try
		{
			// SimpleDialog takes its owner from the app frame, so the frame must be set before the
			// dialog is constructed.
			SwingEngine.setAppFrame(SwingFormUtils.getRootFrame());
			SimpleDialog dialog = new SimpleDialog();
			// Inserting the form fills the two button fields. pack then makes the dialog
			// displayable, which runs addNotify and wires the buttons.
			new SwingEngine(dialog)
					.insert(
							"rus/sketchpad/control/impl/objcontrollers/ChooseSectorSegmentDialog.xml",
							dialog);
			dialog.pack();
			// The dialog is modal, so this call blocks until it closes, and res is read only after
			// that.
			dialog.show();
			return dialog.res;
		}
		catch (Exception ex)
		{
			// Any failure while building or showing the form counts as no choice.
			log.error(ex);
			return NOTHING_CHOOSEN;
		}
	}

	@Override
	protected String getDescription()
	{
		return ResourceManager.format(descriptionFormat, getArgument(0, 0));
	}

	/**
	 * Modal question whether an arc bounds a sector or a segment. Its form names the two buttons;
	 * res becomes SECTOR_CHOOSEN or SEGMENT_CHOOSEN by the one pressed and stays NOTHING_CHOOSEN
	 * when the dialog is closed.
	 */
	public static final class SimpleDialog extends JDialog
	{
		int res = NOTHING_CHOOSEN;

		public JButton sectorButton;
		public JButton segmentButton;

		SimpleDialog()
		{
			super(SwingEngine.getAppFrame(), true);
		}

		/**
		 * The buttons exist once the form has been inserted, which comes before the dialog is
		 * packed.
		 */
		public void addNotify()
		{
			super.addNotify();
			sectorButton.addActionListener(new ChooseSectorAction(this));
			segmentButton.addActionListener(new ChooseSegmentAction(this));
		}
	}
}
