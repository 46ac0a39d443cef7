/*
 * Performs undo and redo on the active sheet and keeps the two popup history menus in step with
 * it. registerWithDispatcher creates single-step undo and redo commands and sets them as front
 * commands of two groups from the command manager. updateUI reads those fields and rebuilds each
 * group with one command per history entry, whose UndoRedoRequest hint carries a depth and a type.
 * performAction reads that request and undoes or redoes to that depth, first releasing an open
 * transaction. A shared UndoListener follows the active sheet across sheet switches.
 */
package rus.sketchpad.control.impl.controllers;

import java.util.List;

import org.pietschy.command.FrontableCommandGroup;
import org.pietschy.command.Face;

import actions.ActionCommandFactory;
import command.UndoEntry;
import command.UndoListener;
import command.UndoManager2;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.commands.PopupListCommandGroup;
import rus.sketchpad.helpers.ApplicationRegistry;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.HtmlUtils;

public class UndoRedoController extends AbstractActionController implements IWorkbookSheetListener {

	public static final String TYPE_ID = "undo-redo";

	public static final String UNDO_ID = "undo-last";

	public static final String UNDO_GROUP_ID = "undo-list";

	public static final String REDO_ID = "redo-last";

	public static final String REDO_GROUP_ID = "redo-list";

	ActionCommandFactory undoCommand;

	PopupListCommandGroup undoGroup;

	ActionCommandFactory redoCommand;

	PopupListCommandGroup redoGroup;

	/**
	 * A single listener instance, so every remove call matches the earlier add on the same undo
	 * manager.
	 */
	private UndoListener undoListener = new UndoManagerListener(this);

	public UndoRedoController() {
		super(TYPE_ID);
	}

	@Override
	public void setDispatcher(IApplicationGlobal application, IActionDispatcher dispatcher) {
		super.setDispatcher(application, dispatcher);

		// Removing before adding keeps repeated calls from registering the listener twice.
		UndoManager2 undoManager = getActiveSheet().getUndoManager();
		undoManager.removeListener(undoListener);
		undoManager.addListener(undoListener);

		IWorkbook workbook = getWorkbook();
		workbook.removeWorkbookSheetsListener(this);
		workbook.addWorkbookSheetsListener(this);

		updateUI();
	}

	@Override
	protected void registerWithDispatcher() {
		undoCommand = ActionCommandFactory.create(getActionDispatcher(), UNDO_ID, TYPE_ID, UndoRedoRequest.undo(1,
				null));
		undoGroup = (PopupListCommandGroup) getApplication().getViewManager().getCommandManager().getGroup(
				UNDO_GROUP_ID);
		undoGroup.setFrontCommand(undoCommand);

		redoCommand = ActionCommandFactory.create(getActionDispatcher(), REDO_ID, TYPE_ID, UndoRedoRequest.redo(1,
				null));
		redoGroup = (PopupListCommandGroup) getApplication().getViewManager().getCommandManager().getGroup(
				REDO_GROUP_ID);
		redoGroup.setFrontCommand(redoCommand);
	}

	public void sheetListChanged() {
		// can ignore
	}

	public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
		if (oldSheet != null)
			oldSheet.getUndoManager().removeListener(undoListener);
		if (newSheet != null)
			newSheet.getUndoManager().addListener(undoListener);

