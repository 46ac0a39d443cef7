package rus.sketchpad.model;

/**
 * How a frame snaps the points placed in it.
 */
public enum SnapType {
    NONE
}
