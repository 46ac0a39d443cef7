/*
 * Empty package-private class with no fields, methods or declared constructor.
 */
package rus.sketchpad.model;

class ModelStub
{
}
