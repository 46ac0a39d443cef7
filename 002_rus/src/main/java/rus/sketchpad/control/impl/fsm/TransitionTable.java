/*
 * Node of the state machine graph. It wraps one State and maps each StepEvent to the next node.
 * next throws for an event the node does not know, and addTransition refuses a second target for
 * the same event. Equality and hash depend only on the wrapped state, so two tables over equal
 * states count as equal.
 */
package rus.sketchpad.control.impl.fsm;

import java.util.HashMap;
import java.util.Map;

class TransitionTable
{
    private final State state;
    private final Map transitions = new HashMap(5);

    public TransitionTable(State state)
    {
        this.state = state;
    }

    public State getState()
    {
        return state;
    }

    public TransitionTable next(StepEvent event)
    {
        // The lookup depends on StepEvent's equals and hashCode.
        TransitionTable nextState = (TransitionTable) this.transitions.get(event);
        if (nextState==null)
            throw new IllegalArgumentException("Event '"+event+"' is not known for current state ('" + state +"')");
        return nextState;
    }

    public void addTransition(StepEvent event, TransitionTable targetState)
    {
        // A duplicate event throws, and the existing mapping is left in place.
        if(transitions.containsKey(event))
            throw new IllegalArgumentException("Transition for event '"+event +
                    "' was already registred ( -> '"+transitions.get(event)+"')");
        
        transitions.put(event, targetState);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TransitionTable that = (TransitionTable) o;

        // The transition maps are ignored here, so tables with different edges but equal states
        // are equal.
        if (!state.equals(that.state)) return false;

        return true;
    }

    public int hashCode()
    {
        return state.hashCode();
    }
}
