/*
 * Two kinds of script text, each tied to a content-type string that ScriptSource writes on save
 * and maps back with fromContentType on reading.
 */
package rus.sketchpad.helpers.scripting;

/**
 * Java script or expression
 */
public enum SourceType {
    JS("text/javascript"), EXPRESSION("text/vnd.1c.expression");
    private final String contentType;

    SourceType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static SourceType fromContentType(String contentType) {
        // Matching is exact and case-sensitive; null or any other string throws
        // IllegalArgumentException.
        if (JS.getContentType().equals(contentType)) {
            return JS;
        } else if (EXPRESSION.getContentType().equals(contentType)) {
            return EXPRESSION;
        } else {
            throw new IllegalArgumentException("Unknown content type:" + contentType);
        }
    }
}
