/*
 * Immutable triple of a source state, a target state and the event that triggers the move. It only
 * holds data; TransitionTable performs the lookup.
 */
package rus.sketchpad.control.impl.fsm;

public final class Transition
{
    private final State fromState;
    private final State toState;
    private final StepEvent onEvent;

    public Transition(State incomeState, State outcomeState, StepEvent event)
    {
        fromState = incomeState;
        toState = outcomeState;
        onEvent = event;
    }

    public State getFromState()
    {
        return fromState;
    }

    public State getToState()
    {
        return toState;
    }

    public StepEvent getOnEvent()
    {
        return onEvent;
    }
}
