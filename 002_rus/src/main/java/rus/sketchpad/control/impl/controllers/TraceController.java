/*
 * Runs the tracing commands of the active sheet: starting, stopping or toggling the trace of
 * selected objects, stopping all traces, clearing the live trace image, and storing or discarding
 * the stored trace image. Seven actions share this one controller, and performAction tells them
 * apart by comparing the event hint with their ids. Changes to the traced set go through
 * CollectionToggle commands in an undo transaction, while image operations act on the canvas or
 * the sheet settings. The controller listens to the active sheet's selection, settings and tracer
 * to keep each action's enabled state, and the switch action's selected state, current.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import actions.ActionCommandFactory;
import command.Transaction;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Controls 'traces'.
 */
public class TraceController extends AbstractActionController implements ChangeListener, IWorkbookSheetListener {

    public static final String TYPE_ID = "trace";
    public static final String START_TRACING_ID = "start-tracing";
    public static final String STOP_TRACING_ID = "stop-tracing";
    public static final String SWITCH_TRACING_ID = "switch-tracing";
    public static final String STOP_ALL_TRACING_ID = "stop-all-tracing";
    public static final String CLEAR_TRACE_ID = "clear-trace";
    public static final String STORE_TRACE_ID = "store-trace";
    public static final String CLEAR_STORED_TRACE_ID = "clear-stored-trace";

    private ActionCommandFactory startTracingAction;
    private ActionCommandFactory stopTracingAction;
    private ActionCommandFactory switchTracingAction;
    private ActionCommandFactory stopAllTracingAction;
    private ActionCommandFactory clearTraceAction;
    private ActionCommandFactory storeTraceAction;
    private ActionCommandFactory clearStoredTraceAction;

    public TraceController() {
        super(TYPE_ID);
    }

    //
    //  Overriding superclass methods
    //

    @Override
    public void attach(IApplicationGlobal global, IActionDispatcher factory) {
        super.attach(global, factory);
        final IWorkbook wb = getWorkbook();
        wb.removeWorkbookSheetsListener(this);
        wb.addWorkbookSheetsListener(this);
        // Treating attach as a switch from no sheet to the active one registers the sheet
        // listeners and refreshes the actions through the same path as a real sheet change.
        activeSheetChanged(null, getActiveSheet());
    }

    @Override
    protected void registerWithDispatcher() {
        // Each action is created with its own id passed alongside TYPE_ID; performAction matches
        // the event hint against these same ids.
        startTracingAction = ActionCommandFactory.create(getActionDispatcher(), START_TRACING_ID, TYPE_ID, START_TRACING_ID);
        stopTracingAction = ActionCommandFactory.create(getActionDispatcher(), STOP_TRACING_ID, TYPE_ID, STOP_TRACING_ID);
        switchTracingAction = ActionCommandFactory.create(getActionDispatcher(), SWITCH_TRACING_ID, TYPE_ID, SWITCH_TRACING_ID);
        stopAllTracingAction = ActionCommandFactory.create(getActionDispatcher(), STOP_ALL_TRACING_ID, TYPE_ID, STOP_ALL_TRACING_ID);
        clearTraceAction = ActionCommandFactory.create(getActionDispatcher(), CLEAR_TRACE_ID, TYPE_ID, CLEAR_TRACE_ID);
        storeTraceAction = ActionCommandFactory.create(getActionDispatcher(), STORE_TRACE_ID, TYPE_ID, STORE_TRACE_ID);
        clearStoredTraceAction = ActionCommandFactory.create(getActionDispatcher(), CLEAR_STORED_TRACE_ID, TYPE_ID, CLEAR_STORED_TRACE_ID);
    }

    //
    //  Event Handlers
    //

    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    private void updateUI() {
        final InteractiveCanvasView canvas = getViewCanvas();
        final ISheet sheet = getActiveSheet();
        // Without an active sheet, the actions keep whatever state they last had.
        if (sheet != null) {
            final ITracer traceHolder = sheet.getTracer();
            // A live trace image on the canvas makes clearing and storing available even when no
            // object is currently traced.
            final boolean scrollingImageExists = canvas != null && canvas.isTraceExist();
            final Collection traced = traceHolder.all();
            boolean canUseSelection = !sheet.getSelection().empty();
            startTracingAction.setEnabled(canUseSelection);
            stopTracingAction.setEnabled(canUseSelection && !traced.isEmpty());
            stopAllTracingAction.setEnabled(!traced.isEmpty());
            storeTraceAction.setEnabled(scrollingImageExists || !traced.isEmpty());
            clearTraceAction.setEnabled(scrollingImageExists || !traced.isEmpty());
            // Clearing the stored trace is possible only while the sheet settings hold a trace
            // image.
            clearStoredTraceAction.setEnabled(sheet.getSettings().getTraceImage() != null);
            switchTracingAction.setEnabled(canUseSelection);
            if (canUseSelection) {
                // The switch shows as selected only when every selected object is traced: with A
                // traced and B not, someNotTraced becomes true and the switch is off.
                boolean someNotTraced = false;
                for (Iterator it = sheet.getSelection().list().iterator(); it.hasNext();) {
                    ICanvasObject obj = (ICanvasObject) it.next();
                    if (!traceHolder.contains(obj))
                        someNotTraced = true;
                }
                switchTracingAction.setSelected(!someNotTraced);
            } else
                switchTracingAction.setSelected(false);
        }
    }

