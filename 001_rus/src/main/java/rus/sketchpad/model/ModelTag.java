/*
 * Declares an empty package-private class with no members of its own.
 */
package rus.sketchpad.model;

class ModelTag extends Object
{
}
