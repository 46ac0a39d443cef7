package autocomplete;

import java.util.List;

import rus.sketchpad.gui.text.flavours.expression.formulaStructure.FormulaEntityType;

/**
 * Describes an autocompletion provider that is able
 * to list all possibly known names of a certain kind
 * (for example, builtin functions, user-defined entities,
 * script constants...) that start from the given prefix.
 */
public interface AutocompletionProvider {
    /**
     * This is a shared instance of the provider that always returns an empty list.
     */
    AutocompletionProvider EMPTY_AUTOCOMPLETION_LIST_PROVIDER = new
            EmptyCompletionProvider();

    /**
     * Gets the list of all completions, whose type is equal to
     * <code>entityType</code> and name starts from
     * <code>namePrefix</code>.
     *
     * @param entityType entity type to return in the list.
     * @param namePrefix prefix of the name of the entity to return.
     * @return list of all entities of the given type
     * whose names start with the given prefix.
     */
    public List getCompletions(FormulaEntityType entityType, String namePrefix);
}
