/*
 * Keeps a set of registered members and weak references to the drop-down buttons it made.
 * setFrontCommand re-attaches each live button to the new front command, or to the group itself
 * when there is none. Members become registered when added, and again whenever a popup menu item
 * is built for them. Clicking such an item makes the member the front command, but only if it is
 * still registered at that time.
 */
package org.pietschy.command;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import rus.sketchpad.gui.commands.ToggleCommandButton;
import rus.sketchpad.gui.components.BaseDropDownButton;
import rus.sketchpad.gui.components.helpers.PopupList;

/**
 * A group shown as a drop-down button: the main button runs the front command, the arrow opens
 * the members. A registered member run from the popup becomes the front command.
 */
public class FrontableCommandGroup extends CommandGroup {
    /**
     * Face used to render whichever command the main button shows.
     */
    private static final String FRONT_FACE = "dropdown-front";
    /**
     * Face used to build each button's popup of members.
     */
    private static final String DROPDOWN_FACE = "dropdown";

    protected ActionCommand frontCommand;

    /**
     * A LinkedHashSet ignores duplicate registration, and reset walks the members in the order
     * they were registered.
     */
    private final Set<Command> registered = new LinkedHashSet<Command>();
    /**
     * Weak references let buttons that the UI has dropped be collected. buttons() prunes the
     * cleared ones.
     */
    private final List<WeakReference<BaseDropDownButton>> dropDownButtons = new ArrayList<WeakReference<BaseDropDownButton>>();

    public FrontableCommandGroup(String name) {
        super(name);
    }

    public FrontableCommandGroup(CommandManager manager) {
        super(manager);
    }

    public FrontableCommandGroup(CommandManager manager, String name) {
        super(manager, name);
    }

    public ActionCommand getFrontCommand() {
        return frontCommand;
    }

    /**
     * Null is allowed: each live button then falls back to the group's own face.
     */
    public void setFrontCommand(ActionCommand command) {
        frontCommand = command;
        for (BaseDropDownButton button : buttons()) {
            reattachFrontButton(button, command);
        }
    }

    /** Lets the member become the front command when it is run from this group's popup. */
    public void registerCommand(Command command) {
        registered.add(command);
    }

    public void unregisterCommand(Command command) {
        registered.remove(command);
    }

    protected boolean isRegistered(Command command) {
        return registered.contains(command);
    }

    @Override
    public void add(Command command, boolean rebuild) {
        // Registering before super.add lets a member run from the popup become front as soon as it
        // is listed.
        registerCommand(command);
        super.add(command, rebuild);
    }

    @Override
    public void reset(boolean rebuild) {
        // Iterates a copy because unregisterCommand removes from the set. Calling the overridable
        // method also lets a subclass undo its own per-member setup.
        for (Command command : new ArrayList<Command>(registered)) {
            unregisterCommand(command);
        }
        super.reset(rebuild);
    }

