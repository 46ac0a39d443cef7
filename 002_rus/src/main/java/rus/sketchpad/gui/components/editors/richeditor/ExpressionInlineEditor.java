package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import inlineeditor.EditorBorder;
import inlineeditor.EditorLocationListener;
import inlineeditor.EditorStyle;
import app.objectfilter.ObjectFilter;
import app.objectfilter.RejectAllFilter;
import rus.sketchpad.control.impl.controllers.ObjectPickController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 * In-place editor for mathematical functions.
 */
public class ExpressionInlineEditor extends JComponent implements MouseListener, MouseMotionListener,
		InputCaptureCallback {
	private static final Log log = LogFactory.getLog(ExpressionInlineEditor.class);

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
	 * The initial content of the editor.
	 */
	private final ScriptSource text;

	/**
	 * The current displayed canvas.
	 */
	private final InteractiveCanvasView canvas;

	/**
	 * Sheet to which the object belongs to.
	 */
	private final ISheet sheet;

	/**
	 * <code>true</code> if dummy press and release events should be dispatched to the canvas.
	 */
	private boolean dispatchLastEvent = false;

	/**
	 * The main application rootpane.
	 */
	private JRootPane rootPane;

	/**
	 * Creates mathematical expression editor for the specified object.
	 *
	 * @param border        the editor border
	 * @param style         the editor style
	 * @param filter        the object filter
	 * @param text          the initial text to set
	 * @param canvas        the canvas that contains object to edit
	 * @param applicationGlobal the hosting application
	 * @param sheet         the current sheet
	 * @param callback      the callback to which the events are dispatched
	 * @return            the editor that is showing in UI
	 */
	public static ExpressionInlineEditor create(EditorBorder border, EditorStyle style, ObjectFilter filter,
			ScriptSource text, InteractiveCanvasView canvas, IApplicationGlobal applicationGlobal, ISheet sheet,
			EditorEventCallback callback) {
		// The constructor has already added this overlay to the root pane's layered pane. The root
		// pane is invalidated and repainted so the new layer shows at once, and focus is then
		// given to the formula field.
		ExpressionInlineEditor editor = new ExpressionInlineEditor(border, style, filter, text,
				canvas, sheet, applicationGlobal, new SheetNamesResolver(sheet), callback);
		editor.setVisible(true);
	    editor.focusEditor();

		JRootPane rootPane = SwingUtilities.getRootPane(canvas.getComponent());
		rootPane.invalidate();
		rootPane.repaint();

		return editor;
	}

	/**
	 * Creates mathematical expression editor for the specified label.
	 *
	 * @param border        the editor border
	 * @param style         the editor style
	 * @param filter        the object filter
	 * @param text          the initial text to set
	 * @param canvas        the canvas that contains object to edit
	 * @param applicationGlobal the hosting application
	 * @param sheet         the current sheet
	 * @param namesResolver the resolver of object names
	 * @param callback      the callback to which the events are dispatched
	 */
	private ExpressionInlineEditor(EditorBorder border, EditorStyle style,
			ObjectFilter filter, ScriptSource text, InteractiveCanvasView canvas,  ISheet sheet,
			IApplicationGlobal applicationGlobal, NamesResolver namesResolver,
			EditorEventCallback callback) {
		// The controller gets this editor as its callback, so picked objects arrive through
		// objectGathered.
		this.gatherer = new ObjectPickController(applicationGlobal, filter, this);
		this.canvas = canvas;
		this.sheet = sheet;
		this.border = border;
		this.style = style;
		this.text = text;
		// This must be set before setupEditor below, because the editor origin is converted into
		// root pane coordinates.
		this.rootPane = SwingUtilities.getRootPane(canvas.getComponent());
		this.editor.setObjectFilter(filter);
		this.editorCallback = callback;

		setupKeyboardEventListener();
		// There is no layout manager, so the formula panel is placed only by updateEditorPosition.
		setLayout(null);
		add(editor);

		// Here creates specific formatter and initialize the editor
		setupEditor(canvas, namesResolver);
		callback.editorCreated(editor);

		// The overlay covers the whole root pane so that every mouse event over the window reaches
		// this component first.
		setSize(rootPane.getSize());

		locationListener = new ExpressionEditorLocationListener(this);
		border.attachToEditor(locationListener);

		// PALETTE_LAYER is above the default layer, so the overlay is painted over the canvas and
		// takes its events.
		rootPane.getLayeredPane().add(this, JLayeredPane.PALETTE_LAYER, 0);
		// Picking is turned off only for the RejectAllFilter.INSTANCE object itself. This is an
		// identity check, so any other filter turns picking on.
		this.gatherer.activate(filter != RejectAllFilter.INSTANCE);
		setCursor(canvas.getCursor());

		// Catch all events
		addMouseMotionListener(new ExpressionEditorMouseMotionListener(this, canvas));
		// The overlay consumes mouse events and passes the ones outside the formula panel on to
		// the canvas.
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Sets focus to the editor.
	 */
	public void focusEditor() {
		editor.requestFocusInWindow();
	    // Selecting everything means the first key typed replaces the initial text.
	    editor.selectAll();
	}

	/**
	 * Calculates the origin point of the editor.
	 *
	 * @return the origin in coordinates of rootpane.
	 */
	private Point getEditorOrigin(InteractiveCanvasView canvas) {
		JComponent realCanvas = canvas.getComponent();
		Rectangle2D border = this.border.getBounds();

		// The border bounds are in canvas coordinates and are cut to whole pixels before
		// conversion. For example, (10.7, 20.2) becomes (10, 20).
		return SwingUtilities.convertPoint(realCanvas, new Point((int) border.getX(), (int) border.getY()),
				rootPane);
	}

	/**
	 * Calculates the editor size.
	 *
	 * @return the editor size
	 */
	private Dimension getEditorSize() {
		Rectangle2D border = this.border.getBounds();
		// The bounds are cut to whole pixels, so a width of 40.9 becomes 40.
		return new Dimension((int) border.getWidth(), (int) border.getHeight());
	}

	/**
	 * Updates the properties of the editor from corresponding instance properties.
	 */
	private void setupEditor(InteractiveCanvasView canvas, NamesResolver namesResolver) {
		Color foreground = style.getColor();
		Color background = style.getBackgroundColor();

		// Full alpha makes the editor opaque even when the style colours are translucent.
		Color foregroundSolid = RenderUtils.withAlpha(foreground, 0xFF);
		Color backgroundSolid = RenderUtils.withAlpha(background, 0xFF);

		// Setup the editors properties
		updateEditorPosition();

		editor.setFont(style.getFont());
		editor.setForeground(foregroundSolid);
		editor.setBackground(backgroundSolid);
		editor.setNamesResolver(namesResolver);
		editor.setValidatingMode(false);
		editor.setComputableMode(true);
		editor.setSource(text);

		editor.invalidate();
		editor.repaint();
	}

	public void updateEditorPosition() {
		Point editorOrigin = getEditorOrigin(canvas);
		Dimension editorSize = getEditorSize();
		editor.setLocation(editorOrigin);
		// The panel takes its preferred size, not the size of the border.
		editor.setSize(editor.getPreferredSize());
	}

	private void setupKeyboardEventListener() {
		editor.addKeyListener(new ExpressionEditorKeyListener(this));
	}

	/**
	 * Hides the editor and commits changes.
	 */
	public void commitAndHide() {
		// The overlay is hidden first, then the content is read and passed to the callback.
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
	private ScriptSource getContent() {
		return editor.getSource();
	}

	/**
	 * Hides the editor inline.
	 */
	public void hideInlineEditor() {
		setVisible(false);
		rootPane.getLayeredPane().remove(this);
		// Losing the focus request is only logged. Hiding still goes on.
		if (!canvas.getComponent().requestFocusInWindow()) {
			log.warn("Failed to obtain focus in window");
		}
		gatherer.releaseFocus();
	}

	public void mouseClicked(MouseEvent e) {
		processMouseEvents(e);
	}

	public void mousePressed(MouseEvent e) {
		processMouseEvents(e);
	}

	public void mouseReleased(MouseEvent e) {
		processMouseEvents(e);
	}

	public void mouseEntered(MouseEvent e) {
		// Enter and exit events are consumed and never forwarded to the canvas.
		e.consume();
	}

	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		processMouseEvents(e);
	}

	public void mouseMoved(MouseEvent e) {
		processMouseEvents(e);
	}

	private void processMouseEvents(MouseEvent event) {
		// Let this event be consumed by default
		event.consume();

		// Check where the event points to
		if (isClickTargetedToEditor(event)) {
			return;
		}

		Component realCanvas = canvas.getComponent();
		// The point is moved into canvas coordinates. The copy keeps this overlay as its source.
		Point middlePoint = SwingUtilities.convertPoint(this, event.getPoint(), realCanvas);
		MouseEvent middleEvent = new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(),
				middlePoint.x, middlePoint.y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
		realCanvas.dispatchEvent(middleEvent);

		// Do not process consumed mouse events
		if (middleEvent.isConsumed()) {
			return;
		}

		IInlineEditorCallback.Result result = editorCallback.dispatchEvent(middleEvent);
		// An IGNORE result skips both processResult and the dummy press and release.
		if (result == IInlineEditorCallback.Result.IGNORE) {
			return;
		}
		processResult(result);

		// The dummy events are sent after processResult, which may already have hidden the editor.
		if (dispatchLastEvent) {
			// Send a dummy mouse press/release events so that mouse events handler
			// will work as expected
			realCanvas.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, event.getWhen(), event.getModifiers(),
					middlePoint.x, middlePoint.y, event.getClickCount(), event.isPopupTrigger(), event.getButton()));
			realCanvas.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, event.getWhen(), event.getModifiers(),
					middlePoint.x, middlePoint.y, event.getClickCount(), event.isPopupTrigger(), event.getButton()));
		}
	}

	private boolean isClickTargetedToEditor(MouseEvent event) {
		// Moves and drags are never hit-tested, so they always go on to the canvas.
		if (event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED) {
			return false;
		}

		Point point = event.getPoint();
		Component component = SwingUtilities.getDeepestComponentAt(this, point.x, point.y);
		// Walking up the parents lets a click on a child of the panel count as a click on the
		// panel.
		while (component != null) {
			if (component == editor) {
				return true;
			}

			component = component.getParent();
		}

		return false;
	}

	public void dispatchEvent(KeyEvent keyEvent) {
		IInlineEditorCallback.Result result = editorCallback.dispatchEvent(keyEvent);
		// Only SUBMIT and RESET act; any other result leaves the editor open.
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
		// Picking a label inserts the uid of the object it belongs to. The label must have a
		// parent here.
		if (object instanceof ILabelObject) {
			ILabelObject owner = (ILabelObject) object;
			editor.insertObject(owner.getParent().getUid());
		} else {
			editor.insertObject(object.getUid());
		}
	}

	/**
	 * A pick that finds nothing leaves this editor open.
	 */
	public void objectMissed() {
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
