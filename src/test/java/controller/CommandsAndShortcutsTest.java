/*
 * Drives a KeyboardDispatcher built from a test keybindings file, a ToolbarComboBox and a
 * CommandNode tree, using commands that count their runs. The tests check which key events are
 * consumed, which state the dispatcher reaches and how often each command runs. Each assertion on
 * a command compares its runs counter with the expected number of executions.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import app.filefilter.ClassPathResource2;
import rus.sketchpad.gui.components.helpers.ToolbarComboBox;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;

/** Keyboard shortcuts lead through the states of the keybindings and run the commands they call. */
class CommandsAndShortcutsTest {

    static final class Counting extends ActionCommand {
        int runs;

        Counting(CommandManager manager, String id) {
            super(manager, id);
            // Exported so the manager, which the keybinding processor is built from, knows the
            // command by its id.
            export();
        }

        @Override
        protected void handleExecute() {
            runs++;
        }
    }

    private static boolean press(KeyboardDispatcher keys, int id, int keyCode) {
        // Sends an event with no modifiers and no key character from a throwaway panel. The result
        // tells whether the dispatcher consumed it.
        return keys.dispatchKeyEvent(new KeyEvent(new JPanel(), id, 0L, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void keysLeadThroughTheStatesAndRunTheirCommands() throws Exception {
        CommandManager manager = new CommandManager();
        Counting point = new Counting(manager, "point");
        Counting hand = new Counting(manager, "hand");
        KeyboardDispatcher keys = new KeybindingLoader(new ClassPathResource2("/controller/keybindings-test.xml"))
                .createProcessor(manager);
        assertEquals("idle", keys.getCurrentState().getName());

        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_P));
        assertEquals(1, point.runs);

        // held space visits the hand state (copied into every state) and returns on release
        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE));
        // A repeated press while space is held must not run the hand command again.
        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE));
        assertEquals(1, hand.runs);
        assertTrue(press(keys, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE));
        // On release the dispatcher goes back to the point state, and entering it runs point a
        // second time.
        assertEquals(2, point.runs);
        assertEquals("point", keys.getCurrentState().getName());

        // the reset key returns to the initial state; a disabled command's state is not entered
        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE));
        assertEquals("idle", keys.getCurrentState().getName());
        point.setEnabled(false);
        // false here means the key was not consumed, because the point state was not entered.
        assertFalse(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_P));
        assertEquals("idle", keys.getCurrentState().getName());
        // Q leads nowhere from idle in these bindings, so it is not consumed either.
        assertFalse(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_Q));
    }

    @Test
    void aToolbarComboShowsItsCommandsAndRunsTheChosenOne() {
        CommandManager manager = new CommandManager();
        Counting point = new Counting(manager, "point");
        point.getDefaultFace(true).setText("Point");
        ToolbarComboBox combo = new ToolbarComboBox();
        combo.addCommand(point);
        assertEquals(1, combo.getItemCount());

        // Choosing an item, as a user does, executes the command behind it.
        combo.setSelectedIndex(0);
        assertEquals(1, point.runs);
    }

    @Test
    void aCommandSelectedInAToolbarComboFromCodeShowsAsChosenAndDoesNotRun() {
        CommandManager manager = new CommandManager();
        Counting point = new Counting(manager, "point");
        point.getDefaultFace(true).setText("Point");
        ToolbarComboBox combo = new ToolbarComboBox();
        combo.addCommand(point);

        // Selecting from code moves the combo to the command's item without executing it.
        combo.selectCommand(point);
        assertEquals(0, combo.getSelectedIndex());
        assertEquals(0, point.runs);
    }

    @Test
    void aCommandDroppedOnAnotherInAToolbarFollowsItInTheGroupInfoToo() {
        CommandNode group = CommandNode.wrap(new CommandInfo("group", CommandInfo.BRANCH, "group"));
        CommandInfo[] infos = new CommandInfo[3];
        CommandNode[] nodes = new CommandNode[3];
        for (int i = 0; i < 3; i++) {
            infos[i] = new CommandInfo("c" + i, CommandInfo.LEAF, "c" + i);
            nodes[i] = CommandNode.wrap(infos[i]);
        }
        group.addChild(nodes[0]);
        group.addChild(nodes[2]);
        // as a drop onto c0 does: the dropped command goes right after it
        nodes[0].addChild(nodes[1]);
        // The group's info must list c0, c1, c2 in that order, not just the node tree.
        assertEquals(Arrays.asList(infos), group.getInfo().getChildren());
    }
}
