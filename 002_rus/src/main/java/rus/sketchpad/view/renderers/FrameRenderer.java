/*
 * Paints a framed coordinate area in this order: its decoration, an optional clipped background,
 * grid lines with ticks and labels, and the axes, then its objects in several passes, and finally
 * its outline. renderFrame first draws every object in a plain state. It then repaints this
 * frame's selected objects, then rolled-over objects that are not selected, and, when the view
 * shows highlights, highlighted objects, so each later pass lies on top. The grid helpers walk
 * positions in model units and convert each one to screen space through the frame's ISpace. Clip
 * changes are undone in finally blocks, and a failure in one object is logged without stopping the
 * rest.
 */
package rus.sketchpad.view.renderers;

import gnu.trove.THashSet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.ShadowBorder;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.styles.FrameStyle;

public class FrameRenderer implements WrapperRenderer {
    private static final Log log = LogFactory.getLog(FrameRenderer.class);

    /**
     * Orders the selected objects before the selection pass; it is used as a raw Comparator, so
     * its element type is not checked here.
     */
    public static final Comparator ZORDER_PC_COMPARATOR = new ZOrderProximityComparator();

    /**
     * The frame's style must be a FrameStyle. sFrame is the frame's model rectangle in screen
     * pixels and drives the clip, the background fill and the outline.
     */
    public void renderFrame(ISheet target, IFrameObject frame, Graphics2D g2d, ObjectViewState viewState, CanvasView canvasView) {
        FrameStyle style = (FrameStyle) frame.getStyle();
        ISpace space = frame.getSpace();
        boolean showHidden = target.getSettings().isShowHidden();
        Rectangle2D sFrame = space.toScreen(space.getFrame());

        // The decoration is painted before the clip is narrowed, so it can extend beyond the
        // frame.
        Color decoColor = viewState.getComponentDecorationColor();
        if (decoColor != null) {
            frame.getBorder().paint(g2d, decoColor);
        }

        // The caller's clip is saved here and restored in finally, so the narrowed clip does not
        // carry over to painting done after this frame.
        Shape clip = g2d.getClip();
        try {
            if (style.isClipBounds()) {
                // The clip is snapped to whole pixels and then intersected with the existing clip,
                // so the frame can only shrink the paintable area. A non-rectangular clip
                // contributes its bounding box, and a null clip leaves the frame rectangle
                // unchanged.
                Rectangle2D.Double newClip = new Rectangle2D.Double(Math.round(sFrame.getX()),
                        Math.round(sFrame.getY()),
                        Math.round(sFrame.getWidth()),
                        Math.round(sFrame.getHeight()));

                if (clip instanceof Rectangle2D) {
                    Rectangle2D.intersect(newClip, (Rectangle2D) clip, newClip);
                } else {
                    if (clip != null) Rectangle2D.intersect(newClip, clip.getBounds2D(), newClip);
                }
                g2d.setClip(newClip);
            }

            if (style.isOpaqueBackground()) {
                g2d.setColor(style.getBackgroundColor());
                g2d.fill(sFrame);
            }

            // The grid and axes are drawn after the background and before the objects, so objects
            // cover them.
            drawGrid(g2d, space, style);

            // Plain pass: every state flag is cleared, so all of the frame's objects are drawn in
            // their normal look, with the frame rectangle attached as the clip rect.
            ObjectViewState vs = viewState.withClipRect(sFrame);
            vs.setHidden(false);
            vs.setRollover(false);
            vs.setHighlighted(false);
            vs.setSelected(false);
            vs.setTracing(false);
            RenderUtils.paintObjects(g2d, frame.getObjects(), showHidden, target, canvasView, vs);

            // Selection pass: an object is repainted as selected only when this frame owns it, it
            // is valid, and it is visible under the show-hidden setting; a hidden object that is
            // still shown gets the hidden flag.
            vs.setSelected(true);
            vs.setHidden(false);
            vs.setRollover(false);

            // The selection is copied before sorting, so the sheet's list is not reordered. The
            // sorted copy is reused below to drop selected objects from the rollover pass.
            List children = new ArrayList(target.getSelection().list());
            Collections.sort(children, ZORDER_PC_COMPARATOR);
            for (ICanvasObject child : (List<ICanvasObject>) children) {
                if (child.getOwner() == frame && child.isValid() && child.getVisibility().isActuallyVisible(showHidden)) {
                    // Each object is painted inside its own try block, so a failing renderer is
                    // logged and the remaining objects still paint.
                    try {
                        vs.setHidden(!child.getVisibility().isVisible());
                        child.getFactory().getRenderer(child).paintWrapper(target, child, g2d, vs, canvasView);
                    } catch (Throwable e) {
                        log.error("Error in render object " + child, e);
                    }
                }
            }

            vs.setSelected(false);
            vs.setHidden(false);
            vs.setRollover(true);

            // The rollover pass works on a set copy of the view's rolled-over objects with the
            // selection removed, so an object that is both selected and rolled over is not painted
            // again over its selected look.
            Collection rollered = new THashSet(canvasView.getRollovered());
            rollered.removeAll(children);
            for (ICanvasObject child : (Collection<ICanvasObject>) rollered) {
                if (child.getOwner() == frame && child.isValid() && child.getVisibility().isActuallyVisible(showHidden)) {
                    try {
                        vs.setHidden(!child.getVisibility().isVisible());
                        child.getFactory().getRenderer(child).paintWrapper(target, child, g2d, vs, canvasView);
                    } catch (Throwable e) {
                        log.error("Error in render object " + child, e);
                    }
                }
            }

            // The highlight pass runs only when the view shows highlights. Unlike the earlier
            // passes, it checks ownership and validity but not visibility.
            Collection highlighted = canvasView.getHighlighted();
            if (canvasView.isShowHighlighted()) {
                vs.setSelected(false);
                vs.setHidden(false);
                vs.setRollover(false);
                vs.setHighlighted(true);
                for (ICanvasObject child : (Collection<ICanvasObject>) highlighted) {
                    if (child.getOwner() == frame && child.isValid()) {
                        try {
                            vs.setHidden(!child.getVisibility().isVisible());
                            child.getFactory().getRenderer(child).paintWrapper(target, child, g2d, vs, canvasView);
                        } catch (Throwable e) {
                            log.error("Error in render object " + child, e);
                        }
                    }
                }
            }
        } finally {
            g2d.setClip(clip);
        }

        // The outline is drawn after the clip is restored, so the frame's own clip does not cut
        // the line or the shadow.
        if (style.isDrawBounds()) {
            Color borderColor = viewState.resolveColor(style.getBorderColor());
            // A highlighted nested frame gets a 3-pixel gray shadow border, and the width and
            // height passed to it are padded by that shadow width of 3.
            if (viewState.isHighlighted() && frame.getOwner() != null) {
                new ShadowBorder(3, Color.GRAY, borderColor).paintBorder(null, g2d, (int) sFrame.getX(), (int) sFrame.getY(), (int) sFrame.getWidth() + 3, (int) sFrame.getHeight() + 3);
            } else {

                // A top-level frame, which has no owner, uses the raw style color; a nested frame
                // uses the color resolved through the view state.
                if (frame.getOwner() == null) {
                    g2d.setColor(style.getBorderColor());
                } else {
                    g2d.setColor(borderColor);
                }

                LineType boundsType = style.getBoundsType();
                RenderUtils.applyLineType(boundsType, g2d);
                // The stroke set by applyLineType must be a BasicStroke. expand receives minus
                // half the line width, for example -1 for a 2-pixel line, which pulls the outline
                // inward so it is not drawn half outside the frame.
                g2d.draw(GeometryHelper.expand(sFrame, -((BasicStroke) g2d.getStroke()).getLineWidth() / 2));
            }
        }
    }

