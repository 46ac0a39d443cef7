/*
 * Hit-tests and paints a locus curve, caching its screen path, its bounds and the markers drawn
 * where a one-variable function's definition intervals end. The controller listens to the object
 * from construction and to the owner's space from initialize. Every object, hierarchy, uid or
 * space change clears the caches through invalidate, and the next buildPath or getCrossPoints call
 * rebuilds them. It also acts as the wrapper renderer, so painting and bounds queries arrive
 * through paintWrapper and wrapperBounds. Distance is measured in logical units against the curve,
 * while rectangle tests use the cached screen path.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import intervals.Interval;
import intervals.IntervalSet;
import locus.AbstractLocusGlue;
import locus.LocusFactory;
import locus.LocusObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.PaintableObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.renderers.BaseRenderer;
import rus.sketchpad.view.renderers.RenderUtils;
import rus.sketchpad.view.styles.LineStyle;

public class CurveController extends BaseCanvasController implements IObjectStateListener, PaintableObject, WrapperRenderer {
	private static final Log log = LogFactory.getLog(CurveController.class);

	public static final int PROXIMITY_CLASS = 2;
	public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, PROXIMITY_CLASS);
	/**
	 * A single shared ellipse; paintCrossPoint rewrites its frame before each fill and draw.
	 */
	private static final Ellipse2D handleEllipse = new Ellipse2D.Double(1, 1, 6, 6);
	private static final BasicStroke thickStroke = new BasicStroke(1.5f);
	/**
	 * Lazy caches that invalidate clears together; transient, so they are skipped by
	 * serialization.
	 */
	private transient GeneralPath cachedPath = null;
	private transient Rectangle2D cachedBounds = null;
	private transient IntervalSet undefinitionArea = null;
	/**
	 * Set after each domain query: true when the domain was known, false when it was not, which
	 * stops repeated warning checks.
	 */
	private boolean checkDefinitionDomain = true;
	private transient List crossPoints = null;
	/**
	 * Static, so the warning appears at most once across all curve controllers.
	 */
	private static boolean warningShown = false;

	public CurveController(LocusFactory controllerFactory, LocusObject object) {
		super(controllerFactory, object);
		// Registering here means invalidation works even before initialize.
		object.addStateChangeListener(this);
	}

	@Override
	public boolean intersects2(ISheet sheet, InteractiveCanvasView canvas, Rectangle rectangle) {
		LocusObject locusObject = (LocusObject) object;
		return PathUtils.intersectsRectangle(buildPath(locusObject, locusObject.getOwner().getSpace()), rectangle);
	}

	@Override
	public ProximityKey measureDistance(ISheet sheet, InteractiveCanvasView canvas, Vector2D point) {
		LocusObject locusObject = (LocusObject) object;
		// The curve's logical bounds are widened by GeometryHelper.expand with 0.05 for a cheap
		// pre-check, so points outside get the infinite key without calling ldistance.
		if (GeometryHelper.expand(locusObject.getCurve().getBounds(), 0.05).contains(point.x, point.y))
			return new ProximityKey(locusObject.getCurve().ldistance(point), PROXIMITY_CLASS);
		return INFINITY_DISTANCE;
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}

	public void paintCurve(ISheet sheet, LocusObject locusObject, Graphics2D g, ObjectViewState settings, CanvasView canvas) {
		LocusObject locusObject2 = (LocusObject) object;
		LineStyle style = (LineStyle) locusObject2.getStyle();
		BaseRenderer.applyStyle(settings, style, g);
		ISpace space = locusObject.getOwner().getSpace();
		Color backgroundColor = sheet.getSettings().getBackgroundColor();
		RasterResult curve = locusObject2.getCurve();
		// Stroke control is forced to pure for the curve and restored in finally, even if drawing
		// throws.
		Object strokeHint = g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		try {
			if (!curve.isEmpty()) {
				GeneralPath path = buildPath(locusObject2, space);
				// A selected, non-tracing curve is drawn three times: a wide stroke in the
				// resolved color, a narrower one in the background color, then the normal line,
				// leaving an outline.
				if (settings.isSelected() && (!settings.isTracing())) {
					g.setColor(settings.resolveColor(style.getColor()));
					g.setStroke(RenderUtils.STROKE_MORE_THICK);
					g.draw(path);
					g.setColor(backgroundColor);
					g.setStroke(RenderUtils.STROKE_THICK);
					g.draw(path);
					g.setColor(style.getColor());
					g.setStroke(RenderUtils.STROKE_NORMAL);
				}
				g.draw(path);
				paintCrossPoints(g, style);
			}
		} finally {
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, strokeHint);
		}
	}

	private void paintCrossPoints(Graphics2D g, LineStyle style) {
		for (Iterator iterator = getCrossPoints().iterator(); iterator.hasNext();) {
			CrossPoint crossPoint = (CrossPoint) iterator.next();
			paintCrossPoint(g, crossPoint.position, style, crossPoint.open);
		}
	}

	/**
	 * Computed once per cache lifetime. When the first parent is a ScalarFunction1 with a known
	 * domain, each domain interval yields markers at its ends; otherwise the list is empty.
	 */
	private List getCrossPoints() {
		if (crossPoints != null) return crossPoints;
		ICanvasObject parent = (ICanvasObject) ((LocusObject) object).getParents().get(0);
		ISpace space = ((LocusObject) object).getOwner().getSpace();
		RasterResult curve = ((LocusObject) object).getCurve();
		if (!(parent instanceof ScalarFunction1)) crossPoints = Collections.EMPTY_LIST;
		else {
			ScalarFunction1 function = (ScalarFunction1) parent;
			IntervalSet definitionDomain = getDefinitionDomain(function);
			if (definitionDomain != null) {
				crossPoints = new ArrayList();
				Rectangle2D frame = space.getFrame();
				// Only intervals within the frame's x span from minX to maxX are examined.
				List undefArea = definitionDomain.intervalsIn(Interval.closed(frame.getMinX(), frame.getMaxX()));
				for (Iterator iterator = undefArea.iterator(); iterator.hasNext();) {
					Interval interval = (Interval) iterator.next();
					Vector2D left = evalEndpoint(curve, interval, true);
					Vector2D right = evalEndpoint(curve, interval, false);
					// A left end is kept whenever it evaluates and a right end only inside the
					// frame; markers are stored in screen coordinates, with the open flag choosing
					// a line-colored or white fill.
					if (left != null) crossPoints.add(new CrossPoint(space.toScreen(left), interval.isLeftOpen()));
					if (right != null && frame.contains(right.getX(), right.getY()))
						crossPoints.add(new CrossPoint(space.toScreen(right), interval.isRightOpen()));
				}
			} else {
				crossPoints = Collections.EMPTY_LIST;
			}
		}
		return crossPoints;
	}

	/**
	 * Evaluates at an interval end and steps outward while the result is null: one ulp, then 1e-9,
	 * then 1e-7. A left end at 2.0 tries 2.0, the double just below it, 1.999999999 and 1.9999999,
	 * and returns null if all four fail.
	 */
	private static Vector2D evalEndpoint(RasterResult curve, Interval interval, boolean left) {
		Vector2D endPoint;
		if (left) {
			endPoint = curve.eval(interval.getLeft());
			if (endPoint == null) {
				endPoint = curve.eval(ChoiceFormat.previousDouble(interval.getLeft()));
				if (endPoint == null) {
					endPoint = curve.eval(interval.getLeft() - 1e-09);
					if (endPoint == null) endPoint = curve.eval(interval.getLeft() - 1e-07);
				}
			}
		} else {
			endPoint = curve.eval(interval.getRight());
			if (endPoint == null) {
				endPoint = curve.eval(ChoiceFormat.nextDouble(interval.getRight()));
				if (endPoint == null) {
					endPoint = curve.eval(interval.getRight() + 1e-09);
					if (endPoint == null) endPoint = curve.eval(interval.getRight() + 1e-07);
				}
			}
		}
		return endPoint;
	}

	private IntervalSet getDefinitionDomain(ScalarFunction1 function) {
		// Null means the function could not report its domain.
		undefinitionArea = function.getUndefinitionArea();
		//если не удалось вычислить область определения, то один раз предупреждаем пользователя
		if (undefinitionArea == null)
			if (checkDefinitionDomain) {
				if (ModelHelpers.isEditor(((LocusObject)object).getOwner().getSheet()))//предупреждение выдаем только в редакторе
					if (!warningShown) {
						warningShown = true;
						MessageDialogs.showWarningOnRootFrame(ResourceManager.getString("warning.function.too-complex-to-analyze-definition-domain"), true);
					}
			}
		// Re-armed after any success, so a later failure checks for the warning again, while
		// consecutive failures skip the check.
		checkDefinitionDomain = undefinitionArea != null;
		return undefinitionArea;
	}


	/**
	 * Radius 3 with the 1.5 stroke for THICK lines, else 2; a position of (50,40) with r=2 gives
	 * the frame (48,38,4,4). The stroke stays set on g afterwards.
	 */
	private static void paintCrossPoint(Graphics2D g, Point2D position, LineStyle style, boolean leftEnding) {
		double r;
		if (style.getLineType() == LineType.THICK) {
			r = 3.0;
			g.setStroke(thickStroke);
		} else {
			r = 2.0;
			g.setStroke(RenderUtils.STROKE_NORMAL);
		}
		handleEllipse.setFrame(position.getX() - r, position.getY() - r, r * 2, r * 2);
		if (leftEnding) g.setColor(style.getColor());
		else g.setColor(Color.WHITE);
		g.fill(handleEllipse);
		g.setColor(style.getColor());
		g.draw(handleEllipse);
	}

	public Rectangle2D getBoundsOf(LocusObject locusObject, ISheet sheet, CanvasView canvas) {
		// Called only to fill the cache; the result is cachedBounds widened by
		// GeometryHelper.expand with 23.
		buildPath(locusObject, locusObject.getOwner().getSpace());
		return GeometryHelper.expand(cachedBounds, 23);
	}

	/**
	 * Builds the screen path once with the glue's smoothness, then grows cachedBounds by a 6x6 box
	 * around each marker meeting space.getFrame(), covering the radius-3 circles.
	 */
	private GeneralPath buildPath(LocusObject locusObject, ISpace space) {
		if (cachedPath == null) {
			AbstractLocusGlue glue = (AbstractLocusGlue) locusObject.getGlue();
			cachedPath = PathUtils.toScreenPath(locusObject.getCurve(), space, glue.getSmoothness());
			cachedBounds = cachedPath.getBounds2D();
			List points = getCrossPoints();
			Rectangle2D frame = space.getFrame();
			Rectangle2D buffer = new Rectangle2D.Double(0, 0, 0, 0);
			for (Iterator iterator = points.iterator(); iterator.hasNext();) {
				CrossPoint crossPoint = (CrossPoint) iterator.next();
				Point2D point = crossPoint.position;
				buffer.setFrame(point.getX() - 3, point.getY() - 3, 6, 6);
				if (frame.intersects(buffer)) cachedBounds.add(buffer);
			}
		}
		return cachedPath;
	}

	@Override
	public void initialize() {
		// Pairs with detach, which removes the same space listener from the owner.
		super.initialize();
		((LocusObject) object).getOwner().addSpaceListener(this);
	}

	@Override
	public void detach() {
		super.detach();
		((LocusObject) object).getOwner().removeSpaceListener(this);
	}

	/**
	 * cachedBounds is not cleared but is replaced on the next buildPath.
	 */
	private void invalidate() {
		cachedPath = null;
		undefinitionArea = null;
		crossPoints = null;
	}

	public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
		invalidate();
	}

	/**
	 * Uid changes are never vetoed.
	 */
	public void objectUidChanging(ICanvasObject object, String oldUid, String newUid)
		throws PropertyVetoException {
	}

	public void hierarchyChanged(ICanvasObject object) {
		invalidate();
	}

	public void objectChanged(ICanvasObject object) {
		invalidate();
	}

	public void objectChanged(ICanvasObject object, Object oldValue) {
		invalidate();
	}

	public void spaceMoved() {
		invalidate();
	}

	public void spaceResized() {
		invalidate();
	}

	public void transformationChanged() {
		invalidate();
	}

	public Rectangle2D wrapperBounds(ICanvasObject object, ISheet sheet, CanvasView canvas) {
		return getBoundsOf((LocusObject) object, sheet, canvas);
	}

	public void paintWrapper(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectViewState settings, CanvasView canvas) {
		paintCurve(sheet, (LocusObject) object, g, settings, canvas);
	}
}
