// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

/** How far GroupVisitor.visitChildren goes: the direct members only, or nested groups too. */
public final class TraversalMode {
    final boolean deep;
    private final String name;

    TraversalMode(String name, boolean deep) {
        this.name = name;
        this.deep = deep;
    }

    @Override
    public String toString() {
        return name;
    }
}
