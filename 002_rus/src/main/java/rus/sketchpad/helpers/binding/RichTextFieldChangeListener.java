package rus.sketchpad.helpers.binding;

import javax.swing.event.ChangeEvent;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.editors.richeditor.RichTextField;

/**
 * Updates a ValueModel with String value from a RichTextField.
 */
final class RichTextFieldChangeListener implements javax.swing.event.ChangeListener {
	final ValueModel model;
	final RichTextField editor;

	RichTextFieldChangeListener(ValueModel model, RichTextField editor) {
		this.model = model;
		this.editor = editor;
	}

	/**
	 * Invoked when the target of the listener has changed its state.
	 *
	 * @param event a <code>ChangeEvent</code> object
	 */
	public void stateChanged(ChangeEvent event) {
		// The event is unused; the whole text is copied into the model on every change
		// notification.
		model.setValue(editor.getText());
	}
}
