package rus.sketchpad.control.impl.controllers;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.bb_2;
import org.pietschy.command.bd_2;
import org.pietschy.command.p_2;

import actions.ActionCommand;

final class SelectionCommand extends p_2
{
	final Integer selectedValue;
	final WorkbookController owner;

	SelectionCommand(WorkbookController owner, bd_2 internalCommand, Integer selectedValue)
	{
		super(internalCommand);
		this.owner = owner;
		this.selectedValue = selectedValue;
	}

	/**
	 * An ActionCommand is marked selected exactly when its event's default hint equals
	 * selectedValue. Other handles are not touched.
	 */
	public void a(bb_2 handle)
	{
		if (handle instanceof ActionCommand)
		{
			ActionCommand actionCommand = (ActionCommand)handle;
			actionCommand.setSelected(selectedValue.equals(actionCommand.getEvent().getDefaultHint()));
		}
	}

    public void c(CommandGroup commandGroup)
    {
        a(commandGroup);
    }
}
