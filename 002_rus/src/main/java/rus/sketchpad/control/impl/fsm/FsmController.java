package rus.sketchpad.control.impl.fsm;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.objectfilter.ObjectFilter;
import command.AddObjectChange;
import command.Checkpoint;
import command.Command;
import command.RemoveObjectsCommand;
import command.Transaction;
import controller.AbstractCommandController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.PinningHint;
import rus.sketchpad.control.Releasable;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.storage.ObjectSerializer;

/**
 * A tool that builds its construction step by step. The steps are the states of a StateMachine
 * that starts in START_STATE, enters the first step and ends in FINAL_STATE, which commits the
 * transaction with the description as its undo text. Each step takes the canvas input while it is
 * current, pushes the arguments it collects and posts an event; the transitions added with
 * addTransition and addFinalTransition lead from step to step. Every state change reaches
 * onStepCompleted with the step just entered (null for the final state).
 */
public abstract class FsmController extends AbstractCommandController implements IStepOwner
{
    static final Log log = LogFactory.getLog(FsmController.class);

    private static final StepEvent START = new StepEvent("start");

    /**
     * Accepts only objects not yet pushed as arguments.
     */
    public final ObjectFilter ONLY_UNIQUE = new ExcludeArgumentFilter(this);

    protected final String descriptionFormat;
    protected final String groupDescriptionFormat;
    private final boolean exitImmediately;

    Transaction transaction;
    Step currentStep;
    final Stack stepStack = new Stack();
    boolean stepMarksValid;
    /**
     * Events waiting to be processed. A null asks for a reset: the final state then rolls back.
     */
    final List queuedSteps = new ArrayList();
    final StateMachine progress = new StateMachine();
    boolean clearSelectionOnEnd = true;

    private final State startState = new StartState(this);
    private final State finalState = new FinalState(this);
    private final Map wrappers = new HashMap();
    private Step firstStep;

    private final List addedArguments = new ArrayList();
    private int pushCount;
    private int eventLocks;
    private boolean processing;
    private boolean changingState;

    private boolean interactiveMode = true;
    private boolean selectArguments = true;
    private boolean ignoreEmptySelection = true;
    private boolean orderMakesSense;
    private boolean commandAtomicy;
    private boolean commandModeMixed;
    private int arity;

    private IFrame targetFrame;
    private boolean targetFrameFixed;
    private long lastTimePressed;

    protected FsmController(String typeId)
    {
        this(typeId, null);
    }

    protected FsmController(String typeId, String descriptionFormat)
    {
        this(typeId, descriptionFormat, false);
    }

    /**
     * @param exitImmediately whether the dispatcher may leave this tool once a construction is
     *                        completed, or the tool asks to stay for the next one
     */
    protected FsmController(String typeId, String descriptionFormat, boolean exitImmediately)
    {
        this(typeId, descriptionFormat, null, exitImmediately);
    }

    /**
     * @param groupDescriptionFormat the description used when one run over the selection builds
     *                               several constructions
     */
    protected FsmController(String typeId, String descriptionFormat, String groupDescriptionFormat,
        boolean exitImmediately)
    {
        super(typeId);
        this.descriptionFormat = descriptionFormat;
        this.groupDescriptionFormat = groupDescriptionFormat;
        this.exitImmediately = exitImmediately;
        progress.addState(startState);
        progress.addState(finalState);
        progress.setStartState(startState);
        progress.setEndState(finalState);
        progress.addChangeListener(new StateChangeListener(this));
    }

    // == Building the machine ==

    /**
     * The first step ever added is the one the machine enters from START_STATE.
     */
    protected void addSteps(Step... steps)
    {
        for (int i = 0; i < steps.length; i++)
        {
            Step step = steps[i];
            step.setController(this);
            StepWrapper wrapper = new StepWrapper(this, step);
            wrappers.put(step, wrapper);
            progress.addState(wrapper);
            if (firstStep == null)
            {
                firstStep = step;
                progress.addTransition(new Transition(startState, wrapper, START));
            }
        }
    }

    protected void addTransition(Step from, StepEvent event, Step to)
    {
        progress.addTransition(new Transition(wrapperOf(from), wrapperOf(to), event));
    }

    protected void addFinalTransition(Step from, StepEvent event)
    {
        progress.addTransition(new Transition(wrapperOf(from), finalState, event));
    }

    private State wrapperOf(Step step)
    {
        State wrapper = (State) wrappers.get(step);
        if (wrapper == null)
            throw new IllegalArgumentException("Step '" + step + "' is not added to " + this);
        return wrapper;
    }

