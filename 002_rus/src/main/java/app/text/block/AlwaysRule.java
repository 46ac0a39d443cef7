/*
 * Break rule that allows a line break before every index.
 */
package app.text.block;

final class AlwaysRule implements BreakRule
{
    public boolean allowsBreakAt(int index)
    {
        return true;
    }
}
