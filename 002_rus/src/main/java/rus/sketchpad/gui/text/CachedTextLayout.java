/*
 * Wraps a view built from the element's model for one rendering context. Metrics, point and cursor
 * queries go to the view built at construction. Each draw instead builds a fresh view from the
 * model and records the allocation it painted into.
 */
package rus.sketchpad.gui.text;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.Metrics;
import app.text.block.Offset;
import app.text.block.View2;
import rus.sketchpad.gui.text.editor.CaretModel;

public class CachedTextLayout
	implements View2
{

	private final TextElement element;
	private final RenderingContext context;

	private transient Rectangle bounds;
    private View2 layout;

    public CachedTextLayout(TextElement element, RenderingContext context) {
		this.element = element;
		this.context = context;
        this.layout = element.getModel().createView(context);
	}

    public void draw(Graphics2D graphics, Rectangle allocation) {
        View2 l = element.getModel().createView(context);
		l.draw(graphics, allocation);

		bounds = allocation;
    }
	

    public Metrics getMetrics() {
        return layout.getMetrics();
	}
	

	/**
	 * Returns null until the first draw, and after that the allocation of the most recent draw.
	 */
	public Rectangle getBounds() {
		return bounds;
	}
	

	public Offset getPointAt(int position) {
        return layout.getPointAt(position);
	}

	
	public CaretModel getCursorAt(Offset point) {
        return layout.getCursorAt(point);
	}
	

	public CaretModel getCursorAtStart() {
        return layout.getCursorAtStart();
	}
	
}
