package rus.sketchpad.view;

/**
 * How the text of a label or a text component is shown: as HTML, or as plain text (BASIC and
 * SIMPLE both draw the raw string).
 */
public enum TextMode {
    HTML("text/html"),
    BASIC("text/plain"),
    SIMPLE("text/plain");

    private final String contentType;

    private TextMode(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The editor content type of this mode, e.g. "text/html" for HTML.
     */
    public String getContentType() {
        return contentType;
    }
}
