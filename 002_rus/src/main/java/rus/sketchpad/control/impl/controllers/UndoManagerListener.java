/*
 * Forwards undo-manager notifications to an UndoRedoController. State changes refresh the
 * controller's enabled state. History changes rebuild its undo or redo group from the active
 * sheet's undo manager, passing the type code for that group.
 */
package rus.sketchpad.control.impl.controllers;

import command.UndoListener;
import command.UndoManager2;

final class UndoManagerListener implements UndoListener
{
	// == Constructors ==
	UndoManagerListener(UndoRedoController owner)
	{
		this.owner = owner;
	}

	// == Fields ==
	final UndoRedoController owner;

	// == UndoListener implementation ==
	public void undoStateChanged()
	{
		owner.updateEnabledState();
	}

	public void redoStateChanged()
	{
		owner.updateEnabledState();
	}

	public void undoHistoryChanged()
	{
		UndoManager2 undoManager = owner.getActiveSheet().getUndoManager();
		// type 0 is undo
		owner.rebuildGroup(owner.undoGroup, owner.undoCommand, undoManager.getUndoHistory(), 0);
	}

	public void redoHistoryChanged()
	{
		UndoManager2 undoManager = owner.getActiveSheet().getUndoManager();
		// type 1 is redo
		owner.rebuildGroup(owner.redoGroup, owner.redoCommand, undoManager.getRedoHistory(), 1);
	}
}
