/*
 * Turns raw mouse, key, wheel and focus events on the sketch canvas into selection, moving,
 * scrolling and popup menus. Each event first refreshes the hovered object and focused frame, then
 * goes to the hovered object's controller (or the focused frame's) and up its owner chain until
 * one consumes it. If none does, the sheet's event target gets it, followed by the default
 * behaviour: click cycling through overlapping hits, marquee selection, dragging or arrow-nudging
 * the selection, and space-drag scrolling. Edits go into one shared undo transaction, opened by
 * performAction or lazily, and committed on mouse or arrow-key release. Shared state links the
 * calls: the hover object and frame stack, the drag and marquee origins set on press, and the base
 * and effective selection modes.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.JViewport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;

import controller.AbstractCommandController;
import app.objectfilter.AcceptAllFilter;
import app.objectfilter.AndFilter;
import app.objectfilter.ControllerAcceptFilter;
import app.objectfilter.ObjectFilter;
import app.objectfilter.OrFilter;
import app.objectfilter.TypeFilter;
import app.objectfilter.ValidFilter;
import app.objectfilter.VisibilityFilter;
import actions.ActionCommandFactory;
import command.MoveLabelChange;
import command.SetValueCommand;
import command.TransactionHandle;
import frame.FrameObjectImpl;
import picking.HitVisitor;
import picking.NearestHitFinder;
import picking.SortedHitCollector;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.MouseEventUtils;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.NestedSpace;

/**
 * Registered under TYPE_ID; its action commands come from registerWithDispatcher, and
 * performAction switches it on with a selection-mode hint or runs select-all.
 */
public class DefaultController extends AbstractCommandController
{
	private static final Log log = LogFactory.getLog(DefaultController.class);

	/**
	 * Controller UID.
	 */
	public static final String TYPE_ID = "default";

	/**
	 * Action ids passed to ActionCommandFactory; SELECT_ALL_ID doubles as the default hint that
	 * performAction checks to run select-all.
	 */
	public static final String SINGLE_ID = "single-selection";
	public static final String PLURAL_ID = "plural-selection";
	public static final String SELECT_ALL_ID = "select-all";

	public static final String SINGLE_CURSOR_ID = "SINGLESELECTION_CURSOR";
	public static final String PLURAL_CURSOR_ID = "PLURALSELECTION_CURSOR";
	public static final String ROLLOVER_CURSOR = "ROLLOVER_CURSOR_COMMON";

	/**
	 * The transaction for recording edits
	 */
	private TransactionHandle undoTransaction = null;

	/**
	 * Was there a drag operation?
	 */
	private boolean dragging = false;

	/**
	 * Was there a scroll operation ?
	 */
	private boolean scrolling = false;

	/**
	 * The last mouse point, used to compute drag deltas.
	 */
	private Point dragOrigin = null;

	/**
	 * The first mouse pressed point.
	 */
	private Point marqueeOrigin = null;

	/**
	 * The selection when we started to marquee select.
	 */
	private final List initialSelection = new ArrayList();

	/**
	 * The primary object to act on
	 */
	private ICanvasObject primaryObject = null;

	/**
	 * The previously selected object when cycling through overlapping hits.
	 */
	private ICanvasObject secondaryObject = null;

	/**
	 * The focused frame.
	 */
	private IFrameObject focusedFrame = null;

	/**
	 * The currently hovered object.
	 */
	private ICanvasObject hoverObject = null;

	/**
	 * Space key is currently pressed (for navigation).
	 */
	private boolean spacePressed = false;

	/*
	 * selection mode.
	 */
	private SelectionMode selectionMode = SelectionMode.SINGLE;

	/*
	 * effective selection mode.
	 */
	private SelectionMode effectiveSelectionMode = SelectionMode.SINGLE;

	/**
	 * The last mouse pressed point.
	 */
	private Point lastPoint;

	/**
	 * The stack of frame objects
	 */
	private List frameStack = new ArrayList(5);

	/**
	 * A temporary stack for traversing up and down the frame tree.
	 */
	private transient List pendingFrames = new ArrayList(5);

	/**
	 * Created in registerWithDispatcher; updateUI and cancel dereference the single and plural
	 * actions, so registration must happen before either runs.
	 */
	private ActionCommandFactory selectAllAction;
	private ActionCommandFactory singleSelectionAction;// single select
	private ActionCommandFactory pluralSelectionAction;// marquee select

	private void setDragOrigin(Point origin)
	{
		this.dragOrigin = origin;
	}

	private void setMarqueeOrigin(Point origin)
	{
		this.marqueeOrigin = origin;
	}

	private ICanvasObject getPrimaryObject()
	{
		return primaryObject;
	}

	private void setPrimaryObject(ICanvasObject object)
	{
		primaryObject = object;
	}

	private ICanvasObject getSecondaryObject()
	{
		return secondaryObject;
	}

	/**
	 * Holds the hit that was selected when a press cycled through overlapping objects;
	 * mouseReleased removes it from a plural selection when the new primary is added.
	 */
	private void setSecondaryObject(ICanvasObject object)
	{
		secondaryObject = object;
	}

	/**
	 * Stores the user-chosen base mode and pushes it as the effective mode only when it actually
	 * changes.
	 */
	private void setSelectionMode(SelectionMode mode)
	{
		if (this.selectionMode != mode)
		{
			this.selectionMode = mode;
			applySelectionMode(mode);
		}
	}

	/**
	 * The effective mode is what the mouse handlers read; it can differ from the base mode while a
	 * modifier is held, and the UI is refreshed only when it changes, so the calls from every
	 * mouse move cost little.
	 */
	private void applySelectionMode(SelectionMode mode)
	{
		if (effectiveSelectionMode != mode)
		{
			effectiveSelectionMode = mode;
			updateUI();
		}
	}

