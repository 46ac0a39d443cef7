/*
 * Deletes the active sheet's selected objects, along with the list ModelHelpers.allDependencies
 * builds from them, as one undoable transaction. The delete command stays enabled only while the
 * active selection is non-empty, and the selection listener moves whenever the active sheet
 * changes. performAction first filters the selection to removable objects. It then gathers canvas
 * objects recorded as USED_BY a listed object but not in the list themselves, and offers them in a
 * chooser dialog. Entries that are not removable, or that have unremovable children, are dropped.
 * One RemoveObjectsCommand is queued for each remaining object.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import command.RemoveObjectsCommand;
import command.Transaction;
import command.UndoManager2;
import controller.AbstractActionController;
import org.pietschy.command.ActionCommand;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.ObjectChooserDialog;
import rus.sketchpad.helpers.ApplicationRegistry;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

/**
 * @naturalId delete
 */
public class DeleteAction extends AbstractActionController implements ChangeListener, IWorkbookSheetListener
{
	// == Constructors ==
	public DeleteAction()
	{
		super(TYPE_ID);
	}

	// == Fields ==
	private ActionCommand deleteCommand;

	// == Constants ==
	public static final String TYPE_ID = "delete";

	// == AbstractActionController overriden ==
	protected void registerWithDispatcher()
	{
		super.registerWithDispatcher();
		// The command is looked up once here; stateChanged and activeSheetChanged then toggle its
		// enabled state.
		deleteCommand = getApplication().getViewManager().getCommandManager().getCommand(TYPE_ID);
	}

	public void setDispatcher(IApplicationGlobal global, IActionDispatcher actionDispatcher)
	{
		super.setDispatcher(global, actionDispatcher);
		IWorkbook wbook = getWorkbook();
		// Removing before adding leaves a single registration even if setDispatcher runs more than
		// once; the same holds for the selection listener below.
		wbook.removeWorkbookSheetsListener(this);
		wbook.addWorkbookSheetsListener(this);
		
		ISelection selection = getActiveSheet().getSelection();
		selection.removeChangeListener(this);
		selection.addChangeListener(this);

		// Sets the initial enabled state; stateChanged never reads its event argument.
		stateChanged(null);
	}

	// == Private methods ==
	private boolean isBlocked()
	{
		// Deletion is refused while the sheet's undo manager is locked or the dispatcher is
		// disabled.
		boolean undoBlocked  = getActiveSheet().getUndoManager().isLocked();
		boolean disabled = !getActionDispatcher().isEnabled();
		return undoBlocked || disabled;
	}

	// == ChangeListener implemented ==
	public void stateChanged(ChangeEvent event)
	{
		boolean enabled = !getActiveSheet().getSelection().empty();
		deleteCommand.setEnabled(enabled);
	}

	// == IWorkbookSheetListener implemented ==
	public void sheetListChanged() {}

	public void activeSheetChanged(ISheet oldSheet, ISheet newSheet)
	{
		// The listener moves so that only the active sheet's selection drives the command; a null
		// old sheet means no sheet was active.
		if (oldSheet != null)
			oldSheet.getSelection().removeChangeListener(this);

		if (newSheet != null)
		{
			newSheet.getSelection().addChangeListener(this);
			// Evaluated at once, because switching sheets fires no selection change.
			deleteCommand.setEnabled(!newSheet.getSelection().empty());
		}
	}

