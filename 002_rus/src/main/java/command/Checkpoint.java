package command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sequence of commands run as one. Running it returns the checkpoint that reverts it: the
 * commands' own undo commands in reverse order.
 */
//immutable
public final class Checkpoint implements Command {

    private final List commands;

    public Checkpoint(List commands) {
        this.commands = Collections.unmodifiableList(new ArrayList(commands));
    }

    public Command execute() {
        List undo = new ArrayList(commands.size());
        for (Object c : commands) {
            undo.add(((Command) c).execute());
        }
        Collections.reverse(undo);
        return new Checkpoint(undo);
    }

    public boolean refersTo(Object object) {
        for (Object c : commands) {
            if (((Command) c).refersTo(object)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    @Override
    public String toString() {
        return "Checkpoint" + commands;
    }
}
