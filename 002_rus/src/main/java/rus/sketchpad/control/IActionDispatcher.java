/*
 * Declares the dispatcher that connects application input to action controllers. It is attached to
 * an application and hands out AWT listeners for mouse, motion, wheel, key, window and focus
 * events. Alongside set and peek, it offers push and pop of UserActionListener objects. It runs
 * controllers either by event or by id, opens transactions on a sheet, tracks whether the active
 * controller is pinned and reports when a construction is completed or canceled.
 */
package rus.sketchpad.control;

import command.Transaction;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.util.Collection;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.animation.TaskScheduler;

public interface IActionDispatcher {

    IApplicationGlobal getApplication();

    void attach(IApplicationGlobal appl);

    UserActionListener setUserActionListener(UserActionListener listener);

    UserActionListener peekUserActionListener();

    MouseListener getMouseListener();

    MouseMotionListener getMouseMotionListener();

    MouseWheelListener getMouseWheelListener();

    KeyListener getKeyListener();

    WindowListener getWindowListener();

    FocusListener getFocusListener();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    /**
     * This overload lets a default hint and keyed hints travel with the request, while the String
     * overload carries only the controller id.
     */
    boolean invokeActionController(ActionControllerEvent action);

    boolean invokeActionController(String controllerID);

    Transaction open(ISheet sheet, Releasable listener, boolean multipleFiring);

    Collection getActionControllers();

    void constructionCompleted(PinningHint pinningHint);

    void constructionCanceled();

    void pinActiveController(boolean pin);

    boolean isActiveControllerPinned();

    void addActionController(Controller controller);

    TaskScheduler getTimer();

    void pushUserActionListener(UserActionListener listener);

    UserActionListener popUserActionListener();

    void bindControllers();

    void unbindControllers();

    void reinitControllersGUI();

}
