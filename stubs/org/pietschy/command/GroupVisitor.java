// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

/**
 * Visits a group and its members. visitChildren visits each member; in DEEP mode it also goes
 * on through the members of nested groups.
 */
public abstract class GroupVisitor {
    public static final TraversalMode SHALLOW = new TraversalMode("SHALLOW", false);
    public static final TraversalMode DEEP = new TraversalMode("DEEP", true);

    private final TraversalMode mode;

    protected GroupVisitor(TraversalMode mode) {
        this.mode = mode;
    }

    public abstract void visit(ActionCommand command);

    public abstract void visit(CommandGroup group);

    protected void visitChildren(CommandGroup group) {
        for (Command member : group.getMembers()) {
            if (member instanceof ActionCommand) {
                visit((ActionCommand) member);
            } else if (member instanceof CommandGroup) {
                visit((CommandGroup) member);
                if (mode.deep) {
                    visitChildren((CommandGroup) member);
                }
            }
        }
    }
}
