/*
 * A two-step state machine moves dependents from one point to another. The first step picks the
 * source point, and the second picks a target point that passes a type filter and ONLY_UNIQUE.
 * When both steps are done, onStepCompleted collects the objects that have the source as a parent.
 * The user confirms some of them in a chooser dialog. The controller then queues commands on the
 * transaction that point those objects at the target and reconcile the two points' labels. Every
 * way out without a substitution calls reset().
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.objectfilter.AndFilter;
import app.objectfilter.TypeFilter;
import rus.sketchpad.control.impl.fsm.BaseStep;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.ObjectChooserDialog;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.view.MessageDialogs;
import command.RemoveObjectsCommand;
import command.SetValueCommand;
import command.SwapParentCommand;
import command.Transaction;

/**
 * Substitute controller fsm.
 */
public class SubstituteController extends rus.sketchpad.control.impl.fsm.FsmController
    {
    private static final Log log = LogFactory.getLog(SubstituteController.class);

    /**
     * Substitution controller id.
     */
    public static final String TYPE_ID = "substitute";

    /**
     * Substitution from object choose step. 
     */
    private final rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep substituteFromStep = new rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep(
            "substitute-from", "controllers.substitute.step1", "cursors.substitute.step1", IPointObject.class);

    /**
     * Substitution to object choose step. 
     */
    private final rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep substituteToStep = new rus.sketchpad.control.impl.fsm.steps.ObjectSelectionStep(
            "substitute-to", "controllers.substitute.step2", "cursors.substitute.step2", new AndFilter(new TypeFilter(
                    IPointObject.class), ONLY_UNIQUE));

    /**
     * The source step always leads to the target step, and completing the target step finishes the
     * machine.
     */
    public SubstituteController()
        {
        super(TYPE_ID, "undo.substitution.description");
        addSteps(substituteFromStep, substituteToStep);
        addTransition(substituteFromStep, BaseStep.COMPLETED, substituteToStep);
        addFinalTransition(substituteToStep, BaseStep.COMPLETED);
        }

    @Override
    protected void onStepCompleted(Object parentParam)
        {
        // Runs on every completed step but does nothing until the last step has finished.
        if (!isFinished())
            return;
        ICanvasObject objectFrom = (ICanvasObject) getArgument(0, 0);
        ICanvasObject objectTo = (ICanvasObject) getArgument(1, 0);
        ISheet sheet = getActiveSheet();
        List objectsToSet = new ArrayList();
        for (Iterator it = ModelHelpers.descendants(sheet.getRootFrame()).iterator(); it.hasNext();)
            {
            ICanvasObject object = (ICanvasObject) it.next();
            // A candidate must have objectFrom among its parents. Objects that objectTo depends on
            // are skipped, because objectTo would otherwise become a parent of something it
            // depends on. The two chosen points themselves are excluded.
            if (object.getParents().contains(objectFrom) && !objectTo.doesDependOn(object) && object != objectFrom
                    && object != objectTo)
                objectsToSet.add(object);
            }
        ILabelObject labelFrom = null;
        ILabelObject labelTo = null;
        if (objectFrom instanceof ILabelable)
            {
            labelFrom = ModelHelpers.findLabel((ILabelable) objectFrom);
            // The source's label is taken off the candidate list, so the user never picks it; it
            // is handled separately below.
            objectsToSet.remove(labelFrom);
            }
        if (objectTo instanceof ILabelable)
            {
            labelTo = ModelHelpers.findLabel((ILabelable) objectTo);
            }
        // With no dependents there is nothing to move, so an error naming the source is shown and
        // the machine restarts.
        if (objectsToSet.isEmpty())
            {
            MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.substitute.children-missed", objectFrom
                    .toString(FormatType.STRICT_PLAIN)));
            reset();
            return;
            }
        // The dialog gets the same candidate list for both arguments; only the returned list is
        // acted on.
        ObjectChooserDialog dialog = new ObjectChooserDialog(SwingFormUtils.getRootFrame(), objectsToSet, objectsToSet);
        dialog.setVisible(true);
        if (!dialog.wasOkPressed())
            {
            reset();
            return;
            }
        List result = (List) dialog.getReturnValue();
        if (!result.isEmpty())
            {
            try
                {
                // 0. Handling labels of both objects
                Transaction transaction = getTransaction();
                // When both points have labels, the source's label is removed and the target keeps
                // its own. When only the source has one, the label object is reparented along with
                // the others, the target's label is set to the source's text, and the source's
                // label is cleared. When only the target has a label, nothing changes.
                if (labelFrom != null && labelTo != null)
                    {
                    transaction.addCommand(new RemoveObjectsCommand(labelFrom));
                    }
                else if (labelFrom != null && labelTo == null)
                    {
                    result.add(labelFrom);
                    transaction.addCommand(new SetValueCommand(objectTo, "label", labelFrom
                            .getLabelText()));
                    transaction.addCommand(new SetValueCommand(objectFrom, "label", ""));
                    }
                // 1. Moving to new parents
                for (Iterator it = result.iterator(); it.hasNext();)
                    {
                    ICanvasObject object = (ICanvasObject) it.next();
                    List parents = object.getParents();
                    // Parents are replaced by index, so every slot holding objectFrom is swapped.
                    // Example: parents [A, from, from] produce SwapParentCommands at indices 1 and
                    // 2, and A stays.
                    for (int i = 0; i < parents.size(); i++)
                        {
                        Object parent = parents.get(i);
                        if (parent == objectFrom)
                            transaction.addCommand(new SwapParentCommand(object, i, objectTo));
                        }
                    }
                }
            catch (SubstituteException e)
                {
                log.error("Error in substitute", e);
                MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.substitute.general", e.getMessage()));
                // After an error the machine is reset, but commands already added to the
                // transaction in this call are not taken back here.
                reset();
                }
            }
        else
            {
            reset();
            }
        }

    /**
     * Undo description with both substituted objects.
     */
    @Override
    protected String getDescription()
        {
        // Formats the undo text with the source and target points, which are arguments 0 and 1.
        return ResourceManager.format(descriptionFormat, getArgument(0, 0), getArgument(1, 0));
        }
    }
