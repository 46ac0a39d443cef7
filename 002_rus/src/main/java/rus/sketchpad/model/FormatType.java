package rus.sketchpad.model;

/**
 * Form of an object's textual description.
 */
public enum FormatType {
    STRICT_PLAIN, RICH_TEXT
}