    // == Settings ==

    public boolean isInteractiveMode()
    {
        return interactiveMode;
    }

    protected void setInteractiveMode(boolean interactiveMode)
    {
        this.interactiveMode = interactiveMode;
    }

    /**
     * Whether the selection is cleared once a construction ends.
     */
    protected void setClearSelection(boolean clearSelection)
    {
        this.clearSelectionOnEnd = clearSelection;
    }

    /**
     * Whether the objects picked as arguments join the sheet's selection while the construction
     * goes on.
     */
    protected void setSelectArguments(boolean selectArguments)
    {
        this.selectArguments = selectArguments;
    }

    /**
     * Whether an empty selection is passed over when the tool starts; with false the tool tries
     * its construction on an empty selection too.
     */
    protected void setIgnoreEmptySelection(boolean ignoreEmptySelection)
    {
        this.ignoreEmptySelection = ignoreEmptySelection;
    }

    /**
     * Whether the selected objects must keep their order when they are split into argument sets.
     */
    protected void setOrderMakesSense(boolean orderMakesSense)
    {
        this.orderMakesSense = orderMakesSense;
    }

    /**
     * Whether the constructions built from one selection make one undo entry.
     */
    protected void setCommandAtomicy(boolean commandAtomicy)
    {
        this.commandAtomicy = commandAtomicy;
    }

    /**
     * Whether a start from the selection may leave the construction unfinished, so it goes on
     * with the canvas input.
     */
    protected void setCommandModeMixed(boolean commandModeMixed)
    {
        this.commandModeMixed = commandModeMixed;
    }

    /**
     * The number of selected objects one construction takes; unless set, one per step.
     */
    protected void setArity(int arity)
    {
        this.arity = arity;
    }

    protected int getArity()
    {
        return arity > 0 ? arity : wrappers.size();
    }

    // == IStepOwner ==

    public Transaction getTransaction()
    {
        return transaction;
    }

    public ISheet getSheet()
    {
        return getActiveSheet();
    }

    public ObjectSerializer getGlobalFactory()
    {
        return getApplication().getGlobalFactory();
    }

    public ObjectSerializer getFactory(String objectFactoryName)
    {
        return getApplication().getGlobalFactory().getFactory(objectFactoryName);
    }

    public long getLastTimePressed()
    {
        return lastTimePressed;
    }

    public void addObject(ICanvasObject object)
    {
        addObject(object, getTargetFrame());
    }

    public void addObject(ICanvasObject object, IFrame owner)
    {
        transaction.addCommand(new AddObjectChange(owner, object));
    }

    /**
     * An object that no frame holds is off the sheet already, as when a tool discards its preview
     * before the preview step does.
     */
    public void removeObject(ICanvasObject object)
    {
        if (object.getOwner() != null)
            transaction.addCommand(new RemoveObjectsCommand(object));
    }

    /**
     * The argument goes to the step that is current now; a canvas object that no frame holds yet
     * is added to the target frame. onObjectAdded hears of it with the next state change, before
     * the final state commits.
     */
    public void pushArgument(Object arg)
    {
        if (arg instanceof ICanvasObject && ((ICanvasObject) arg).getOwner() == null)
            addObject((ICanvasObject) arg);
        ((StepRecord) stepStack.peek()).push(arg);
        addedArguments.add(arg);
        pushCount++;
        if (selectArguments && interactiveMode && arg instanceof ICanvasObject)
            getActiveSheet().getSelection().add((ICanvasObject) arg);
    }

    public boolean containsArgument(Object object)
    {
        for (Iterator it = stepStack.iterator(); it.hasNext();)
            if (((StepRecord) it.next()).getItems().contains(object))
                return true;
        return false;
    }

    /**
     * Events posted while another one is processed, or while events are locked, wait in the
     * queue.
     */
    public void postEvent(StepEvent event)
    {
        queuedSteps.add(event);
        processQueuedEvents();
    }

    public void lockEvents()
    {
        eventLocks++;
    }

    public void unlockEvents()
    {
        eventLocks--;
        processQueuedEvents();
    }

