package app.text.block;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import rus.sketchpad.gui.text.RenderingContext;

/**
 * Base view implementation.<br>
 * Caches bounds.
 */
public abstract class ElementView implements View2
{
    protected final RenderingContext textContext;
    /**
     * Null until the first draw; holds the rectangle passed to draw, not a copy.
     */
    private transient Rectangle bounds;

    /**
     * @param textContext context the view is rendered in
     */
    public ElementView(RenderingContext textContext)
    {
        this.textContext = textContext;
    }

    public Rectangle getBounds()
    {
        return this.bounds;
    }


    /**
     * Stores the given bounds.
     */
    public void draw(Graphics2D g, Rectangle rect)
    {
        // Subclasses call this after drawing so getBounds returns the last rectangle.
        bounds = rect;
    }

}
