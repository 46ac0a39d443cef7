package controller;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

/**
 * A state that runs a command when it is entered. A transition enters it only while the command
 * exists and is enabled, unless the state is always active.
 */
public class CommandState extends KeyboardState {
	private final String commandId;
	private final CommandManager commands;
	private final boolean alwaysActive;

	public CommandState(String name, String commandId, CommandManager commands, boolean alwaysActive) {
		super(name);
		this.commandId = commandId;
		this.commands = commands;
		this.alwaysActive = alwaysActive;
	}

	public String getCommandId() {
		return commandId;
	}

	public ActionCommand getCommand() {
		return commands.getCommand(commandId);
	}

	@Override
	public boolean isActive() {
		if (alwaysActive)
			return true;
		ActionCommand command = getCommand();
		return command != null && command.isEnabled();
	}

	@Override
	public void setParent(KeyboardState parent, KeyboardDispatcher processor) {
		super.setParent(parent, processor);
		ActionCommand command = getCommand();
		if (command != null)
			command.execute();
	}

	@Override
	public String toString() {
		return "command[" + commandId + "]";
	}
}
