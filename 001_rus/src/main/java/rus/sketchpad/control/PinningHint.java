/*
 * Tells IActionDispatcher.constructionCompleted whether to pin or unpin a controller.
 */
package rus.sketchpad.control;

public enum PinningHint{
	PIN_ME, UNPIN_ME
}
