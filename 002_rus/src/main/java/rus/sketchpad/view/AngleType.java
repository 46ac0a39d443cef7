package rus.sketchpad.view;

/**
 * Kinds of angle mark: a right-angle square, an arc, or a filled sector.
 */
public enum AngleType {
    RIGHT,
    ARC,
    FILLED
}
