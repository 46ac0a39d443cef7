/*
 * Shared base for controllers that link one canvas object to user input. It converts screen points
 * and rectangles into the object's logical space and forwards mouse and key events to the object's
 * script event target under fixed names. It also opens property editors for the object. Subclasses
 * supply the geometry through measureDistance and intersectsLogicalRect, which getDistance and
 * intersects2 call. A transaction passed to onObjectAction is stored as inactive. It becomes
 * active only through beginTransaction, and the commit and rollback helpers act only while it is
 * active.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

import org.pietschy.command.CommandManager;

import command.Transaction;
import app.events.EventDispatcher;
import rus.sketchpad.control.ICanvasController;
import rus.sketchpad.control.PropertiesEditors;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogClosedCallback;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.LineStyle;
import rus.sketchpad.view.styles.PointStyle;
import eventapi.EventTarget;

public abstract class BaseCanvasController implements ICanvasController {
	/**
	 * The controlled object and its factory; the constructor asserts that neither is null.
	 */
	protected final ICanvasObject object;
	protected final ICanvasObjectFactory factory;

	private Transaction transaction;
	/**
	 * True only between beginTransaction and the next commit, rollback or setTransaction.
	 */
	private boolean transactionActive = false;


	/**
	 * Static, so all controllers share one open properties dialog, and opening or deselecting from
	 * any controller confirms the dialog left by another.
	 */
	private static PropertiesEditorDialog propertiesDialog = null;

	public BaseCanvasController(ICanvasObjectFactory factory, ICanvasObject object) {
		assert factory != null : "Factory can't be null";
		assert object != null : "Object can't be null";
		this.factory = factory;
		this.object = object;
	}

	public void initialize() {
	}

	public void detach() {
	}

	public ICanvasObjectFactory getFactory() {
		return factory;
	}

	/**
	 * Takes a logical point and returns a logical distance; the default throws, so subclasses
	 * reached through getDistance must override it.
	 */
	protected ProximityKey measureDistance(ISheet sheet, InteractiveCanvasView base, Vector2D screen) {
		throw new UnsupportedOperationException("Should be overwritten");
	}

	public ProximityKey getDistance(ISheet sheet, InteractiveCanvasView base, Point p) {
		final ISpace space = getSpace();
		Vector2D logical = space.toLogical(p);
		ProximityKey d = measureDistance(sheet, base, logical);
		double val = d.getDistance();
		// The logical distance is scaled as both a width and a height, and the larger value is
		// kept; 2 logical units at scales 10 and 20 give 40.
		Size2D scaleToScreen = space.scaleToScreen(val, val);
		val = Math.max(scaleToScreen.height, scaleToScreen.width);
		return new ProximityKey(val, d.getProximityClass());
	}

	public boolean intersects2(ISheet sheet, InteractiveCanvasView base, Rectangle r) {
		Rectangle2D logicalRectangle = getSpace().toLogical(r);
		return intersectsLogicalRect(sheet, base, logicalRectangle);
	}
	
	protected boolean intersectsLogicalRect(ISheet sheet, InteractiveCanvasView base, Rectangle2D r) {
		throw new UnsupportedOperationException("Should be overwritten");
	}

	
	/**
	 * Press is reported to scripts as "mouseDown", release as "mouseUp" and click as "click", as the
	 * sheet reports them. Scripts depend on these names.
	 */
	public void mousePressed(ISheet sheet, InteractiveCanvasView base, MouseEvent e, boolean toDispatch) {
		ensureActive();
		ISpace space = getSpace();
		Vector2D logical = space.toLogical(e.getPoint());
		object.getEventTarget().dispatchMouseEvent("mouseDown", e, logical);
	}

	
	public void mouseReleased(ISheet sheet, InteractiveCanvasView base, MouseEvent e, boolean toDispatch) {
		ensureActive();
		ISpace space = getSpace();
		Vector2D logical = space.toLogical(e.getPoint());
		object.getEventTarget().dispatchMouseEvent("mouseUp", e, logical);

		// The double-click check runs after "mouseUp" has been dispatched, so scripts see the
		// release first.
		handleDoubleClick(sheet, base, e);
	}

	protected void handleDoubleClick(ISheet sheet, InteractiveCanvasView base, MouseEvent e) {
		ensureActive();
		// Consuming the event means a later check of the same event finds it consumed and starts
		// no second edit.
		if (!e.isConsumed() && e.getClickCount() > 1) {
			// beginTransaction asserts that a transaction was stored earlier, as onObjectAction
			// does.
			Transaction tx = beginTransaction();
			beginEditing(sheet, base, tx);
			e.consume();
		}
	}

	
	public void mouseClicked(ISheet sheet, InteractiveCanvasView base, MouseEvent e, boolean toDispatch) {
		ensureActive();
		ISpace space = getSpace();
		Vector2D logical = space.toLogical(e.getPoint());
		object.getEventTarget().dispatchMouseEvent("click", e, logical);
	}

	
	public void mouseDragged(ISheet sheet, InteractiveCanvasView base, MouseEvent e,
			boolean toDispatch) {
		ensureActive();
		ISpace space = getSpace();
		Vector2D logical = space.toLogical(e.getPoint());
		object.getEventTarget().dispatchMouseEvent("mouseDrag", e, logical);
	}

	
	public void mouseMoved(ISheet sheet, InteractiveCanvasView base, MouseEvent e, boolean toDispatch) {
		ensureActive();
		ISpace space = getSpace();
		Vector2D logical = space.toLogical(e.getPoint());
		object.getEventTarget().dispatchMouseEvent("mouseMove", e, logical);
	}

	public void mouseWheelMoved(ISheet sheet, CanvasView base, MouseWheelEvent e,
			boolean toDispatch) {
		ensureActive();
	}

	public void keyTyped(ISheet sheet, CanvasView base, KeyEvent e, boolean toDispatch) {
		ensureActive();
		object.getEventTarget().dispatchKeyEvent("keyType", e);
	}

	public void keyPressed(ISheet sheet, CanvasView base, KeyEvent e, boolean toDispatch) {
		ensureActive();
		object.getEventTarget().dispatchKeyEvent("keyDown", e);
	}

	public void keyReleased(ISheet sheet, CanvasView base, KeyEvent e, boolean toDispatch) {
		ensureActive();
		object.getEventTarget().dispatchKeyEvent("keyUp", e);
	}

	/**
	 * Stores the given transaction as inactive and sends "focus" to this object's target, with the
	 * selected object's target or null as the related target.
	 */
	public void onObjectAction(ISheet sheet, InteractiveCanvasView base,
			ICanvasObject selectedObject, Transaction transaction) {
		assert transaction != null : "Tx can't be null";
		setTransaction(transaction);
		EventDispatcher eventTarget = object.getEventTarget();
		if (selectedObject != null) {
			eventTarget.dispatchFocusEvent("focus", selectedObject
					.getEventTarget());
		} else {
			eventTarget
					.dispatchFocusEvent("focus", (EventTarget) null);
		}
	}

	/**
	 * Sends "blur", confirms any shown shared dialog through its OK action and drops it, then
	 * rolls back a transaction that is still active.
	 */
	public void onObjectSelected(ISheet sheet, InteractiveCanvasView base,
			ICanvasObject selectedObject) {
		EventDispatcher eventTarget = object.getEventTarget();
		if (selectedObject != null) {
			eventTarget.dispatchFocusEvent("blur", selectedObject
					.getEventTarget());
		} else {
			eventTarget.dispatchFocusEvent("blur", (EventTarget) null);
		}

		if (propertiesDialog != null) {
			if (propertiesDialog.isShowing()) {
				propertiesDialog.okAction.actionPerformed(null);
			}
			propertiesDialog = null;
		}

		if (transaction != null && transactionActive) {
			transaction.rollback();
			// Passing null also clears the active flag.
			setTransaction(null);
		}
	}

	public ISpace getSpace() {
		return object.getOwner().getSpace();
	}

	public void fillPopupMenu(ISheet sheet, InteractiveCanvasView base, MouseEvent e,
			JPopupMenu popupMenu) {
		ColorHolder style = object.getStyle();
		if (style instanceof LineStyle) {
			CommandManager commandManager = sheet.getWorkbook()
					.getApplication().getViewManager()
					.getCommandManager();
			// Line styles get the pen-styles menu group; point styles add nothing here.
			popupMenu.add(commandManager.getGroup("pen-styles-group").createMenuItem());
		} else if (style instanceof PointStyle) {
		}

	}

	
	/**
	 * Returns true without editing unless ModelHelpers reports the object editable and the sheet
	 * an editor. With no callback it returns the result of editProperties. With a callback it
	 * confirms any shown shared dialog, opens a new one, keeps it in the static field and returns
	 * true.
	 */
	public boolean editObject(ISheet sheet, InteractiveCanvasView base, Transaction transaction,
			DialogClosedCallback callback) {
		if (!ModelHelpers.isEditable(object, sheet)
				|| !ModelHelpers.isEditor(sheet)) {
			return true;
		}
		if(callback == null) {
			return PropertiesEditors.editProperties(base, sheet,
					transaction, object);
		} else {
			if (propertiesDialog != null && propertiesDialog.isShowing()) {
				propertiesDialog.okAction.actionPerformed(null);
			}
			propertiesDialog = PropertiesEditors.showPropertiesEditor(
					base, sheet, transaction, object, false,
					callback);
		}
		
		return true;
	}

	protected boolean beginEditing(ISheet sheet, InteractiveCanvasView base,
			Transaction transaction) {
		return editObject(sheet, base, transaction, new ClosedDialogListener(this, object, transaction));
	}

	public String getTooltip() {
		String text = null;
		// The default tooltip is the object's strict plain text and its own tooltip, separated by
		// a space.
		if (object.isShowDefaultTooltip()) {
			text = String.format("%s %s", new Object[] {
					object.toString(FormatType.STRICT_PLAIN),
					object.getTooltip() });
		} else {
			text = object.getTooltip();
		}
		// Text with HTML tags that is not already a full document is wrapped, so it still renders
		// as HTML.
		if (HtmlUtils.hasHtmlTag(text) && !HtmlUtils.isHtmlDocument(text)) {
			text = HtmlUtils.wrapInHtml(text);
		}
		return text;
	}

	protected final void ensureActive() {
	}

	protected void setTransaction(Transaction transaction) {
		// A new transaction starts inactive, so the commit and rollback helpers ignore it until
		// beginTransaction is called.
		transactionActive = false;
		this.transaction = transaction;
	}

	protected final Transaction beginTransaction() {
		assert transaction != null;
		transactionActive = true;
		return transaction;
	}

	protected final void commitWithName(String name) {
		if (transactionActive) {
			transaction.commitWithUid(name);
			transactionActive = false;
		}
	}

	protected final void commitTransaction() {
		if (transactionActive) {
			transaction.commit();
			transactionActive = false;
		}
	}


	protected final void rollbackTransaction() {
		if (transactionActive) {
			transaction.rollback();
			transactionActive = false;
		}
	}

	protected boolean isTransactionActive() {
		return transactionActive;
	}
}
