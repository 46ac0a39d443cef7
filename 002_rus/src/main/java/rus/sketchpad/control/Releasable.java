/*
 * Single-method callback whose release reports success as a boolean; IActionDispatcher.open takes
 * one.
 */
package rus.sketchpad.control;

public interface Releasable {
    boolean release();

}
