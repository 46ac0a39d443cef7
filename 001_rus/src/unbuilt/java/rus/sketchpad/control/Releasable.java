/*
 * A single boolean callback, passed as onRelease to IActionDispatcher.open.
 */
package rus.sketchpad.control;

public interface Releasable{
	boolean release();
}
