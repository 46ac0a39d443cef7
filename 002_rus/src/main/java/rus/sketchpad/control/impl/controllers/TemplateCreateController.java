/*
 * Builds a controller from a CommandSpec template. For each template argument it runs one
 * object-selection step, then a rectangle drag step, and the result is a button whose script
 * describes the picked objects. Steps that accept Enter repeat to take several objects and move on
 * when a BREAK event is posted. Other steps advance after a single object. The arguments can also
 * come from the current selection through executeOnSelection, which feeds each selected object
 * into the same state machine.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.fsm.Step;
import rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

public class TemplateCreateController extends rus.sketchpad.control.impl.fsm.FsmController
    {
    /**
     * Step pulling a (construction) rectangle.
     */
    private final rus.sketchpad.control.impl.fsm.steps.RectangleDragStep rectangleStep = new rus.sketchpad.control.impl.fsm.steps.RectangleDragStep(
            "select-rectangle", "controllers.button", "cursors.button");

    /**
     * Smallest button size: a dragged rectangle narrower or lower than this is stretched to it.
     */
    private static final Dimension minSize = new Dimension(50, 20);

    /**
     * Template is supplied in constructor.
     */
    private CommandSpec	template;

    public TemplateCreateController(String id, CommandSpec template)
        {
        super(id, "undo.add.description.single", true);
        // The template drives every step and the final button, so a null template is rejected at
        // construction.
        if (template == null)
            throw new IllegalArgumentException("Template can't be null");

        setCommandModeMixed(true);
        this.template = template;

        rectangleStep.setTitleId(template.getFinalStepMessage());
        if (template.getFinalCursorType() != null)
            rectangleStep.setCursorId(template.getFinalCursorType());

        // 2. Creating all the selection dependent steps
        int numArgs = template.getArgumentCount();
        // One slot for each argument plus a last slot for the rectangle step, so newSteps[i + 1]
        // is always valid inside the transition loop.
        rus.sketchpad.control.impl.fsm.Step[] newSteps = new rus.sketchpad.control.impl.fsm.Step[numArgs + 1];

        for (int i = 0; i < numArgs; i++)
            {
            String argumentCursorId = template.getCursorType(i);
            String argumentStatusId = template.getStatusMessage(i);
            ObjectFilter filter = template.getFilter(i);
            boolean acceptsEnter = template.acceptsArgument(i);

            ObjectSelectionStep step = new ObjectSelectionStep("select-object", argumentStatusId,
                    argumentCursorId, filter);

            Step newStep;
            if (acceptsEnter)
                newStep = new IndexedEnterStep(this, step, KeyStroke.getKeyStroke("ENTER"), true, i + 1);
            else
                newStep = step;
            newSteps[i] = newStep;
            }
        newSteps[numArgs] = rectangleStep;

        // 3. Set as steps
        addSteps(newSteps);

        // 4. Set transitions from and to selections
        for (int i = 0; i < numArgs; i++)
            {
            rus.sketchpad.control.impl.fsm.Step step = newSteps[i];
            if (step instanceof rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep)
                {
                // COMPLETED loops back to the same step so that more objects can be picked, and
                // only BREAK moves on to the next step. A plain selection step moves on after a
                // single COMPLETED.
                addTransition(step, rus.sketchpad.control.impl.fsm.BaseStep.COMPLETED, step);
                addTransition(step, rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep.BREAK, newSteps[i + 1]);
                }
            else
                addTransition(step, rus.sketchpad.control.impl.fsm.BaseStep.COMPLETED, newSteps[i + 1]);
            }
        addFinalTransition(rectangleStep, rus.sketchpad.control.impl.fsm.BaseStep.COMPLETED);

        setArity(template.getArgumentCount());
        }

    @Override
    protected void onStepCompleted(Object impressionInternal)
        {
        // Only the final rectangle completion builds the button; earlier completions only record
        // their arguments.
        if (isFinished())
            {
            ISheet sheet = getActiveSheet();

            // 1. Bounding box, enlarged to the minimal size
            Rectangle boundingRect = (Rectangle) getArgument(getArgumentsDepth() - 1, 0);
            if (boundingRect.getWidth() < minSize.width)
                boundingRect.setSize(minSize.width, (int) boundingRect.getHeight());
            if (boundingRect.getHeight() < minSize.height)
                boundingRect.setSize((int) boundingRect.getWidth(), minSize.height);
            // The button's position is the rectangle's top-left corner, converted into the target
            // frame's logical coordinates.
            Vector2D logicalPosition = getTargetFrame().getSpace().toLogical(boundingRect.getX(), boundingRect.getY());
            Dimension size = new Dimension((int) boundingRect.getWidth(), (int) boundingRect.getHeight());

            // 3. Collecting java script
            List<ICanvasObject> sources = new ArrayList<ICanvasObject>();
            collectArguments(ICanvasObject.class, sources);

            // The template must accept the collected objects before their script is generated;
            // otherwise an AssertionError stops the controller.
            if (!template.canApply(sources))
                {
                throw new AssertionError("Objects are not applicable for template '" + template + "'! ");
                }

            String js = template.describeArguments(sources);

            // 4. Creating final button
            rus.sketchpad.model.impl.decorative.components.SimpleButtonObject button = ComponentFactory.createButton(
                    sheet, logicalPosition, size, template.getName());
            button.setJavaScript(js);

            // The new button is pushed as a further argument after the rectangle.
            pushArgument(button);
            }
        }

    /**
     * Undo description built from the last argument.
     */
    @Override
    protected String getDescription()
        {
        // Formats the undo text with element 1 of the last argument group.
        return ResourceManager.format(descriptionFormat, getArgument(getArgumentsDepth() - 1, 1));
        }

    @Override
    protected boolean executeOnSelection(ActionControllerEvent e)
        {
        // Replays the current selection through the state machine as if each object had been
        // clicked. It returns false, without touching the machine, when the template rejects the
        // selection.
        List<ICanvasObject> objects = getActiveSheet().getSelection().list();
        setInteractiveMode(true);

        if (!template.canApply(objects))
            return false;
        try
            {
            for (ICanvasObject source : objects)
                {
                boolean result = acceptObject(source);
                if (!result)
                    throw new AssertionError("Should not happens");
                // Queued events are processed after each object, so the machine's transition has
                // happened before the next object is offered.
                processQueuedEvents();
                }

            // If the last step reached can take more objects, a BREAK is posted to move on to the
            // rectangle step.
            if (getCurrentState() instanceof rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep)
                {
                postEvent(rus.sketchpad.control.impl.fsm.steps.BreakTriggerStep.BREAK);
                }
            return true;
            }
        catch (Throwable th)
            {
            // Any failure resets the machine, and the failure is rethrown wrapped in a
            // RuntimeException.
            reset();
            throw new RuntimeException(th);
            }
        }
    }
