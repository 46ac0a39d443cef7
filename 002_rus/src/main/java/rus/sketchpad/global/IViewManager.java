/*
 * Gives access to the main GUI parts: the command manager, the interactive canvas with its scroll
 * pane, and status-line and coordinate display; attach connects an action dispatcher to them.
 */
package rus.sketchpad.global;

import javax.swing.JScrollPane;

import org.pietschy.command.CommandManager;

import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Менеджер всего GUI.
 */
public interface IViewManager
{
	void attach(IActionDispatcher provider);

	CommandManager getCommandManager();

	InteractiveCanvasView getViewCanvas();

	void showStatus(String status);

	void showCoords(double xCoord, double yCoord);

	JScrollPane getScrollPane();
}
