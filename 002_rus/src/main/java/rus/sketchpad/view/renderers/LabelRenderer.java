/*
 * Paints an object's label either as a plain string or by stamping its Swing component onto the
 * canvas, and supplies the label's screen bounds. The text is centered horizontally on the
 * origin's screen position, with its baseline a third of the label height below it. Component mode
 * places the component rectangle so that its bottom sits on that baseline. When the view state
 * supplies a decoration color, a dashed outline is drawn 2 pixels outside the label's screen
 * bounds, and wrapperBounds widens those bounds by 4.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import app.label.LabelObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * <code>LabelRenderer</code> класс, который отрисовывает метку объекта.
 */
public class LabelRenderer implements WrapperRenderer {
    /**
     * One pane is created in the constructor and reused for every label this renderer paints.
     */
    private final CellRendererPaneEx componentPane;

    public LabelRenderer() {
        componentPane = new CellRendererPaneEx();
        componentPane.setBackground(Color.GRAY);
    }

    /**
     * Рисует метку объекта
     *
     * @param sheet           the current sheet
     * @param object          рисуемый объект
     * @param g               контекст для рисования
     * @param viewState       задает режим отображения объекта
     * @param canvasView      полотно, на котором рисуется объект
     */
    public void paintWrapper(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectViewState viewState,
            CanvasView canvasView) {
        LabelObject label = (LabelObject) object;
        LabelStyle style = (LabelStyle) label.getStyle();
        TextMode textMode = style.getTextMode();

        Point2D pos = object.getOwner().getSpace().toScreen(label.getOrigin());
        Rectangle2D bounds = label.getBounds();
        double w = bounds.getWidth();
        double h = bounds.getHeight();

        // With width 60, height 18 and the origin at (100, 50), the text starts at x 70 with its
        // baseline at y 56.
        float x = (float) (pos.getX() - w / 2);
        float y = (float) (pos.getY() + h / 3);
        if (TextMode.BASIC.equals(textMode) || TextMode.SIMPLE.equals(textMode)) {
            String text = label.getLabelText();
            g.setFont(style.getFont());
            g.setColor(viewState.resolveColor(style.getColor()));
            g.drawString(text, x, y);

        } else {
            // Modes other than BASIC and SIMPLE paint the component at (x, y - h) with size w by
            // h, truncated to int.
            JComponent component = label.getComponent();
            componentPane.paintComponent(g, component, canvasView.getComponent(), (int) x, (int) (y - h), (int) w,
                    (int) h, false);
        }

        Color editedColor = viewState.getComponentDecorationColor();
        // draw label bounds
        if (editedColor != null && !viewState.isHidden() && !viewState.isTracing()) {
            g.setColor(editedColor);
            g.setStroke(RenderUtils.STROKE_DASHED);
            Rectangle2D boundsEx = LabelObject.getScreenLabelBounds(label);
            GeometryHelper.expand(boundsEx, 2);
            g.draw(boundsEx);
            // Only the stroke is reset to normal afterwards; the color stays at the decoration
            // color.
            g.setStroke(RenderUtils.STROKE_NORMAL);
        }
    }

    /**
     * Возвращает границы обертки объекта.
     */
    public Rectangle2D wrapperBounds(ICanvasObject object, ISheet sheet, CanvasView canvasView) {
        LabelObject label = (LabelObject) object;
        object.getOwner();
        Rectangle2D bounds = LabelObject.getScreenLabelBounds(label);
        // The margin of 4 is larger than the 2 used for the dashed outline, so that outline lies
        // inside the reported bounds.
        GeometryHelper.expand(bounds, 4);
        return bounds;
    }
}
