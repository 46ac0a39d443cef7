/*
 * Handles the text tool. Dragging a rectangle creates an HTML text object that is edited inline,
 * and picking a labelable object shows or toggles its label and edits that inline. A composite
 * first step raises RECT_CHOOSEN or LABELABLE_CHOOSEN to route to one of two edit steps.
 * onStepCompleted prepares the object when it receives an edit step and, on finish, records the
 * entered text as a SetValueCommand, or resets and cancels when the edit was not confirmed. When
 * objects are already selected, executeOnSelection instead shows or hides the labels of all
 * selected labelables in one committed transaction. undoText carries the description used for
 * undo.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.label.LabelObject;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.control.impl.fsm.FsmController;
import rus.sketchpad.control.impl.fsm.StepEvent;
import rus.sketchpad.control.impl.fsm.steps.CompositeStep;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.control.impl.fsm.steps.RectangleDragStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * The following scripts are supported:
 * 		<dl>
 * 		<dt>Draw rectangle and input text inline</dt>
 * 		<dd>tool button -&gt; rect -&gt; edit text</dd>
 * 		<dt>Select object and input label inline</dt>
 * 		<dd>tool button -&gt; labelable -&gt; edit label</dd>
 *      </dl>
 */
public class TextAndLabelController extends FsmController
{
	/**
	 * The composite first step raises these to say which inner step completed, and each routes to
	 * its own edit step.
	 */
	private static final StepEvent rectChosenState = new StepEvent(
			"RECT_CHOOSEN");
	private static final StepEvent labelableChosenState = new StepEvent(
			"LABELABLE_CHOOSEN");

	private final ObjectSelectionStep selectLabelableStep = new ObjectSelectionStep(
			"select-labeable", "controllers.label.Object", "cursors.label", new LabelableFilter());

	private final RectangleDragStep selectRectangleStep = new RectangleDragStep(
			"select-rectangle", "controllers.text", "cursors.text");

	private final RichTextEditStep editTextInlineStep = new RichTextEditStep(
			"edit-text-inline", null, null);

	private final LabelEditController editLabelInlineStep = 
		new LabelEditController("edit-label-inline", null, null);

	/**
	 * Returned by getDescription. It is set when a text object is prepared or when a label is
	 * shown or hidden.
	 */
	private transient String undoText;

	public TextAndLabelController()
	{
		super("component-text", "undo.create.text", true);
		setClearSelection(false);
		CompositeStep rectOrLabelable = new CompositeStep("rect-or-labelable",
				null, null, selectLabelableStep, selectRectangleStep);

		rectOrLabelable.addTransition(selectLabelableStep, BaseStep.COMPLETED,
				labelableChosenState);
		rectOrLabelable.addTransition(selectRectangleStep, BaseStep.COMPLETED,
				rectChosenState);

		addSteps(rectOrLabelable, editTextInlineStep, editLabelInlineStep);
		addTransition(rectOrLabelable, rectChosenState, editTextInlineStep);
		addTransition(rectOrLabelable, labelableChosenState, editLabelInlineStep);

		addFinalTransition(editTextInlineStep, BaseStep.COMPLETED);

		addFinalTransition(editLabelInlineStep, BaseStep.COMPLETED);
	}

