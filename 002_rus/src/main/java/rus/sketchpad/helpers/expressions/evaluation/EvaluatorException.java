/*
 * Unchecked exception for evaluation errors, whose factory methods format a localized message from
 * a bundle loaded through LocaleManager.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import rus.sketchpad.gui.LocaleManager;

public class EvaluatorException extends RuntimeException {

    public static final ResourceBundle BUNDLE = LocaleManager.getBundle("rus/sketchpad/helpers/expressions/evaluation/errors");

    public EvaluatorException(String message) {
        super(message);
    }

    public static EvaluatorException undefinedFunction(String name) {
        // Fills the pattern's placeholder with the name via MessageFormat and throws the new
        // exception itself, so the call never completes normally.
        throw new EvaluatorException(MessageFormat.format(BUNDLE.getString("undefined-function"), name));
    }

    public static EvaluatorException undefinedVariable(String name) {
        throw new EvaluatorException(MessageFormat.format(BUNDLE.getString("undefined-variable"), name));
    }

}
