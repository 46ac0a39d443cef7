/*
 * Opens a PropertiesEditorDialog for one canvas object, wrapped in an ObjectBinding and tied to
 * the caller's Transaction, sheet and canvas; the dialog is never resizable.
 */
package rus.sketchpad.control;

import transactions.Transaction;
import ui.DialogHelper;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.binding.ObjectBinding;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.ErrorReporter;
import rus.sketchpad.view.SketchCanvas;

public class PropertiesEditorLauncher{
	public static boolean showPropertiesEditor(SketchCanvas canvas,
			ISheet sheet, Transaction t,
			ICanvasObject object){
		PropertiesEditorDialog dialog = openPropertiesEditor(canvas, sheet, t, object, true, null);
		// A modal dialog's setVisible blocks until the dialog closes, so isOkPressed reads the
		// final choice; a null dialog after an error counts as false.
		return dialog != null && dialog.isOkPressed();
	}

	public static PropertiesEditorDialog openPropertiesEditor(
			SketchCanvas canvas, ISheet sheet, Transaction t,
			ICanvasObject object, boolean modal, DialogClosedCallback afterClose){
		try{
			PropertiesEditorDialog dialog = new PropertiesEditorDialog(t,
					sheet, canvas, new ObjectBinding(object), false);
			dialog.setModal(modal);
			dialog.setResizable(false);
			dialog.setAfterCloseTask(afterClose);
			dialog.setVisible(true); 
	        DialogHelper.afterShow(dialog);
			return dialog;
		} catch(Exception ex){
			ErrorReporter.report(ex);
			return null;
		}
	}
}
