/*
 * Keeps the registered controllers in a list, in registration order, and in a map by type id, and
 * drives them through attach, bind and detach. Canvas input arrives through one shared
 * InputListener and goes to whichever user action listener is on top of the stack when the event
 * comes. The replacing flag and the pinned flag decide whether a cancelled or completed
 * construction restarts the default controller. Closing the window goes through the same path as
 * any action, by running the controller with the exit id.
 */
package controller;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import command.Transaction;
import command.TransactionHandle;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.Controller;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.PinningHint;
import rus.sketchpad.control.Releasable;
import rus.sketchpad.control.UserActionListener;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.helpers.animation.TaskScheduler;

/**
 * Runs the controllers by their type id and passes the canvas input to the user action listener
 * on top of its stack, the tool at work. A construction that ends or is cancelled gives the input
 * back to the "default" controller, unless the active controller is pinned. While disabled, no
 * controller can be run; the input still reaches the listener on top.
 */
public class ActionDispatcher implements IActionDispatcher {
    /**
     * Used only to warn about an unknown controller id.
     */
    private static final Log log = LogFactory.getLog(ActionDispatcher.class);

    /**
     * If no controller is registered under this id, startDefaultController does nothing.
     */
    public static final String DEFAULT_CONTROLLER_ID = "default";
    /**
     * Run when the window is closing; while the dispatcher is disabled, that call returns false
     * and nothing runs.
     */
    public static final String EXIT_CONTROLLER_ID = "exit";

    private final Workbook workbook;
    private final ViewManager viewManager;
    /**
     * Null until attach; controllers added before then are only registered.
     */
    private IApplicationGlobal application;

    /**
     * A controller whose type id is already taken replaces the earlier one in the map, but both
     * stay in the list and are still attached and bound.
     */
    private final List controllers = new ArrayList();
    private final Map idToController = new HashMap();

    /** The user action listeners; the last one gets the input. */
    private final LinkedList listeners = new LinkedList();

    private boolean enabled = true;
    /**
     * Read only by constructionCompleted and constructionCanceled; set through
     * pinActiveController.
     */
    private boolean pinned = false;
    /** Set while a listener is replaced, so that its cancelling does not start the default controller. */
    private boolean replacing = false;

    /**
     * Made once on the first attach and kept on later attaches.
     */
    private TaskScheduler timer;

