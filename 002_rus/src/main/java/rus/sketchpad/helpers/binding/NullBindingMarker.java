/*
 * Empty package-private class with no members, state or behaviour of its own.
 */
package rus.sketchpad.helpers.binding;

class NullBindingMarker {
}
