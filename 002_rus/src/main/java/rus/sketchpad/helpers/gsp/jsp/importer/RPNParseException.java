/*
 * Runtime exception for reverse-Polish parse errors, with messages built from a localized bundle.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.ResourceBundle;

import rus.sketchpad.gui.LocaleManager;

public class RPNParseException extends RuntimeException {

    private static final ResourceBundle BUNDLE =
            LocaleManager.getBundle("rus/sketchpad/helpers/gsp/jsp/importer/rpn-parser");

    public RPNParseException() {
    }

    public RPNParseException(String message) {
        super(message);
    }

    /**
     * Always throws and never returns. The return type lets callers write "throw fail(...)". A
     * missing key raises MissingResourceException instead.
     */
    public static RPNParseException fail(String key, Object... args) throws RPNParseException {

        throw (new RPNParseException(String.format(BUNDLE.getString(key), args)));
    }
}
