/*
 * Declares an empty package-private class with no members.
 */
package rus.sketchpad.control.impl.controllers;

class Placeholder
    {
    }
