/*
 * Declares an empty package-private class with no fields or methods.
 */
package rus.sketchpad.storage.impl;

class PlaceholderStorage {
}
