// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

/**
 * What a widget is rendered for: a command, the name of its face and the group it was made in
 * (null outside a group).
 */
public class RenderContext {
    private final Command command;
    private final String faceName;
    private final CommandGroup group;

    public RenderContext(Command command, String faceName, CommandGroup group) {
        this.command = command;
        this.faceName = faceName;
        this.group = group;
    }

    public Command getCommand() {
        return command;
    }

    /** The face now standing under the name, so later face changes show on the next render. */
    public Face getFace() {
        return command.getFace(faceName, false);
    }

    public CommandGroup getGroup() {
        return group;
    }

    public boolean isFirstMemeber() {
        return group != null && group.indexOf(command) == 0;
    }

    public boolean isLastMember() {
        return group != null && group.indexOf(command) == group.getMemberCount() - 1;
    }
}
