package app.text.block;

/**
 * A point in a view, in scaled units (see ScaleUtils), relative to the view's top left corner.
 */
public class Offset
{
    public long x;
    public long y;

    public Offset(long x, long y)
    {
        this.x = x;
        this.y = y;
    }

    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