	/**
	 * Update the UI according to the mode
	 */
	private void updateUI()
	{
		// With no view nothing is updated; otherwise both toggle actions, the cursor and the
		// status hint are set from the effective mode.
		InteractiveCanvasView view = getViewCanvas();
		if (view != null)
		{
			singleSelectionAction.setSelected(effectiveSelectionMode.isSingle());
			pluralSelectionAction.setSelected(effectiveSelectionMode.isPlural());
			view.setCursor(effectiveSelectionMode.getCursorId());
			getApplication().getViewManager().showStatus(ResourceManager.getString(effectiveSelectionMode.getHintKey()));
		}
	}

	public DefaultController()
	{
		super(TYPE_ID);
	}

	/**
	 * While Shift or Ctrl is down the effective mode is the opposite of the base mode; releasing
	 * restores the base mode without touching selectionMode itself.
	 */
	private void applyModifierMode(boolean modifier)
	{
		if (modifier)
		{
			applySelectionMode(selectionMode.opposite());
		}
		else
		{
			applySelectionMode(selectionMode);
		}
	}

	private org.pietschy.command.CommandManager getCommandManager()
	{
		return getApplication().getViewManager().getCommandManager();
	}

	/**
	 * Sets up a possible click, drag or marquee: picks the primary and secondary objects under the
	 * pointer and records the origins that mouseDragged and mouseReleased use.
	 */
	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
		lastPoint = mouseEvent.getPoint();
		Point vPoint = mouseEvent.getPoint();

		// Hover and focused frame are refreshed first, so the target and the frame used for
		// logical coordinates match the press location.
		updateHoverTarget(mouseEvent);

		ISheet sheet = getActiveSheet();
		InteractiveCanvasView view = getViewCanvas();

		// The target is the hovered object, or the focused frame when nothing is hovered; with
		// neither, the press is ignored entirely.
		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			// bubble event
			target.getController().mousePressed(sheet, view, mouseEvent, true);
			// The direct target is called with true and each ancestor frame with false; bubbling
			// stops as soon as any controller consumes the event.
			IFrame owner = target.getOwner();
			while (owner != null && !mouseEvent.isConsumed())
			{
				((ICanvasObject) owner).getController().mousePressed(sheet, view, mouseEvent, false);
				owner = owner.getOwner();
			}

