/*
 * Entry on the controller's step stack. It holds the transaction checkpoint taken before the step
 * (null for the first step), the step that was current, and the items pushed while that step runs.
 */
package rus.sketchpad.control.impl.fsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import command.Checkpoint;

final class StepRecord
{
    private final Checkpoint parent;
    private final State state;
    private final List items = new ArrayList(5);

    public StepRecord(Checkpoint parent, State state)
    {
        this.parent = parent;
        this.state = state;
    }

    public void push(Object item)
    {
        items.add(item);
    }

    public List getItems()
    {
        // Callers get a read-only view; only push can add items.
        return Collections.unmodifiableList(items);
    }

}
