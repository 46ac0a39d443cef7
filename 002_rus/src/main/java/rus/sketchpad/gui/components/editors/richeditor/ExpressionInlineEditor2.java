package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import inlineeditor.EditorBorder;
import inlineeditor.EditorLocationListener;
import inlineeditor.EditorStyle;
import app.objectfilter.ObjectFilter;
import app.objectfilter.RejectAllFilter;
import rus.sketchpad.control.impl.controllers.ObjectPickController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * In-place editor for mathematical functions.
 */
public class ExpressionInlineEditor2 extends JPanel implements InputCaptureCallback {
	private static final Log log = LogFactory.getLog(ExpressionInlineEditor2.class);

	/**
	 * The editor component (mathematical formula).
	 */
	private final CalculatorPanel editor = new CalculatorPanel(
			"/rus/sketchpad/gui/components/expression/EditFunctionShort.xml");

	/**
	 * The object gatherer.
	 */
	private final ObjectPickController gatherer;

	/**
	 * The opened editor's callback.
	 */
	final EditorEventCallback editorCallback;

	/**
	 * The border of the edited area.
	 */
	private final EditorBorder border;

	/**
	 * The editor style.
	 */
	private final EditorStyle style;

	/**
	 * The location listener.
	 */
	private final EditorLocationListener locationListener;

	/**
	 * The current displayed canvas.
	 */
	private final InteractiveCanvasView canvas;

	/**
	 * <code>true</code> if last event should be dispatched.
	 */
	private boolean dispatchLastEvent = false;

	/**
	 * Creates mathematical expression editor for label.
	 *
	 * @param border        the editor border
	 * @param style         the editor style
	 * @param filter        the object filter
	 * @param canvas        the canvas that contains object to edit
	 * @param applicationGlobal the hosting application
	 * @param callback      the callback to which the events are dispatched
	 * @return            the editor that is showing in UI
	 */
	public static ExpressionInlineEditor2 create(EditorBorder border, EditorStyle style, ObjectFilter filter,
			InteractiveCanvasView canvas, IApplicationGlobal applicationGlobal,
			EditorEventCallback callback) {

		// The constructor attaches the panel to the canvas itself, so the root pane is not
		// repainted here.
		ExpressionInlineEditor2 editor = new ExpressionInlineEditor2(border, style, filter, canvas,
				applicationGlobal, callback);
		editor.setVisible(true);
	    editor.focusEditor();
		return editor;
	}

	/**
	 * Creates mathematical expression editor for the specified label.
	 *
	 * @param border        the editor border
	 * @param style         the editor style
	 * @param filter        the object filter
	 * @param canvas        the canvas that contains object to edit
	 * @param applicationGlobal the hosting application
	 * @param callback      the callback to which the events are dispatched
	 */
	private ExpressionInlineEditor2(EditorBorder border, EditorStyle style,
			ObjectFilter filter, InteractiveCanvasView canvas,
			IApplicationGlobal applicationGlobal, EditorEventCallback callback) {
		this.gatherer = new ObjectPickController(applicationGlobal, filter, this);
		this.canvas = canvas;
		this.border = border;
		this.style = style;
		// The panel is attached to the canvas before it is positioned. Its location comes from the
		// border bounds and the canvas visible rectangle.
		canvas.attachComponent(this);
		this.editor.setObjectFilter(filter);
		this.editorCallback = callback;

		setupKeyboardEventListener();
		// A black line with 5 pixels of padding on each side, so the preferred size is the formula
		// panel plus 10 in each direction, plus the line.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		setLayout(new BorderLayout());
		// The formula panel must be added before setupEditor, since the position uses this panel's
		// preferred size.
		add(editor, BorderLayout.CENTER);

		// Here creates specific formatter and initialize the editor
		setupEditor();
		callback.editorCreated(editor);

		locationListener = new EditorPositionListener(this);
		border.attachToEditor(locationListener);

		this.gatherer.activate(filter != RejectAllFilter.INSTANCE);
		setCursor(canvas.getCursor());

		addMouseListener(new ExpressionInlineMouseListener(this));
		repaint();
	}

	/**
	 * Sets focus to the editor.
	 */
	public void focusEditor() {
		editor.requestFocusInWindow();
	    editor.selectAll();
	}

