/*
 * A temporary input mode that lets the user pick a canvas object with the mouse and forwards the
 * outcome to an InputCaptureCallback. activate pushes this listener onto the dispatcher, disables
 * the dispatcher, swaps in a pick cursor and notifies the callback; releaseFocus reverses these
 * steps, and cancel runs the beforeRelease hook first. While active, mouse moves highlight the
 * nearest acceptable object, a left press reports that object or a miss, and every key event goes
 * straight to the callback. Candidates must pass both a visibility filter and the configurable
 * filter.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import app.objectfilter.AcceptAllFilter;
import app.objectfilter.AndFilter;
import app.objectfilter.ObjectFilter;
import app.objectfilter.VisibilityFilter;
import picking.NearestHitFinder;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.control.UserActionListener;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Captures user input so that the user can pick a canvas object with the mouse;
 * picked objects and key events are passed to the callback.
 */
public class ObjectPickController implements UserActionListener {
    protected final InputCaptureCallback callback;
    protected final IApplicationGlobal application;
    /**
     * True between activate and releaseFocus; it keeps repeated activate or release calls from
     * pushing, saving or notifying twice.
     */
    protected boolean active = false;
    protected final Cursor getObjectCursor;
    protected final Cursor getObjectOkCursor;
    protected final Cursor getObjectNoCursor;
    /**
     * Canvas cursor captured at activation and restored on release, unless it is null or already
     * showing.
     */
    protected Cursor savedCursor;
    /**
     * Extra condition joined to the visibility check by AndFilter; it starts as accept-all, and
     * setFilter refuses null.
     */
    protected ObjectFilter filter = AcceptAllFilter.INSTANCE;

    public ObjectPickController(IApplicationGlobal application, InputCaptureCallback callback) {
        this.application = application;
        this.callback = callback;
        getObjectCursor = ResourceManager.getCursor("cursors.get-object");
        getObjectOkCursor = ResourceManager.getCursor("cursors.get-object-ok");
        getObjectNoCursor = ResourceManager.getCursor("cursors.get-object-no");
    }

    public ObjectPickController(IApplicationGlobal application, ObjectFilter filter, InputCaptureCallback callback) {
        this(application, callback);
        setFilter(filter);
    }

    public ObjectFilter getFilter() {
        return filter;
    }

    public void setFilter(ObjectFilter filter) {
        if (filter == null) {
            throw new NullPointerException("filter can't be null");
        }
        this.filter = filter;
    }

    public void captureFocus() {
        activate(true);
    }

    /**
     * Only a call made while inactive has any effect; aWidget true also requests keyboard focus
     * for the canvas component.
     */
    public void activate(boolean aWidget) {
        if (!active) {
            getActionDispatcher().pushUserActionListener(this);
            // The cursor is saved before the pick cursor replaces it, so releaseFocus can restore
            // the user's cursor.
            savedCursor = getViewCanvas().getCursor();
            getActionDispatcher().setEnabled(false);
            getViewCanvas().setCursor(getObjectCursor);
            if (aWidget) {
                getViewCanvas().getComponent().requestFocus();
            }
            callback.focusCaptured();
        }
        active = true;
    }

    /**
     * Restores the cursor, pops the listener and notifies the callback only when active, but
     * re-enables the dispatcher and clears the flag on every call.
     */
    public void releaseFocus() {
        if (active) {
            final InteractiveCanvasView vp = getViewCanvas();
            if (savedCursor != null && savedCursor != vp.getCursor()) {
                vp.setCursor(savedCursor);
            }
            final IActionDispatcher friend = getActionDispatcher();
            // Pops only when this listener is on top, so a listener pushed after it is not removed
            // by this release.
            if (friend.peekUserActionListener() == this) {
                friend.popUserActionListener();
            }
            callback.focusReleased();
        }
        getActionDispatcher().setEnabled(true);
        active = false;
    }

    /**
     * Hook run by cancel just before focus is released; it does nothing here.
     */
    public void beforeRelease() {
        // to be overridden
    }

    public void cancel() {
        beforeRelease();
        releaseFocus();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Runs a nearest-hit search on every mouse move, starting from the topmost frame under the
     * pointer.
     */
    public void mouseMoved(MouseEvent e) {
        final InteractiveCanvasView viewport = getViewCanvas();
        final ISheet sheet = getActiveSheet();
        final Point point = e.getPoint();
        final IFrameObject rootFrame = ModelHelpers.findTopFrame(sheet, point);
        final boolean showHidden = !sheet.getSettings().isShowHidden();
        // The finder uses the combined visibility and configured filter and the selection spot
        // from construction defaults, and is then applied to the frame's objects by
        // ModelHelpers.visit.
        NearestHitFinder finder = new NearestHitFinder(
                sheet,
                viewport,
                new AndFilter(new VisibilityFilter(showHidden), filter),
                point,
                getApplication().getConstructionDefaults().getSelectionSpot()
        );
        ModelHelpers.visit(rootFrame, finder);
        ICanvasObject closest = finder.getResult();
        // The previous rollover is cleared first; a found object is added to the viewport's
        // selection, and the cursor shows whether anything pickable lies under the pointer.
        viewport.clearRollover();
        if (closest != null) {
            viewport.addToSelection(closest);
            viewport.setCursor(getObjectOkCursor);
        } else {
            viewport.setCursor(getObjectCursor);
        }
    }


    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Only the left button picks, using the same search as mouseMoved; a hit is passed to the
     * callback and the event consumed, while a miss is reported without consuming it.
     */
    public void mousePressed(MouseEvent e) {
        if (MouseEventUtils.isLeftButton(e)) {
            final Point point = e.getPoint();
            final ISheet sheet = getActiveSheet();
            final InteractiveCanvasView viewport = getViewCanvas();
            final IFrameObject rootFrame = ModelHelpers.findTopFrame(sheet, point);
            final boolean showHidden = !sheet.getSettings().isShowHidden();
            NearestHitFinder finder = new NearestHitFinder(
                    sheet,
                    viewport,
                    new AndFilter(new VisibilityFilter(showHidden), filter),
                    point,
                    getApplication().getConstructionDefaults().getSelectionSpot());

            ModelHelpers.visit(rootFrame, finder);
            ICanvasObject nearestObject = finder.getResult();
            if (nearestObject != null) {
                callback.objectGathered(nearestObject);
                e.consume();
            } else {
                callback.objectMissed();
            }
        }
    }


    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * All key events are forwarded unfiltered, so the callback decides what typing means while
     * picking.
     */
    public void keyTyped(KeyEvent e) {
        callback.dispatchEvent(e);
    }

    public void keyPressed(KeyEvent e) {
        callback.dispatchEvent(e);
    }

    public void keyReleased(KeyEvent e) {
        callback.dispatchEvent(e);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    }

    public IApplicationGlobal getApplication() {
        return application;
    }

    public IActionDispatcher getActionDispatcher() {
        return application.getActionDispatcher();
    }

    /**
     * These accessors resolve through the application on each call, so they follow changes of the
     * active sheet or view.
     */
    public ISheet getActiveSheet() {
        return application.getWorkbook().getActiveSheet();
    }

    public InteractiveCanvasView getViewCanvas() {
        return application.getViewManager().getViewCanvas();
    }
}
