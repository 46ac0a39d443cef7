/*
 * Drives mouse interaction with a frame on the sketch canvas: hit-testing its border band,
 * resizing by border handles, dragging the coordinate origin, rescaling an axis by dragging a grid
 * tick, and showing arrow scroll controls near the inner edges. The handlers share flag fields
 * (resizeActive, resizeFromBorder, draggingOrigin, scalingX, scalingY) plus resizeDirection and
 * scaleAnchor. mouseReleased arms a gesture from the pointer position, mouseDragged adds
 * SetValueCommand steps to the current transaction, and mouseClicked commits it and clears the
 * flags. onObjectSelected also commits and resets, while detach rolls the pending transaction
 * back. Every model change in this class is added as a SetValueCommand to a Transaction, with an
 * undo name set through setUid or commitWithName.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.pietschy.command.CommandManager;
import org.pietschy.command.ActionCommand;

import frame.FrameFactory;
import frame.FrameObjectImpl;
import command.SetValueCommand;
import command.Transaction;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.dialogs.objects.FrameViewController;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.NestedSpace;
import rus.sketchpad.view.renderers.RenderUtils;
import rus.sketchpad.view.styles.FrameStyle;

public class FrameBorderController extends BaseCanvasController {
	
	/**
	 * Pixel tolerance for hitting the axis near the origin or a grid tick, and the smallest width
	 * or height a border resize can leave.
	 */
	public static final int MIN_SIZE = 5;
	/**
	 * Distances reported by getDistance: zero inside the border band, Double.MAX_VALUE elsewhere;
	 * the 20 matches getProximityClass.
	 */
	private static final ProximityKey
			INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, 20),
			ZERO_DISTANCE = new ProximityKey(0, 20);
	
	/**
	 * resizeActive is set when a press lands on a border handle other than 1, and makes later
	 * drags inside the inner area be consumed; resizeFromBorder marks a running resize in
	 * resizeDirection and also picks the undo name in commit.
	 */
	private boolean resizeActive = false, resizeFromBorder = false;
	/**
	 * Handle bits from Border2.getHandleAt: value 1 is treated as the move handle (it needs
	 * isMovable), 2 is the top edge, 8 bottom, 4 left and 0x10 right; resizeFrame tests each edge
	 * bit on its own, so a value holding two bits moves two edges.
	 */
	private int resizeDirection = 0;
	
	/**
	 * Cursor name given to canvas.setCursor wherever no special cursor applies.
	 */
	private String defaultCursorName = "SINGLESELECTION_CURSOR";
	
	/**
	 * Scroll-arrow overlay, attached by mouseMoved while the pointer is in the outer 20-pixel band
	 * of the visible inner area, and detached otherwise and on select or detach.
	 */
	private final FrameControlsPanel controlsPanel = new FrameControlsPanel(this);

    /**
     * Arrow icons for the scroll directions, loaded once at class initialisation and visible
     * across the package.
     */
    static final Icon
			scrollLeftIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-left.gif"),
			scrollUpLeftIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-up-left.gif"),
			scrollUpIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-up.gif"),
			scrollUpRightIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-up-right.gif"),
			scrollRightIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-right.gif"),
			scrollDownRightIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down-right.gif"),
			scrollDownIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down.gif"),
			scrollDownLeftIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down-left.gif"),
			scrollDownLeftAltIcon = ResourceManager.loadIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down-left.gif");
	
	/**
	 * Gray with alpha 100 out of 255, shared across the package.
	 */
	static final Color grayTransparentColor = RenderUtils.withAlpha(Color.GRAY, 100);
	
	private static final Cursor
		moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR),
		eastResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
		northResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

	/**
	 * mouseReleased sets at most one of these three per release; scaleAnchor holds the logical
	 * coordinate of the grid tick grabbed when scalingX or scalingY was armed.
	 */
	private boolean draggingOrigin = false, scalingX = false, scalingY = false;
	private double scaleAnchor;

	public FrameBorderController(FrameFactory controllerFactory, FrameObjectImpl object) {
		super(controllerFactory, object);
	}
	
	@Override
	public boolean intersects2(ISheet sheet, InteractiveCanvasView canvas, Rectangle border) {
		// A selection rectangle hits the frame if it touches any part of the full border
		// rectangle.
		return getBorder().getFullBorder().intersects(border);
	}

	@Override
	public ProximityKey getDistance(ISheet sheet, InteractiveCanvasView canvas, Point on) {
		// Only the border band counts as near; any other point reports the maximal distance.
		return this.getBorder().containsInBorder(on)? ZERO_DISTANCE : INFINITY_DISTANCE;
	}

	@Override
	public void mousePressed(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e,
			boolean forThisObject) {
		
		final Border2 border = this.getBorder();
		final Point mouseScreenPosition = e.getPoint();
		
		// Both branches only reset the cursor; the press itself is always forwarded to the base
		// class as belonging to this object.
		if (border.containsInner(mouseScreenPosition) && MouseEventUtils.isLeftButton(e)) {
			canvas.setCursor(getDefaultCursor());
		} else if (border.contains(mouseScreenPosition)) {
			canvas.setCursor(getDefaultCursor());
		}
		
		super.mousePressed(sheet, canvas, e, true);
	}

    @Override
    protected void handleDoubleClick(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e) {
        // Only unconsumed multi-clicks on a frame that has an owner open inline editing; a frame
        // without an owner ignores double clicks.
        if (!e.isConsumed() && e.getClickCount() > 1) {
        	if (((FrameObjectImpl)object).getOwner() != null) {
        		// beginEditing receives the transaction opened here.
        		Transaction transaction = this.beginTransaction();
        		this.beginEditing(sheet, canvas, transaction);
        		e.consume();
        	}
        }
    }

    @Override
	public void mouseReleased(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e,
			boolean forThisObject) {
		super.mouseReleased(sheet, canvas, e, forThisObject);
		
		// Each release first drops any origin or scale gesture, then may arm a new one from the
		// pointer position.
		draggingOrigin = false;
		scalingX = false;
		scalingY = false;
	
		// Gestures are armed here, on release; FrameBorderEditorAdapter routes a press to this
		// method and a release to mouseClicked, which commits.
		if (forThisObject && !e.isConsumed()) {
			
			final Point mouseScreenPosition = e.getPoint();
			
			final FrameStyle style = (FrameStyle) ((FrameObjectImpl) object).getStyle();
			final Border2 border = this.getBorder();
			
			if (border.containsInner(mouseScreenPosition)) {
				final Rectangle2D originHandleBounds = originHandleBounds();
				
				// The origin handle works only when origin scrolling is allowed and the style
				// draws an axis or a grid.
				if (((FrameObjectImpl) object).isMayScrollByOrigin()
						&& (style.isDrawAxis() || style.isDrawMainGrid() || style.isDrawSecondaryGrid())
						&& originHandleBounds.contains(mouseScreenPosition) && MouseEventUtils.isLeftButton(e)) {
					
					canvas.setCursor(moveCursor);
					draggingOrigin = true;
					e.consume();
				} else if (((FrameObjectImpl) object).isMayChangeScales() && ((FrameObjectImpl) object).isMayChangeScalesByUnit()
						&& MouseEventUtils.isLeftButton(e)
						&& (style.isDrawMainGrid() || style.actuallyDrawAxisTicks())) {
					
					// Tick grabbing: dim is one main grid step in screen pixels, measured from the
					// screen position of the logical origin.
					final double mainGridStep = style.getMainGridStep();
					
					final ISpace space = ((FrameObjectImpl) object).getSpace();
					final Point2D origin = space.toScreen(Vector2D.ZERO);
					final Size2D dim = space.scaleToScreen(mainGridStep, mainGridStep);
					
					final double xFromOrigin = mouseScreenPosition.getX()-origin.getX();
					final double yFromOrigin = mouseScreenPosition.getY()-origin.getY();
					
					// On the vertical axis (within 5 px of the origin's x) and at least one step
					// away, round to the nearest tick; e.g. dim.height 40 and yFromOrigin 83 give
					// round(2.075)*40 = 80, and |83-80| = 3 <= 5 arms scalingY.
					if (Math.abs(xFromOrigin) <= MIN_SIZE && Math.abs(yFromOrigin) >= dim.height) {
						final double yFromOriginRounded = Math.round(yFromOrigin/dim.height)*dim.height;
						
						if (Math.abs(yFromOrigin-yFromOriginRounded) <= MIN_SIZE) {
							canvas.setCursor(northResizeCursor);
							scalingY = true;
							// Anchor is the grabbed tick's logical y, which mouseDragged divides
							// by the pointer's current logical y to get the new scale.
							scaleAnchor = space.toLogical(mouseScreenPosition.getX(), origin.getY()+yFromOriginRounded).y;
							e.consume();
							return;
						}
					} else if (Math.abs(yFromOrigin) <= MIN_SIZE && Math.abs(xFromOrigin) >= dim.width) {
						final double xFromOriginRounded = Math.round(xFromOrigin/dim.width)*dim.width;
						
						if (Math.abs(xFromOrigin-xFromOriginRounded) <= MIN_SIZE) {
							canvas.setCursor(eastResizeCursor);
							scalingX = true;
							scaleAnchor = space.toLogical(origin.getX()+xFromOriginRounded, mouseScreenPosition.getY()).x;
							e.consume();
							return;
						}
					}
					
					// don't consume
					canvas.setCursor(this.getDefaultCursor());
				} else {
					canvas.setCursor(this.getDefaultCursor());
				}

				// Reaching this point leaves no border resize pending.
				this.resizeFromBorder = false;
			} else if (border.containsInBorder(mouseScreenPosition)) {
				// In the border band the handle decides: handle 1 only sets a cursor and needs
				// both editable and movable, while any other handle arms a resize in that
				// direction when the frame is editable.
				final int halfHandle = border.getHandleAt(mouseScreenPosition);
				final Cursor resizeCursor = ComponentResizeController.getResizeCursor(halfHandle);
				if (halfHandle == 1) {
					if (ModelHelpers.isEditable(object, sheet) && ModelHelpers.isMovable(object, sheet))
						canvas.setCursor(resizeCursor);
					else
						canvas.setCursor(this.getDefaultCursor());
					this.resizeFromBorder = false;
				} else {
					if (ModelHelpers.isEditable(object, sheet)) {
						canvas.setCursor(resizeCursor);
						this.resizeFromBorder = true;
						this.resizeDirection = halfHandle;
					} else {
						canvas.setCursor(this.getDefaultCursor());
						this.resizeFromBorder = false;
					}

					// The press is consumed and resizeActive is set whether or not the frame is
					// editable.
					e.consume();
					this.resizeActive = true;
				}
			}
		}
	}

	@Override
	public void mouseClicked(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean forThisObject) {
		// Ends the gesture: commits the transaction built while dragging and clears every gesture
		// flag.
		super.mouseClicked(sheet, canvas, e, forThisObject);
		
		Border2 border = getBorder();
		if (border.containsInner(e.getPoint()))
			canvas.setCursor(getDefaultCursor());
		
		// commit also clears resizeFromBorder.
		commit();

		draggingOrigin = false;
		scalingX = false;
		scalingY = false;
		
		resizeActive = false;
	}
	
	@Override
	public void mouseDragged(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean forThisObject) {
		super.mouseDragged(sheet, canvas, e, forThisObject);
		
		if (forThisObject) {
			final Border2 border = this.getBorder();
			final Point mouseScreenPosition = e.getPoint();
			
			// A border resize takes precedence; a resizeActive press on a non-editable frame only
			// swallows drags inside the inner area.
			if (this.resizeFromBorder && ModelHelpers.isEditable(this.object, sheet)) {
				this.resizeFrame(sheet, canvas, (IFrameObject)this.object, border, e);
				e.consume();
			} else if (resizeActive && border.containsInner(mouseScreenPosition)) {
				e.consume();
			} else if (draggingOrigin) {
				final ISpace space = ((FrameObjectImpl) object).getSpace();
				final ISpace parentSpace = space.getParent();
				final Point2D origin = space.toScreen(Vector2D.ZERO);
				
				// The offset from the current origin to the pointer, converted to parent logical
				// units, is added to parentOrigin, so each drag event moves the origin by the
				// distance still left to the pointer.
				Vector2D logicalVector = parentSpace.vectorToLogical(mouseScreenPosition.getX()-origin.getX(), mouseScreenPosition.getY()-origin.getY());

				this.scrollOriginBy(logicalVector.x, logicalVector.y);

				canvas.setCursor(moveCursor);
				e.consume();
			} else if (scalingX) {
				// proceed to next interval
				final NestedSpace space = (NestedSpace) ((FrameObjectImpl) object).getSpace();
				// New scale = old scale * anchor / pointer's logical x; e.g. scaleX 2, anchor 3
				// and the pointer now at logical x 4 give 2*3/4 = 1.5.
				final double x = space.toLogical(mouseScreenPosition).x;
				final double newXScale = space.getScaleX() * scaleAnchor/x;
				
				// An out-of-range scale adds no step, but the event is still consumed and the
				// cursor kept.
				if (FrameBorderController.isValidXScale((FrameObjectImpl) this.object, newXScale)) {
					Transaction transaction = this.beginTransaction();
					// With locked scales both axes change together through the scale property,
					// under the plain zoom undo name.
					if (((FrameObjectImpl) this.object).isLockScales()) {
						transaction.addCommand(new SetValueCommand(space, "scale", newXScale));
						transaction.setUid(ResourceManager.format("undo.zoom", this.object));
					} else {
						transaction.addCommand(new SetValueCommand(space, "scaleX", newXScale));
						transaction.setUid(ResourceManager.format("undo.zoom.x-axis", this.object));
					}
				}

				canvas.setCursor(eastResizeCursor);
				e.consume();
			} else if (scalingY) {
				// proceed to next interval
				final NestedSpace space = (NestedSpace) ((FrameObjectImpl) object).getSpace();
				final double y = space.toLogical(mouseScreenPosition).y;
				// Mirror of the x case on the y axis.
				final double newYScale = space.getScaleY() * scaleAnchor/y;
				
				if (isValidYScale((FrameObjectImpl) this.object, newYScale)) {
					Transaction transaction = beginTransaction();
					if (((FrameObjectImpl) this.object).isLockScales()) {
						transaction.addCommand(new SetValueCommand(space, "scale", newYScale));
						transaction.setUid(ResourceManager.format("undo.zoom", this.object));
					} else {
						transaction.addCommand(new SetValueCommand(space, "scaleY", newYScale));
						transaction.setUid(ResourceManager.format("undo.zoom.y-axis", this.object));
					}
				}

				canvas.setCursor(northResizeCursor);
				e.consume();
			}
		}
	}
	
	public static boolean isValidXScale(FrameObjectImpl frame, double newXScale) {
		// the scale must stay between 0.0001 and 1.0 relative to the total scale of the parent spaces
		double totalScale = FrameViewController.getTotalScale(frame.getSpace().getParent(), 0);
		// Example: a total parent scale of 0.5 allows only values strictly between 0.0002 and 2.0.
		return newXScale > 0.0001 / totalScale
				&& newXScale < 1.0 / totalScale;
	}
	
	public static boolean isValidYScale(FrameObjectImpl frame, double newYScale) {
		// the scale must stay between 0.0001 and 1.0 relative to the total scale of the parent spaces
		double totalScale = FrameViewController.getTotalScale(frame.getSpace().getParent(), 1);
		return newYScale > 0.0001 / totalScale
				&& newYScale < 1.0 / totalScale;
	}

	@Override
	public void mouseMoved(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, boolean forThisObject) {
		super.mouseMoved(sheet, canvas, e, forThisObject);
		
		if (forThisObject) {
			final Point mouseScreenPosition = e.getPoint();
			final FrameStyle style = (FrameStyle) ((FrameObjectImpl) this.object).getStyle();
			final Border2 border = this.getBorder();
			
			// Hover feedback only: this method sets cursors and the controls overlay but never
			// changes the model.
			if (border.containsInner(mouseScreenPosition)) {
				canvas.setCursor(getDefaultCursor());
				if (((FrameObjectImpl) this.object).isScrollable()) {
					// Visible area: the inner rectangle clipped by the nearest owner whose style
					// clips bounds; owners further out are not checked once one clips.
					Rectangle2D rect = border.getInnerRectangle();
					IFrame owner = ((FrameObjectImpl) this.object).getOwner();
					while (owner != null) {
						IFrameObject ownerAsObject = (IFrameObject)owner;
						if (((FrameStyle) ownerAsObject.getStyle()).isClipBounds()) {
							Rectangle2D.intersect(rect, ownerAsObject.getBorder().getInnerRectangle(), rect);
							break;
						}
						owner = owner.getOwner();
					}


					// Shrinking by 20 px leaves an edge band, and a pointer in that band shows the
					// scroll arrows.
					final Rectangle2D controlsRect = GeometryHelper.expand(rect, -20.0);

					if (((FrameObjectImpl) this.object).isMayScrollByArrows() && !controlsRect.contains(mouseScreenPosition)) {
						controlsPanel.setCanvas(canvas);
						canvas.attachComponent(controlsPanel);

						// The overlay is placed in its parent's coordinates, so the visible
						// rectangle's corner is converted from the canvas component first.
						Point position = SwingUtilities.convertPoint(canvas.getComponent(),
								(int) rect.getX(), (int) rect.getY(), controlsPanel.getParent());

						controlsPanel.setLocation(position);
						controlsPanel.setSize((int) rect.getWidth(), (int) rect.getHeight());
						// getHitZone gets the pointer in the overlay's own coordinates.
						controlsPanel.getHitZone(SwingUtilities.convertPoint(e.getComponent(), mouseScreenPosition, controlsPanel));
						
						return;
					} else {
						canvas.detachComponent(controlsPanel);

						// Away from the edges the overlay is removed, and the origin handle shows
						// the move cursor when origin scrolling is allowed.
						if (((FrameObjectImpl) this.object).isMayScrollByOrigin()
								&& (style.isDrawAxis() || style.isDrawMainGrid() || style.isDrawSecondaryGrid())
								&& originHandleBounds().contains(mouseScreenPosition)) {
							
							canvas.setCursor(moveCursor);
							e.consume();
							return;
						}
					}
				}

				// The same tick test as mouseReleased, but only to show the resize cursor; nothing
				// is armed.
				if (((FrameObjectImpl) this.object).isMayChangeScales() && ((FrameObjectImpl) this.object).isMayChangeScalesByUnit()
						&& (style.isDrawMainGrid() || style.actuallyDrawAxisTicks())) {

					final double mainGridStep = style.getMainGridStep();
					
					final ISpace space = ((FrameObjectImpl) this.object).getSpace();
					final Point2D origin = space.toScreen(Vector2D.ZERO);
					final Size2D dim = space.scaleToScreen(mainGridStep, mainGridStep);
					
					final double xFromOrigin = mouseScreenPosition.getX()-origin.getX();
					final double yFromOrigin = mouseScreenPosition.getY()-origin.getY();
					
					if (Math.abs(xFromOrigin) <= MIN_SIZE && Math.abs(yFromOrigin) >= dim.height) {
						final double yFromOriginRounded = Math.round(yFromOrigin/dim.height)*dim.height;
						
						if (Math.abs(yFromOrigin-yFromOriginRounded) <= MIN_SIZE) {
							canvas.setCursor(northResizeCursor);
							e.consume();
							return;
						}
					} else if (Math.abs(yFromOrigin) <= MIN_SIZE && Math.abs(xFromOrigin) >= dim.width) {
						final double xFromOriginRounded = Math.round(xFromOrigin/dim.width)*dim.width;
						
						if (Math.abs(xFromOrigin-xFromOriginRounded) <= MIN_SIZE) {
							canvas.setCursor(eastResizeCursor);
							e.consume();
							return;
						}
					}
				}
			} else if (ModelHelpers.isSelectable(this.object, sheet) && border.containsInBorder(mouseScreenPosition)) {
				int halfHandle = border.getHandleAt(mouseScreenPosition);
				Cursor resizeCursor = ComponentResizeController.getResizeCursor(halfHandle);
				if (halfHandle == 1) {
					if (ModelHelpers.isEditable(this.object, sheet)
							&& ModelHelpers.isMovable(this.object, sheet)) {
						canvas.setCursor(resizeCursor);
					} else {
						canvas.setCursor(this.getDefaultCursor());
					}
				} else {
					if (ModelHelpers.isEditable(this.object, sheet)) {
						canvas.setCursor(resizeCursor);
					} else {
						canvas.setCursor(this.getDefaultCursor());
					}
				}
				
				e.consume();
				canvas.detachComponent(controlsPanel);	
			}
		}
	}

	private Rectangle2D originHandleBounds() {
		// A 10 by 10 pixel square centred on the screen position of logical (0, 0).
		final Point2D origin = ((FrameObjectImpl) object).getSpace().toScreen(Vector2D.ZERO);
		return new Rectangle2D.Double(origin.getX()-5, origin.getY()-5, 10, 10);
	}
	
	@Override
	public void onObjectSelected(ISheet sheet, InteractiveCanvasView interactiveCanvas, ICanvasObject object) {
		
		// Selecting any object ends the gesture and commits pending changes before the base
		// handler runs.
		this.resizeActive = false;
		
		this.draggingOrigin = false;
		this.scalingX = false;
		this.scalingY = false;
		
		this.commit();
		
		interactiveCanvas.setCursor(getDefaultCursor());
		interactiveCanvas.detachComponent(controlsPanel);
		super.onObjectSelected(sheet, interactiveCanvas, object);
	}
	
	@Override
	public void detach() {
		// detach gets no canvas argument, so the canvas is reached through the frame's sheet,
		// workbook and application.
		InteractiveCanvasView interactiveCanvas = ((FrameObjectImpl) object).getSheet().getWorkbook().getApplication().getViewManager().getViewCanvas();
		
		this.resizeActive = false;
		
		this.draggingOrigin = false;
		this.scalingX = false;
		this.scalingY = false;
		
		// Unlike onObjectSelected, an unfinished gesture is rolled back rather than committed.
		rollbackTransaction();
		
		interactiveCanvas.setCursor(getDefaultCursor());
		interactiveCanvas.detachComponent(controlsPanel);
		
		super.detach();
	}
	
	private void resizeFrame(ISheet sheet, InteractiveCanvasView canvas, IFrameObject frame, Border2 border, MouseEvent e) {
		// Bounds are worked out in screen pixels and converted back to logical units through
		// getSpace().
		final ISpace iSpace = getSpace();
		final Point resizePoint = e.getPoint();
		Rectangle2D originalBounds = border.getInnerRectangle();
		// A copy is edited so the change in width and height can be measured against the current
		// inner rectangle.
		Rectangle2D newBounds = (Rectangle2D)originalBounds.clone();

		// top edge
		if ((resizeDirection & 2) != 0) {

			// Each edge moves to the pointer but stops MIN_SIZE short of the opposite edge; e.g.
			// maxY 100 and pointer y 98 put the top at min(98, 95) = 95, a 5 px tall frame. Later
			// edge tests use the already updated rectangle.
			newBounds.setFrameFromDiagonal(newBounds.getX(), Math.min(resizePoint.getY(), newBounds.getMaxY() - MIN_SIZE),
					newBounds.getMaxX(), newBounds.getMaxY());

		}
		// bottom edge
		if ((resizeDirection & 8) != 0) {

			newBounds.setFrameFromDiagonal(newBounds.getX(), newBounds.getY(),
					newBounds.getMaxX(), Math.max(resizePoint.getY(), newBounds.getY() + MIN_SIZE));

		}
		// left edge
		if ((resizeDirection & 4) != 0) {

			newBounds.setFrameFromDiagonal(Math.min(resizePoint.getX(), newBounds.getMaxX() - MIN_SIZE), newBounds.getY(),
					newBounds.getMaxX(), newBounds.getMaxY());

		}
		// right edge
		if ((resizeDirection & 0x10) != 0) {

			newBounds.setFrameFromDiagonal(newBounds.getX(), newBounds.getY(),
					Math.max(resizePoint.getX(), newBounds.getX() + MIN_SIZE), newBounds.getMaxY());

		}

		double inc1 = newBounds.getWidth() - originalBounds.getWidth();
		double inc2 = newBounds.getHeight() - originalBounds.getHeight();

		// Only a change in width or height adds a frameBounds step to the transaction.
		if (inc1 != 0 || inc2 != 0) {
			Transaction transaction = beginTransaction();
			Rectangle2D newLogicalBounds = iSpace.toLogical(newBounds);
			transaction.addCommand(new SetValueCommand(this.object, "frameBounds", newLogicalBounds));
		}

		// The cursor follows the same handle rules as mouseMoved.
		int halfHandle = resizeDirection;
		Cursor resizeCursor = ComponentResizeController.getResizeCursor(halfHandle);
		if (halfHandle == 1) {
			if (ModelHelpers.isEditable(this.object, sheet)
					&& ModelHelpers.isMovable(this.object, sheet)) {
				canvas.setCursor(resizeCursor);
			} else {
				canvas.setCursor(this.getDefaultCursor());
			}
		} else {
			if (ModelHelpers.isEditable(this.object, sheet)) {
				canvas.setCursor(resizeCursor);
			} else {
				canvas.setCursor(this.getDefaultCursor());
			}
		}
	}
	
	private Border2 getBorder() {
		return ((IFrameObject) object).getBorder();
	}
	
	protected void commit() {
		// A border resize gets the undo.resize.single name; other transactions keep the name set
		// through setUid.
		if (isTransactionActive()) {
			if (resizeFromBorder) {
				commitWithName(ResourceManager.format("undo.resize.single", object));
			} else {
				commitTransaction();
			}
		}

		// Cleared even when no transaction was open.
		resizeFromBorder = false;
	}
	
	protected String getDefaultCursor() {
		return defaultCursorName;
	}

	public int getProximityClass() {
        // Matches the class number in the ProximityKey constants.
        return 20;
	}
	
	@Override
	public String getTooltip() {
		// A frame without an owner shows no tooltip.
		if (((FrameObjectImpl)object).getOwner() == null)
			return "";
		else
			return super.getTooltip();
	}

	@Override
	public void fillPopupMenu(ISheet sheet, InteractiveCanvasView canvas, MouseEvent e, JPopupMenu menu) {
		super.fillPopupMenu(sheet, canvas, e, menu);

		CommandManager commandManager =  sheet.getWorkbook().getApplication().getViewManager().getCommandManager();

		// Adds a return-to-center command, exported to the view's command manager before its menu
		// item is created.
		ActionCommand returnToOrigin = new ScrollToOriginCommand(this, commandManager, "return-to-center");
		returnToOrigin.export();
		menu.add(returnToOrigin.createMenuItem());
	}
	
	@Override
	public ISpace getSpace() {
		// A nested frame uses the base-class space; a frame without an owner uses its own space.
		if (((FrameObjectImpl)this.object).getOwner() != null)
			return super.getSpace();
		else
			return ((FrameObjectImpl)this.object).getSpace();
	}
	
	/**
	 * direction uses the handle bits, and each set bit scrolls by half the parent frame along one
	 * axis; e.g. a 200 by 100 parent with bits 2 and 4 gives dx = +100 and dy = -50.
	 */
	protected void scrollByDirection(int direction) {
		NestedSpace space = (NestedSpace) ((FrameObjectImpl) object).getSpace();

		double dx = 0;
		double dy = 0;

		final Rectangle2D parentFrame = space.getParentFrame();

		if ((direction & 2) != 0) {

			dy -= parentFrame.getHeight()/2;

		}
		if ((direction & 0x10) != 0) {

			dx -= parentFrame.getWidth()/2;

		}
		if ((direction & 8) != 0) {

			dy += parentFrame.getHeight()/2;

		}
		if ((direction & 4) != 0) {

			dx += parentFrame.getWidth()/2;

		}

		this.scrollOriginBy(dx, dy);

	}
	
	/**
	 * Adds to the current transaction a step that translates parentOrigin by (dx, dy) in parent
	 * logical units, named undo.scroll; committing is left to commit.
	 */
	protected void scrollOriginBy(double dx, double dy) {
		NestedSpace space = (NestedSpace) ((FrameObjectImpl) object).getSpace();

		Transaction transaction = this.beginTransaction();
		transaction.addCommand(new SetValueCommand(space, "parentOrigin", space.getParentOrigin().translate(dx, dy)));
		transaction.setUid(ResourceManager.format("undo.scroll", object));
	}
}
