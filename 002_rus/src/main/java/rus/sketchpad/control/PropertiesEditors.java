/*
 * Opens a PropertiesEditorDialog for one canvas object, wrapped in a BeanResolver and tied to a
 * transaction. It opens either modally with a yes or no result, or with an after-close callback.
 * Any exception while building or showing the dialog goes to MessageDialogs.showSendErrorDialog
 * and yields null.
 */
package rus.sketchpad.control;

import command.Transaction;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.helpers.binding.BeanResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;

public class PropertiesEditors
{
	public static boolean editProperties(InteractiveCanvasView canvas, ISheet sheet, Transaction transaction, ICanvasObject object)
	{
		// The dialog is modal, so setVisible blocks until it closes and isOkPressed already holds
		// the user's choice. A null result from a failed open counts as not confirmed.
		PropertiesEditorDialog dialog = showPropertiesEditor(canvas, sheet, transaction, object, true, null);
		return dialog != null && dialog.isOkPressed();
	}

	public static PropertiesEditorDialog showPropertiesEditor(InteractiveCanvasView canvas, ISheet sheet, Transaction transaction, ICanvasObject object, boolean modal, DialogClosedCallback callback)
	{
		try
		{
			PropertiesEditorDialog dialog = new PropertiesEditorDialog(transaction, sheet, canvas, new BeanResolver(object), false);
			dialog.setModal(modal);
			dialog.setResizable(false);
			dialog.setAfterCloseTask(callback);
			dialog.setVisible(true);

			return dialog;
		}
		catch (Exception x)
		{
			MessageDialogs.showSendErrorDialog(x);
			return null;
		}
	}
}