    public void processQueuedEvents()
    {
        if (processing || eventLocks > 0)
            return;
        processing = true;
        try
        {
            while (!queuedSteps.isEmpty())
            {
                StepEvent event = (StepEvent) queuedSteps.get(0);
                if (event == null)
                {
                    // The final state sees the reset request at the head and rolls back.
                    if (!progress.isFinished())
                        changeState(finalState);
                    queuedSteps.remove(0);
                    restart();
                    continue;
                }
                queuedSteps.remove(0);
                if (progress.isFinished())
                    continue;
                changeState(event);
                // Runs over the selection finish one construction at a time, see executeOnSelection.
                if (progress.isFinished() && interactiveMode
                    && (queuedSteps.isEmpty() || queuedSteps.get(0) != null))
                    constructionCompleted();
            }
        }
        finally
        {
            processing = false;
        }
    }

    // == Arguments ==

    public boolean isFinished()
    {
        return progress.isFinished();
    }

    /**
     * The step that is current, or null before the first step and in the final state.
     */
    public Step getCurrentState()
    {
        State state = progress.getCurrentState();
        return state instanceof StepWrapper ? ((StepWrapper) state).getStep() : null;
    }

    /**
     * Item i of the arguments the step at depth collected; the first step is depth 0.
     */
    public Object getArgument(int depth, int i)
    {
        return getArguments(depth).get(i);
    }

    public boolean hasArgument(int depth, int i)
    {
        return depth >= 0 && depth < stepStack.size() && i < getArguments(depth).size();
    }

    public List getArguments(int depth)
    {
        return ((StepRecord) stepStack.get(depth)).getItems();
    }

    /**
     * The number of steps entered so far; a step entered again counts again.
     */
    public int getArgumentsDepth()
    {
        return stepStack.size();
    }

    protected void collectArguments(List result)
    {
        collectArguments(Object.class, result);
    }

    /**
     * All arguments of the given type, in the order they were pushed.
     */
    protected void collectArguments(Class type, List result)
    {
        for (Iterator it = stepStack.iterator(); it.hasNext();)
            for (Iterator items = ((StepRecord) it.next()).getItems().iterator(); items.hasNext();)
            {
                Object item = items.next();
                if (type.isInstance(item))
                    result.add(item);
            }
    }

    // == Target frame ==

    /**
     * The frame new objects go to: the frame under the pointer until it is fixed, the sheet's root
     * frame before that.
     */
    public IFrame getTargetFrame()
    {
        return targetFrame != null ? targetFrame : getActiveSheet().getRootFrame();
    }

    protected void setTargetFrame(IFrame frame)
    {
        if (frame != targetFrame)
        {
            targetFrame = frame;
            onFrameChanged(frame);
        }
    }

    /**
     * Keeps the target frame until the construction ends, so all its objects land in one frame.
     */
    public void fixTargetFrame()
    {
        targetFrameFixed = true;
    }

    protected void onFrameChanged(IFrame targetFrame)
    {
        if (currentStep != null)
            currentStep.onTargetFrameChanged(targetFrame);
    }

    // == Hooks ==

    /**
     * Called on every state change with the step just entered, null in the final state, before
     * that state starts.
     */
    protected void onStepCompleted(Object step)
    {
    }

    /**
     * Told of every argument pushed since the last state change.
     */
    protected void onObjectAdded(Object argument)
    {
    }

    /**
     * Told of each object fed in from the selection; more is false for the last of its set.
     */
    protected void onArgumentAdded(boolean more, ICanvasObject object)
    {
    }

    /**
     * Told of an argument set before it is fed in.
     */
    protected void onArgumentsSelected(Object[] arguments)
    {
    }

    /**
     * The undo text of the construction: the description pattern filled with the arguments.
     */
    protected String getDescription()
    {
        List arguments = new ArrayList();
        collectArguments(ICanvasObject.class, arguments);
        return ResourceManager.format(descriptionFormat, arguments.toArray());
    }

    /**
     * The undo text of several constructions built from one selection as one command.
     */
    protected String getGroupUndoText(int count)
    {
        return ResourceManager.format(groupDescriptionFormat, count);
    }

    /**
     * The argument sets the selected objects make, each an Object[] for one construction: every
     * choice of getArity() objects.
     */
    protected Collection toArgumentSets(List args)
    {
        return selectObjects(args, getArity(), orderMakesSense, true);
    }

    /**
     * The sets of count objects taken from the list: every order of them when the order makes
     * sense, else in the list's order. Without overlapping, an object goes into one set only, the
     * first that can take it.
     */
    protected Collection selectObjects(List objects, int count, boolean ordered, boolean overlapping)
    {
        List sets = new ArrayList();
        if (count > 0)
            chooseObjects(objects, count, ordered, new ArrayList(count), sets);
        if (overlapping)
            return sets;
        List disjoint = new ArrayList();
        List used = new ArrayList();
        for (Iterator it = sets.iterator(); it.hasNext();)
        {
            Object[] set = (Object[]) it.next();
            if (Collections.disjoint(used, Arrays.asList(set)))
            {
                disjoint.add(set);
                used.addAll(Arrays.asList(set));
            }
        }
        return disjoint;
    }