    public void sheetListChanged() {
    }

    public void activeSheetChanged(ISheet previous, ISheet active) {
        if (previous != null) {
            previous.getSelection().removeChangeListener(this);
            previous.getSettings().removeChangeListener(this);
            previous.getTracer().removeChangeListener(this);
        }
        if (active != null) {
            final ISelection selection = active.getSelection();
            // Remove-then-add keeps attach, which also passes through here, from registering
            // duplicate listeners.
            selection.removeChangeListener(this);
            selection.addChangeListener(this);
            final ISheetSettings settings = active.getSettings();
            settings.removeChangeListener(this);
            settings.addChangeListener(this);
            final ITracer traceHolder = active.getTracer();
            traceHolder.removeChangeListener(this);
            traceHolder.addChangeListener(this);
        }
        // Always refreshes, but updateUI reads getActiveSheet rather than the active argument.
        updateUI();
    }

    //
    //  Actions
    //

    public void performAction(ActionControllerEvent firedEvent) {
        final ISheet sheet = getActiveSheet();
        // Every branch works inside this transaction; the finally block calls rollback on every
        // path, whether or not a commit happened and whether or not an exception was thrown.
        final Transaction tx = sheet.getUndoManager().beginTransaction(this, false);
        try {
            final InteractiveCanvasView canvas = getViewCanvas();
            final ITracer traceHolder = sheet.getTracer();
            Collection selection = sheet.getSelection().list();
            final Object hint = firedEvent.getDefaultHint();
            if (START_TRACING_ID.equals(hint)) {
                if (!selection.isEmpty()) {
                    // The command receives a copy of the selection taken at this moment.
                    tx.addCommand(new CollectionToggle(traceHolder, new ArrayList(selection), true));
                    tx.commitWithUid(ResourceManager.formatForItems("undo.start-tracing", selection));
                }
            } else if (SWITCH_TRACING_ID.equals(hint)) {
                if (!selection.isEmpty()) {
                    boolean start = false;
                    // Starts tracing all selected objects if any of them is untraced, and stops
                    // all of them only when each is already traced; for example, with A traced and
                    // B untraced, both are started.
                    for (Iterator it = selection.iterator(); it.hasNext();) {
                        ICanvasObject obj = (ICanvasObject) it.next();
                        if (!traceHolder.contains(obj))
                            start = true;
                    }

                    tx.addCommand(new CollectionToggle(traceHolder, new ArrayList(selection), start));
                    if (start)
                        tx.commitWithUid(ResourceManager.formatForItems("undo.start-tracing", selection));
                    else
                        tx.commitWithUid(ResourceManager.formatForItems("undo.stop-tracing", selection));
                }
            } else if (CLEAR_TRACE_ID.equals(hint)) {
                // Clearing the live trace adds no command. The actions are then refreshed because
                // the clear and store actions depend on canvas.isTraceExist().
                canvas.endDrag();
                updateUI();
            } else if (STOP_TRACING_ID.equals(hint)) {
                if (!selection.isEmpty()) {
                    tx.addCommand(new CollectionToggle(traceHolder, new ArrayList(selection), false));
                    tx.commitWithUid(ResourceManager.formatForItems("undo.stop-tracing", selection));
                }
            } else if (STOP_ALL_TRACING_ID.equals(hint)) {
                // Takes a copy of everything currently traced, whether or not it is selected.
                tx.addCommand(new CollectionToggle(traceHolder, new ArrayList(traceHolder.all()), false));
                tx.commitWithUid(ResourceManager.getString("undo.stop-tracing-all"));
            } else {
                final ISheetSettings settings = sheet.getSettings();
                if (STORE_TRACE_ID.equals(hint)) {
                    // With a live trace image, the canvas begins scrolling; without one, storing
                    // instead discards the stored image and its anchor.
                    if (canvas.isTraceExist()) {
                        canvas.beginScroll();
                    } else {
                        settings.setTraceImage(null);
                        settings.setTraceImageAnchor(null);
                    }
                } else if (CLEAR_STORED_TRACE_ID.equals(hint)) {
                    settings.setTraceImage(null);
                    settings.setTraceImageAnchor(null);
                } else
                    throw new IllegalArgumentException("Unrecognized hint:" + hint);
            }
        } finally {
            tx.rollback();
        }
    }
}