    private final InputListener inputListener = new InputListener();
    /**
     * The same anonymous listener is handed out by getWindowListener each time.
     */
    private final WindowListener windowListener = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            invokeActionController(EXIT_CONTROLLER_ID);
        }
    };

    public ActionDispatcher(Workbook workbook, ViewManager viewManager) {
        this.workbook = workbook;
        this.viewManager = viewManager;
    }

    /**
     * Adds to the controllers already registered and does not clear them; each element must be a
     * Controller.
     */
    public void setActionControllers(List actionControllers) {
        for (Iterator it = actionControllers.iterator(); it.hasNext();) {
            addActionController((Controller) it.next());
        }
    }

    public IApplicationGlobal getApplication() {
        return application;
    }

    /**
     * Registers every controller's commands, has the view manager lay them out, then binds the
     * controllers and starts the default one.
     */
    public void attach(IApplicationGlobal appl) {
        this.application = appl;
        // A second attach keeps the scheduler made for the first application.
        if (timer == null) {
            timer = new TaskScheduler(appl);
        }
        for (Iterator it = controllers.iterator(); it.hasNext();) {
            ((Controller) it.next()).attach(appl, this);
        }
        viewManager.attach(this);
        bindControllers();
        startDefaultController();
    }

    public void addActionController(Controller controller) {
        controllers.add(controller);
        idToController.put(controller.getTypeID(), controller);
        // Once attached, a new controller is attached and bound at once instead of waiting for the
        // next bindControllers.
        if (application != null) {
            controller.attach(application, this);
            controller.setDispatcher(application, this);
        }
    }

    public Collection getActionControllers() {
        return Collections.unmodifiableList(controllers);
    }

    public void bindControllers() {
        for (Iterator it = controllers.iterator(); it.hasNext();) {
            ((Controller) it.next()).setDispatcher(application, this);
        }
    }

    public void unbindControllers() {
        for (Iterator it = controllers.iterator(); it.hasNext();) {
            ((Controller) it.next()).detach();
        }
    }

    /**
     * After the view manager has made a new command manager: the work in progress is cancelled
     * and every controller registers its commands again.
     */
    public void reinitControllersGUI() {
        cancelListeners();
        unbindControllers();
        for (Iterator it = controllers.iterator(); it.hasNext();) {
            ((Controller) it.next()).attach(application, this);
        }
        viewManager.attach(this);
        bindControllers();
        startDefaultController();
    }

    private void cancelListeners() {
        // The finally block clears the flag even when a cancel throws.
        replacing = true;
        try {
            // Cancels from the top of the stack down; if a cancel pushes another listener, the
            // loop cancels that one too before it stops.
            while (!listeners.isEmpty()) {
                ((UserActionListener) listeners.removeLast()).cancel();
            }
        } finally {
            replacing = false;
        }
    }

    private void startDefaultController() {
        if (idToController.containsKey(DEFAULT_CONTROLLER_ID)) {
            invokeActionController(DEFAULT_CONTROLLER_ID);
        }
    }

    // -------------------------------------------------------------------------
    // user action listeners

    /**
     * Replaces the listener on top; the one replaced is cancelled.
     */
    public UserActionListener setUserActionListener(UserActionListener listener) {
        // The old listener is taken off and the new one is placed before the old one is cancelled.
        // While it is cancelled, the new one is already on top, and because replacing is set,
        // constructionCanceled does not start the default controller. With an empty stack the
        // result is null and nothing is cancelled.
        final UserActionListener old = listeners.isEmpty() ? null : (UserActionListener) listeners.removeLast();
        listeners.addLast(listener);
        // Setting the listener that is already on top leaves it running.
        if (old != null && old != listener) {
            replacing = true;
            try {
                old.cancel();
            } finally {
                replacing = false;
            }
        }
        return old;
    }

    public UserActionListener peekUserActionListener() {
        return listeners.isEmpty() ? null : (UserActionListener) listeners.getLast();
    }

    public void pushUserActionListener(UserActionListener listener) {
        // Unlike setUserActionListener, nothing is cancelled; the listener below gets the input
        // again after popUserActionListener.
        listeners.addLast(listener);
    }

    public UserActionListener popUserActionListener() {
        // The removed listener is not cancelled; an empty stack gives null.
        return listeners.isEmpty() ? null : (UserActionListener) listeners.removeLast();
    }

    // -------------------------------------------------------------------------
    // running controllers

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean invokeActionController(ActionControllerEvent action) {
        // Disabling blocks every controller, the default and exit ones included.
        if (!enabled) {
            return false;
        }
        // An unknown id is logged and reported as false, not thrown.
        final Controller controller = (Controller) idToController.get(action.getControllerID());
        if (controller == null) {
            log.warn("No controller '" + action.getControllerID() + "'");
            return false;
        }
        controller.performAction(action);
        return true;
    }

    public boolean invokeActionController(String controllerID) {
        // The event carries no source object.
        return invokeActionController(new ActionControllerEvent(null, controllerID));
    }

    /**
     * A tool keeps the handle over many constructions, each committed or rolled back, so the
     * handle always starts again with the next command; without multipleFiring it starts now.
     */
    public Transaction open(ISheet sheet, Releasable listener, boolean multipleFiring) {
        // Always lazy, with the listener as the owner that is asked to release the transaction
        // when undo or redo is wanted.
        final TransactionHandle transaction = sheet.getUndoManager().beginTransaction(listener, true);
        if (!multipleFiring) {
            // Starts the transaction now, so it holds the history from this point on instead of
            // from its first command.
            transaction.ensureStarted();
        }
        return transaction;
    }

    public void constructionCompleted(PinningHint pinningHint) {
        // Only UNPIN_ME gives the input back to the default controller; with any other hint the
        // current tool keeps working.
        if (pinningHint == PinningHint.UNPIN_ME && !pinned) {
            startDefaultController();
        }
    }

    public void constructionCanceled() {
        // No restart during a replacement, since the new listener is already on top.
        if (!replacing && !pinned) {
            startDefaultController();
        }
    }

    public void pinActiveController(boolean pin) {
        // Only a flag; pinning or unpinning does not start or stop a controller.
        pinned = pin;
    }

    public boolean isActiveControllerPinned() {
        return pinned;
    }

    public TaskScheduler getTimer() {
        return timer;
    }

    // -------------------------------------------------------------------------
    // input

    public MouseListener getMouseListener() {
        // All five input getters return the same object, so every kind of canvas input goes to the
        // same top listener.
        return inputListener;
    }

    public MouseMotionListener getMouseMotionListener() {
        return inputListener;
    }

    public MouseWheelListener getMouseWheelListener() {
        return inputListener;
    }

    public KeyListener getKeyListener() {
        return inputListener;
    }

    public FocusListener getFocusListener() {
        return inputListener;
    }

    public WindowListener getWindowListener() {
        return windowListener;
    }

    /**
     * Passes the input to the listener on top. Keys that a shortcut has used (consumed) are not
     * passed on.
     */
    private final class InputListener implements MouseListener, MouseMotionListener,
            MouseWheelListener, KeyListener, FocusListener {

        public void mouseClicked(MouseEvent e) {
            // The top is read again for each event, so after a push, pop or replace the next event
            // goes to the new top; with an empty stack the event is dropped.
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseClicked(e);
        }

        public void mousePressed(MouseEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mousePressed(e);
        }

        public void mouseReleased(MouseEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseReleased(e);
        }

        public void mouseEntered(MouseEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseEntered(e);
        }

        public void mouseExited(MouseEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseExited(e);
        }

        public void mouseDragged(MouseEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseDragged(e);
        }

        public void mouseMoved(MouseEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseMoved(e);
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.mouseWheelMoved(e);
        }

        public void keyTyped(KeyEvent e) {
            final UserActionListener l = peekUserActionListener();
            // A key used by a shortcut has been consumed before it gets here and is not passed to
            // the tool.
            if (l != null && !e.isConsumed()) l.keyTyped(e);
        }

        public void keyPressed(KeyEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null && !e.isConsumed()) l.keyPressed(e);
        }

        public void keyReleased(KeyEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null && !e.isConsumed()) l.keyReleased(e);
        }

        public void focusGained(FocusEvent e) {
            // Focus changes reach the top listener like mouse input, with no check for consumed
            // events.
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.focusGained(e);
        }

        public void focusLost(FocusEvent e) {
            final UserActionListener l = peekUserActionListener();
            if (l != null) l.focusLost(e);
        }
    }
}
