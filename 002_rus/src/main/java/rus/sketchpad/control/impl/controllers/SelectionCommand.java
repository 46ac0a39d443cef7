/*
 * Walks a command group and marks as selected those commands whose event hint equals a given
 * Integer, giving radio-style selection across the group.
 */
package rus.sketchpad.control.impl.controllers;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.TraversalMode;
import org.pietschy.command.GroupVisitor;

import actions.ActionCommandFactory;

final class SelectionCommand extends GroupVisitor
{
	/**
	 * Must be non-null, because equals is called on it for every visited command.
	 */
	final Integer selectedValue;
	final WorkbookController owner;

	SelectionCommand(WorkbookController owner, TraversalMode internalCommand, Integer selectedValue)
	{
		super(internalCommand);
		this.owner = owner;
		this.selectedValue = selectedValue;
	}

	/**
	 * An ActionCommandFactory is marked selected exactly when its event's default hint equals
	 * selectedValue. Other handles are not touched.
	 */
	public void visit(org.pietschy.command.ActionCommand handle)
	{
		if (handle instanceof ActionCommandFactory)
		{
			ActionCommandFactory actionCommand = (ActionCommandFactory)handle;
			actionCommand.setSelected(selectedValue.equals(actionCommand.getEvent().getDefaultHint()));
		}
	}

    public void visit(CommandGroup commandGroup)
    {
        // Recursing into child groups lets commands in nested groups reach visit as well.
        visitChildren(commandGroup);
    }
}
