/*
 * Adds no members to ISpace; it only marks an ISpace as a sketch space.
 */
package rus.sketchpad.view;

public interface SketchSpace extends ISpace {
}
