/*
 * Manages the workbook's pages. It registers create, remove, next and previous commands, mirrors
 * the sheet list in the pages-group as one command per sheet hinted with that sheet's index, and
 * keeps the active sheet's command selected. performAction turns a hint into a page operation
 * under a wait cursor and calls clearPendingEdits before changing the workbook, so an unfinished
 * tool or open transaction on the current sheet is ended first. As a sheet listener it rebuilds
 * the page list when sheets change and resyncs the selection when the active sheet changes.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.util.Iterator;

import javax.swing.JScrollPane;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;
import org.pietschy.command.GroupVisitor;

import actions.ActionCommandFactory;
import command.Transaction;
import command.UndoManager2;
import controller.AbstractActionController;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

public class WorkbookController extends AbstractActionController implements IWorkbookSheetListener {
    public static final String TYPE_ID = "workbook";
    public static final String CREATE_ID = "create-page";
    public static final String REMOVE_ID = "remove-page";
    public static final String NEXT_ID = "next-page";
    public static final String PREV_ID = "prev-page";
    public static final String HINT_CREATE = "create";
    public static final String HINT_REMOVE = "remove";
    public static final String HINT_NEXT = "next";
    public static final String HINT_PREV = "prev";
    /**
     * Stays null when the view defines no "pages-group", in which case refreshPages and
     * syncActivePage do nothing.
     */
    private CommandGroup pagesGroup;

    public WorkbookController() {
        super(TYPE_ID);
    }

    @Override
    public void setDispatcher(IApplicationGlobal app, IActionDispatcher dispatcher) {
        super.setDispatcher(app, dispatcher);
        // The page list and its selection are built before listening starts. The remove-then-add
        // below also keeps the listener added in registerWithDispatcher from being registered
        // twice.
        refreshPages();
        syncActivePage();
        IWorkbook wb = getWorkbook();
        wb.removeWorkbookSheetsListener(this);
        wb.addWorkbookSheetsListener(this);
    }

    @Override
    protected void registerWithDispatcher() {
        CommandManager commandManager = getApplication().getViewManager().getCommandManager();
        if (commandManager.hasGroup("pages-group")) {
            pagesGroup = commandManager.getGroup("pages-group");
        }
        ActionCommandFactory.create(getActionDispatcher(), CREATE_ID, TYPE_ID, HINT_CREATE);
        ActionCommandFactory.create(getActionDispatcher(), REMOVE_ID, TYPE_ID, HINT_REMOVE);
        ActionCommandFactory.create(getActionDispatcher(), NEXT_ID, TYPE_ID, HINT_NEXT);
        ActionCommandFactory.create(getActionDispatcher(), PREV_ID, TYPE_ID, HINT_PREV);
        getWorkbook().addWorkbookSheetsListener(this);
    }

    /**
     * Resets the group and adds one command per sheet in list order, using the sheet title as both
     * text and description. The hint is the sheet's position; with three sheets the hints are 0, 1
     * and 2, which performAction treats as target indexes.
     */
    protected void refreshPages() {
        if (pagesGroup != null) {
            pagesGroup.reset();
            int index = 0;
            Iterator iterator = getWorkbook().getSheets().iterator();
            while (iterator.hasNext()) {
                ISheet sheet = (ISheet) iterator.next();
                ActionCommandFactory ac = ActionCommandFactory.create(getActionDispatcher(), TYPE_ID, new Integer(index));
                Face defaultFace = ac.getDefaultFace(true);
                defaultFace.setText(sheet.getTitle());
                defaultFace.setDescription(sheet.getTitle());
                pagesGroup.add(ac);
                index++;
            }
        }
    }

    /**
     * Passes the active sheet index to a SelectionCommand over the group's commands.
     */
    protected void syncActivePage() {
        if (pagesGroup != null) {
            Integer activeIndex = new Integer(getWorkbook().getActiveSheetIndex());
            pagesGroup.visit(new SelectionCommand(this, GroupVisitor.SHALLOW, activeIndex));
        }
    }

    public void sheetListChanged() {
        refreshPages();
        syncActivePage();
    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        syncActivePage();
    }

    @Override
    public void performAction(ActionControllerEvent event) {
        Object defaultHint = event.getDefaultHint();
        IWorkbook workbook = getWorkbook();
        IActionDispatcher dispatcher = getActionDispatcher();
        InteractiveCanvasView canvas = getViewCanvas();
        JScrollPane scrollPane = getApplication().getViewManager().getScrollPane();
        // The old cursor is restored in the finally block, so a cancelled dialog or an exception
        // still ends the wait cursor, provided the old cursor was not null.
        Cursor previousCursor = scrollPane.getCursor();
        scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            if (HINT_CREATE.equals(defaultHint)) {
                WorkbookController.clearPendingEdits(dispatcher, workbook);
                // The new sheet is added and made active before the properties dialog opens, so
                // the dialog edits that sheet. oldActiveSheet is read after addSheet but before
                // the switch.
                ISheet sheet = workbook.createSheet();
                workbook.addSheet(sheet);
                ISheet oldActiveSheet = workbook.getActiveSheet();
                workbook.setActiveSheet(sheet);
                UndoManager2 undoManager = sheet.getUndoManager();
                Transaction editTran = undoManager.beginTransaction(false);
                // If the dialog is accepted, a non-empty transaction is committed and an empty one
                // rolled back, and then the undo history is cleared so the new page starts with
                // nothing to undo. If it is cancelled, the sheet is removed and the previous page
                // becomes active again.
                if (SettingsController.editProperties(canvas, sheet, editTran)) {
                    if (!editTran.isEmpty()) {
                        editTran.commit();
                    } else {
                        editTran.rollback();
                    }
                    undoManager.clear();
                } else {
                    workbook.removeSheet(sheet);
                    workbook.setActiveSheet(oldActiveSheet);
                }
            } else if (HINT_REMOVE.equals(defaultHint)) {
                WorkbookController.clearPendingEdits(dispatcher, workbook);
                int res = MessageDialogs.confirmWarning(SwingFormUtils.getRootFrame(), ResourceManager.getString("gui.warning.removepage"));
                // Any dialog result other than 2 removes the active sheet.
                if (res != 2) {
                    workbook.removeSheet(getActiveSheet());
                } else {
                    // The page stays: the selection tool ended above starts again on it.
                    dispatcher.invokeActionController(DefaultController.TYPE_ID);
                }
            } else {
                int newActiveIndex;
                if (HINT_NEXT.equals(defaultHint)) {
                    // Wraps around: with three sheets, index 2 goes to 3 and then to 0.
                    newActiveIndex = workbook.getActiveSheetIndex() + 1;
                    if (newActiveIndex >= workbook.getSheets().size()) {
                        newActiveIndex = 0;
                    }
                } else if (HINT_PREV.equals(defaultHint)) {
                    // Wraps around: index 0 goes to -1 and then to the last index, 2 with three
                    // sheets.
                    newActiveIndex = workbook.getActiveSheetIndex() - 1;
                    if (newActiveIndex < 0) {
                        newActiveIndex = workbook.getSheets().size() - 1;
                    }
                } else if (defaultHint instanceof Integer) {
                    // Page commands built by refreshPages carry the target index as an Integer
                    // hint.
                    newActiveIndex = ((Integer) defaultHint).intValue();
                } else {
                    throw new IllegalArgumentException("Unknown hint:" + defaultHint);
                }
                // Choosing the page that is already active does nothing, not even clearing pending
                // edits.
                if (newActiveIndex != workbook.getActiveSheetIndex()) {
                    WorkbookController.clearPendingEdits(dispatcher, workbook);
                    workbook.setActiveSheet(newActiveIndex);
                }
            }
        } finally {
            if (previousCursor != null) scrollPane.setCursor(previousCursor);
        }
    }

    /**
     * Pops only the top user action listener, if there is one. If the active sheet's undo manager
     * is inside a transaction, the transaction's owner is asked to release it first, and the
     * transaction is rolled back only if it is still open afterwards.
     */
    public static void clearPendingEdits(IActionDispatcher dispatcher, IWorkbook workbook) {
        if (dispatcher.peekUserActionListener() != null) {
            dispatcher.popUserActionListener();
        }
        UndoManager2 undoManager = workbook.getActiveSheet().getUndoManager();
        if (undoManager.isInTransaction()) {
            undoManager.getActiveTransaction().getOwner().release();
            if (undoManager.isInTransaction()) {
                undoManager.getActiveTransaction().rollback();
            }
        }
    }
}
