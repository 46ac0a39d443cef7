package rus.sketchpad.storage;

/**
 * Enumerates all possible templates, stored in construction setup.
 *
 */
public enum ConstructionDefaults$TemplateKind {
    POINTS("points"),
    LINES("lines"),
    VECTOR("vectors"),
    CIRCLES("circles"),
    LOCUS("locus"),
    CURVES("curves"),
    FILLED_POLYGONS("filled"),
    LABELS("labels"),
    ANGLES("angles"),
    STROKES("strokes"),
    TEXT("text"),
    PARAMETERS("parameters"),
    TRANSFORMATIONS("transformations"),
    INPUT_FIELDS("input-fields"),
    EXPRESSION("expressions"),
    FUNCTIONS("functions"),
    BUTTONS("buttons"),
    CHECKBOXES("checkboxes"),
    FRAMES("frames"),
    SHEETS("sheet");

    /**
     * Child node name under which this kind's template is loaded and committed by
     * ConstructionDefaults; renaming one means templates saved under the old name are no longer
     * read.
     */
    private final String key;

    ConstructionDefaults$TemplateKind(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