    private static void chooseObjects(List objects, int count, boolean ordered, List chosen, List sets)
    {
        if (chosen.size() == count)
        {
            sets.add(chosen.toArray());
            return;
        }
        // Unordered choices only go forward in the list, so each set comes once.
        int from = ordered || chosen.isEmpty() ? 0 : objects.indexOf(chosen.get(chosen.size() - 1)) + 1;
        for (int i = from; i < objects.size(); i++)
        {
            Object object = objects.get(i);
            if (chosen.contains(object))
                continue;
            chosen.add(object);
            chooseObjects(objects, count, ordered, chosen, sets);
            chosen.remove(chosen.size() - 1);
        }
    }

    /**
     * Puts newParent wherever oldParent stands among the parents of the object, as when a picked
     * point takes the place of the preview point.
     */
    protected void replaceParent(ICanvasObject object, IPointObject oldParent, IPointObject newParent)
    {
        List parents = object.getParents();
        for (int i = 0; i < parents.size(); i++)
            if (parents.get(i) == oldParent)
                object.setParent(i, newParent);
    }

    /**
     * Runs the tool on the selection, one construction per argument set, each object offered to
     * the step that is current as if it had been picked. Returns true when the selection was used.
     */
    protected boolean executeOnSelection(ActionControllerEvent event)
    {
        List selection = getActiveSheet().getSelection().list();
        if (selection.isEmpty() && ignoreEmptySelection)
            return false;
        Collection sets = toArgumentSets(new ArrayList(selection));
        int built = 0;
        Transaction target = transaction;
        GroupTransaction group = null;
        if (commandAtomicy)
            transaction = group = new GroupTransaction(target);
        setInteractiveMode(false);
        try
        {
            for (Iterator it = sets.iterator(); it.hasNext();)
            {
                Object[] arguments = (Object[]) it.next();
                reset();
                onArgumentsSelected(arguments);
                for (int i = 0; i < arguments.length && !isFinished(); i++)
                {
                    ICanvasObject object = (ICanvasObject) arguments[i];
                    if (!acceptObject(object))
                        break;
                    onArgumentAdded(i < arguments.length - 1, object);
                    processQueuedEvents();
                }
                if (isFinished())
                    built++;
            }
        }
        finally
        {
            setInteractiveMode(true);
            transaction = target;
        }
        if (group != null && built > 0)
            target.commitWithUid(built == 1 ? group.description : getGroupUndoText(built));
        if (built == 0 && (!commandModeMixed || sets.isEmpty()))
            reset();
        return built > 0 || commandModeMixed && !sets.isEmpty();
    }

    /**
     * Offers the object to the current step, with the frame that holds it as the target frame, as
     * a click on it would make it. Returns whether the step took it as an argument.
     */
    protected boolean acceptObject(ICanvasObject object)
    {
        if (currentStep == null)
            return false;
        if (!targetFrameFixed)
            setTargetFrame(object.getOwner());
        int pushed = pushCount;
        lockEvents();
        try
        {
            currentStep.acceptObject(object);
        }
        finally
        {
            unlockEvents();
        }
        return pushCount != pushed;
    }

    // == Running ==

    public void initialize(IApplicationGlobal application, IActionDispatcher dispatcher)
    {
    }

    public void attach(IApplicationGlobal application, IActionDispatcher dispatcher)
    {
        super.attach(application, dispatcher);
        initialize(application, dispatcher);
    }

    public void detach()
    {
        if (transaction != null)
            transaction.rollback();
        transaction = null;
        super.detach();
    }

    /**
     * Becomes the canvas listener and starts a construction: from the selection when it can,
     * otherwise from the first step.
     */
    public void performAction(ActionControllerEvent event)
    {
        super.performAction(event);
        transaction = openSheet(getActiveSheet());
        reset();
        boolean executed = executeOnSelection(event);
        // A tool's own run over the selection may leave the interactive mode off.
        setInteractiveMode(true);
        if (executed && !commandModeMixed)
        {
            reset();
            getActionDispatcher().constructionCompleted(PinningHint.UNPIN_ME);
        }
    }