    /**
     * Paints a single child of a frame, clipped to the frame when its style asks for it, using the
     * same pixel-snapped intersection as renderFrame. Errors are logged, and the caller's clip is
     * restored.
     */
    public void renderChild(ISheet target, IFrameObject owner, ICanvasObject child, Graphics2D g2d, ObjectViewState vs, CanvasView view) {
        FrameStyle style = (FrameStyle) owner.getStyle();
        ISpace space = owner.getSpace();
        Rectangle2D sFrame = space.toScreen(space.getFrame());

        Shape clip = g2d.getClip();
        try {
            if (style.isClipBounds()) {
                Rectangle2D.Double newClip = new Rectangle2D.Double(Math.round(sFrame.getX()),
                        Math.round(sFrame.getY()),
                        Math.round(sFrame.getWidth()),
                        Math.round(sFrame.getHeight()));

                if (clip instanceof Rectangle2D) {
                    Rectangle2D.intersect(newClip, (Rectangle2D) clip, newClip);
                } else if (clip != null) {
                    Rectangle2D.intersect(newClip, clip.getBounds2D(), newClip);
                }
                g2d.setClip(newClip);
            }

            child.getFactory().getRenderer(child).paintWrapper(target, child, g2d, vs, view);
        } catch (Throwable e) {
            log.error("Error in render object " + child, e);
        } finally {
            g2d.setClip(clip);
        }
    }

