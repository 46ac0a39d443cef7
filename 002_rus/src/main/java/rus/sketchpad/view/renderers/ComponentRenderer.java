/*
 * Draws a Swing component carried by a canvas object onto the canvas graphics by stamping it
 * through one static renderer pane shared by every instance, then optionally paints a decoration
 * border around it. wrapperBounds lays the border out around the component's current size at its
 * screen origin. paintWrapper paints that border without laying it out again, so the border shows
 * the layout from the last bounds computation.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.ComponentSizeWrapper;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.WrapperRenderer;

public class ComponentRenderer implements WrapperRenderer {
    private static final Log log = LogFactory.getLog(ComponentRenderer.class);

    public static final int BORDER_WIDTH = 1;

    /**
     * Shared by all instances, and each constructor and each paint call overwrites its background,
     * so the last setter wins.
     */
    protected static final CellRendererPaneEx rendererPane = new CellRendererPaneEx();
    private final boolean alwaysPaint;

    public ComponentRenderer() {
        this(false);
    }

    public ComponentRenderer(boolean alwaysPaint) {
        rendererPane.setBackground(Color.GRAY);
        this.alwaysPaint = alwaysPaint;
    }

    public void paintWrapper(ISheet target, ICanvasObject object, Graphics2D g2d, ObjectViewState state, CanvasView view) {
        TextComponentObject wrapper = (TextComponentObject) object;
        JComponent component = wrapper.getComponent();
        Point2D pt = object.getOwner().getSpace().toScreen(wrapper.getOrigin());
        Dimension size = component.getSize();

        // A zero width or height is raised to 5 before stamping, so the component gets a drawable
        // area; for example, a 0x12 component becomes 5x12.
        if (size.width == 0) {
            size.width = 5;
            component.setSize(size);
        }
        if (size.height == 0) {
            size.height = 5;
            component.setSize(size);
        }

        g2d.setStroke(RenderUtils.STROKE_NORMAL);
        rendererPane.setBackground(target.getSettings().getBackgroundColor());
        // Components that have children, or any component when alwaysPaint is set, are rendered
        // with the double-buffered flag on.
        boolean doubleBuffered = alwaysPaint || component.getComponentCount() > 0;

        // Screen coordinates are truncated to int, so an origin at x = 10.7 lands on pixel 10.
        rendererPane.renderComponent(g2d, component, view.getComponent(), (int) pt.getX(), (int) pt.getY(), size.width, size.height, doubleBuffered);

        Color decoColor = state.getComponentDecorationColor();
        if (decoColor != null && !state.isTracing()) {
            wrapper.getComponentBorder().paint(g2d, decoColor);
        }
    }

    public Rectangle2D wrapperBounds(ICanvasObject co, ISheet source, CanvasView view) {
        TextComponentObject wrapper = (TextComponentObject) co;
        Point2D pt = co.getOwner().getSpace().toScreen(wrapper.getOrigin());
        JComponent component = wrapper.getComponent();
        Border2 border = wrapper.getComponentBorder();
        border.layout(new ComponentSizeWrapper(component), pt);
        // The result is the bounds of the outer border shape, grown by BORDER_WIDTH through
        // GeometryHelper.expand.
        return GeometryHelper.expand(border.getFullBorder().getBounds2D(), BORDER_WIDTH);
    }
}
