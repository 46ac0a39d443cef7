/*
 * Mutable holder for a view's width, its height above the baseline, its depth below it and its
 * midline.
 */
package app.text.block;

/**
 * Additional spacing/size information about the text element.
 */
public class Metrics
{
    public long width;
    public long height;
    public long depth;
    public long midline;

    public Metrics(long width, long height, long depth, long midline)
    {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.midline = midline;
    }

    public String toString()
    {
        // Midline is not part of the text form.
        return "(" + width + ", " + height + "/" + depth + ")";
    }

}
