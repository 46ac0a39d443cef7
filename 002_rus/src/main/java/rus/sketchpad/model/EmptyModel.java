/*
 * Memberless final class; its package-private constructor limits creation to this package.
 */
package rus.sketchpad.model;

public final class EmptyModel
{
    EmptyModel()
    {
    }
}
