/*
 * Fills and outlines area objects on the canvas. The model Area is mapped to screen with the
 * space's transform, then filled with a hatch pattern when selected and not tracing, or with the
 * resolved fill colour otherwise; the border is drawn in either case when the style asks for it.
 * wrapperBounds reports the screen bounds widened by 1 pixel, or the shared empty rectangle for an
 * empty area.
 */
package rus.sketchpad.view.renderers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.styles.AreaStyle;

public class AreaRenderer implements WrapperRenderer {
  public void paintWrapper(
    ISheet sheet, ICanvasObject object, Graphics2D g2, ObjectViewState viewState, CanvasView view) {
    IAreaObject area = (IAreaObject) object;
    AreaStyle style = (AreaStyle) area.getStyle();
    // A non-filling style still resolves a colour, with its alpha forced to 0, so the selection
    // hatch and the fill test below always have a colour to work with.
    Color fill = style.isFill()
                 ? viewState.resolveFillColor(style.getColor())
                 : viewState.resolveFillColor(RenderUtils.withAlpha(style.getColor(), 0));
    ISpace space = object.getOwner().getSpace();
    Area shape = area.area();
    if (!shape.isEmpty()) {
      Area rc = shape.createTransformedArea(space.toTransform());
      if (viewState.isSelected() && !viewState.isTracing()) {
        g2.setPaint(RenderUtils.createHatchPaint(
          area, fill, viewState.resolveColor(style.getPatternColor())));
        g2.fill(rc);
        if (style.isDrawBorder()) {
          RenderUtils.applyLineType(style.getBorderType(), g2);
          g2.setColor(viewState.resolveColor(style.getBorderColor()));
          g2.draw(rc);
        }
      } else {
        // Without selection, filling happens only for fill styles or when the resolved colour
        // still has some alpha.
        if (style.isFill() || fill.getAlpha() > 0) {
          g2.setPaint(fill);
          g2.fill(rc);
        }
        if (style.isDrawBorder()) {
          RenderUtils.applyLineType(style.getBorderType(), g2);
          g2.setColor(viewState.resolveColor(style.getBorderColor()));
          g2.draw(rc);
        }
      }
    }
  }

  public Rectangle2D wrapperBounds(
    ICanvasObject object, ISheet sheet, CanvasView view) {
    IAreaObject area = (IAreaObject) object;
    ISpace space = object.getOwner().getSpace();
    Area shape = area.area();
    if (!shape.isEmpty()) {
      Rectangle2D b = space.toScreen(shape.getBounds2D());
      return GeometryHelper.expand(b, 1.0);
    }
    else {
      return RenderUtils.EMPTY_RECT;
    }
  }
}
