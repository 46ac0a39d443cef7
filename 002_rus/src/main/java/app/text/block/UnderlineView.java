package app.text.block;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import rus.sketchpad.gui.text.RenderingContext;

/**
 * View of a container which draws a line under its bounds
 * when the container is visible in the rendering context.
 */
public abstract class UnderlineView implements View2
{
    /** The Node I represent. */
    final protected BlockContainer node;

    /** How I'm rendered. */
    final protected RenderingContext textContext;

    /** My bounds after layout. */
    private transient Rectangle bounds;


    public UnderlineView(BlockContainer node, RenderingContext textContext)
    {
        this.node = node;
        this.textContext = textContext;
    }


    /* override */
    public void draw(Graphics2D g, Rectangle rect)
    {
        bounds = rect;
        g.setStroke(UNDERLINE_STROKE);
        g.setColor(Color.BLACK);
        // Bounds, stroke and colour are set on every call, even when no line is drawn.
        if (textContext.isVisible(node))
        {
            // The line lies one pixel below the bottom edge of rect, outside it.
            g.drawLine(rect.x, rect.y + rect.height + 1,
                       rect.x + rect.width, rect.y + rect.height + 1);
        }
    }


    /* override */
    public Rectangle getBounds()
    {
        return this.bounds;
    }


    /**
     * One shared stroke of width 1 for all underline views.
     */
    private static final Stroke UNDERLINE_STROKE =
    new BasicStroke(1);
}
