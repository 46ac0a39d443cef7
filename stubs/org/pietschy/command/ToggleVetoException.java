// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

/** Thrown by a toggle command that refuses a change of its selection. */
public class ToggleVetoException extends Exception {
    public ToggleVetoException() {
    }

    public ToggleVetoException(String message) {
        super(message);
    }
}
