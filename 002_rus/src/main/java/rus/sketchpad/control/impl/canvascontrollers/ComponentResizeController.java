/*
 * Routes mouse events for an embedded text component on the canvas. Presses, moves and clicks
 * inside the component's inner rectangle are re-sent to the Swing component in its own
 * coordinates, while the surrounding border acts as a frame whose handles show move or resize
 * cursors. Every handler first records the sheet and canvas through setSheetAndCanvas and lays the
 * border out at the component's current screen origin through getComponentBorder. When the object
 * is editable, a press on a resize handle sets resizing and resizeDirection. Each later drag adds
 * move and bounds commands through resizeComponent, and a release, click or selection change
 * commits them under a resize undo name.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import command.MoveLabelChange;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.ComponentSizeWrapper;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.ComponentStyle;

public class ComponentResizeController extends BaseCanvasController {
	private static final Log log = LogFactory.getLog(ComponentResizeController.class);

	/**
	 * Proximity class attached to every distance key this controller returns.
	 */
	public static final int PROXIMITY_CLASS = 2;
	/**
	 * getDistance uses only these two keys: zero when the border contains the point, maximal
	 * otherwise, so hit testing is all or nothing.
	 */
	public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, PROXIMITY_CLASS);
	public static final ProximityKey ZERO_DISTANCE = new ProximityKey(0, PROXIMITY_CLASS);
	/**
	 * Smallest width or height, in the same screen units as the mouse point, that a drag may
	 * leave; resizeComponent keeps each dragged edge at least this far from the opposite edge.
	 */
	public static final int MIN_SIZE = 5;
	/**
	 * Set by a border press on a resize handle and cleared on release, click and selection change;
	 * while it is set, drags over the inner area are consumed.
	 */
	protected boolean mousePressed = false;
	/**
	 * True while a resize gesture is armed; submitResizeUndo commits only when it is set, then
	 * clears it.
	 */
	protected boolean resizing = false;
	/**
	 * Handle value captured when the resize began; resizeComponent tests its bits on every drag.
	 */
	protected int resizeDirection = 0;
	/**
	 * These two fields are overwritten at the start of each handler, so they always hold the sheet
	 * and canvas of the latest event.
	 */
	protected ISheet activeSheet;
	protected InteractiveCanvasView activeCanvas;
	/**
	 * Cursor name that resetCursor restores; setDefaultCursor can change it.
	 */
	private String defaultCursorName = "SINGLESELECTION_CURSOR";

	public ComponentResizeController(ICanvasObjectFactory controllerFactory, TextComponentObject decorativeComponent) {
		super(controllerFactory, decorativeComponent);
	}

	/**
	 * Selection by rectangle hits the component when the rectangle intersects the border laid out
	 * at its current screen position.
	 */
	@Override
	public boolean intersects2(ISheet sheet, InteractiveCanvasView canvas, Rectangle rectangle) {
		setSheetAndCanvas(sheet, canvas);
		Border2 b = getComponentBorder();
		return b.intersects(rectangle);
	}

	@Override
	public ProximityKey getDistance(ISheet sheet, InteractiveCanvasView canvas, Point point) {
		setSheetAndCanvas(sheet, canvas);
		Border2 b = getComponentBorder();
		return b.contains(point) ? ZERO_DISTANCE : INFINITY_DISTANCE;
	}

	@Override
	public void mousePressed(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean consumed) {
		setSheetAndCanvas(sheet, canvas);
		Border2 b = getComponentBorder();
		Point p = e.getPoint();
		TextComponentObject decorativeComponent = getDecorativeComponent();
		// Only a left-button press inside the inner area reaches the component. A press on the
		// border arms a move or resize.
		if (b.containsInner(p) && MouseEventUtils.isLeftButton(e)) {
			resetCursor(e);
			dispatchEvent(e);
		} else if (b.containsInBorder(p)) {
			// getResizeCursor throws IllegalArgumentException for any value outside its cases, so
			// every handle value returned here must be one it lists.
			int handleAt = b.getHandleAt(p);
			Cursor cursor = getResizeCursor(handleAt);
			// 1 - перемещение всего компонента
			if (handleAt == 1) {
				// Moving the whole component needs the object to be both editable and movable,
				// while resizing below needs only editable.
				if (ModelHelpers.isEditable(decorativeComponent, sheet) && ModelHelpers.isMovable(decorativeComponent, sheet)) {
					activeCanvas.setCursor(cursor);
				} else {
					resetCursor(e);
				}
				// A move-handle press never arms a resize and leaves mousePressed untouched.
				resizing = false;
			} else {
				if (ModelHelpers.isEditable(decorativeComponent, sheet)) {
					activeCanvas.setCursor(cursor);
					resizing = true;
					resizeDirection = handleAt;
				} else {
					resetCursor(e);
					resizing = false;
				}
				mousePressed = true;
			}
		} else if (b.contains(p)) {
			resetCursor(e);
		}
		// The base controller still receives every press, after this controller's own handling.
		super.mousePressed(sheet, canvas, e, consumed);
	}


	@Override
	public void mouseMoved(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean consumed) {
		// Unlike mousePressed, the base handler runs first here.
		super.mouseMoved(sheet, canvas, e, consumed);
		TextComponentObject decorativeComponent = getDecorativeComponent();
		setSheetAndCanvas(sheet, canvas);
		Point p = e.getPoint();
		Border2 b = getComponentBorder();
		// Hover over the inner area is forwarded without a button check, so the component can
		// track the mouse.
		if (b.containsInner(p)) {
			resetCursor(e);
			dispatchEvent(e);
		} else if (ModelHelpers.isSelectable(decorativeComponent, sheet) && b.containsInBorder(p)) {
			int handleAt = b.getHandleAt(p);
			Cursor cursor = getResizeCursor(handleAt);
			// 1 - перемещение всего компонента
			if (handleAt == 1) {
				if (ModelHelpers.isEditable(decorativeComponent, sheet) && ModelHelpers.isMovable(decorativeComponent, sheet)) {
					activeCanvas.setCursor(cursor);
				} else {
					resetCursor(e);
				}
			} else {
				if (ModelHelpers.isEditable(decorativeComponent, sheet)) {
					activeCanvas.setCursor(cursor);
				} else {
					resetCursor(e);
				}
			}
			e.consume();
		}
	}

	@Override
	public void mouseReleased(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean consumed) {
		setSheetAndCanvas(sheet, canvas);
		Point p = e.getPoint();
		Border2 b = getComponentBorder();
		// A release ends the gesture, so a pending resize is committed here.
		submitResizeUndo();
		mousePressed = false;
		// Only a left-button release over the inner area reaches the component.
		if (b.containsInner(p) && MouseEventUtils.isLeftButton(e)) {
			resetCursor(e);
			dispatchEvent(e);
			resizing = false;
		}
		super.mouseReleased(sheet, canvas, e, consumed);
	}

	@Override
	public void mouseClicked(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean consumed) {
		// A left click over the inner area is forwarded before any pending resize is committed.
		super.mouseClicked(sheet, canvas, e, consumed);
		setSheetAndCanvas(sheet, canvas);
		if (getComponentBorder().containsInner(e.getPoint()) && MouseEventUtils.isLeftButton(e)) {
			resetCursor(e);
			dispatchEvent(e);
		}
		submitResizeUndo();
		mousePressed = false;
	}

	@Override
	public void mouseDragged(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean consumed) {
		super.mouseDragged(sheet, canvas, e, consumed);
		setSheetAndCanvas(sheet, canvas);
		TextComponentObject decorativeComponent = getDecorativeComponent();
		Border2 b = getComponentBorder();
		// A drag resizes only while a resize is armed and the object is still editable; otherwise
		// a drag started by a border press is swallowed while it passes over the inner area.
		if (resizing && ModelHelpers.isEditable(decorativeComponent, sheet)) {
			resizeComponent(decorativeComponent, b, e);
		} else if (mousePressed && b.containsInner(e.getPoint())) {
			e.consume();
		}
	}

	/**
	 * Derives a new inner rectangle from the drag point and the armed direction bits, then adds
	 * position and size commands to the transaction from beginTransaction.
	 */
	protected void resizeComponent(TextComponentObject decorativeComponent, Border2 b, MouseEvent e) {
		Point p = e.getPoint();
		ISpace space = activeCanvas.getSpaceFor(object);
		Rectangle2D innerRectangle = b.getInnerRectangle();
		// Works on a copy so the untouched rectangle is still there to compare position and size
		// against below.
		Rectangle2D r = (Rectangle2D) innerRectangle.clone();
		// флаги направления: 2 - верхняя граница, 8 - нижняя, 4 - левая, 16 - правая
		if ((resizeDirection & 2) != 0) {
			// Top edge example: with the inner rectangle spanning y 100 to 160 and the mouse at y
			// 158, min(158, 160 - 5) gives 155, so the height clamps to 5.
			r.setFrameFromDiagonal(r.getX(), Math.min(p.getY(), r.getMaxY() - MIN_SIZE), r.getMaxX(), r.getMaxY());
		}
		if ((resizeDirection & 8) != 0) {
			r.setFrameFromDiagonal(r.getX(), r.getY(), r.getMaxX(), Math.max(p.getY(), r.getY() + MIN_SIZE));
		}
		// The left and right edges use the same clamp; flags combine, so 2|16 moves the top and
		// right edges in a single drag.
		if ((resizeDirection & 4) != 0) {
			r.setFrameFromDiagonal(Math.min(p.getX(), r.getMaxX() - MIN_SIZE), r.getY(), r.getMaxX(), r.getMaxY());
		}
		if ((resizeDirection & 16) != 0) {
			r.setFrameFromDiagonal(r.getX(), r.getY(), Math.max(p.getX(), r.getX() + MIN_SIZE), r.getMaxY());
		}
		// The size is rounded to whole units, so a width of 40.6 becomes 41.
		Dimension dim = new Dimension((int)Math.round(r.getWidth()), (int)Math.round(r.getHeight()));
		// Dragging the top or left edge shifts the origin, and the shift is taken as the
		// difference of both corners converted to logical coordinates.
		if ((r.getX() != innerRectangle.getX()) || (r.getY() != innerRectangle.getY())) {
			if (decorativeComponent.isDirectlyMovable()) {
				Vector2D oldPos = space.toLogical(innerRectangle.getX(), innerRectangle.getY());
				Vector2D newPos = space.toLogical(r.getX(), r.getY());
				Vector2D dif = newPos.diff(oldPos);
				beginTransaction().addCommand(new MoveLabelChange(decorativeComponent, dif));
			}
		}
		if ((r.getWidth() != innerRectangle.getWidth()) || (r.getHeight() != innerRectangle.getHeight())) {
			ComponentStyle style = (ComponentStyle) decorativeComponent.getStyle();
			Transaction updateImage = beginTransaction();
			// A manual resize switches resizeByContent off when it was on, in the same transaction
			// as the new bounds.
			if (style.isResizeByContent()) {
				updateImage.addCommand(new SetValueCommand(decorativeComponent, "style.resizeByContent", Boolean.FALSE));
			}
			updateImage.addCommand(new SetValueCommand(decorativeComponent, "style.bounds", dim));
		}
		e.consume();
	}

	/**
	 * A selection change ends any gesture: it commits a pending resize and restores the default
	 * cursor before the base handler runs.
	 */
	@Override
	public void onObjectSelected(ISheet sheet, InteractiveCanvasView canvas, ICanvasObject object) {
		log.debug("focusLost");
		setSheetAndCanvas(sheet, canvas);
		mousePressed = false;
		submitResizeUndo();
		resetCursor(null);
		super.onObjectSelected(sheet, canvas, object);
	}

	/**
	 * Re-targets a canvas event at the Swing component by subtracting the component's screen
	 * origin, so a point (120,80) with origin (100,50) arrives as (20,30).
	 */
	protected void dispatchEvent(MouseEvent e) {
		if (object.getOwner() == null) return; // чтобы не обновлять мертвый компонент
		if (e.isConsumed()) return;
		Point p = e.getPoint();
		TextComponentObject decorativeComponent = getDecorativeComponent();
		JComponent component = decorativeComponent.getComponent();
		Point2D o = toScreenOrigin(decorativeComponent);
		// The translated coordinates are truncated to int, not rounded.
		component.dispatchEvent(new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), (int) (p.getX() - o.getX()), (int) (p.getY() - o.getY()), e.getClickCount(), e.isPopupTrigger()));
	}

	/**
	 * Maps the logical origin to the screen through the owner's space, so the owner must be
	 * non-null here.
	 */
	protected Point2D toScreenOrigin(TextComponentObject decorativeComponent) {
		Vector2D origin = decorativeComponent.getOrigin();
		ISpace space = decorativeComponent.getOwner().getSpace();
		return space.toScreen(origin);
	}

	protected TextComponentObject getDecorativeComponent() {
		return (TextComponentObject) object;
	}

	/**
	 * Uses the object in the undo name; once committed, further calls do nothing until the next
	 * resize press.
	 */
	protected void submitResizeUndo() {
		if (resizing) {
			commitWithName(ResourceManager.format("undo.resize.single", object));
			resizing = false;
		}
	}

	/**
	 * The asserts run only when assertions are enabled.
	 */
	protected void setSheetAndCanvas(ISheet sheet, InteractiveCanvasView canvas) {
		assert sheet != null : "ActiveSheet can't be null";
		assert canvas != null : "ActiveCanvas can't be null";
		this.activeSheet = sheet;
		this.activeCanvas = canvas;
	}

	/**
	 * Lays the component's border out around the component's current size at its screen origin on
	 * every call, so hit tests and resizes always read a fresh layout.
	 */
	public Border2 getComponentBorder() {
		TextComponentObject decorativeComponent = getDecorativeComponent();
		JComponent component = decorativeComponent.getComponent();
		Point2D o = toScreenOrigin(decorativeComponent);
		Border2 b = decorativeComponent.getComponentBorder();
		b.layout(new ComponentSizeWrapper(component), o);
		return b;
	}

	protected String getDefaultCursor() {
		return defaultCursorName;
	}

	/**
	 * The event argument is not read, which is why onObjectSelected can pass null.
	 */
	protected void resetCursor(MouseEvent e) {
		activeCanvas.setCursor(getDefaultCursor());
	}

	protected void setDefaultCursor(String defaultCursorName) {
		this.defaultCursorName = defaultCursorName;
	}

	// handle: 1 - весь компонент, иначе сочетание флагов 2 - верх, 4 - лево, 8 - низ, 16 - право
	public static Cursor getResizeCursor(int handle) {
		switch (handle) {
			case 1:
				return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
			case 2:
				return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
			case 8:
				return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
			case 4:
				return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
			case 16:
				return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
			case 8 | 16:
				return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
			case 8 | 4:
				return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
			case 2 | 4:
				return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
			case 2 | 16:
				return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
			default:
				throw new IllegalArgumentException("Direction " + handle + " is unrecognized");
		}
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}
}
