// Stand-in for the GUI Commands library (org.pietschy.command), written from this project's callers.
package org.pietschy.command;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * An ordered list of commands, nested groups and separators, shown as a toolbar, a menu or a
 * popup. Members defined by id are looked up in the manager when the GUI is built, so they may
 * be exported later. The GUI already made follows the members on rebuildGui.
 */
public class CommandGroup extends Command {
    /** One place in the member list: a command, a command id still to look up, or a separator. */
    private static final class Entry {
        final Command command;
        final String commandId;
        final boolean inline;

        Entry(Command command, String commandId, boolean inline) {
            this.command = command;
            this.commandId = commandId;
            this.inline = inline;
        }

        boolean isSeparator() {
            return command == null && commandId == null;
        }
    }

    /** A container made from this group, with what it was made with. */
    private static final class Built {
        final WeakReference<Container> target;
        final String faceName;
        final Object factory;
        final List<Component> added = new ArrayList<Component>();

        Built(Container target, String faceName, Object factory) {
            this.target = new WeakReference<Container>(target);
            this.faceName = faceName;
            this.factory = factory;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();
    private final List<Built> built = new ArrayList<Built>();
    private final List<GroupListener> listeners = new ArrayList<GroupListener>();
    /** How many of the first entries come from the group's definition; reset keeps them. */
    private int configuredCount;

    public CommandGroup(String id) {
        super(null, id);
    }

    public CommandGroup(CommandManager manager) {
        super(manager, null);
    }

    public CommandGroup(CommandManager manager, String id) {
        super(manager, id);
    }

    public void add(Command command) {
        add(command, true);
    }

    public void add(Command command, boolean rebuild) {
        entries.add(new Entry(command, null, false));
        membersChanged(rebuild);
    }

    /** Adds the command registered under the id; an inline group shows its members in place. */
    void addMember(String commandId, boolean inline) {
        entries.add(new Entry(null, commandId, inline));
    }

    public void addSeparator() {
        addSeparator(true);
    }

    public void addSeparator(boolean rebuild) {
        entries.add(new Entry(null, null, false));
        membersChanged(rebuild);
    }

    public void reset() {
        reset(true);
    }

    /** Marks the members added so far as the group's defined ones. */
    void endConfiguration() {
        configuredCount = entries.size();
    }

    /** Removes the members added since the definition was loaded. */
    public void reset(boolean rebuild) {
        entries.subList(configuredCount, entries.size()).clear();
        membersChanged(rebuild);
    }

    private void membersChanged(boolean rebuild) {
        if (rebuild) {
            rebuildGui();
        }
        GroupEvent event = new GroupEvent(this);
        for (GroupListener listener : new ArrayList<GroupListener>(listeners)) {
            listener.membersChanged(event);
        }
    }

    public void addGroupListener(GroupListener listener) {
        listeners.add(listener);
    }

    public void removeGroupListener(GroupListener listener) {
        listeners.remove(listener);
    }

    private Command resolve(Entry entry) {
        if (entry.command != null) {
            return entry.command;
        }
        return entry.commandId == null ? null : getCommandManager().findCommand(entry.commandId);
    }

    /** Members and separators (as null) in order, with inline groups expanded. */
    private List<Command> layout() {
        List<Command> result = new ArrayList<Command>();
        for (Entry entry : entries) {
            if (entry.isSeparator()) {
                result.add(null);
                continue;
            }
            Command command = resolve(entry);
            if (command instanceof CommandGroup && entry.inline) {
                result.addAll(((CommandGroup) command).layout());
            } else if (command != null) {
                result.add(command);
            }
        }
        return result;
    }

    /** The members in order, without separators; inline groups count with their members. */
    public List<Command> getMembers() {
        List<Command> members = layout();
        members.removeAll(java.util.Collections.singleton(null));
        return members;
    }

    public int getMemberCount() {
        return getMembers().size();
    }

    public int indexOf(Command command) {
        return getMembers().indexOf(command);
    }

    public void visit(GroupVisitor visitor) {
        visitor.visit(this);
    }

    private GroupMemberFactory memberFactory() {
        return getCommandManager().getGroupMemberFactory();
    }

    public JToolBar createToolBar() {
        return createToolBar(getCommandManager().getToolbarFactory());
    }

    public JToolBar createToolBar(ToolbarFactory factory) {
        JToolBar toolbar = factory.createToolbar();
        toolbar.setName(getId());
        Built b = new Built(toolbar, Face.TOOLBAR, factory);
        built.add(b);
        fillToolBar(toolbar, b);
        return toolbar;
    }

    private void fillToolBar(JToolBar toolbar, Built b) {
        ToolbarFactory factory = (ToolbarFactory) b.factory;
        JToolBar scratch = new JToolBar();
        for (Command member : layout()) {
            if (member == null) {
                scratch.add(new JToolBar.Separator());
            } else {
                memberFactory().addToolbarMember(scratch, factory, this, member);
            }
        }
        int index = toolbar.getComponentCount();
        for (Component old : b.added) {
            if (old.getParent() == toolbar) {
                index = Math.min(index, toolbar.getComponentIndex(old));
            }
        }
        for (Component old : b.added) {
            toolbar.remove(old);
        }
        index = Math.min(index, toolbar.getComponentCount());
        b.added.clear();
        for (Component c : scratch.getComponents()) {
            toolbar.add(c, index++);
            b.added.add(c);
        }
        toolbar.revalidate();
        toolbar.repaint();
    }

    public JPopupMenu createPopupMenu() {
        return createPopupMenu(Face.POPUP, getCommandManager().getMenuFactory());
    }

    public JPopupMenu createPopupMenu(String faceName, MenuFactory factory) {
        JPopupMenu popup = factory.createPopupMenu();
        built.add(new Built(popup, faceName, factory));
        fillPopup(popup, faceName, factory);
        return popup;
    }

    /** Puts the members into a popup (or a menu's popup) that holds nothing else. */
    protected void fillPopup(JPopupMenu popup, String faceName, MenuFactory factory) {
        for (Command member : layout()) {
            if (member == null) {
                popup.addSeparator();
            } else {
                popup.add(createMemberMenuItem(factory, faceName, member));
            }
        }
    }

    /** The menu item that stands for one member in this group's menus. */
    protected JMenuItem createMemberMenuItem(MenuFactory factory, String faceName, Command member) {
        return memberFactory().createMenuMember(factory, faceName, this, member);
    }

    /** A menu bar with one menu per member group (members that are commands become items). */
    public JMenuBar createMenuBar() {
        MenuFactory factory = getCommandManager().getMenuFactory();
        JMenuBar bar = factory.createMenuBar();
        for (Command member : getMembers()) {
            bar.add(createMemberMenuItem(factory, Face.MENU, member));
        }
        return bar;
    }

    @Override
    protected JMenuItem createMenuItem(String faceName, MenuFactory factory, CommandGroup group) {
        JMenu menu = factory.createMenu();
        attach(menu, new RenderContext(this, faceName, group));
        built.add(new Built(menu.getPopupMenu(), Face.MENU, factory));
        fillPopup(menu.getPopupMenu(), Face.MENU, factory);
        return menu;
    }

    /** A button that shows this group's popup under itself. */
    @Override
    protected AbstractButton createButton(String faceName, ButtonFactory factory, CommandGroup group) {
        final AbstractButton button = factory.createButton();
        button.putClientProperty(ButtonFactory.class, factory);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createPopupMenu().show(button, 0, button.getHeight());
            }
        });
        attach(button, new RenderContext(this, faceName, group));
        return button;
    }

    /** Makes every toolbar, menu and popup made from this group show the current members. */
    public void rebuildGui() {
        for (Built b : new ArrayList<Built>(built)) {
            Container target = b.target.get();
            if (target == null) {
                built.remove(b);
            } else if (target instanceof JToolBar) {
                fillToolBar((JToolBar) target, b);
            } else if (target instanceof JPopupMenu) {
                JPopupMenu popup = (JPopupMenu) target;
                clearPopup(popup);
                fillPopup(popup, b.faceName, (MenuFactory) b.factory);
                popup.revalidate();
                if (popup.isVisible()) {
                    popup.pack();
                }
            }
        }
    }

    /** Empties a popup before it is filled again. */
    protected void clearPopup(JPopupMenu popup) {
        popup.removeAll();
    }
}
