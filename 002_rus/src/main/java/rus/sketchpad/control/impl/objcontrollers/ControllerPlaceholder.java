/*
 * An empty package-private class with no members.
 */
package rus.sketchpad.control.impl.objcontrollers;

class ControllerPlaceholder
{
}
