package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.util.ListResourceBundle;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.DefaultGroupMemberFactory;
import org.pietschy.command.RenderManager;
import org.xml.sax.InputSource;

import app.filefilter.ClassPathResource2;
import rus.sketchpad.gui.commands.CheckBoxMenuItemFactory;
import rus.sketchpad.gui.commands.CommandButtonStyler;
import rus.sketchpad.gui.commands.ToggleCommandButton;

class CommandsAndShortcutsTest {
    private static final String COMMANDS = "<commands>"
            + "<command id='point'><face><text i18n='point.text'/><description>Point tool</description></face></command>"
            + "<command id='hand'><face><text>Hand</text></face></command>"
            + "<group id='mainmenu'><members><member command-id='tools'/></members></group>"
            + "<group id='tools'><face><text>_Tools</text></face>"
            + "<members><member command-id='point'/><separator/><member command-id='hand'/></members></group>"
            + "</commands>";

    static final class Counting extends ActionCommand {
        int runs;

        Counting(CommandManager manager, String id) {
            super(manager, id);
            export();
        }

        @Override
        protected void handleExecute() {
            runs++;
        }
    }

    /** Set up as the applet initializer sets up its command manager. */
    private static CommandManager loadCommands() throws Exception {
        RenderManager.setRenderer(new CommandButtonStyler(false));
        CommandManager manager = new CommandManager();
        manager.setToolbarFactory(new ToggleCommandButton(false, true));
        manager.setMenuFactory(CheckBoxMenuItemFactory.getInstance());
        manager.setGroupMemberFactory(new DefaultGroupMemberFactory());
        manager.setResourceBundle(new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][]{{"point.text", "Point"}};
            }
        });
        manager.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(COMMANDS))), Locale.ROOT);
        return manager;
    }

    @Test
    void menuItemsShowTheirFacesAndRunTheirCommands() throws Exception {
        CommandManager manager = loadCommands();
        Counting point = new Counting(manager, "point");
        new Counting(manager, "hand");

        JMenuBar bar = manager.getGroup("mainmenu").createMenuBar();
        JMenu tools = bar.getMenu(0);
        assertEquals("Tools", tools.getText());
        assertEquals(KeyEvent.VK_T, tools.getMnemonic());
        JPopupMenu popup = tools.getPopupMenu();
        assertEquals(3, popup.getComponentCount());
        JMenuItem pointItem = (JMenuItem) popup.getComponent(0);
        assertEquals("Point", pointItem.getText());
        assertEquals("Hand", ((JMenuItem) popup.getComponent(2)).getText());

        pointItem.doClick();
        assertEquals(1, point.runs);
        point.setEnabled(false);
        assertFalse(pointItem.isEnabled());
        assertSame(point, manager.getCommand("point"));

        // reset drops the members code added and keeps those of the definition
        CommandGroup group = manager.getGroup("tools");
        group.add(new Counting(manager, "extra"));
        assertEquals(3, group.getMemberCount());
        group.reset();
        assertEquals(2, group.getMemberCount());
    }

    private static boolean press(KeyboardDispatcher keys, int id, int keyCode) {
        return keys.dispatchKeyEvent(new KeyEvent(new JPanel(), id, 0L, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void keysLeadThroughTheStatesAndRunTheirCommands() throws Exception {
        CommandManager manager = loadCommands();
        Counting point = new Counting(manager, "point");
        Counting hand = new Counting(manager, "hand");
        KeyboardDispatcher keys = new KeybindingLoader(new ClassPathResource2("/controller/keybindings-test.xml"))
                .createProcessor(manager);
        assertEquals("idle", keys.getCurrentState().getName());

        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_P));
        assertEquals(1, point.runs);

        // held space visits the hand state (copied into every state) and returns on release
        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE));
        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE));
        assertEquals(1, hand.runs);
        assertTrue(press(keys, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE));
        assertEquals(2, point.runs);
        assertEquals("point", keys.getCurrentState().getName());

        // the reset key returns to the initial state; a disabled command's state is not entered
        assertTrue(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE));
        assertEquals("idle", keys.getCurrentState().getName());
        point.setEnabled(false);
        assertFalse(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_P));
        assertEquals("idle", keys.getCurrentState().getName());
        assertFalse(press(keys, KeyEvent.KEY_PRESSED, KeyEvent.VK_Q));
    }
}
