/*
 * Declares the dispatcher between AWT input and controllers. It hands out the listener objects to
 * register on components and keeps UserActionListeners through set, push, pop and peek. It also
 * registers ControllerDescriptors, invokes them by event or by command ID, and opens transactions
 * on a sheet.
 */
package rus.sketchpad.control;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.util.Collection;

import transactions.Transaction;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.animation.AnimationTimer;

public interface IActionDispatcher {
	IApplicationGlobal getApplication();
	void attach (IApplicationGlobal global);
	
	UserActionListener setUserActionListener (UserActionListener li);
	
	UserActionListener peekUserActionListener();
		
	MouseListener getMouseListener();

	MouseMotionListener getMouseMotionListener();

	MouseWheelListener getMouseWheelListener();

	KeyListener getKeyListener();

	WindowListener getWindowListener();
	
	FocusListener getFocusListener();
	
	void setEnabled (boolean enable);
	boolean isEnabled();

	/**
	 * There are two entry points: one takes a full event with its hints, the other only a command
	 * ID, and both return a boolean.
	 */
	boolean invokeActionController (ActionControllerEvent event);
	boolean invokeActionController (String commandID);
	
	/**
	 * Takes a Releasable and a deselect flag along with the sheet, and returns the opened
	 * Transaction.
	 */
	Transaction open(ISheet sheet, Releasable onRelease, boolean deselectObjects);
	
	void constructionCompleted (PinningHint hint);
	void constructionCanceled();
	
	void pinActiveController (boolean flag);
	boolean isActiveControllerPinned();
	
	void addActionController (ControllerDescriptor controller);
	AnimationTimer getTimer();
	
	void pushUserActionListener (UserActionListener li);
	UserActionListener popUserActionListener();

	Collection getActionControllers();

	void reinitControllersGUI();

	void bindControllers();
	void unbindControllers();
	
}
