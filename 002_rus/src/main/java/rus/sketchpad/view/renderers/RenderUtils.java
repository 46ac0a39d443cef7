/*
 * Shared drawing helpers and constants for renderers: strokes for each line type, selection
 * colours, hatch textures, point clamping, aligned text, and a loop that paints a list of canvas
 * objects. paintObjects works on a copy of the list. It keeps only objects that pass
 * VisibilityFilter, sorts them with the z-order comparator, and leaves out selected, rollovered
 * and (when shown) highlighted objects. It then paints each of the rest through the renderer its
 * factory returns. A failure while painting one object is logged, and the loop goes on with the
 * next.
 */
package rus.sketchpad.view.renderers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectViewState;

@SuppressWarnings({"WeakerAccess"})
public class RenderUtils {
    private static final Log log = LogFactory.getLog(RenderUtils.class);
    public static final Color TRANSPARENT = new Color(255, 255, 255, 0);

    // Bit flags for drawAlignedString's side argument; they can be combined with |.
    public static final int TOP = 0x01;
    public static final int BOTTOM = 0x02;
    public static final int LEFT = 0x04;
    public static final int RIGHT = 0x08;

    // Wide finite box, ±50000 on each axis, used by clampToPlane.
    private static final Rectangle2D INFINITE_BOUNDS = new Rectangle2D.Double(-50000, -50000, 100000, 100000);
    public static final float MAX_CURVE_WIDTH = 6f;

    // A zero-width BasicStroke draws the thinnest line the device can render.
    public static final Stroke STROKE_THIN = new BasicStroke(0f);
    public static final Stroke STROKE_NORMAL = new BasicStroke(1.0f);
    public static final Stroke STROKE_DOUBLE = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final Stroke STROKE_THICK = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final Stroke STROKE_MORE_THICK = new BasicStroke(6.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public static final Stroke STROKE_THICK_BUTT = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

    // 4 px on, 4 px off, starting 2 px into the pattern.
    public static final Stroke STROKE_DASHED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
            10.0f, new float[]{4.0f, 4.0f}, 2.0f);

