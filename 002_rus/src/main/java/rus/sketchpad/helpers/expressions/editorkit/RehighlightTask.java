/*
 * The Runnable that reparse queues. It clears updatePending before restyling, so a later edit can
 * queue another pass.
 */
package rus.sketchpad.helpers.expressions.editorkit;

final class RehighlightTask implements Runnable {
	final ExpressionStyler editor;

	RehighlightTask(ExpressionStyler editor) {
		this.editor = editor;
	}

	public void run()
	{
		editor.updatePending = false;
		editor.applyHighlighting();
	}
}
