/*
 * Handles the settings actions: toggling hidden-object display and the application registry flag,
 * editing the one selected object, and opening dialogs for sheet, workbook, application settings
 * and construction defaults. Once the dispatcher is set, the controller listens to the workbook
 * for sheet changes, and to the active sheet's settings and selection. Each of these events calls
 * updateUI, which sets the toggle states and whether edit-object is enabled.
 * registerWithDispatcher creates the action factories that updateUI and performAction read.
 * performAction picks its branch from the event's default hint, and any exception it meets is
 * logged and shown rather than thrown.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ActionCommandFactory;
import command.Transaction;
import command.TransactionHandle;
import command.UndoManager2;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.canvascontrollers.PropertiesDialogListener;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.gui.dialogs.WorkbookDialog;
import rus.sketchpad.helpers.ApplicationRegistry;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

/**
 * Контроллер действий, работающий с настройками листа, книги и приложения
 */
public class SettingsController extends AbstractActionController implements
        ChangeListener, IWorkbookSheetListener {

    private static final Log log = LogFactory.getLog(SettingsController.class);

    /** Идентификатор контроллера в диспетчере */
    public static final String TYPE_ID = "settings";
    /**
     * Each id is both the action name and the hint passed to ActionCommandFactory.create, and
     * performAction compares the event's default hint with it.
     */
    public static final String SHEET_SETTINGS_ID = "sheet-settings";
    public static final String WORKBOOK_SETTINGS_ID = "workbook-settings";
    public static final String APPLICATION_SETTINGS_ID = "application-settings";
    public static final String CONSTRUCTION_DEFAULTS_ID = "construction-defaults";
    public static final String SHOW_HIDDEN_ID = "show-hidden";
    public static final String NORMALIZE_CANVAS_ID = "normalize-canvas";
    public static final String EDIT_OBJECT_ID = "edit-object";

    /**
     * Kept so updateUI can set its selected state; the field stays null until
     * registerWithDispatcher runs.
     */
    private ActionCommandFactory showHiddenAction;
    private ActionCommandFactory normalizeCanvasAction;

    /**
     * updateUI enables this action only while exactly one object is selected.
     */
    private ActionCommandFactory editObjectAction;
    private ActionCommandFactory sheetSettingsAction;
    private ActionCommandFactory workbookSettingsAction;
    private ActionCommandFactory applicationSettingsAction;
    private ActionCommandFactory constructionDefaultsAction;

    public SettingsController() {
        super(TYPE_ID);
    }

    @Override
    public void setDispatcher(IApplicationGlobal global,
            IActionDispatcher dispatcher) {

        super.setDispatcher(global, dispatcher);

        IWorkbook workbook = getWorkbook();
        // Removing before adding keeps this controller registered once, even if setDispatcher is
        // called again; the same pattern follows for settings and selection.
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);

        ISheetSettings settings = getActiveSheet().getSettings();
        // activeSheetChanged moves these two registrations whenever the active sheet switches.
        settings.removeChangeListener(this);
        settings.addChangeListener(this);

        ISelection selection = getActiveSheet().getSelection();
        selection.removeChangeListener(this);
        selection.addChangeListener(this);
    }

    @Override
    protected void registerWithDispatcher() {

        IActionDispatcher dispatcher = getActionDispatcher();

        showHiddenAction = ActionCommandFactory.create(dispatcher, SHOW_HIDDEN_ID,
                TYPE_ID, SHOW_HIDDEN_ID);

        normalizeCanvasAction = ActionCommandFactory.create(dispatcher, NORMALIZE_CANVAS_ID,
                TYPE_ID, NORMALIZE_CANVAS_ID);

        editObjectAction = ActionCommandFactory.create(dispatcher,
                EDIT_OBJECT_ID, TYPE_ID, EDIT_OBJECT_ID);
        sheetSettingsAction = ActionCommandFactory.create(dispatcher,
                SHEET_SETTINGS_ID, TYPE_ID, SHEET_SETTINGS_ID);
        workbookSettingsAction = ActionCommandFactory.create(dispatcher,
                WORKBOOK_SETTINGS_ID, TYPE_ID, WORKBOOK_SETTINGS_ID);
        applicationSettingsAction = ActionCommandFactory.create(dispatcher,
                APPLICATION_SETTINGS_ID, TYPE_ID, APPLICATION_SETTINGS_ID);
        constructionDefaultsAction = ActionCommandFactory.create(dispatcher,
                CONSTRUCTION_DEFAULTS_ID, TYPE_ID, CONSTRUCTION_DEFAULTS_ID);

        // Sets the first toggle and enabled states now that the factories exist.
        updateUI();
    }

    // ------------------------------------------ listeners

    @Override
    public void sheetListChanged() {
        updateUI();
    }

    @Override
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {

        // Unhooks the old sheet so its later changes no longer refresh the actions; either
        // argument may be null and is then skipped.
        if (oldSheet != null) {
            ISheetSettings settings = oldSheet.getSettings();
            settings.removeChangeListener(this);
            ISelection selection = oldSheet.getSelection();
            selection.removeChangeListener(this);
        }

        if (newSheet != null) {
            ISheetSettings settings = newSheet.getSettings();
            settings.addChangeListener(this);
            ISelection selection = newSheet.getSelection();
            selection.addChangeListener(this);
        }

        updateUI();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        updateUI();
    }

    // -------------------------------------------- updates

    private void updateUI() {

        // With no active sheet, every action keeps the state it had.
        ISheet sheet = getActiveSheet();
        if (null == sheet) {
            return;
        }
        ISheetSettings settings = sheet.getSettings();

        // The null checks let this run before registerWithDispatcher has created the factories.
        if (showHiddenAction != null) {
            showHiddenAction.setSelected(settings.isShowHidden());
        }

        if (normalizeCanvasAction != null) {
            ApplicationRegistry registry = ApplicationRegistry.getInstance();
            // Without a registry instance, the toggle is shown as selected.
            if ( registry != null ) {
                normalizeCanvasAction.setSelected(registry.isEnabled());
            } else {
                normalizeCanvasAction.setSelected(true);
            }
        }

        List<ICanvasObject> list = sheet.getSelection().list();

        if (editObjectAction != null) {
            // Zero objects, or two or more, disable it, which matches the size check in
            // performAction.
            editObjectAction.setEnabled(list.size() == 1);
        }
    }

    // ------------------------------------------- processing

    @Override
    public void performAction(ActionControllerEvent event) {

        try {

            ISheet sheet = getActiveSheet();
            // While the active sheet's undo manager reports locked, no action runs at all.
            if ( sheet.getUndoManager().isLocked()) {
                return ;
            }
            InteractiveCanvasView canvas = getViewCanvas();

            if (SHOW_HIDDEN_ID.equals(event.getDefaultHint())) {
                ISheetSettings settings = sheet.getSettings();
                // Flips the flag on the active sheet only.
                settings.setShowHidden(!settings.isShowHidden());

            } else if (NORMALIZE_CANVAS_ID.equals(event.getDefaultHint())) {
                ApplicationRegistry.getInstance()
                        .setEnabled(!ApplicationRegistry.getInstance()
                                .isEnabled());

                // This class does not listen to the registry, so the toggle is set here directly
                // after the flip.
                normalizeCanvasAction.setSelected(ApplicationRegistry.getInstance().isEnabled());

            } else if (SHEET_SETTINGS_ID.equals(event.getDefaultHint())) {
                editSheetSettings(sheet, canvas);
            } else if (EDIT_OBJECT_ID.equals(event.getDefaultHint())) {
                List<ICanvasObject> list = sheet.getSelection().list();
                // Does nothing unless exactly one object is selected at the time the action runs.
                if (list.size() == 1) {
                    // The transaction is opened with this controller as its owner and handed to
                    // the object's controller and to PropertiesDialogListener; nothing in this
                    // method commits or rolls it back.
                    TransactionHandle transaction = sheet.getUndoManager()
                            .beginTransaction(this);
                    ICanvasObject object = list.get(0);
                    object.getController().editObject(sheet, canvas,
                            transaction,
                            new PropertiesDialogListener(object, transaction));
                }
            }

            else if (WORKBOOK_SETTINGS_ID.equals(event.getDefaultHint())) {

                // The workbook dialog gets the active sheet, its canvas and the whole workbook.
                WorkbookDialog dialog = new WorkbookDialog(sheet, canvas,
                        getWorkbook());
                dialog.setVisible(true);
            } else if (APPLICATION_SETTINGS_ID.equals(event.getDefaultHint())) {

                ApplicationSettings settings = getApplication()
                        .getApplicationSettings();
                // No transaction is passed here, unlike the sheet and construction-defaults
                // dialogs; settings.commit() follows once setVisible returns.
                PropertiesEditorDialog dialog = new PropertiesEditorDialog(
                        sheet, canvas, new BeanResolver(
                                settings), false);

                dialog.setResizable(false);
                SwingFormUtils.centerDialogOnParent(dialog);
                dialog.setVisible(true);

                settings.commit();
            } else if (CONSTRUCTION_DEFAULTS_ID.equals(event.getDefaultHint())) {

                ConstructionDefaults defaults = getApplication()
                        .getConstructionDefaults();
                // A separate undo manager, built with 100, keeps edits to the defaults out of the
                // sheet's undo history. OK commits the transaction and any other close rolls it
                // back.
                Transaction transaction = new UndoManager2( 100 ).beginTransaction();

                PropertiesEditorDialog dialog = new PropertiesEditorDialog(
                        transaction, sheet, canvas, new BeanResolver(defaults), false);

                dialog.setResizable(false);
                SwingFormUtils.centerDialogOnParent(dialog);
                dialog.setVisible(true);

                if (dialog.isOkPressed()) {
                    transaction.commit();
                } else {
                    transaction.rollback();
                }

                // Runs on both branches, after the transaction has been committed or rolled back.
                defaults.commit();
            }
        } catch (Exception exc) {
            // A failure in any branch ends here: it is logged and reported through the send-error
            // dialog, never rethrown.
            log.error("Error in editing settings", exc);
            MessageDialogs.showSendErrorDialog(exc);
        }
    }

    // ------------------------------------------ ui helpers

    /**
     * Редактирует настройки листа в отдельной транзакции
     * 
     * @param sheet
     *            - лист
     * @param canvas
     *            - холст
     */
    public static void editSheetSettings( ISheet sheet,
            InteractiveCanvasView canvas) {

        // Opened on the sheet's own undo manager; an accepted edit is committed there with a
        // description formatted from the sheet.
        Transaction transaction = sheet.getUndoManager().beginTransaction();

        if ( editProperties( canvas, sheet, transaction) ) {

            transaction.commitWithUid(ResourceManager.format(
                    "undo.set-properties.description.single", sheet));

        } else {
            transaction.rollback();
        }

    }

    /**
     * Редактирует свойства листа, возвращает <b>true</b> в случае, если нажата кнопка
     * OK
     * 
     * @param canvas
     *            - холст
     * @param sheet
     *            - лист
     * @param transaction
     *            - транзакция
     * @return <b>true</b>, если нажата кнопка OK
     */
    public static boolean editProperties(InteractiveCanvasView canvas,
            ISheet sheet, Transaction transaction) {

        // BeanResolver over the sheet itself, so the dialog edits the sheet's properties inside
        // the caller's transaction; the caller commits or rolls back based on the result.
        PropertiesEditorDialog dialog = new PropertiesEditorDialog(
                transaction, sheet, canvas, new BeanResolver(
                        sheet), false);

        // Modal, so setVisible blocks until the dialog closes and isOkPressed then reflects the
        // user's choice.
        dialog.setModal(true);
        dialog.setResizable(false);
        SwingFormUtils.centerDialogOnParent(dialog);
        dialog.setVisible(true);

        return dialog.isOkPressed();
    }
}
