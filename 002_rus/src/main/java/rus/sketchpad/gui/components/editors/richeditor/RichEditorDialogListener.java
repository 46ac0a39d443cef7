/*
 * Applies the text of a closed RichEditorDialog to the owning editor, but only when OK was
 * pressed.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.gui.dialogs.AbstractCallbackDialog;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;

final class RichEditorDialogListener
        implements DialogClosedCallback
{
	final RichEditorDialog dialog;
	final EditInDialogListener buttonListener;

	RichEditorDialogListener(EditInDialogListener buttonListener, RichEditorDialog dialog)
	{
		this.buttonListener = buttonListener;
		this.dialog = dialog;
	}

	public void closed(AbstractCallbackDialog dialog1)
	{
		if (dialog.isOkPressed())
		{
			// Detaching docListener around setText keeps the replacement from firing through it.
			// The flag is then set and the listener re-added on the editor's current document, and
			// one fireSourceChanged reports the whole change.
			buttonListener.owner.editor.getDocument().removeDocumentListener(buttonListener.owner.docListener);
			buttonListener.owner.editor.setText(this.dialog.getText());
			buttonListener.owner.editor.getDocument().putProperty(
					"USE_ADVANCED_SERIALIZING",
					Boolean.TRUE);
			buttonListener.owner.editor.getDocument().addDocumentListener(buttonListener.owner.docListener);
			buttonListener.owner.listeners.fireSourceChanged(buttonListener.owner);
		}
	}
}