	@Override
	protected void onStepCompleted(Object step)
	{
		if (step == editTextInlineStep)
		{
			// Argument (0, 0) is the dragged screen rectangle. Each side under 30 is replaced on
			// its own by the text template's size; for example, a 10 by 50 drag keeps the height
			// of 50 and takes the template width.
			Rectangle rect = (Rectangle)getArgument(0, 0);
			ComponentStyle textStyle = (ComponentStyle)getApplication()
					.getConstructionDefaults().getTextTemplate().getStyle();
			if (rect.getWidth() < 30)
				rect.setSize(textStyle.getWidth(), (int)rect.getHeight());
			if (rect.getHeight() < 30)
				rect.setSize((int)rect.getWidth(), textStyle.getHeight());

			// The rectangle is converted into the target frame's logical space for the origin,
			// placed at its left edge and maxY. The style bounds keep the screen-space size.
			Rectangle2D rect0 = getTargetFrame().getSpace().toLogical(rect);
			TextObject text = ComponentFactory.createText(getActiveSheet());
			text.setGlue(new EmptyComponentGlue());
			text.setOrigin(new Vector2D(rect0.getX(), rect0.getMaxY()));
			ComponentStyle style = (ComponentStyle)text.getStyle();
			style.setBounds(new Dimension((int)rect.getWidth(),
					(int)rect.getHeight()));
			style.setTextMode(TextMode.HTML);

			// The marker string is what the finish code reads back as the last level-0 argument to
			// tell the text path from the label path.
			pushArgument(text);
			pushArgument("text");

			editTextInlineStep.setObject(text);

			undoText = ResourceManager.format(descriptionFormat, text);
		}

		if (step == editLabelInlineStep)
		{
			// A picked label object is edited as it is. For any other labelable, its label is
			// obtained and then shown or toggled.
			Object object = getArgument(0, 0);

			ILabelObject label;
			if (object instanceof ILabelObject)
				label = (LabelObject)object;
			else
			{
				Vector2D position = null;
				// Argument (0, 1), when present, is a position that came with the pick; otherwise
				// null is passed on.
				if (hasArgument(0, 1))
					position = (Vector2D)getArgument(0, 1);

				label = toggleLabel((ILabelable)object, position);
			}

			pushArgument(label);
			pushArgument("label");

			// Inline editing happens only if the label ends up visible and, for a labelable pick,
			// only while the active controller is not pinned. Otherwise the edit step gets null.
			if (label.getVisibility().isVisible()
					&& (object instanceof ILabelObject || !getActionDispatcher()
							.isActiveControllerPinned()))
				editLabelInlineStep.setObject(label);
			else
				editLabelInlineStep.setObject(null);
		}

		if (isFinished())
		{
			Object result = getArgument(0, getArguments(0).size() - 1);

			// Level 1 holds the edit result: (1, 0) says whether the edit was confirmed, and (1,
			// 1), when present, holds the entered text.
			Boolean enter = (Boolean)getArgument(1, 0);
			if (!enter.booleanValue())
			{
				reset();
				cancel();
				return;
			}

			if (getArguments(1).size() > 1)
			{
				String text = (String)getArgument(1, 1);

				// Null or empty text resets instead of recording anything. A label's text goes to
				// the "label" value of the label object's parent, and a text object's goes to its
				// own "text" value.
				if (text != null && text.length() != 0)
					if (result == "label")
							getTransaction().addCommand(
									new SetValueCommand(editLabelInlineStep
											.getObject().getParent(),
											"label", text));
					else
					{
						TextObject textObject = editTextInlineStep.getObject();
						getTransaction().addCommand(
								new SetValueCommand(textObject,
										"text", text));
					}
				else
					reset();
			}
		}
	}

	@Override
	protected String getDescription()
	{
		return undoText;
	}

	@Override
	protected String getGroupUndoText(int selectionSize)
	{
		return ResourceManager.format("undo.show.label.group", selectionSize);
	}

	/**
	 * In interactive mode the label's visibility is flipped. A missing label is first created
	 * hidden, so the first flip shows it. Outside interactive mode the label is always made
	 * visible. Each branch sets undoText to match what it did.
	 */
	private ILabelObject toggleLabel(ILabelable labelable, Vector2D position)
	{
		boolean toggleMode = isInteractiveMode();
		Transaction tran = getTransaction();

		if (toggleMode)
		{
			ILabelObject label = obtainLabel(labelable, position, true);
			boolean show = !label.getVisibility().isVisible();

			tran.addCommand(new SetValueCommand(label,
					"visibility", show ? Visibility.VISIBLE
							: Visibility.HIDDEN));

			if (show)
				undoText = ResourceManager.format("undo.show.label.single",
						label);
			else
				undoText = ResourceManager.format("undo.hide.label.single",
						label);

			return label;
		}
		ILabelObject label = obtainLabel(labelable, position, false);
		tran.addCommand(new SetValueCommand(label,
				"visibility", Visibility.VISIBLE));
		undoText = ResourceManager.format("undo.show.label.single", label);

		return label;
	}

