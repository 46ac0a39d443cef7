package autocomplete;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;

/**
 * Default autocompletion provider that always reports
 * no possible completions.
 */
final class EmptyCompletionProvider
        implements AutocompletionProvider {
    /**
     * The shared immutable empty list is returned for any type and prefix.
     */
    public List getCompletions(final FormulaEntityType entityType, String namePrefix) {
        return Collections.EMPTY_LIST;
    }
}