	// == AbstractActionController overriden ==
	public void performAction(ActionControllerEvent event)
	{
		// A blocked request is dropped without any message.
		if (isBlocked())
			return;

		ISheet sheet = getActiveSheet();
		// A copy of the selection, filtered in place down to removable objects.
		ArrayList objects = new ArrayList(sheet.getSelection().list());
		ModelHelpers.filter(objects, new RemovableObjectFilter(this, sheet));
		UndoManager2 undoManager = sheet.getUndoManager();

		List allObjects = ModelHelpers.allObjects(sheet.getRootFrame());
		List allDependencies = ModelHelpers.allDependencies(objects, allObjects, true);

		// A set, so an object used by several deleted objects is offered only once.
		Set externalObjects = new HashSet();

		for (Iterator iterator = allDependencies.iterator(); iterator.hasNext();)
		{
			ICanvasObject removedObject = (ICanvasObject) iterator.next();

			DependencyTracker tracer = removedObject.getDependencyTracker();
			// USED_BY trackers name the objects that rely on removedObject; only those that are
			// canvas objects are collected.
			Collection dependencies = tracer.getDependencies(DependencyType.USED_BY);
			for (Iterator iterator1 = dependencies.iterator(); iterator1.hasNext();)
			{
				DependencyTracker dependencyTracer = (DependencyTracker) iterator1.next();
				Object dependency = dependencyTracer.getImpersonatedObject();
				if (dependency instanceof ICanvasObject)
				{
					ICanvasObject dependencyObject = (ICanvasObject) dependency;
					externalObjects.add(dependencyObject);
				}
			}
		}

		// Objects that are already being removed are not offered as extras.
		externalObjects.removeAll(allDependencies);

		// show dialog to chose removing scripts
		if (!externalObjects.isEmpty())
		{
			List scriptList = new ArrayList(externalObjects);
			ObjectChooserDialog objectChooserDialog = new ObjectChooserDialog(SwingFormUtils.getRootFrame(), scriptList, scriptList);
			objectChooserDialog.setTableLabel(ResourceManager.getString("controllers.delete.remove-scripts.info"));
			objectChooserDialog.setVisible(true);
			// Cancelling abandons the whole delete; otherwise the chosen objects are appended to
			// the removal list.
			if (!objectChooserDialog.wasOkPressed())
				return;
			allDependencies.addAll((List)objectChooserDialog.getReturnValue());
		}

		InteractiveCanvasView view = getViewCanvas();
		Transaction transaction = undoManager.beginTransaction(this);
		// The old cursor is saved so the finally block can restore it whether removal succeeds or
		// fails.
		Cursor oldCursor = view.getCursor();
		try
		{
			view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Collections.reverse(allDependencies);

			for (Iterator iterator = allDependencies.iterator(); iterator.hasNext();)
			{
				ICanvasObject removedObject = (ICanvasObject) iterator.next();
				// An unremovable entry is dropped and the scan restarts from the head, because the
				// list changed during iteration.
				if(!ModelHelpers.isRemovable(removedObject, sheet))
				{
					allDependencies.remove(removedObject);
					iterator = allDependencies.iterator();
					continue;
				}

				// If any child of this object within the list is unremovable, the object and that
				// child are both dropped and the scan restarts.
				List children = ModelHelpers.getChildren(removedObject, allDependencies, false);
				for (Iterator iterator1 = children.iterator(); iterator1.hasNext();)
				{
					ICanvasObject child = (ICanvasObject) iterator1.next();
					if (!ModelHelpers.isRemovable(child, sheet))
					{
						allDependencies.remove(removedObject);
						allDependencies.remove(child);
						iterator = allDependencies.iterator();
						break;
					}
				}
			}

			// Restores the original order before one RemoveObjectsCommand is queued for each
			// surviving object.
			Collections.reverse(allDependencies);

			for (Iterator iterator = allDependencies.iterator(); iterator.hasNext();)
			{
				ICanvasObject killObject = (ICanvasObject) iterator.next();
				transaction.addCommand(new RemoveObjectsCommand(killObject));
			}
			// The undo description is built from the objects actually being removed.
			transaction.setUid(ResourceManager.formatForItems("undo.remove.description", allDependencies));

			transaction.commit();
		}
		catch (Throwable x)
		{
			// Any Throwable, including an Error, is shown in the error-report dialog instead of
			// propagating.
			MessageDialogs.showSendErrorDialog(x);
		}
		finally
		{
			transaction.rollback();
			view.setCursor(oldCursor);
		}
		// Runs after the transaction block; the early returns above skip it.
		ApplicationRegistry.cleanup();
	}
};