	/**
	 * Returns the label already found for the object, or creates one. Before creating it, a null
	 * or empty label text is replaced by a generated name through a command. The new label is
	 * stuck at the template distance, starts hidden, is added to the object's own frame and is
	 * pushed as an argument.
	 */
	private ILabelObject obtainLabel(ILabelable labelable, Vector2D position,
			boolean create)
	{
		ILabelObject label = ModelHelpers.findLabel(labelable);
		if (label != null)
			return label;
		IFrame frame = labelable.getOwner();
		ISheet sheet = getActiveSheet();

		if (labelable.getLabel() == null || labelable.getLabel().length() == 0)
		{
			String newLabel = ModelHelpers.createLabel(sheet, labelable);
			getTransaction().addCommand(
					new SetValueCommand(labelable, "label",
							newLabel));
		}

		ConstructionDefaults defaults = getApplication()
				.getConstructionDefaults();
		label = ComponentFactory.createLabel(sheet);
		labelable.stickLabel(label, position, defaults
				.getLabelTemplate().getDistance());
		label.setVisibility(Visibility.HIDDEN);
		addObject(label, frame);

		pushArgument(label);

		return label;
	}

	/**
	 * Works on the current selection without the step sequence. Non-labelable objects are dropped,
	 * and it returns false when the selection is empty or holds no labelables.
	 */
	@Override
	protected boolean executeOnSelection(ActionControllerEvent ev)
	{
		ISheet sheet = getActiveSheet();
		List selection = new ArrayList(sheet.getSelection()
				.list());

		if (selection.isEmpty())
			return false;

		setInteractiveMode(false);

		// hidden counts the labelables whose label is missing or invisible, and total counts all
		// labelables.
		int hidden = 0;
		int total = 0;
		for (Iterator i = selection.iterator(); i.hasNext();)
		{
			ICanvasObject object = (ICanvasObject)i.next();
			if (object instanceof ILabelable)
			{
				ILabelObject label = ModelHelpers
						.findLabel((ILabelable)object);
				if (label == null || !label.getVisibility().isVisible())
					++hidden;
				++total;
			}
			else
				i.remove();
		}
		if (total == 0)
			return false;

		/* all labels shown: hide them, otherwise show the missing ones */
		boolean allVisible = hidden == 0;
		if (!allVisible)
			for (Iterator i = selection.iterator(); i.hasNext();)
			{
				ILabelable object = (ILabelable)i.next();
				ILabelObject label = obtainLabel(object, null, false);
				if (!label.getVisibility().isVisible())
					getTransaction().addCommand(
							new SetValueCommand(label,
									"visibility",
									Visibility.VISIBLE));
			}
		else
			for (Iterator i = selection.iterator(); i.hasNext();)
			{
				ILabelable labelable = (ILabelable)i.next();
				ILabelObject label = ModelHelpers
						.findLabel(labelable);
				getTransaction().addCommand(
						new SetValueCommand(label,
								"visibility",
								Visibility.HIDDEN));
			}

		String labelUndoText;
		if (allVisible)
			labelUndoText = ResourceManager.formatForItems("undo.hide.label",
					selection);
		else
			labelUndoText = ResourceManager.formatForItems("undo.show.label",
					selection);
		// The whole group is committed as one step under undo text that reflects the direction and
		// the selection.
		getTransaction().commitWithUid(labelUndoText);

		return true;
	}
}
