package rus.sketchpad.helpers.expressions.editorkit;

import formatting.ObjectFormatter;

/**
 * Interface method to resolve names in context of expression and document.
 */
public interface NamesResolver {
    /**
     * Returns true if given name corresponds to identifier in the scope.
     * @param name name specified.
     * @return true if name is bounded with some known object.
     */
    boolean isKnownName(String name);

    /**
     * Allows to format identifier name according to the given formatter to be
     * rendered in label.
     *
     * @param identifierName identifier name.
     * @param formatter object formatter chain to use.
     * @return display string for identifier.
     */
    String formatName(String identifierName, ObjectFormatter formatter);

    /**
     * Downgrade class scope by one degree and return it as instance.
     * @param scopeName name of child scope (class).
     * @return names resolver for the child scope.
     */
    NamesResolver forScope(String scopeName);
}
