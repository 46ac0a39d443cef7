/*
 * Declares an empty package-private class with no members or behavior.
 */
package rus.sketchpad.helpers.expressions.editorkit;

class EmptyPlaceholder {
}
