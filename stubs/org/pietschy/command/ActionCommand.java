// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * A command that does something: its buttons and menu items run execute(), which calls
 * handleExecute() while the command is enabled.
 */
public abstract class ActionCommand extends Command {
    private final ActionListener trigger = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            execute();
        }
    };

    public ActionCommand() {
        this(null, null);
    }

    public ActionCommand(String id) {
        this(null, id);
    }

    public ActionCommand(CommandManager manager) {
        this(manager, null);
    }

    public ActionCommand(CommandManager manager, String id) {
        super(manager, id);
    }

    protected abstract void handleExecute();

    public void execute() {
        if (isEnabled()) {
            handleExecute();
        }
        afterExecute();
    }

    /** Brings the widgets in line after a run; toggle commands show their selection here. */
    void afterExecute() {
    }

    protected AbstractButton newButton(ButtonFactory factory) {
        return factory.createButton();
    }

    protected JMenuItem newMenuItem(MenuFactory factory) {
        return factory.createMenuItem();
    }

    @Override
    protected AbstractButton createButton(String faceName, ButtonFactory factory, CommandGroup group) {
        AbstractButton button = newButton(factory);
        button.putClientProperty(ButtonFactory.class, factory);
        button.addActionListener(trigger);
        attach(button, new RenderContext(this, faceName, group));
        return button;
    }

    @Override
    protected JMenuItem createMenuItem(String faceName, MenuFactory factory, CommandGroup group) {
        JMenuItem item = newMenuItem(factory);
        item.addActionListener(trigger);
        attach(item, new RenderContext(this, faceName, group));
        return item;
    }
}