    /**
     * The bounds are the full border's bounds grown by one through GeometryHelper.expand; target
     * and canvasView are not read.
     */
    public Rectangle2D computeFrameBounds(IFrameObject frame, ISheet target, CanvasView canvasView) {
        return GeometryHelper.expand(frame.getBorder().getFullBorder().getBounds2D(), 1);
    }

    /**
     * Nothing is drawn unless at least one of axis, main grid, secondary grid or bounds is
     * enabled. Border ticks also require bounds to be on, and axis ticks require the axis to be
     * on.
     */
    public static void drawGrid(Graphics2D g2d, ISpace space, FrameStyle style) {
        boolean drawAxis = style.isDrawAxis();
        boolean drawMainGrid = style.isDrawMainGrid();
        boolean drawSecondaryGrid = style.isDrawSecondaryGrid();
        boolean drawBounds = style.isDrawBounds();

        if (drawAxis || drawMainGrid || drawSecondaryGrid || drawBounds) {

            boolean labelAxisTicks = style.isLabelAxisTicks();
            boolean labelBorderTicks = style.isLabelBorderTicks();
            Font labelsFont = style.getLabelsFont();
            Color labelsColor = style.getLabelsColor();

            // sp is the frame in model units and sets the grid positions; ps is the same rectangle
            // on screen and sets where the border ticks go.
            Rectangle2D sp = space.getFrame();
            Rectangle2D ps = space.toScreen(sp);

            Color axisColor = style.getAxisColor();
            LineType axisType = style.getAxisStyle();

            Color mainGridColor = style.getMainGridColor();
            double mainGridStep = style.getMainGridStep();
            Color secondaryGridColor = style.getSecondaryGridColor();
            double secondaryGridStep = style.getSecondaryGridStep();

            // The secondary grid is drawn first, with thin lines, 3-pixel ticks and no labels, so
            // the main grid painted next lies over it. Each grid is skipped when its step is too
            // small on screen.
            if (isStepVisible(space, secondaryGridStep)) {
                drawVerticalGrid(g2d, space, sp, ps, drawSecondaryGrid, secondaryGridStep, secondaryGridColor, RenderUtils.STROKE_THIN, labelsFont, axisColor, style.isDrawSecondaryAxisTicks() && drawAxis, style.isDrawSecondaryBorderTicks() && drawBounds, false, false, labelsColor, 3);
                drawHorizontalGrid(g2d, space, sp, ps, drawSecondaryGrid, secondaryGridStep, secondaryGridColor, RenderUtils.STROKE_THIN, labelsFont, axisColor, style.isDrawSecondaryAxisTicks() && drawAxis, style.isDrawSecondaryBorderTicks() && drawBounds, false, false, labelsColor, 3);
            }

            if (isStepVisible(space, mainGridStep)) {
                // The main grid uses the normal stroke, 6-pixel ticks and labels. Each set of
                // labels needs its own label flag, plus either the main grid or the matching tick
                // setting.
                drawVerticalGrid(g2d, space, sp, ps, drawMainGrid, mainGridStep, mainGridColor, RenderUtils.STROKE_NORMAL, labelsFont, axisColor, style.isDrawAxisTicks() && drawAxis, style.isDrawBorderTicks() && drawBounds, (drawMainGrid || style.actuallyDrawAxisTicks()) && labelAxisTicks, (drawMainGrid || style.actuallyDrawBorderTicks()) && labelBorderTicks, labelsColor, 6);
                drawHorizontalGrid(g2d, space, sp, ps, drawMainGrid, mainGridStep, mainGridColor, RenderUtils.STROKE_NORMAL, labelsFont, axisColor, style.isDrawAxisTicks() && drawAxis, style.isDrawBorderTicks() && drawBounds, (drawMainGrid || drawAxis && style.isDrawAxisTicks()) && labelAxisTicks, (drawMainGrid || style.isDrawBorderTicks() && drawBounds) && labelBorderTicks, labelsColor, 6);
            }

            // The axes are drawn last, on top of both grids, through model x = 0 and y = 0 across
            // the full frame, using the axis color and line type.
            Line2D line = new Line2D.Double(0, 0, 0, 0);
            if (drawAxis) {
                g2d.setColor(axisColor);
                RenderUtils.applyLineType(axisType, g2d);
                line.setLine(space.toScreen(0, sp.getMinY()), space.toScreen(0, sp.getMaxY()));
                g2d.draw(line);
                line.setLine(space.toScreen(sp.getMinX(), 0), space.toScreen(sp.getMaxX(), 0));
                g2d.draw(line);
            }
        }
    }

