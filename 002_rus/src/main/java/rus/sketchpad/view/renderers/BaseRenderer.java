/*
 * Shared base for line-drawn renderers: applyStyle sets colour and line type for the normal
 * stroke, applySelectionStyle sets the selection colour and normal stroke for the outlines drawn
 * after it, and wrapperBounds defaults to null.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.styles.LineStyle;

public abstract class BaseRenderer implements WrapperRenderer {

  public static void applyStyle(ObjectViewState viewState, LineStyle style, Graphics2D g2) {
    Color color = viewState.resolveColor(style.getColor());
    LineType lineType = style.getLineType();
    // When selected and not tracing, the raw style colour is used instead of the view state's
    // resolved one.
    if (viewState.isSelected() && !viewState.isTracing()) {
      g2.setColor(style.getColor());
    }
    else {
      g2.setColor(color);
    }
    RenderUtils.applyLineType(lineType, g2);
  }

  public static void applySelectionStyle(ObjectViewState viewState, LineStyle style, Graphics2D g2) {
    g2.setColor(viewState.getSelectedColor());
    g2.setStroke(RenderUtils.STROKE_NORMAL);
  }

  public Rectangle2D wrapperBounds(
    ICanvasObject object, ISheet sheet, CanvasView view) {
    return null;
  }

}