			if (!mouseEvent.isConsumed())
			{
				// The logical point is in the focused frame's space and is used only for the
				// sheet-level mouseDown dispatch below.
				FrameObjectImpl focus = (FrameObjectImpl) getFocusedFrame();
				Vector2D lPoint = focus.getSpace().toLogical(vPoint);

				ICanvasObject first = null;
				ICanvasObject second = null;

				if (MouseEventUtils.isLeftClick(mouseEvent))
				{
					List hits = findObjectsAt(vPoint, focus);
					int hitCount = hits.size();
					ISelection selection = sheet.getSelection();
					// A single hit becomes the primary object directly; no cycling is needed, so
					// the secondary is cleared.
					if (hitCount == 1)
					{
						setSecondaryObject(null);
						setPrimaryObject((ICanvasObject) hits.get(0));
						mouseEvent.consume();
					}
					else if (hitCount > 1)
					{
						// Finds the first hit that is already selected and picks the one after it.
						// Example with hits [A, B, C]: B selected gives index 1, so primary C and
						// secondary B; C selected wraps to index 0, giving primary A; none
						// selected leaves first as C and index 0, so primary A and secondary C.
						int index = 0;
						while (index < hitCount)
						{
							first = (ICanvasObject) hits.get(index);
							if (selection.contains(first))
							{
								break;
							}
							index++;
						}
						if (index == hitCount)
						{
							index = 0;
						}
						else
						{
							index = (index + 1) % hitCount;
						}

						// Repeated clicks on the same spot therefore step through the overlapping
						// objects, since each click's result becomes the selected hit for the
						// next.
						second = (ICanvasObject) hits.get(index);
						setSecondaryObject(first);
						setPrimaryObject(second);
						// Holds whenever hitCount is above one, because the chosen index always
						// differs from the one that produced first.
						assert first != second;
						mouseEvent.consume();
					}
					else
					{
						// no hit
						setSecondaryObject(null);
						// With no primary object, a following drag becomes a marquee selection
						// instead of a move.
						setPrimaryObject(null);

						// TODO consumes all space mouse input???

						// space key scrolling
						if (MouseEventUtils.isLeftButtonDown(mouseEvent) && spacePressed)
						{
							// The view rect differs from the full view bounds when the canvas is
							// larger than the viewport, which is the case where the root document
							// can be space-scrolled.
							JViewport viewport = getApplication().getViewManager().getScrollPane().getViewport();
							boolean viewPortSmaller = !viewport.getViewRect().equals(viewport.getView().getBounds());

							if (focus.getOwner() == null && viewPortSmaller)
							{
								view.setCursor("SCROLL_CURSOR");
							}
							else if (focus.isScrollable())
							{
								view.setCursor("SCROLL_CURSOR");
							}
							mouseEvent.consume();
						}
					}

					// Both origins start at the press point: dragOrigin advances with every drag
					// event, while marqueeOrigin stays fixed until release and lets mouseReleased
					// tell a click from a drag.
					setDragOrigin(vPoint);
					setMarqueeOrigin(vPoint);

					// Snapshot of the selection at press time, which marqueeSelect re-adds in
					// plural mode so the marquee extends the selection rather than replacing it.
					initialSelection.clear();
					initialSelection.addAll(selection.list());
				}
				else
				{
					// not a left click
					showPopupMenu(mouseEvent);
				}
				// Runs even after the branches above consumed the event, because the consumed
				// check was made before them.
				sheet.getEventTarget().dispatchMouseEvent("mouseDown", mouseEvent, lPoint);
			}
		}
	}

	/**
	 * Called from mousePressed for non-left presses and again from mouseReleased, so the popup
	 * opens on whichever of the two events the trigger check accepts; a consumed event shows no
	 * menu.
	 */
	private void showPopupMenu(MouseEvent mouseEvent)
	{
		if (!mouseEvent.isConsumed() && MouseEventUtils.isPopupTrigger(mouseEvent))
		{
			ISheet sheet = getActiveSheet();
			InteractiveCanvasView view = getViewCanvas();
			org.pietschy.command.CommandManager cm = getCommandManager();

			ICanvasObject target = getActiveTarget();
			// Object menus appear only for an editable target that is not the root frame; the
			// selection is replaced by that target so the menu commands act on it.
			if (target != null && (target != sheet.getRootFrame()) && ModelHelpers.isEditable(target, sheet))
			{
				// context menu on single object.

				// select the single object in the model.
				sheet.getSelection().replaceWith(target);

				// No menu is shown if no group is registered under this id; the target's
				// controller then adds its own items to the created menu.
				CommandGroup popup = cm.getGroup("default-popup");
				if (popup != null)
				{
					JPopupMenu popupMenu = popup.createPopupMenu();
					target.getController().fillPopupMenu(sheet, view, mouseEvent, popupMenu);
					popupMenu.show(view.getComponent(), mouseEvent.getX(), mouseEvent.getY());
				}
			}
			else if (focusedFrame == sheet.getRootFrame())
			{
				// right click on empty area or whole document

				CommandGroup command = cm.getGroup("empty-popup");

				// show menu?
				if (command != null && command.getMemberCount() > 0 && ModelHelpers.isEditor(sheet))
				{
					// The empty-area menu opens only when the root frame has focus, the group has
					// members, and the sheet is in editor mode.
					JPopupMenu popupMenu = command.createPopupMenu();
					popupMenu.show(view.getComponent(), mouseEvent.getX(), mouseEvent.getY());
				}
			}
		}
	}

	/**
	 * Commits any drag or scroll, bubbles the release, and for a release with no movement applies
	 * click selection according to the effective mode.
	 */
	@Override
	public void mouseReleased(MouseEvent mouseEvent)
	{
		super.mouseReleased(mouseEvent);

		Point vPoint = mouseEvent.getPoint();

		InteractiveCanvasView view = getViewCanvas();
		ISheet sheet = getActiveSheet();

		// Converted before updateHoverTarget runs, so the logical point uses the frame that had
		// focus during the press or drag.
		Vector2D lPoint = getFocusedFrame().getSpace().toLogical(vPoint);

		view.setCursor(effectiveSelectionMode.getCursorId());

		// Commits the moves or scroll commands collected by moveObjects or scrollOrPan as one undo
		// step; ensureTransaction guards against a missing transaction.
		if (dragging || scrolling)
		{
			ensureTransaction();
			undoTransaction.commit();

			dragging = false;
			scrolling = false;
		}

		updateHoverTarget(mouseEvent);

		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			target.getController().mouseReleased(sheet, view, mouseEvent, true);
			// bubble event
			IFrame owner = target.getOwner();
			while (owner != null && !mouseEvent.isConsumed())
			{
				((ICanvasObject) owner).getController().mouseReleased(sheet, view, mouseEvent, false);
				owner = owner.getOwner();
			}
		}

		if (!mouseEvent.isConsumed())
		{
			sheet.getEventTarget().dispatchMouseEvent("mouseUp", mouseEvent, lPoint);
		}

		getViewCanvas().clearSelectionRect();

		showPopupMenu(mouseEvent);

		// A release at the exact press point counts as a click. In plural mode it toggles the
		// primary; when adding it also drops the secondary, so with A selected and overlapping
		// hits A and B, press gives primary B and secondary A, and release selects B and removes
		// A.
		if (!mouseEvent.isConsumed() && vPoint.equals(marqueeOrigin))
		{
			final ISelection selection = sheet.getSelection();
			if (effectiveSelectionMode.isPlural())
			{
				if (getPrimaryObject() != null)
				{
					if (!selection.contains(getPrimaryObject()))
					{
						selection.add(getPrimaryObject());
						if (getSecondaryObject() != null)
						{
							selection.remove(getSecondaryObject());
						}
					}
					else
					{
						selection.remove(getPrimaryObject());
					}
				}
			}
			else
			{
				// In single mode the selection becomes only the primary object, or empty after a
				// click on blank space.
				selection.clear();
				if (getPrimaryObject() != null)
				{
					selection.add(getPrimaryObject());
				}
			}
		}

		// Mouse released should reset the drag origin.
		setDragOrigin(vPoint);
		// Clearing the marquee origin means later drags without a new press cannot marquee-select.
		setMarqueeOrigin(null);
	}

	/**
	 * Modifiers are re-read on every move, so holding Shift or Ctrl switches the mode even when
	 * the key events went elsewhere.
	 */
	@Override
	public void mouseMoved(MouseEvent mouseEvent)
	{
		super.mouseMoved(mouseEvent);
		ISheet sheet = getActiveSheet();
		InteractiveCanvasView view = getViewCanvas();

		Point vPoint = mouseEvent.getPoint();
		updateHoverTarget(mouseEvent);

		applyModifierMode(mouseEvent.isControlDown() || mouseEvent.isShiftDown());
		view.setCursor(effectiveSelectionMode.getCursorId());

		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			target.getController().mouseMoved(sheet, view, mouseEvent, true);
			IFrame owner = target.getOwner();

			// bubble event
			while (owner != null && !mouseEvent.isConsumed())
			{
				((ICanvasObject) owner).getController().mouseMoved(sheet, view, mouseEvent, false);
				owner = owner.getOwner();
			}

			// Rollover cursor, tooltip and highlight are shown only for targets that are
			// selectable or editable; otherwise any rollover is cleared.
			boolean rollover = ModelHelpers.isSelectable(target, sheet) || ModelHelpers.isEditable(target, sheet);
			if (rollover)
			{
				view.showCursorAt(vPoint, (target).getController().getTooltip());
				view.setRolloverObject(target);
			}
			else
			{
				view.repaintCanvas(); // force repaint
				view.clearRollover();
			}
		}
		else
		{
			view.repaintCanvas(); // force repaint
			view.clearRollover();
		}

		if (!mouseEvent.isConsumed())
		{
			Vector2D lPoint = getFocusedFrame().getSpace().toLogical(vPoint);
			sheet.getEventTarget().dispatchMouseEvent("mouseMove", mouseEvent, lPoint);
		}

		// Keeping dragOrigin current on moves means the first drag delta is measured from the last
		// known pointer position.
		setDragOrigin(vPoint);
	}

	/**
	 * Handle mouse click event, for selection or edit
	 *
	 * @param mouseEvent MouseEvent
	 */
	@Override
	public void mouseClicked(MouseEvent mouseEvent)
	{
		ISheet sheet = getActiveSheet();
		// A double click in plural mode reduces the selection to the object picked on press, or
		// clears it when none was picked.
		if (effectiveSelectionMode.isPlural() && mouseEvent.getClickCount() >= 2)
		{
			final ISelection selection = sheet.getSelection();
			// TODO check cancel construction.
			selection.clear();
			if (getPrimaryObject() != null)
			{
				selection.add(getPrimaryObject());
			}
		}

		updateHoverTarget(mouseEvent);

		InteractiveCanvasView view = getViewCanvas();
		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			target.getController().mouseClicked(sheet, view, mouseEvent, true);
			// bubble event
			IFrame owner = target.getOwner();
			while (owner != null && !mouseEvent.isConsumed())
			{
				((ICanvasObject) owner).getController().mouseClicked(sheet, view, mouseEvent, false);
				owner = owner.getOwner();
			}
		}

		if (!mouseEvent.isConsumed())
		{
			Point vPoint = mouseEvent.getPoint();
			Vector2D lPoint = getFocusedFrame().getSpace().toLogical(vPoint);
			sheet.getEventTarget().dispatchMouseEvent("click", mouseEvent, lPoint);
		}

	}

	/**
	 * Hover is not refreshed here, so the target stays the one found on press or the last move for
	 * the whole drag.
	 */
	@Override
	public void mouseDragged(MouseEvent mouseEvent)
	{
		Point vPoint = mouseEvent.getPoint();
		InteractiveCanvasView view = getViewCanvas();
		ISheet sheet = getActiveSheet();
		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			target.getController().mouseDragged(sheet, view, mouseEvent, true);
			// bubble event
			IFrame owner = target.getOwner();
			while (owner != null && !mouseEvent.isConsumed())
			{
				((ICanvasObject) owner).getController().mouseDragged(sheet, view, mouseEvent, false);
				owner = owner.getOwner();
			}

			if (!mouseEvent.isConsumed())
			{
				FrameObjectImpl focus = (FrameObjectImpl) getFocusedFrame();
				ISpace space = focus.getSpace();

				Vector2D lPoint = space.toLogical(vPoint);
				ISelection selection = sheet.getSelection();

				// dragOrigin is null after cancel or cancelConstruction, which turns off moving,
				// scrolling and marquee until the next press.
				if (dragOrigin != null)
				{
					view.clearRollover();

					// Deltas are in view pixels since the previous event; a zero delta does
					// nothing apart from the dispatch below.
					int dx = vPoint.x - dragOrigin.x;
					int dy = vPoint.y - dragOrigin.y;

					if (dx != 0 || dy != 0)
					{
						// Space plus left button scrolls instead of moving or marquee-selecting.
						if (MouseEventUtils.isLeftButtonDown(mouseEvent) && spacePressed)
						{
							// SPACE pressed, scroll...
							scrollOrPan(view, focus, space, vPoint, dx, dy);
						}
						else if (MouseEventUtils.isLeftButton(mouseEvent))
						{
							// Grabbing an unselected object selects it first, replacing the
							// selection in single mode and adding to it in plural mode, so the
							// grabbed object always moves with the drag.
							if (getPrimaryObject() != null)
							{
								if (!selection.contains(getPrimaryObject()))
								{
									if (effectiveSelectionMode.isSingle())
									{
										selection.replaceWith(getPrimaryObject());
									}
									else
									{
										selection.add(getPrimaryObject());
									}
								}

								if (!selection.list().isEmpty())
								{
									moveObjects(selection.list(), dx, dy, vPoint.x, vPoint.y);
									dragging = true;
								}
							}
							else
							{
								// Marquee
								marqueeSelect(sheet, view, selection, vPoint);
							}
						}
						else
						{
							// Drags with other buttons only refresh the cursor.
							view.setCursor(effectiveSelectionMode.getCursorId());
						}
					}
				}
				sheet.getEventTarget().dispatchMouseEvent("mouseDrag", mouseEvent, lPoint);
			}
		}
		// scrollOrPan may have reset vPoint to the old origin, in which case the origin does not
		// advance.
		setDragOrigin(vPoint);
	}

	/**
	 * Normalises the rectangle from the fixed press point to the pointer. Example: origin (50,40)
	 * and pointer (20,70) give x 20, y 40, width 30, height 30. Only direct objects of the focused
	 * frame that pass the visibility and controller-accept filters are picked.
	 */
	private void marqueeSelect(ISheet sheet, InteractiveCanvasView view, ISelection selection, Point vPoint)
	{
		if (marqueeOrigin != null)
		{
			view.setCursor(effectiveSelectionMode.getCursorId());

			int x = Math.min(marqueeOrigin.x, vPoint.x);
			int y = Math.min(marqueeOrigin.y, vPoint.y);
			int width = Math.abs(marqueeOrigin.x - vPoint.x);
			int height = Math.abs(marqueeOrigin.y - vPoint.y);

			Rectangle frame = new Rectangle(x, y, width, height);

			ObjectFilter filter = new AndFilter(
				new VisibilityFilter(!sheet.getSettings().isShowHidden()),
				new ControllerAcceptFilter(sheet, view, frame));

			List hits = ModelHelpers.findObjects(getFocusedFrame().getObjects(), filter);
			// The selection is rebuilt on every drag event, so shrinking the rectangle deselects
			// objects it no longer covers.
			selection.clear();

			if (effectiveSelectionMode.isPlural())
			{
				selection.add(initialSelection);
			}
			if (!hits.isEmpty())
			{
				selection.add(hits);
			}
			view.setSelectionRect(frame);
		}
	}

	private void scrollOrPan(InteractiveCanvasView view, FrameObjectImpl focus, ISpace space, Point vPoint, int dx, int dy)
	{
		// The view offset is the negated drag delta, so the content follows the pointer.
		Point d = new Point(-dx, -dy);

		JViewport viewport = getApplication().getViewManager().getScrollPane().getViewport();
		boolean viewPortSmaller = !viewport.getViewRect().equals(viewport.getView().getBounds());
		// When the root frame is focused and the canvas exceeds the viewport, the view itself is
		// scrolled whatever the frame's scrollable flag says; vPoint is overwritten with
		// dragOrigin so the caller keeps the same origin for the next delta.
		if (focus.getOwner() == null && viewPortSmaller)
		{

			// special case: space dragging root document
			// which has bigger size of diagram area than current viewport,
			// regardless 'scrollable'
			view.setCursor("SCROLL_CURSOR");
			view.handlePress(d);
			vPoint.setLocation(dragOrigin);
		}
		else if (focus.isScrollable())
		{
			view.setCursor("SCROLL_CURSOR");

			// A scrollable frame must have a NestedSpace; its parentOrigin is shifted by the pixel
			// delta converted through the parent space, recorded in the transaction that
			// mouseReleased commits.
			final NestedSpace nestedSpace = (NestedSpace) space;
			Vector2D delta = nestedSpace.getParent().vectorToLogical(dx, dy);

			ensureTransaction();

			undoTransaction.addCommand(new SetValueCommand(nestedSpace, "parentOrigin", nestedSpace.getParentOrigin().translate(delta)));
			undoTransaction.setUid(ResourceManager.format("undo.scroll", focus));

			scrolling = true;
		}
	}

	/**
	 * While the left button is held the superclass exit handling is skipped, so a drag that leaves
	 * the canvas keeps its state.
	 */
	@Override
	public void mouseExited(MouseEvent mouseEvent)
	{
		if (!MouseEventUtils.isLeftButton(mouseEvent))
		{
			super.mouseExited(mouseEvent);
		}
	}

	/**
	 * Re-syncs the modifier mode and cursor, since Shift or Ctrl may have changed while the
	 * pointer was outside.
	 */
	@Override
	public void mouseEntered(MouseEvent mouseEvent)
	{
		// TODO determine focusing frame
		// determine the smallest local frame object to setup it's coordinate
		// system...

		super.mouseEntered(mouseEvent);

		applyModifierMode(mouseEvent.isControlDown() || mouseEvent.isShiftDown());

		getViewCanvas().setCursor(effectiveSelectionMode.getCursorId());

	}

	//[Key]
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Bubbles the key, then, if no controller consumed it, dispatches keyDown and nudges the
		// selection with the arrow keys; the space, modifier and Escape handling below runs even
		// for consumed events.
		ISheet sheet = getActiveSheet();
		ICanvasObject target = getActiveTarget();
		InteractiveCanvasView view = getViewCanvas();

		// bubble event
		if (target != null)
		{
			target.getController().keyPressed(sheet, view, e, true);
			IFrame owner = target.getOwner();
			while (owner != null && !e.isConsumed())
			{
				((ICanvasObject) owner).getController().keyPressed(sheet, view, e, false);
				owner = owner.getOwner();
			}
		}
		final ISelection selection = sheet.getSelection();
		if (!e.isConsumed())
		{
			sheet.getEventTarget().dispatchKeyEvent("keyDown", e);

			// move selected object (arrow pressed)
			if (!selection.list().isEmpty())
			{
				// Each arrow press moves the selection by one view pixel; moveObjects converts
				// this per owner frame, and the moves pile up in the transaction until keyReleased
				// commits them.
				int dx = 0;
				int dy = 0;
				switch (e.getKeyCode())
				{
					case KeyEvent.VK_LEFT:
						dx = -1;
						break;
					case KeyEvent.VK_RIGHT:
						dx = 1;
						break;
					case KeyEvent.VK_DOWN:
						dy = 1;
						break;
					case KeyEvent.VK_UP:
						dy = -1;
						break;
					default:
						break;
				}
				if ((dx != 0) || (dy != 0))
				{
					moveObjects(selection.list(), dx, dy, 0, 0);
				}
			}
		}

		// Space shows the scroll cursor only where a following drag would actually scroll, using
		// the same two cases as scrollOrPan.
		if (e.getKeyCode() == KeyEvent.VK_SPACE)
		{
			spacePressed = true;
			// TODO conflict with mouseDrag?
			JViewport viewport = getApplication().getViewManager().getScrollPane().getViewport();
			boolean viewPortSmaller = !viewport.getViewRect().equals(viewport.getView().getBounds());

			FrameObjectImpl focus = (FrameObjectImpl) getFocusedFrame();
			if (focus != null)
			{
				if (focus.getOwner() == null && viewPortSmaller)
				{
					view.setCursor("SCROLL_CURSOR");
				}
				else if (focus.isScrollable())
				{
					view.setCursor("SCROLL_CURSOR");
				}
			}
		}

		if (e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			applyModifierMode(true);
		}

		// Each Escape press takes one step: clear a non-empty selection, else stop running
		// scheduled tasks, else clear the tracer, else end a drag in the view.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			if (!selection.list().isEmpty())
			{
				selection.clear();
			}
			else
			{
				// TODO determine the commands in progress, or cancel commands in
				// event bean...
				TaskScheduler scheduler = getActionDispatcher().getTimer();
				if (scheduler.hasTasks())
				{
					scheduler.stopAll();
				}
				else if (!sheet.getTracer().all().isEmpty())
				{
					sheet.getTracer().clear();
				}
				else
				{
					view.endDrag();
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Bubbles the release and dispatches keyUp; releasing an arrow key commits the accumulated
		// nudges as one undo step.
		ISheet sheet = getActiveSheet();
		InteractiveCanvasView view = getViewCanvas();
		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			target.getController().keyReleased(sheet, view, e, true);
			IFrame owner = target.getOwner();

			//bubble events
			while (owner != null && !e.isConsumed())
			{
				((ICanvasObject) owner).getController().keyReleased(sheet, view, e, false);
				owner = owner.getOwner();
			}
		}

		final ISelection selection = sheet.getSelection();
		if (!e.isConsumed())
		{
			sheet.getEventTarget().dispatchKeyEvent("keyUp", e);
			if (!selection.list().isEmpty())
			{
				// Called for any key while something is selected, but only arrow keys commit.
				ensureTransaction();
				switch (e.getKeyCode())
				{
					case KeyEvent.VK_LEFT:
					case KeyEvent.VK_RIGHT:
					case KeyEvent.VK_DOWN:
					case KeyEvent.VK_UP:
						undoTransaction.commit();
						break;
					default:
						break;
				}
			}
		}

		// Space and modifier releases are handled even for consumed events, so the scroll cursor
		// and mode switch cannot stay stuck.
		if (e.getKeyCode() == KeyEvent.VK_SPACE)
		{
			spacePressed = false;
			view.setCursor(effectiveSelectionMode.getCursorId());
		}
		if (e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			applyModifierMode(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
		// Bubbles the typed key; only an unconsumed key reaches the sheet dispatch and the
		// superclass handling.
		ISheet sheet = getActiveSheet();
		InteractiveCanvasView view = getViewCanvas();

		// bubble event
		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			target.getController().keyTyped(sheet, view, e, true);
			IFrame owner = target.getOwner();
			while (owner != null && !e.isConsumed())
			{
				((ICanvasObject) owner).getController().keyTyped(sheet, view, e, false);
				owner = owner.getOwner();
			}
		}

		if (!e.isConsumed())
		{
			sheet.getEventTarget().dispatchKeyEvent("keyType", e);
			super.keyTyped(e);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mouseEvent)
	{
		ICanvasObject target = getActiveTarget();
		if (target != null)
		{
			ISheet sheet = getActiveSheet();
			InteractiveCanvasView view = getViewCanvas();
			// Object controllers take a CanvasView here, so the view must be that type; the
			// superclass handles the wheel only when no controller consumed it.
			target.getController().mouseWheelMoved(sheet, (CanvasView) view, mouseEvent, true);

			IFrame owner = target.getOwner();
			while (owner != null && !mouseEvent.isConsumed())
			{
				((ICanvasObject) owner).getController().mouseWheelMoved(sheet, (CanvasView) view, mouseEvent, false);
				owner = owner.getOwner();
			}
		}

		if (!mouseEvent.isConsumed())
		{
			super.mouseWheelMoved(mouseEvent);
		}
	}

	@Override
	public void focusLost(FocusEvent focusEvent)
	{
		super.focusLost(focusEvent);
		// Modifier releases that happen while another component has focus never arrive here, so
		// the mode is reset to the base mode.
		applyModifierMode(false);
	}

	@Override
	public void focusGained(FocusEvent focusEvent)
	{
		super.focusGained(focusEvent);
		applyModifierMode(false);
	}

	/**
	 * Rolls back the open transaction, throwing away moves and scrolls not yet committed, and
	 * clears the selection.
	 */
	@Override
	public void cancelConstruction()
	{
		dragOrigin = null;
		ensureTransaction();
		undoTransaction.rollback();
		getActiveSheet().getSelection().clear();
	}

	/**
	 * Finish whatever was going on
	 */
	@Override
	public void cancel()
	{
		// Unlike cancelConstruction this commits pending edits, then resets all drag, hover and
		// focus state; setFocusedFrame(null) collapses the whole frame stack.
		ensureTransaction();

		dragging = false;
		scrolling = false;
		undoTransaction.commit();
		initialSelection.clear();
		setDragOrigin(null);
		setMarqueeOrigin(null);
		setPrimaryObject(null);
		setSecondaryObject(null);
		spacePressed = false;

		if (hoverObject != null)
		{
			// The old hover object is told that nothing is selected any more before the reference
			// is dropped.
			hoverObject.getController().onObjectSelected(getActiveSheet(), getViewCanvas(), (ICanvasObject) null);
			hoverObject = null;
		}
		setFocusedFrame(null);

		applyModifierMode(false);
		singleSelectionAction.setSelected(false);
		pluralSelectionAction.setSelected(false);
		getViewCanvas().repaintCanvas();
		getViewCanvas().clearSelectionRect();
	}

	/**
	 * Collects every hit among the objects visible at the point, in the order SortedHitCollector
	 * returns, for the click cycling in mousePressed.
	 */
	private List findObjectsAt(final Point point, final IFrame focus)
	{
		SortedHitCollector visitor = createCollectVisitor(point);

		ModelHelpers.visit(getVisibleObjects(getActiveSheet(), point), visitor);

		return visitor.getResult();
	}

	/**
	 * Returns the single nearest hit among the visible objects at the point, or null when nothing
	 * passes the filter there.
	 */
	private ICanvasObject findObjectAt(Point point, IFrameObject focus)
	{
		NearestHitFinder visitor = createHitVisitor(point);

		ModelHelpers.visit(getVisibleObjects(getActiveSheet(), point), visitor);

		ICanvasObject hit = visitor.getResult();
		if (hit != null)
		{
			return hit;
		}
		else
		{
			return null;
		}
	}

	private IFrameObject findTopFrame(Point point)
	{
		return ModelHelpers.findTopFrame(getActiveSheet(), point);
	}

	private void updateHoverTarget(MouseEvent me)
	{
		// When the nearest hit is itself the top frame, that frame is hovered as an object and its
		// owner gets focus instead, so a frame under the pointer can be selected inside its
		// parent.
		Point point = me.getPoint();
		IFrameObject newFrame = findTopFrame(point);
		ICanvasObject newObject = findObjectAt(point, newFrame);

		if (newFrame == newObject)
		{
			changeHover((IFrameObject) newObject.getOwner(), newObject);
		}
		else
		{
			changeHover(newFrame, newObject);
		}
	}

	/**
	 * Removes/adds objects because the aggregation hover changed.
	 *
	 * @param frame     The new focused frame.
	 * @param hitObject The new hover object.
	 */
	private void changeHover(IFrameObject frame, ICanvasObject hitObject)
	{
		// The old hover is notified via onObjectSelected before the focus changes, and the new
		// hover via onObjectAction after, with the undo transaction, so frame enter and leave
		// calls fall between the two.
		ensureTransaction();
		ISheet sheet = getActiveSheet();
		InteractiveCanvasView view = getViewCanvas();

		if (hoverObject != null && hoverObject != hitObject)
		{
			hoverObject.getController().onObjectSelected(sheet, view, hitObject);
		}

		setFocusedFrame(frame);

		if (hitObject != null && hoverObject != hitObject)
		{
			hitObject.getController().onObjectAction(sheet, view, hoverObject, undoTransaction);
		}

		hoverObject = hitObject;
	}

	/**
	 * Sets the effective coordinate system. Changes the coordinate system by
	 * traversing the frame tree. One or more frames will be added to the coord
	 * system stack. It sends <code>removeContent</code> and
	 * <code>addContent</code> events to each collapsed / expanded frame.
	 *
	 * @param frame The new focused frame.
	 * @see #frameStack
	 */
	public void setFocusedFrame(IFrameObject frame)
	{
		// Walks up from the new frame to the first ancestor already on the stack, collapses the
		// entries above it and expands the new path. Example: stack [root, F1, F2] and frame G
		// owned by F1 gives pending [G] and top 1, so F2 is collapsed and G expanded, leaving
		// [root, F1, G]. A null frame leaves top at -1 and collapses everything.
		ensureTransaction();

		if (frame != focusedFrame)
		{
			// still not the same
			pendingFrames.clear();

			int top = -1;

			// search the stack of frames for the common root
			IFrame next = frame;
			while (next != null)
			{
				if (frameStack.contains(next))
				{
					// the common root.
					top = frameStack.indexOf(next);
					break;
				}
				else
				{
					pendingFrames.add((IFrameObject) next);
				}
				next = next.getOwner();
			}

			InteractiveCanvasView view = getViewCanvas();
			ISheet sheet = getActiveSheet();

			// collapse those that are currently in the path. reverse order.
			for (int i = frameStack.size() - 1; i > top; i--)
			{
				IFrameObject fobj = (IFrameObject) frameStack.get(i);
				// Collapses innermost first, removing from the end so lower indices stay valid.
				fobj.getController().onObjectSelected(sheet, view, frame);
				frameStack.remove(i);
			}

			// expand those that are in the path.
			for (int i = pendingFrames.size() - 1; i >= 0; i--)
			{
				// pendingFrames was filled innermost first, so iterating backwards expands the
				// outermost first and keeps the stack ordered root to leaf.
				IFrameObject fobj = (IFrameObject) pendingFrames.get(i);
				fobj.getController().onObjectAction(sheet, view, frame, undoTransaction);
				frameStack.add(fobj);
			}

			// update the highlight
			if (focusedFrame != null)
			{
				// Moves the view highlight from the old focused frame to the new one.
				view.removeFromSelection(focusedFrame);
			}

			focusedFrame = frame;

			if (focusedFrame != null)
			{
				view.selectObject(focusedFrame);
				view.setHighlightVisible(true);
			}
		}

		// Cleared on every call, including no-change calls, so the scratch list never holds frames
		// between calls.
		pendingFrames.clear();
	}

	/**
	 * @return the currently active surface. This is the hovered object if there
	 *         is one, or otherwise the focused frame.
	 */
	private ICanvasObject getActiveTarget()
	{
		// Used by every event handler as the start of the bubbling chain.
		return hoverObject != null ? hoverObject : (ICanvasObject) focusedFrame;
	}

	/**
	 * Groups valid objects by owner frame, converts the pixel delta once per owner, and lets
	 * ModelHelpers.findMovableParents map each object to move to its logical delta; each non-zero
	 * delta becomes a MoveLabelChange in the open transaction.
	 */
	private void moveObjects(List objects, int dx, int dy, int x, int y)
	{
		ensureTransaction();

		ISheet sheet = getActiveSheet();
		//
		// first, get all movable objects that should be moved,
		// and add them to an additional selection, whenever a
		// movable parent frame is used
		//

		// organize the objects by parent frame
		Map perParent = new HashMap();

		for (Iterator it1 = objects.iterator(); it1.hasNext();)
		{
			ICanvasObject obj = (ICanvasObject) it1.next();
			if (obj.isValid())
			{
				IFrame frame = obj.getOwner();

				List slice = (List) perParent.get(frame);
				if (slice == null)
				{
					slice = new ArrayList();
					perParent.put(frame, slice);
				}
				slice.add(obj);
			}
		}

		Map movables = new HashMap(objects.size());

		Map.Entry parentEntry = null;
		for (Iterator it2 = perParent.entrySet().iterator(); it2.hasNext();)
		{
			parentEntry = (Map.Entry) it2.next();
			IFrame frame = (IFrame) parentEntry.getKey();
			List slice = (List) parentEntry.getValue();

			// Converted per owner because each frame can have its own space, so the same pixel
			// drag can give different logical deltas in different frames.
			Vector2D delta = frame.getSpace().vectorToLogical(dx, dy);

			Map sub = new HashMap(objects.size());

			ModelHelpers.findMovableParents(slice, sub, sheet, delta);

			movables.putAll(sub);
		}

		if (!movables.isEmpty())
		{
			Set keys = movables.keySet();
			for (Iterator entries = keys.iterator(); entries.hasNext();)
			{
				ICanvasObject obj = (ICanvasObject) entries.next();
				Vector2D delta = (Vector2D) movables.get(obj);
				// Entries whose delta abs2 is not positive are removed through the key-set
				// iterator, which writes through to movables, so the count below covers only
				// objects that really move.
				if (delta.abs2() > 0)
				{
					MoveLabelChange change = new MoveLabelChange(obj, delta);
					undoTransaction.addCommand(change);
				}
				else
				{
					entries.remove();
				}
			}

			// describe the move for the undo history
			if (movables.size() == 1)
			{
				// The undo label is rewritten on every call, so it describes the latest batch: the
				// object's name for one mover, otherwise the count.
				ICanvasObject simple = (ICanvasObject) keys.iterator().next();
				undoTransaction.setUid(ResourceManager.format("undo.move.description.single", simple));
			}
			else
			{
				undoTransaction.setUid(ResourceManager.format("undo.move.description.group", movables.size()));
			}
		}
	}

	@Override
	public void setDispatcher(IApplicationGlobal global, IActionDispatcher dispatcher)
	{
		super.setDispatcher(global, dispatcher);
	}

	@Override
	public void detach()
	{
		// Clears references without the hover notification that cancel sends;
		// setFocusedFrame(null) still collapses the frame stack.
		super.detach();
		setPrimaryObject(null);
		setSecondaryObject(null);
		setFocusedFrame(null);
		initialSelection.clear();
		hoverObject = null;
	}

	@Override
	protected void registerWithDispatcher()
	{
		// The default hints set here are what performAction receives: a SelectionMode value for
		// the two mode actions and SELECT_ALL_ID for select-all.
		singleSelectionAction = ActionCommandFactory.create(getActionDispatcher(), SINGLE_ID, TYPE_ID, SelectionMode.SINGLE);
		pluralSelectionAction = ActionCommandFactory.create(getActionDispatcher(), PLURAL_ID, TYPE_ID, SelectionMode.PLURAL);
		selectAllAction = ActionCommandFactory.create(getActionDispatcher(), SELECT_ALL_ID, TYPE_ID, SELECT_ALL_ID);
	}

	@Override
	protected void selectCommand(org.pietschy.command.ActionCommand command)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performAction(ActionControllerEvent event)
	{
		// select all
		final Object defaultHint = event.getDefaultHint();
		ISheet sheet = getActiveSheet();
		// Select all adds every visible object, and hidden ones too when hidden objects are shown,
		// with the contents of each collected frame. It returns early, leaving the mode,
		// transaction and focus unchanged.
		if (SELECT_ALL_ID.equals(defaultHint))
		{
			final boolean showHidden = sheet.getSettings().isShowHidden();
			List elements = sheet.getRootFrame().getObjects();
			final List recorded = new ArrayList(elements.size());

			HitVisitor visitor = new VisibleObjectCollector(this, showHidden, recorded);

			ModelHelpers.visit(elements, visitor);
			sheet.getSelection().add(recorded);
			return;
		}

		// A null hint selects SINGLE, a SelectionMode hint selects that mode, and any other hint
		// throws; updateUI then runs even when the mode did not change.
		super.performAction(event);
		if (defaultHint == null)
		{
			setSelectionMode(SelectionMode.SINGLE);
		}
		else
		{
			if (defaultHint instanceof SelectionMode)
			{
				setSelectionMode((SelectionMode) defaultHint);
			}
			else
			{
				throw new IllegalArgumentException("Unknown hint:" + defaultHint);
			}
		}
		updateUI();

		// Uncommitted edits from an earlier activation are discarded before a fresh transaction is
		// opened for this one.
		if (undoTransaction != null)
		{
			undoTransaction.rollback();
		}

		undoTransaction = sheet.getUndoManager().beginTransaction(this);
		dragging = false;
		scrolling = false;

		// Focusing the root rebuilds the frame stack from the top, collapsing any frames left
		// expanded.
		setFocusedFrame(sheet.getRootFrame());
	}

	private void ensureTransaction()
	{
		// Opens a transaction only when none exists, the controller is attached and a sheet is
		// active; the callers use undoTransaction right after this and rely on those conditions.
		if ((undoTransaction == null) && isAttached())
		{
			ISheet sheet = getActiveSheet();
			if (sheet != null)
			{
				undoTransaction = sheet.getUndoManager().beginTransaction(this);
			}
		}
	}

	@Override
	public boolean release()
	{
		if (undoTransaction != null)
		{
			// Removes the transaction from the undo manager before rolling it back; the method
			// always reports success.
			getActiveSheet().getUndoManager().removeTransaction(undoTransaction);
			undoTransaction.rollback();
			undoTransaction = null;
		}
		return true;
	}

	private ObjectFilter createObjectFilter()
	{
		// Accepts objects that pass the visibility rule (hidden ones only when the sheet shows
		// hidden objects) and that are components or pass the validity check under the current
		// mode settings.
		return new AndFilter(
			new VisibilityFilter(!getActiveSheet().getSettings().isShowHidden()),
			new OrFilter(
				new TypeFilter(IComponentObject.class),
				new ValidFilter(AcceptAllFilter.INSTANCE, getApplication().getModeSettings())));
	}

	private SortedHitCollector createCollectVisitor(Point point)
	{
		// Both visitors use the same filter and selection spot, so the cycling list and the single
		// nearest hit agree on what can be picked.
		return new SortedHitCollector(getActiveSheet(), getViewCanvas(),
			createObjectFilter(), point,
			getApplication().getConstructionDefaults().getSelectionSpot());
	}

	private NearestHitFinder createHitVisitor(Point point)
	{
		return new NearestHitFinder(getActiveSheet(), getViewCanvas(),
			createObjectFilter(), point,
			getApplication().getConstructionDefaults().getSelectionSpot());
	}

	public IFrameObject getFocusedFrame()
	{
		return focusedFrame;
	}

	private Iterable getVisibleObjects(ISheet sheet, Point point)
	{
		List objects = new ArrayList();
		// Collects the objects under the point starting at the root frame, including hidden ones
		// only when the sheet shows them; both hit searches start from this list.
		ModelHelpers.allVisible(
			sheet.getRootFrame(),
			point,
			sheet.getSettings().isShowHidden(),
			objects);
		return objects;
	}
}
