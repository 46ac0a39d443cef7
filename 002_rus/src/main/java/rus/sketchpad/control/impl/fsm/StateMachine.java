/*
 * Keeps a set of states, each wrapped in a TransitionTable and keyed by its State in a map, plus
 * optional start and end tables. Callers first register states with addState. They then mark the
 * start and end states and add transitions between registered states. After that, reset enters the
 * start state and process moves to the table that the current table picks for an event. Every
 * state change goes through enterState, which ends the old state, notifies listeners with one
 * shared ChangeEvent and then starts the new state. The inTransition flag rejects clear and any
 * nested state change while that sequence runs.
 */
package rus.sketchpad.control.impl.fsm;

import gnu.trove.THashSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.ChangeListenerList;

/**
 * Finite State Machine.
 */
public final class StateMachine {
    /**
     * Holds the same TransitionTable objects as the values of stateMap; clear and addState keep
     * the two in step.
     */
    private final Set states;
    private final Map stateMap = new HashMap();
    private TransitionTable startState;
    private TransitionTable endState;

    /**
     * Null until reset or setStateForcibly first enters a state, so one of those must run before
     * getCurrentState or process.
     */
    private TransitionTable currentState = null;
    private final ChangeListenerList listeners = new ChangeListenerList(5);
    /**
     * One event instance, with this machine as its source, is reused for every notification.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);
    /**
     * True only while enterState runs, so a listener or a state start/end callback that calls
     * clear or changes state gets IllegalStateException.
     */
    private transient boolean inTransition = false;

    public StateMachine() {
        states = new THashSet();
    }

    public void clear() {
        if (inTransition)
            throw new IllegalStateException("Can't clear FSM during transition in process");

        states.clear();
        stateMap.clear();

        startState = null;
        endState = null;

        currentState = null;
        inTransition = false;
    }

    public void addState(State state) {
        // Duplicates are found by map key equality on State, so an equal State is rejected before
        // any table is built for it.
        if (stateMap.containsKey(state))
            throw new IllegalArgumentException("State key '" + state + "' already exists in FSM");

        TransitionTable tt = new TransitionTable(state);
        states.add(tt);
        stateMap.put(state, tt);
    }

    public void setStartState(State state) {
        final TransitionTable tt = findState(state);
        if (tt == null)
            throw new IllegalArgumentException("State key '" + state + "' is not known yet");

        startState = tt;
    }

    public void setEndState(State state) {
        final TransitionTable tt = findState(state);
        if (tt == null)
            throw new IllegalArgumentException("State key '" + state + "' is not known yet");

        endState = tt;
    }

    public void addTransition(Transition transition) {
        final State fromState = transition.getFromState();
        TransitionTable fromTable = findState(fromState);
        if (fromTable == null)
            throw new IllegalArgumentException("'from' state key '" + fromState + "' is not known yet");

        final State toState = transition.getToState();
        TransitionTable toTable = findState(toState);
        if (toTable == null)
            throw new IllegalArgumentException("'to' state key '" + toState + "' is not known yet");

        // The edge is stored on the source table under the event, pointing at the destination
        // table.
        fromTable.addTransition(transition.getOnEvent(), toTable);
    }

    public boolean isFinished() {
        // Reference comparison of tables; with no end state set, both are null before the first
        // entry, so this reports true then.
        return currentState == endState;
    }

    public State getCurrentState() {
        return currentState.getState();
    }

    public void reset() {
        // startState must have been set; any current state is ended first, as in every entry.
        enterState(startState);
    }

    public State process(StepEvent event) {
        if (isFinished())
            throw new IllegalStateException("Can't process more events being in 'finished' state");

        // The current table chooses the destination for the event; the result is entered like any
        // other state.
        enterState(currentState.next(event));

        return currentState.getState();
    }

    public void setStateForcibly(State desired) {
        // Jumps to any registered state without checking for an edge from the current one.
        TransitionTable goalTable = (TransitionTable) stateMap.get(desired);
        if (null == goalTable)
            throw new IllegalArgumentException("State " + desired + " is unknown (not registred yet)");

        enterState(goalTable);
    }

    private final void enterState(TransitionTable newState) {
        if (inTransition)
            throw new IllegalStateException("Can't change state when transition already in progress");

        // Cleared in the finally block, so an exception from end, a listener or start does not
        // leave the machine locked against later changes.
        inTransition = true;
        try {
            if (null != currentState)
                currentState.getState().end();

            // Switched before listeners run, so a listener calling getCurrentState sees the new
            // state before its start has been called.
            currentState = newState;
            listeners.fireStateChanged(changeEvent);

            currentState.getState().start();
        } finally {
            inTransition = false;
        }

    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

    private TransitionTable findState(State state) {
        return (TransitionTable) stateMap.get(state);
    }
}