    public static final Stroke STROKE_DOTTED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
            10.0f, new float[]{1.0f, 2.0f}, 0.0f);

    public static final Stroke STROKE_DASHDOTTED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
            10.0f, new float[]{1.0f, 3.0f, 6.0f, 3.0f}, 0.0f);

    // One shared mutable instance returned by the bounds methods; changing it would change it for
    // every caller.
    public static final Rectangle2D EMPTY_RECT = new Rectangle2D.Double(0, 0, 0, 0);

    public static final int TEXTURE_PATTERN_SIZE = 10;

    public static final Color SHADOWS_BASE_COLOR = new Color(171, 180, 219);
    // Same base colour at alpha 50 for the fill and 200 for the border.
    public static final Color SELECTION_RECT_FILL = withAlpha(SHADOWS_BASE_COLOR, 50);
    public static final Color SELECTION_RECT_BORDER = withAlpha(SHADOWS_BASE_COLOR, 200);

    public static final Comparator ZORDER_COMPARATOR = new ZOrderComparator();

    // Returns the previous stroke so the caller can restore it. A null or unlisted type throws.
    public static Stroke applyLineType(LineType lineType, Graphics2D g2) {
        Stroke oldStroke = g2.getStroke();
        if (lineType == LineType.NORMAL) g2.setStroke(STROKE_NORMAL);
        else if (lineType == LineType.THICK) g2.setStroke(STROKE_THICK);
        else if (lineType == LineType.DASHED) g2.setStroke(STROKE_DASHED);
        else if (lineType == LineType.DOTTED) g2.setStroke(STROKE_DOTTED);
        else if (lineType == LineType.DASHDOTTED) g2.setStroke(STROKE_DASHDOTTED);
        else throw new IllegalArgumentException("Can't recognize LineType:" + lineType);
        return oldStroke;
    }

    public static TexturePaint createHatchPaint(ICanvasObject obj, Color background, Color foreground) {
        // Worked example: a hash of 23 gives a shift of 3. A negative hash gives a shift from -9
        // to 0, which only moves the anchor the other way.
        final int shitfFromStartPointer = (obj.getUid().hashCode() % TEXTURE_PATTERN_SIZE);

        BufferedImage tp = new BufferedImage(TEXTURE_PATTERN_SIZE, TEXTURE_PATTERN_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = tp.createGraphics();
        g2d.setColor(background);
        g2d.fillRect(0, 0, TEXTURE_PATTERN_SIZE, TEXTURE_PATTERN_SIZE);
        g2d.setColor(foreground);
        // The two diagonals make a cross pattern that joins up seamlessly between tiles.
        g2d.drawLine(0, 0, TEXTURE_PATTERN_SIZE, TEXTURE_PATTERN_SIZE);
        g2d.drawLine(0, TEXTURE_PATTERN_SIZE, TEXTURE_PATTERN_SIZE, 0);

        // shift the pattern per object so that neighbouring hatches do not line up
        Rectangle anchor = new Rectangle(shitfFromStartPointer, shitfFromStartPointer, TEXTURE_PATTERN_SIZE, TEXTURE_PATTERN_SIZE);
        return new TexturePaint(tp, anchor);
    }

    // The alpha must be in 0..255; Color throws otherwise.
    public static Color withAlpha(Color base, int alpha) {
        int r = base.getRed();
        int g = base.getGreen();
        int b = base.getBlue();
        return new Color(r, g, b, alpha);
    }

    public static void paintObjects(Graphics2D g2, List toRender, boolean showHidden, ISheet sheet, CanvasView canvasView, ObjectViewState viewState) {
            // Copying keeps the caller's list unchanged by the filtering, sorting and removals
            // below.
            List sorted = new ArrayList(toRender);
            ModelHelpers.filter(sorted, new VisibilityFilter(showHidden));
            Collections.sort(sorted, ZORDER_COMPARATOR);

            // removeAll matches by equals, so an object in any of these collections is skipped
            // here whatever its z-order.
            sorted.removeAll(sheet.getSelection().list());
            sorted.removeAll(canvasView.getRollovered());
            if (canvasView.isShowHighlighted()) sorted.removeAll(canvasView.getHighlighted());

            for (Iterator iterator = sorted.iterator(); iterator.hasNext();) {
                ICanvasObject obj = (ICanvasObject) iterator.next();
                // The same view state is reused for every object, so the hidden flag must be reset
                // on each pass.
                viewState.setHidden(!obj.getVisibility().isVisible());
                try {
                obj.getFactory().getRenderer(obj).paintWrapper(sheet, obj, g2, viewState, canvasView);
                }catch (Throwable t){
                    log.error("Error while painting " + obj, t);
                }
            }
    }

    public static void clampToPlane(Point2D point) {
        clampToRect(point, INFINITE_BOUNDS);
    }

    // Each axis is clamped on its own, Y first, then X. Worked example: the rect (0,0,10,10) moves
    // the point (15,-3) to (10,0).
    public static void clampToRect(Point2D point, Rectangle2D toBounds) {
        if (point.getY() > toBounds.getMaxY()) point.setLocation(point.getX(), toBounds.getMaxY());
        if (point.getY() < toBounds.getMinY()) point.setLocation(point.getX(), toBounds.getMinY());
        if (point.getX() > toBounds.getMaxX()) point.setLocation(toBounds.getMaxX(), point.getY());
        if (point.getX() < toBounds.getMinX()) point.setLocation(toBounds.getMinX(), point.getY());
    }

    public static final ImageObserver DUMMY_IMAGE_OBSERVER = new AlwaysUpdateImageObserver();

    // With no side flags, s is drawn with its baseline at the given y and its left edge at left.
    public static void drawAlignedString(Graphics2D g, Font font, Color color, String s, double left, double baseline, int side) {
        double originX = left;
        double originY = baseline;

        g.setFont(font);
        g.setColor(color);

        final FontRenderContext frc = g.getFontRenderContext();
        final LineMetrics lineMetrics = font.getLineMetrics(s, frc);
        final float ascent = lineMetrics.getAscent();
        final float height = lineMetrics.getHeight();
        // BOTTOM is tested before TOP, so it wins if both are set. Worked example: ascent 10 and
        // height 13 move the baseline up by 3, so the text's bottom sits on the given y.
        if ((side & BOTTOM) != 0) {
            originY -= height - ascent;
        } else if((side & TOP) != 0) {
            // TOP moves the baseline down by the ascent, so the text hangs below the given y.
            originY += ascent;
        }
        // RIGHT shifts the text left by its width so it ends at the given x; LEFT needs no shift.
        if ((side & RIGHT) != 0) {
            final Rectangle2D stringBounds = font.getStringBounds(s, frc);
            originX -= stringBounds.getWidth();
        }
        g.drawString(s, (float)originX, (float)originY);
    }
}
