/*
 * Runnable queued by BeautifierActionModifier that restyles the modifier's HTML document through
 * InlineLabelEditor.preprocessLabelText.
 */
package rus.sketchpad.gui.components;

final class PreprocessLabelTextTask implements Runnable {
	final BeautifierActionModifier modifier;

	PreprocessLabelTextTask(BeautifierActionModifier modifier) {
		this.modifier = modifier;
	}

	public void run() {
		InlineLabelEditor.preprocessLabelText(modifier.doc);
	}
}