    @Override
    protected JMenuItem createMemberMenuItem(MenuFactory factory, String faceName, final Command member) {
        JMenuItem item = super.createMemberMenuItem(factory, faceName, member);
        if (member instanceof ActionCommand) {
            // Building the item registers the member again, so a member unregistered earlier can
            // become front once more after the menu is rebuilt.
            registerCommand(member);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The check runs at click time, so unregistering after the item exists still
                    // keeps the member from becoming front.
                    if (isRegistered(member)) {
                        setFrontCommand((ActionCommand) member);
                    }
                }
            });
        }
        return item;
    }

    /** A popup list shows the member commands in its list model instead of as menu items. */
    @Override
    protected void fillPopup(JPopupMenu popup, String faceName, MenuFactory factory) {
        // A popup list shows only ActionCommand members; other members get no entry there.
        if (popup instanceof PopupList) {
            for (Command member : getMembers()) {
                if (member instanceof ActionCommand) {
                    ((PopupList) popup).getListModel().addItem((ActionCommand) member);
                }
            }
        } else {
            super.fillPopup(popup, faceName, factory);
        }
    }

    @Override
    protected void clearPopup(JPopupMenu popup) {
        if (popup instanceof PopupList) {
            ((PopupList) popup).getListModel().removeAll();
        } else {
            super.clearPopup(popup);
        }
    }

    public BaseDropDownButton createDropDownButton() {
        // Each button gets its own popup, built from the command manager's menu factory.
        BaseDropDownButton button = createDropDownButtonImpl(createPopupMenu(DROPDOWN_FACE, getCommandManager().getMenuFactory()));
        // The new button shows the current front command, or the group, right away.
        reattachFrontButton(button, frontCommand);
        return button;
    }

    /** A drop-down button styled like the buttons the prototype makes. */
    public BaseDropDownButton createDropDownButton(ToggleCommandButton prototype) {
        BaseDropDownButton button = createDropDownButton();
        // Styling runs after the front command is attached.
        prototype.configureButton(button);
        return button;
    }

    protected BaseDropDownButton createDropDownButtonImpl(JPopupMenu popup) {
        BaseDropDownButton button = new FrontButton(popup);
        dropDownButtons.add(new WeakReference<BaseDropDownButton>(button));
        return button;
    }

    /**
     * Makes the main button show and run the front command; without one it shows the group's own
     * face and opens the popup.
     */
    protected void reattachFrontButton(BaseDropDownButton button, ActionCommand front) {
        // The SHOWN property records which command is attached to the button. Detaching it first
        // stops the old command from still driving the button.
        Command shown = (Command) button.getClientProperty(FrontButton.SHOWN);
        if (shown != null) {
            shown.detach(button);
        }
        Command now = front != null ? front : this;
        button.putClientProperty(FrontButton.SHOWN, now);
        now.attach(button, new RenderContext(now, FRONT_FACE, this));
        // The arrow follows the group's enabled state, not the shown command's.
        button.getArrowButton().setEnabled(isEnabled());
        if (front == null) {
            // Without a front command, any selection left by a previous toggle is cleared.
            button.setSelected(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (BaseDropDownButton button : buttons()) {
            Command shown = (Command) button.getClientProperty(FrontButton.SHOWN);
            // The main button follows the command it shows. For example, if the group is enabled
            // but the front command is disabled, the main button is off and the arrow stays on.
            button.setEnabled(shown == null || shown.isEnabled());
            button.getArrowButton().setEnabled(enabled);
        }
    }

    /** In a toolbar the group stands as its drop-down button. */
    @Override
    protected void addTo(JToolBar toolbar, ToolbarFactory factory, CommandGroup group) {
        // A toolbar factory that is also a ToggleCommandButton serves as the style prototype.
        BaseDropDownButton button = factory instanceof ToggleCommandButton
                ? createDropDownButton((ToggleCommandButton) factory)
                : createDropDownButton();
        button.addToContainer(toolbar);
    }

    private List<BaseDropDownButton> buttons() {
        List<BaseDropDownButton> result = new ArrayList<BaseDropDownButton>();
        // Loops over a copy so cleared references can be removed from the list during the loop.
        for (WeakReference<BaseDropDownButton> reference : new ArrayList<WeakReference<BaseDropDownButton>>(dropDownButtons)) {
            BaseDropDownButton button = reference.get();
            if (button == null) {
                dropDownButtons.remove(reference);
            } else {
                result.add(button);
            }
        }
        return result;
    }

    /** The drop-down button of a group: runs the command it shows, or opens the popup. */
    private static final class FrontButton extends BaseDropDownButton implements ActionListener {
        static final String SHOWN = "front-command";
        private final JPopupMenu popup;

        FrontButton(JPopupMenu popup) {
            this.popup = popup;
            addActionListener(this);
        }

        @Override
        protected JPopupMenu getPopupMenu() {
            return popup;
        }

        /** A crowded toolbar cuts the button off rather than wrap a formatted text over lines. */
        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only clicks on this button itself are handled here; other sources go to the base
            // handler.
            if (e.getSource() != this) {
                super.actionPerformed(e);
                return;
            }
            Object shown = getClientProperty(SHOWN);
            if (shown instanceof ActionCommand) {
                ((ActionCommand) shown).execute();
                // After running, the button mirrors the toggle's new selected state; a plain
                // action leaves it unselected.
                setSelected(shown instanceof ToggleCommand && ((ToggleCommand) shown).isSelected());
            } else {
                setSelected(false);
                // With no command attached, a click on the main button opens the popup through the
                // arrow.
                getArrowButton().doClick();
            }
        }
    }
}