    /**
     * Throws away what the current construction built and starts again from the first step; a
     * finished construction stays committed. Tools that keep state of their own clear it here.
     * Asked while a state changes, the reset waits until the change is over.
     */
    protected void reset()
    {
        if (changingState)
            queuedSteps.add(null);
        else
            restart();
    }

    private void restart()
    {
        queuedSteps.clear();
        targetFrame = null;
        targetFrameFixed = false;
        addedArguments.clear();
        // Events the first step posts while it starts wait until the machine stands in it.
        boolean wasProcessing = processing;
        processing = true;
        try
        {
            changeState(null);
            if (firstStep != null)
                changeState(START);
        }
        finally
        {
            processing = wasProcessing;
        }
        processQueuedEvents();
    }

    /**
     * Enters the state the event leads to, the given state, or START_STATE for null.
     */
    private void changeState(Object target)
    {
        changingState = true;
        try
        {
            if (target instanceof StepEvent)
                progress.process((StepEvent) target);
            else if (target instanceof State)
                progress.setStateForcibly((State) target);
            else
                progress.reset();
        }
        finally
        {
            changingState = false;
        }
    }

    public void cancel()
    {
        reset();
        super.cancel();
    }

    private void constructionCompleted()
    {
        reset();
        getActionDispatcher().constructionCompleted(exitImmediately ? PinningHint.UNPIN_ME : PinningHint.PIN_ME);
    }

    /**
     * Called on every state change, after the old state ended and before the new one starts. The
     * start state passes unheard: it still holds the arguments of the construction before.
     */
    void refreshState()
    {
        if (progress.getCurrentState() == startState)
            return;
        List added = new ArrayList(addedArguments);
        addedArguments.clear();
        for (Iterator it = added.iterator(); it.hasNext();)
            onObjectAdded(it.next());
        onStepCompleted(getCurrentState());
    }

    // == Canvas input ==
    // Events that a step posts while it handles the input wait until the handler is done, so the
    // parts of a composite step all see the input in the same state.

    private boolean isRunning()
    {
        return currentStep != null && !progress.isFinished();
    }

    private void trackFrame(MouseEvent e)
    {
        if (!targetFrameFixed)
        {
            IFrame frame = ModelHelpers.findTopFrame(getActiveSheet(), e.getPoint());
            setTargetFrame(frame);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        lastTimePressed = e.getWhen();
        if (isRunning())
        {
            trackFrame(e);
            lockEvents();
            try
            {
                currentStep.mousePressed(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.mouseReleased(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.mouseClicked(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.mouseEntered(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseExited(MouseEvent e)
    {
        super.mouseExited(e);
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.mouseExited(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        if (isRunning())
        {
            trackFrame(e);
            lockEvents();
            try
            {
                currentStep.mouseMoved(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.mouseDragged(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.mouseWheelMoved(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void keyPressed(KeyEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.keyPressed(e);
            }
            finally
            {
                unlockEvents();
            }
        }
        if (!e.isConsumed())
        {
            // Escape throws away the half-built object also while the tool is kept.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE && isRunning())
                reset();
            super.keyPressed(e);
        }
    }

    public void keyReleased(KeyEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.keyReleased(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    public void keyTyped(KeyEvent e)
    {
        if (isRunning())
        {
            lockEvents();
            try
            {
                currentStep.keyTyped(e);
            }
            finally
            {
                unlockEvents();
            }
        }
    }

    /**
     * Collects the constructions of one selection into one transaction: the final state's
     * commits only keep the description, and the restarts between them keep what was built.
     */
    private static final class GroupTransaction implements Transaction
    {
        private final Transaction target;
        String description;

        GroupTransaction(Transaction target)
        {
            this.target = target;
        }

        public boolean isActive()
        {
            return target.isActive();
        }

        public boolean isEmpty()
        {
            return target.isEmpty();
        }

        public Releasable getOwner()
        {
            return target.getOwner();
        }

        public boolean setUid(String uid)
        {
            return target.setUid(uid);
        }

        public boolean setUids(String uid, String newUid)
        {
            return target.setUids(uid, newUid);
        }

        public void addCommand(Command command)
        {
            target.addCommand(command);
        }

        public Checkpoint getResult()
        {
            return target.getResult();
        }

        public void commit()
        {
        }

        public void commitWithUid(String uid)
        {
            description = uid;
        }

        public void rollback()
        {
        }

        public boolean containsObject(Object object)
        {
            return target.containsObject(object);
        }

        public void ensureStarted()
        {
            target.ensureStarted();
        }
    }
}