	/**
	 * Calculates the location of the editor.
	 *
	 * @return the editor bounds that fit into the visible rectangle if possible.
	 */
	private Rectangle2D getEditorRect(InteractiveCanvasView canvas) {
		Rectangle2D border = this.border.getBounds();

		// Corners are tried in this order: below-left, above-left, below-right, above-right. For
		// border (100, 50, 80, 20) and preferred size 120x30 they give (100, 70), (100, 20), (60,
		// 70) and (60, 20).
		Point origin = new Point((int) border.getX(), (int) border.getMaxY());

		Dimension preferredSize = getPreferredSize();
		Rectangle2D visibleRect = canvas.getVisibleRectangle();

		Rectangle2D.Double intersectionRect = new Rectangle2D.Double(origin.getX(), origin.getY(), preferredSize
				.getWidth(), preferredSize.getHeight());

		if (visibleRect.contains(intersectionRect)) {
			return intersectionRect;
		}

		// Try top-left corner
		intersectionRect.setRect(border.getX(), border.getMinY() - preferredSize.getHeight(), preferredSize.getWidth(),
				preferredSize.getHeight());
		if (visibleRect.contains(intersectionRect)) {
			return intersectionRect;
		}

		// Try bottom-right corner
		intersectionRect.setRect(border.getMaxX() - preferredSize.getWidth(), border.getMaxY(),
				preferredSize.getWidth(), preferredSize.getHeight());
		if (visibleRect.contains(intersectionRect)) {
			return intersectionRect;
		}

		// Try top-right corner
		intersectionRect.setRect(border.getMaxX() - preferredSize.getWidth(), border.getMinY()
				- preferredSize.getHeight(), preferredSize.getWidth(), preferredSize.getHeight());
		// The last corner is returned even if it does not fit in the visible rectangle.
		return intersectionRect;
	}

	/**
	 * Calculates the editor size.
	 *
	 * @return the editor size
	 */
	private Dimension getEditorSize() {
		Rectangle2D border = this.border.getBounds();
		return new Dimension((int) border.getWidth(), (int) border.getHeight());
	}

	/**
	 * Updates the properties of the editor from corresponding instance properties.
	 */
	private void setupEditor() {
		// Setup the editors properties
		updateEditorPosition();

		editor.setFont(style.getFont());

		editor.invalidate();
		editor.repaint();
	}

	public void updateEditorPosition() {
		Rectangle2D editorRect = getEditorRect(canvas);
		// Coordinates are cut to whole pixels.
		setLocation((int) editorRect.getX(), (int) editorRect.getY());
		setSize((int) editorRect.getWidth(), (int) editorRect.getHeight());
	}

	private void setupKeyboardEventListener() {
		editor.addEditorKeyListener(new ExpressionInlineKeyForwarder(this));
	}

	/**
	 * Hides the editor and commits changes.
	 */
	public void commitAndHide() {
		hideInlineEditor();
		ScriptSource text = getContent();
		editorCallback.submitted(text);
	}

	/**
	 * Hides the editor and rollback changes.
	 */
	public void rollbackAndHide() {
		hideInlineEditor();
		editorCallback.resetted();
	}

	/**
	 * Get the content of the editor.
	 *
	 * @return the content of the editor
	 */
	public ScriptSource getContent() {
		return editor.getSource();
	}

	/**
	 * Set the content of the editor
	 */
	public void setContent(ScriptSource text) {
		// The text is replaced as given. Selection is only set by focusEditor.
		editor.setSource(text);
	}

	/**
	 * Hides the editor inline.
	 */
	public void hideInlineEditor() {
		setVisible(false);
		// The panel is detached from the canvas before focus is handed back to it.
		canvas.detachComponent(this);
		if (!canvas.getComponent().requestFocusInWindow()) {
			log.warn("Failed to obtain focus in window");
		}
		gatherer.releaseFocus();
	}

	public void dispatchEvent(KeyEvent keyEvent) {
		IInlineEditorCallback.Result result = editorCallback.dispatchEvent(keyEvent);
		processResult(result);
	}

	/**
	 * Processes the result of the callback invocation.
	 */
	final void processResult(IInlineEditorCallback.Result result) {
		if (result == IInlineEditorCallback.Result.SUBMIT) {
			commitAndHide();
		} else if (result == IInlineEditorCallback.Result.RESET) {
			rollbackAndHide();
		}
	}

	/**
	 * Called whenever a new object is gathered.
	 *
	 * @param object the gathered object
	 */
	public void objectGathered(ICanvasObject object) {
		if (object instanceof ILabelObject) {
			ILabelObject owner = (ILabelObject) object;
			editor.insertObject(owner.getParent().getUid());
		} else {
			editor.insertObject(object.getUid());
		}
	}

	public void objectMissed() {
		// A pick that finds no object commits the current text and closes this editor.
		commitAndHide();
	}
	
	public void focusCaptured() {
	}

	public void focusReleased() {
	}

	public boolean isDispatchLastEvent() {
		return dispatchLastEvent;
	}

	public void setDispatchLastEvent(boolean dispatchLastEvent) {
		this.dispatchLastEvent = dispatchLastEvent;
	}
}
