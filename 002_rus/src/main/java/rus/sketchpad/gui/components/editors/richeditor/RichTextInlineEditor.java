/*
 * An overlay laid over the whole canvas hosts a RichTextPane placed at an EditorBorder's bounds,
 * with an optional toolbar beside it. Mouse events not aimed at the editor or toolbar are
 * forwarded to the canvas component and then to the EditorEventCallback. Its Result, like that of
 * key events passed in through dispatchEvent, can commit, submitting the document content, or
 * reset; both remove the overlay. An ObjectPickController lets picked canvas objects be inserted
 * as references by uid. create builds, shows and focuses it in one call.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import inlineeditor.EditorBorder;
import inlineeditor.EditorLocationListener;
import inlineeditor.EditorStyle;
import app.objectfilter.ObjectFilter;
import app.objectfilter.RejectAllFilter;
import rus.sketchpad.control.impl.controllers.ObjectPickController;
import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.renderers.RenderUtils;

public class RichTextInlineEditor extends JComponent implements MouseListener,
        MouseMotionListener, InputCaptureCallback {
    private static final Log log = LogFactory.getLog(RichTextInlineEditor.class);

    /**
     * When true, a non-IGNORE result makes the mouse event be replayed on the canvas as press,
     * release and click.
     */
    private boolean dispatchLastEvent = false;
    private final boolean showToolbar;
    private final ObjectPickController gatherer;
    private final InteractiveCanvasView canvas;
    private final ISheet sheet;
    private final EditorBorder border;
    private final EditorLocationListener locationListener;
    private final EditorStyle style;
    /**
     * Initial content, loaded once by setupEditor.
     */
    private final String text;
    private final RichTextPane editor = new RichTextPane();
    private final RichTextHelper helper;
    /**
     * Null when showToolbar is false; every use is guarded by showToolbar.
     */
    private final JToolBar toolbar;
    final EditorEventCallback editorCallback;

    public static RichTextInlineEditor create(EditorBorder editorBorder, EditorStyle style,
            ObjectFilter objectFilter, String text, final boolean showToolbar,
            InteractiveCanvasView canvas, IApplicationGlobal global, ISheet sheet,
            EditorEventCallback editorCallback) {
        // The constructor already attaches to the canvas; making it visible and focused is left to
        // create.
        final RichTextInlineEditor inlineEditor = new RichTextInlineEditor(
            editorBorder, style, objectFilter, text, showToolbar, canvas, sheet, global,
            new SheetNamesResolver(sheet), editorCallback);
        inlineEditor.setVisible(true);
        inlineEditor.focusEditor();
        return inlineEditor;
    }

    private RichTextInlineEditor(EditorBorder editorBorder, EditorStyle style,
            ObjectFilter objectFilter, String text, final boolean showToolbar,
            InteractiveCanvasView canvas, ISheet sheet, IApplicationGlobal global,
            NamesResolver namesResolver, EditorEventCallback editorCallback) {
        this.gatherer = new ObjectPickController(global, objectFilter, this);

        this.canvas = canvas;
        this.sheet = sheet;
        this.border = editorBorder;
        this.style = style;
        this.text = text;
        // getParent on the lines below relies on this call having added the overlay to a
        // container.
        canvas.attachComponent(this);

        final Rectangle parentBounds = getParent().getBounds();
        // The overlay covers the parent at its own origin, so its coordinates match the parent's.
        parentBounds.x = 0; parentBounds.y = 0;
        setBounds(parentBounds);
        helper = RichTextHelper.getHelper(editor);
        helper.setPalette(sheet.getWorkbook().getConstructionDefaults().getPalette());
        helper.setObjectFilter(objectFilter);
        this.editorCallback = editorCallback;
        
        setupKeyboardEventListener();
        setLayout(null);
        add(editor);
        
        this.showToolbar = showToolbar;
        // The shared toolbar from the helper is nested in a toolbar of its own so it can be
        // positioned and bordered here.
        if (this.showToolbar) {
            final JToolBar sharedToolBar = helper.getSharedToolBar();
            toolbar = new JToolBar();
            toolbar.add(sharedToolBar);
            setupActionsAndToolbar();
            add(toolbar);
        } else {
            toolbar = null;
        }
        // Runs after the toolbar exists, because updateEditorPosition reads its preferred size.
        setupEditor(canvas, namesResolver);

        editorCallback.editorCreated(editor);

        locationListener = new RichTextLocationListener(this);
        editorBorder.attachToEditor(locationListener);
        // Picking is switched on only when the filter is not RejectAllFilter.INSTANCE.
        gatherer.activate(objectFilter != RejectAllFilter.INSTANCE);
        setCursor(canvas.getCursor());
        
        addMouseMotionListener(new RichTextMouseMotionListener(this, canvas));
        addMouseListener(this);
        addMouseMotionListener(this);
        setFocusable(true);
        editor.addFocusListener(new RichTextFocusListener(this));
    }
    
    /**
     * Selecting all lets the first keystroke replace the whole text.
     */
    public void focusEditor() {
        editor.requestFocus();
        editor.selectAll();
    }
    
    /**
     * Bounds are truncated, not rounded: an x of 10.7 gives 10.
     */
    private Point getEditorOrigin(InteractiveCanvasView canvas) {
        Rectangle2D realBounds = border.getBounds();
        return new Point((int) realBounds.getX(), (int) realBounds.getY());
    }

    private Dimension getEditorSize() {
        Rectangle2D realBounds = border.getBounds();
        // One pixel more: the text UI keeps it beside the text for the caret, so the text as shown
        // on the canvas is not wrapped in the editor.
        return new Dimension((int) realBounds.getWidth() + 1, (int) realBounds.getHeight());
    }

    /**
     * The editor gets the style colours passed through RenderUtils.withAlpha with 255 for its base
     * foreground and background.
     */
    private void setupEditor(InteractiveCanvasView canvas, NamesResolver namesResolver) {
        final TextMode textMode = style.getTextMode();
        final Color foreground = style.getColor();
        final Color background = style.getBackgroundColor();
        final Color o_foreground = RenderUtils.withAlpha(foreground, 255);
        final Color o_background = RenderUtils.withAlpha(background, 255);

        updateEditorPosition();
        helper.setBaseFont(style.getFont());
        helper.setBaseForeground(o_foreground);
        helper.setBaseBackground(o_background);
        editor.setContentType(textMode.getContentType());
        final Border border = style.getBorder();
        if (null != border) {
            editor.setBorder(border);
        } else {
            // Without a border in the style, the look-and-feel border under "RawTextField.border"
            // is used.
            editor.setBorder(UIManager.getBorder("RawTextField.border"));
        }
        editor.setMargin(style.getMargin());
        HtmlUtils.setNamesResolver(editor, namesResolver);
        editor.setText(text);
        editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
        editor.invalidate();
        editor.repaint();
    }
            
    /**
     * The toolbar is tried above the editor aligned left, then above aligned right, then below
     * aligned left, then below aligned right; if none fits the parent, it goes above-left anyway.
     * Editor at (5,10), size 200x30, toolbar 120x25: above gives y=-15, which is outside, so
     * below-left at (5,40) is used if the parent is tall enough.
     */
    public void updateEditorPosition() {
        final Point editorOrigin = getEditorOrigin(canvas);
        final Dimension editorSize = getEditorSize();
        
        editor.setLocation(editorOrigin);
        editor.setSize(editorSize);
        if (showToolbar) {
            final Point parentLocation = editor.getLocation();
            final Dimension preferredSize = toolbar.getPreferredSize();
            parentLocation.y -= preferredSize.height;

            final Rectangle r0 = new Rectangle(parentLocation, preferredSize);
            // The parent's size at origin 0,0 matches the overlay's coordinates, since the overlay
            // sits at 0,0 with the parent's size.
            final Rectangle bounds = new Rectangle(getParent().getSize());

            if (bounds.contains(r0)) {
                toolbar.setLocation(parentLocation);
            } else {
                Rectangle r1 = new Rectangle(r0);
                r1.setLocation(parentLocation.x + editorSize.width - preferredSize.width, parentLocation.y);
                if (bounds.contains(r1)) {
                    toolbar.setLocation(r1.getLocation());
                } else {
                    final Rectangle r2 = new Rectangle(r0);
                    r2.setLocation(parentLocation.x, parentLocation.y + preferredSize.height + editorSize.height);
                    if (bounds.contains(r2)) {
                        toolbar.setLocation(r2.getLocation());
                    } else {
                        final Rectangle r3 = new Rectangle(r0);
                        r3.setLocation(parentLocation.x + editorSize.width - preferredSize.width, parentLocation.y + preferredSize.height + editorSize.height);
                        if (bounds.contains(r3)) {
                            toolbar.setLocation(r3.getLocation());
                        } else {
                            toolbar.setLocation(parentLocation);
                        }
                    }
                }
            }
        }
    }

    private void setupActionsAndToolbar() {
        if (showToolbar) {
            // Toolbar
            toolbar.setSize(toolbar.getPreferredSize());
            toolbar.setFocusable(false);
            toolbar.setFloatable(false);
            toolbar.setRollover(true);
            toolbar.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            toolbar.setCursor(Cursor.getDefaultCursor());
        }
        // Popup menu
        helper.attachPopup();
    }

    private void setupKeyboardEventListener() {
        editor.addKeyListener(new RichTextKeyListener(this));
    }
    
    /**
     * Hides before reading the content, then hands the content to the callback.
     */
    public void commitAndHide() {
        hideInlineEditor(true);
        String resultText = getDocumentContent();
        editorCallback.submitted(resultText);
    }
    
    public void rollbackAndHide() {
        hideInlineEditor(true);
        editorCallback.resetted();
    }

	/**
	 * In HTML mode the document is written through the kit into an EscapedCharacterWriter and only
	 * the body is returned; a failure is logged and rethrown unchecked. Other modes return the
	 * plain text.
	 */
	private String getDocumentContent() {
		String contentType = editor.getContentType();
        if (TextMode.HTML.getContentType().equals(contentType)) {
            try {
                HTMLDocument document = (HTMLDocument) editor.getDocument();
                HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
                int length = document.getLength();
                EscapedCharacterWriter out = new EscapedCharacterWriter();
                kit.write(out, document, 0, length);
                return HtmlUtils.extractBody(out.toString());
            } catch (Exception e) {
                log.error("If you can see this message and your editor doesn't work, blame Dana for this fault.", e);
                throw new RuntimeException(e);
            }
        } else {
            return editor.getText();
        }
	}

    public void hideInlineEditor(boolean isCommit) {
        canvas.detachComponent(this);
        // Only a commit asks the canvas component for focus; a refusal is logged, not treated as
        // an error.
        if (isCommit && !canvas.getComponent().requestFocusInWindow()) {
            log.warn("Failed to obtain focus in window");
        }
        
        gatherer.releaseFocus();
        helper.detach();
    }
    
    /* MouseListener */

    public void mouseClicked(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mousePressed(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mouseReleased(MouseEvent e) {
        processMouseEvents(e);
    }

    /**
     * Enter and exit events are consumed here and never forwarded to the canvas.
     */
    public void mouseEntered(MouseEvent e) {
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

    /**
     * Events aimed at the editor or toolbar return at once. Others are rebuilt in canvas
     * coordinates with this overlay as source and dispatched to the canvas component; only if that
     * leaves them unconsumed is the callback asked. IGNORE stops there, while other results go
     * through processResult and, with dispatchLastEvent set, a press, release and click are
     * replayed at the same point.
     */
    private void processMouseEvents(MouseEvent e) {
        if (isClickTargetedToEditor(e)) {
            return;
        }
        final Component component = canvas.getComponent();
        final Point pt = SwingUtilities.convertPoint(this, e.getPoint(), component);
        final MouseEvent e1 = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(),
                pt.x, pt.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
        component.dispatchEvent(e1);
        if (!e1.isConsumed()) {
            final IInlineEditorCallback.Result result = editorCallback.dispatchEvent(e1);
            if (result == IInlineEditorCallback.Result.IGNORE) {
                return;
            } else {
                processResult(result);
                if (dispatchLastEvent) {
                    component.dispatchEvent(new MouseEvent(this , MouseEvent.MOUSE_PRESSED , e.getWhen() , e.getModifiers() , pt.x , pt.y , e.getClickCount() , e.isPopupTrigger(), e.getButton()));
                    component.dispatchEvent(new MouseEvent(this , MouseEvent.MOUSE_RELEASED , e.getWhen() , e.getModifiers() ,  pt.x , pt.y , e.getClickCount() , e.isPopupTrigger(), e.getButton()));
                    component.dispatchEvent(new MouseEvent(this , MouseEvent.MOUSE_CLICKED , e.getWhen() , e.getModifiers() ,  pt.x , pt.y , e.getClickCount() , e.isPopupTrigger(), e.getButton()));
                }
            }
		}
    }
    
    private boolean isClickTargetedToEditor(final MouseEvent e) {
        // Drags and moves are forwarded even over the editor.
        if (e.getID() == MouseEvent.MOUSE_DRAGGED || e.getID() == MouseEvent.MOUSE_MOVED) {
            return false;
        }
        final Point clickPoint = e.getPoint();
        // The deepest component under the point is walked up through its parents, so a button
        // inside the toolbar still counts as the toolbar.
        Component frontComponent = SwingUtilities.getDeepestComponentAt(this, clickPoint.x, clickPoint.y);
        // events over the editor or the toolbar are left to them
        while (null != frontComponent) {
            if(frontComponent.equals(editor) || (showToolbar && frontComponent.equals(toolbar))) {
                return true;
            }
            frontComponent = frontComponent.getParent();
        }
        return false;
    }

    /* InputCaptureCallback */
    
    public void dispatchEvent(KeyEvent event) {
        processResult(editorCallback.dispatchEvent(event));
    }
    
    /**
     * Results other than SUBMIT and RESET leave the editor open.
     */
    final void processResult(final IInlineEditorCallback.Result result) {
        if (result == IInlineEditorCallback.Result.SUBMIT) {
            commitAndHide();
        } else if (result == IInlineEditorCallback.Result.RESET) {
            rollbackAndHide();
        }
    }
    
    public void objectGathered(ICanvasObject obj) {
        // For a label, the reference is to the object that owns the label, not the label itself.
        if (obj instanceof ILabelObject) {
            final ILabelObject label = (ILabelObject) obj;
            helper.insertReference(label.getParent().getUid());
        } else {
            helper.insertReference(obj.getUid());
        }
    }
    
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

    public boolean isDialogOpened() {
        return helper.isDialogOpened();
    }
}
