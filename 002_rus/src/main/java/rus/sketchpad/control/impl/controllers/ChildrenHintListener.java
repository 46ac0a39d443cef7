/*
 * Forwards every hint change on a command to its HighlightParentChildController by calling
 * updateUI, ignoring all three arguments.
 */
package rus.sketchpad.control.impl.controllers;

final class ChildrenHintListener implements org.pietschy.command.HintChangeListener {
	final HighlightParentChildController owner;

	ChildrenHintListener(HighlightParentChildController owner) {
		this.owner = owner;
	}

	public void hintChanged(Object o, Object o1, Object o2) {
		owner.updateUI();
	}
}