    /**
     * Draws vertical lines at multiples of dx inside the frame's x range, along with their ticks
     * on the x axis and on the top and bottom borders, and their labels. Positive positions,
     * negative positions and zero are handled in three separate passes, so zero is drawn once and
     * is never passed through labelFormat.
     */
    private static void drawVerticalGrid(Graphics2D g2d, ISpace space, Rectangle2D sp, Rectangle2D ps, boolean drawGrid, double dx, Color gridColor, Stroke gridStroke, Font labelsFont, Color tickColor, boolean drawAxisTicks, boolean drawBorderTicks, boolean printAxisTicks, boolean printBorderTicks, Color labelsColor, int tickSize) {
        g2d.setFont(labelsFont);

        Line2D line = new Line2D.Double(0, 0, 0, 0);
        // First positive grid x: if dx exceeds the frame's left edge, the start is dx itself;
        // otherwise it is the next multiple of dx above minX. For example, dx = 2 with minX = 5
        // gives (floor(2.5) + 1) * 2 = 6, while minX = -3 gives 2.
        double min = dx > sp.getMinX() ? dx : (Math.floor(sp.getMinX() / dx) + 1) * dx;
        double max = sp.getMaxX();

        Format labelFormat = createLabelFormat(dx);

        //рисуем оси и подписи от нуля
        for (double x = min; x <= max; x += dx) {
            if (drawGrid) {
                g2d.setColor(gridColor);
                g2d.setStroke(gridStroke);
                line.setLine(space.toScreen(x, sp.getMaxY()), space.toScreen(x, sp.getMinY()));
                g2d.setColor(gridColor);
                g2d.draw(line);
            }
            // Ticks and axis labels sit where this x crosses the model x axis, y = 0, converted to
            // screen coordinates.
            Point2D sPt = space.toScreen(x, 0);
            String label = labelFormat.format(x);

            if (drawAxisTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                // An axis tick spans tickSize pixels above and below the axis.
                line.setLine(sPt.getX(), sPt.getY() - tickSize, sPt.getX(), sPt.getY() + tickSize);
                g2d.draw(line);
            }
            if (printAxisTicks) {
                // Labels are offset by tickSize / 2 using integer division, which gives 3 for main
                // ticks and 1 for secondary ones. The last argument is drawAlignedString's
                // alignment code.
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2, sPt.getY() - tickSize / 2 - 2, 2);
            }
            if (drawBorderTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                // Border ticks point inward from the top and bottom edges of the screen rectangle
                // ps.
                line.setLine(sPt.getX(), ps.getMinY(), sPt.getX(), ps.getMinY() + tickSize);
                g2d.draw(line);
                line.setLine(sPt.getX(), ps.getMaxY(), sPt.getX(), ps.getMaxY() - tickSize);
                g2d.draw(line);
            }
            if (printBorderTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2, ps.getMinY() + tickSize / 2 + 2, 1);
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2, ps.getMaxY() - tickSize / 2 - 2, 2);
            }
        }

        //рисуем оси и подписи до нуля
        min = sp.getMinX();
        // Last negative grid x: -dx when that lies below the right edge; otherwise the largest
        // multiple of dx not above maxX. For example, dx = 2 with maxX = -5 gives floor(-2.5) * 2
        // = -6. The loop then steps down to minX.
        max = -dx < sp.getMaxX() ? -dx : Math.floor(sp.getMaxX() / dx) * dx;
        for (double x = max; x >= min; x -= dx) {
            if (drawGrid) {
                g2d.setColor(gridColor);
                g2d.setStroke(gridStroke);
                line.setLine(space.toScreen(x, sp.getMaxY()), space.toScreen(x, sp.getMinY()));
                g2d.setColor(gridColor);
                g2d.draw(line);
            }
            Point2D sPt = space.toScreen(x, 0);
            String label = labelFormat.format(x);
            if (drawAxisTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                line.setLine(sPt.getX(), sPt.getY() - tickSize, sPt.getX(), sPt.getY() + tickSize);
                g2d.draw(line);
            }
            if (printAxisTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2, sPt.getY() - tickSize / 2 - 2, 2);
            }
            if (drawBorderTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                line.setLine(sPt.getX(), ps.getMinY(), sPt.getX(), ps.getMinY() + tickSize);
                g2d.draw(line);
                line.setLine(sPt.getX(), ps.getMaxY(), sPt.getX(), ps.getMaxY() - tickSize);
                g2d.draw(line);
            }
            if (printBorderTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2, ps.getMinY() + tickSize / 2 + 2, 1);
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2, ps.getMaxY() - tickSize / 2 - 2, 2);
            }
        }

        //рисуем ноль
        Point2D sPt0 = space.toScreen(0, 0);
        if (drawGrid) {
            g2d.setColor(gridColor);
            g2d.setStroke(gridStroke);
            line.setLine(space.toScreen(0, sp.getMaxY()), space.toScreen(0, sp.getMinY()));
            g2d.setColor(gridColor);
            g2d.draw(line);
            if (printAxisTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, "0", sPt0.getX() + tickSize / 2, sPt0.getY() - tickSize / 2 - 2, 2);
            }
        }
        if (drawBorderTicks) {
            g2d.setColor(tickColor);
            g2d.setStroke(RenderUtils.STROKE_NORMAL);
            line.setLine(sPt0.getX(), ps.getMinY(), sPt0.getX(), ps.getMinY() + tickSize);
            g2d.draw(line);
            line.setLine(sPt0.getX(), ps.getMaxY(), sPt0.getX(), ps.getMaxY() - tickSize);
            g2d.draw(line);
            if (printBorderTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, "0", sPt0.getX() + tickSize / 2, ps.getMinY() + tickSize / 2 + 2, 1);
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, "0", sPt0.getX() + tickSize / 2, ps.getMaxY() - tickSize / 2 - 2, 2);
            }
        }

    }

    /**
     * Mirrors drawVerticalGrid for horizontal lines at multiples of dx along y, with ticks on the
     * y axis and on the left and right borders. The start and end positions follow the same rules
     * as in the vertical case.
     */
    private static void drawHorizontalGrid(Graphics2D g2d, ISpace space, Rectangle2D sp, Rectangle2D ps, boolean drawGrid, double dx, Color gridColor, Stroke gridStroke, Font labelsFont, Color tickColor, boolean drawAxisTicks, boolean drawBorderTicks, boolean printAxisTicks, boolean printBorderTicks, Color labelsColor, int tickSize) {
        g2d.setFont(labelsFont);
        Format labelFormat = createLabelFormat(dx);

        Line2D line = new Line2D.Double(0, 0, 0, 0);

        double min = dx > sp.getMinY() ? dx : (Math.floor(sp.getMinY() / dx) + 1) * dx;
        double max = sp.getMaxY();
        //рисуем оси и подписи от нуля
        for (double y = min; y <= max; y += dx) {
            if (drawGrid) {
                g2d.setColor(gridColor);
                g2d.setStroke(gridStroke);
                line.setLine(space.toScreen(sp.getMaxX(), y), space.toScreen(sp.getMinX(), y));
                g2d.setColor(gridColor);
                g2d.draw(line);
            }
            Point2D sPt = space.toScreen(0, y);
            String label = labelFormat.format(y);

            if (drawAxisTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                // Axis ticks here span tickSize pixels to the left and right of the y axis.
                line.setLine(sPt.getX() - tickSize, sPt.getY(), sPt.getX() + tickSize, sPt.getY());
                g2d.draw(line);
            }
            if (printAxisTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2 + 2, sPt.getY() - tickSize / 2, 2);
            }
            if (drawBorderTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                line.setLine(ps.getMinX(), sPt.getY(), ps.getMinX() + tickSize, sPt.getY());
                g2d.draw(line);
                line.setLine(ps.getMaxX(), sPt.getY(), ps.getMaxX() - tickSize, sPt.getY());
                g2d.draw(line);
            }
            if (printBorderTicks) {
                // Border labels are placed just inside the left and right edges, with a different
                // alignment code for each side.
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, ps.getMinX() + tickSize / 2 + 2, sPt.getY() - tickSize / 2, 2);
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, ps.getMaxX() - tickSize / 2 - 2, sPt.getY() - tickSize / 2, 10);
            }
        }

        //рисуем оси и подписи до нуля
        min = sp.getMinY();
        max = -dx < sp.getMaxY() ? -dx : Math.floor(sp.getMaxY() / dx) * dx;
        for (double y = max; y >= min; y -= dx) {
            if (drawGrid) {
                g2d.setColor(gridColor);
                g2d.setStroke(gridStroke);
                line.setLine(space.toScreen(sp.getMaxX(), y), space.toScreen(sp.getMinX(), y));
                g2d.setColor(gridColor);
                g2d.draw(line);
            }
            Point2D sPt = space.toScreen(0, y);
            String label = labelFormat.format(y);
            if (drawAxisTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                line.setLine(sPt.getX() - tickSize, sPt.getY(), sPt.getX() + tickSize, sPt.getY());
                g2d.draw(line);
            }
            if (printAxisTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, sPt.getX() + tickSize / 2 + 2, sPt.getY() - tickSize / 2, 2);
            }
            if (drawBorderTicks) {
                g2d.setColor(tickColor);
                g2d.setStroke(RenderUtils.STROKE_NORMAL);
                line.setLine(ps.getMinX(), sPt.getY(), ps.getMinX() + tickSize, sPt.getY());
                g2d.draw(line);
                line.setLine(ps.getMaxX(), sPt.getY(), ps.getMaxX() - tickSize, sPt.getY());
                g2d.draw(line);
            }
            if (printBorderTicks) {
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, ps.getMinX() + tickSize / 2 + 2, sPt.getY() - tickSize / 2, 2);
                RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, label, ps.getMaxX() - tickSize / 2 - 2, sPt.getY() - tickSize / 2, 10);
            }
        }

        //рисуем ноль
        if (drawGrid) {
            g2d.setColor(gridColor);
            g2d.setStroke(gridStroke);
            line.setLine(space.toScreen(sp.getMaxX(), 0), space.toScreen(sp.getMinX(), 0));
            g2d.setColor(gridColor);
            g2d.draw(line);
        }

        Point2D sPt0 = space.toScreen(0, 0);
        if (drawBorderTicks) {
            g2d.setColor(tickColor);
            g2d.setStroke(RenderUtils.STROKE_NORMAL);
            line.setLine(ps.getMinX(), sPt0.getY(), ps.getMinX() + tickSize, sPt0.getY());
            g2d.draw(line);
            line.setLine(ps.getMaxX(), sPt0.getY(), ps.getMaxX() - tickSize, sPt0.getY());
            g2d.draw(line);
        }
        if (printBorderTicks) {
            RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, "0", ps.getMinX() + tickSize / 2 + 2, sPt0.getY() - tickSize / 2, 2);
            RenderUtils.drawAlignedString(g2d, labelsFont, labelsColor, "0", ps.getMaxX() - tickSize / 2 - 2, sPt0.getY() - tickSize / 2, 10);
        }

    }

    /**
     * Chooses a DecimalFormat from the step's decimal order, floor(log10(dx)). Orders 0 to 3 print
     * integers, orders -1 and -2 print one to three decimals, and every other order uses
     * scientific notation with one or two fraction digits. Negative values are prefixed with an en
     * dash instead of a hyphen. For example, dx = 0.5 has order -1, so -1.5 prints as –1.5; dx =
     * 20000 has order 4 and prints as 2.0E4.
     */
    private static Format createLabelFormat(double dx) {
        int order = (int) Math.floor(Math.log10(dx));
        if (order <= 3) {
            String pattern;
            if (order >= 0) {
                pattern = "0;\u2013" + "0";
            } else if (order > -3) {
                pattern = "0" + "." + "0##" + ";\u2013" + "0" + "." + "0##";
            } else {
                pattern = "0" + "." + "0#" + "E0" + ";\u2013" + "0" + "." + "0#" + "E0";
            }
            return new DecimalFormat(pattern);
        } else {
            String pattern = "0" + "." + "0#" + "E0" + ";\u2013" + "0" + "." + "0#" + "E0";
            return new DecimalFormat(pattern);
        }
    }

    /**
     * A step counts as visible only when it maps to more than 3 pixels in both screen directions.
     * A step that scales to 3 pixels or less hides that grid along with its ticks and labels.
     */
    private static boolean isStepVisible(ISpace space, double step) {
        Size2D size = space.scaleToScreen(step, step);
        return size.width > 3 && size.height > 3;
    }


    /**
     * WrapperRenderer entry point. The object must be an IFrameObject, and its bounds come from
     * computeFrameBounds.
     */
    public Rectangle2D wrapperBounds(ICanvasObject co, ISheet target, CanvasView view) {
        return computeFrameBounds((IFrameObject) co, target, view);
    }

    /**
     * WrapperRenderer entry point that paints the whole frame through renderFrame. The object must
     * be an IFrameObject.
     */
    public void paintWrapper(ISheet target, ICanvasObject co, Graphics2D g2d, ObjectViewState vs, CanvasView view) {
        renderFrame(target, (IFrameObject) co, g2d, vs, view);
    }
}