		// updateUI itself checks for a null active sheet, so it is safe to call after the sheet
		// goes away.
		updateUI();
	}

	/**
	 * Entry point for performing actual undo or redo
	 */
	public void performAction(ActionControllerEvent e) {
		UndoManager2 undoManager = getActiveSheet().getUndoManager();

		UndoRedoRequest request = (UndoRedoRequest) e.getDefaultHint();
		boolean transaction = undoManager.isInTransaction();

		// if is in transaction, then cancel it first
		if (request.getType() == 0) {
			int depth = request.getDepth();
			if (undoManager.canUndoTo(depth)) {
				if (transaction) {
					// cancel and undo in this case
					if (undoManager.getActiveTransaction().getOwner().release()) {
						if (depth > 1) {
							undoManager.undoTo(depth - 1);
						}
					} else
						return;
				} else
					undoManager.undoTo(depth);
			}
		} else if (request.getType() == 1) {
			int depth = request.getDepth();
			if (transaction) {
				// cancel redo in this case
				if (!undoManager.getActiveTransaction().getOwner().release()) {
					return;
				}
			}
			if (undoManager.canRedoTo(depth)) {
				undoManager.redoTo(depth);
			}
		}
		// Reached after every path except the two refused releases.
		ApplicationRegistry.refreshState();
	}

	private boolean isBlocked() {
		final UndoManager2 undoManager = getActiveSheet().getUndoManager();
		return undoManager.isInTransaction();
	}

	/**
	 * Enables the four controls from history emptiness alone, without the transaction check that
	 * rebuildGroup applies.
	 */
	final void updateEnabledState() {
		final UndoManager2 undoManager = getActiveSheet().getUndoManager();
		List undos = undoManager.getUndoHistory();
		List redos = undoManager.getRedoHistory();

		// update options
		boolean noUndos = undos.isEmpty();
		boolean noRedos = redos.isEmpty();

		undoGroup.setEnabled(!noUndos);
		redoGroup.setEnabled(!noRedos);
		undoCommand.setEnabled(!noUndos);
		redoCommand.setEnabled(!noRedos);
	}

	private void updateUI() {
		ISheet activeSheet = getActiveSheet();
		if (activeSheet != null) {
			UndoManager2 undoManager = activeSheet.getUndoManager();

			List undos = undoManager.getUndoHistory();
			rebuildGroup(undoGroup, undoCommand, undos, 0);

			List redos = undoManager.getRedoHistory();
			rebuildGroup(redoGroup, redoCommand, redos, 1);
		}
	}

	final void rebuildGroup(FrontableCommandGroup commandGroup, ActionCommandFactory commandFactory, List list, int type) {
		SheetNamesResolver sheetNamesResolver = new SheetNamesResolver(getActiveSheet());
		// update options
		boolean empty = list.isEmpty();
		// Both the group and its front command are disabled while the history is empty or a
		// transaction is open.
		commandGroup.setEnabled(!empty && !isBlocked());
		commandFactory.setEnabled(!empty && !isBlocked());

		// rebuild menu
		commandGroup.reset(false);
		if (!empty) {
			int i = 1;
			for (final Object aList : list) {
				UndoEntry entry = (UndoEntry) aList;
				// construct undo command
				ActionCommandFactory cmd = ActionCommandFactory.create(getActionDispatcher(), TYPE_ID,
						UndoRedoRequest.of(i, type, entry));

				// set properties
				Face face = cmd.getDefaultFace(true);

				face.setText(quote(entry.getDescription()));
				face.setMnemonicIndex(null);
				face.setMnemonic(null);

				// add property
				face.putClientProperty("namesResolver", sheetNamesResolver);
				face.putClientProperty("objectFormatter", HtmlUtils.TEXT_FORMATTER);

				commandGroup.add(cmd, false);
				i++;
			}

			// update default form
			Face face = commandFactory.getDefaultFace();
			// The front command is labelled from list.get(0), the entry at depth 1.
			face.setText(quote(ResourceManager.format(type == 0 ? "undo.last.name"
					: "redo.last.name", ((UndoEntry) list.get(0)).getDescription())));
			face.setMnemonic(null);
			face.setMnemonicIndex(null);
		}
		// The GUI is rebuilt even when the list is empty, so stale entries disappear from the
		// menu.
		commandGroup.rebuildGui();
	}

	/**
	 * Doubles only the first underscore, so "move_a_b" becomes "move__a_b". Text that is already
	 * an HTML document is returned unchanged; other text that contains both "<" and ">" is
	 * wrapped, turning "a<b>c" into "<html>a<b>c</html>". All other text stays plain.
	 */
	private static String quote(String descr) {
		descr = descr.replaceFirst("_", "__");
		if (HtmlUtils.isHtmlDocument(descr))
			return descr;
		else {
			if (descr.indexOf('<') >= 0 && descr.indexOf('>') >= 0)
				return "<html>" + descr + "</html>";
			else
				return descr;
		}
	}
}
