package rus.sketchpad.view;

/**
 * Arrow heads drawn at the end of a vector.
 */
public enum VectorArrowType {
    PLAIN,
    THIN,
    ROUNDED
}
