package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.RichTextInlineEditor;
import rus.sketchpad.gui.dialogs.NonDependentObjectFilter;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.components.Border2;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.styles.ComponentStyle;
import adapters.BorderAdapter;
import adapters.StyleAdapter;

/**
 * Handles resizing, selection, inline editing of text components
 */
public class RichTextController extends ComponentResizeController implements
        HyperlinkListener {
    private static final Log log = LogFactory.getLog(RichTextController.class);

    /**
     * Set once the hyperlink listener is added, so it is registered on the pane only one time.
     */
    private boolean hyperlinkAttached = false;
    /**
     * Prefix that marks a link description as script to run rather than a URL to open.
     */
    public static final String JAVASCRIPT_PROTOCOL = "javascript:";
    /**
     * The inline editor created by the last double click. It stays set after Ctrl+Enter or Escape
     * until onObjectSelected clears it.
     */
    RichTextInlineEditor inlineEditor;

    public RichTextController(TextComponentType factory, ICanvasObject o) {
        // The object must be a TextComponentObject; any other ICanvasObject fails this cast with a
        // ClassCastException.
        super(factory, (TextComponentObject) o);
    }

    @Override
    protected void dispatchEvent(MouseEvent e){
        // the hyperlink listener is attached lazily on the first dispatched event
        if(!hyperlinkAttached){
            ((JEditorPane) getDecorativeComponent().getComponent()).addHyperlinkListener(this);
            // Swing listener lists keep duplicates, so adding the listener on every event would
            // deliver each hyperlink event many times.
            hyperlinkAttached = true;
        }
        super.dispatchEvent(e);
    }

    @Override
    public void mouseReleased(ISheet sheet, InteractiveCanvasView view, MouseEvent e, boolean isProximitySelected) {
        // The sheet and view are stored before any early return.
        setSheetAndCanvas(sheet, view);

        // An editor closed by a click elsewhere is no longer on the canvas, and a double click
        // opens a new one.
        if (null != inlineEditor && null != inlineEditor.getParent()) {
            // While the editor is attached, releases are consumed and go no further, so the base
            // controller does not reselect or move the component.
            e.consume();
            return;
        }

        Point p = e.getPoint();

        // Only a left double click within the component's border starts editing. Every other
        // release goes to the superclass.
        if (SwingUtilities.isLeftMouseButton(e) && 2 == e.getClickCount() && getComponentBorder().contains(p)) {
            // A double click where containsInBorder holds always goes to beginEditing, whatever
            // the glue is.
            if (getComponentBorder().containsInBorder(p)) {
                beginEditing(sheet, view, beginTransaction());
            } else {
                // An inline editor opens only for components with EmptyComponentGlue that are
                // editable on this sheet. Other glue types go to beginEditing instead.
                if (object.getGlue() instanceof EmptyComponentGlue) {
                    if (ModelHelpers.isEditable(object, sheet)) {
                        openInlineEditor(sheet, view);
                    }
                } else {
                    beginEditing(sheet, view, beginTransaction());
                }
            }
            e.consume();
            return;
        }
        super.mouseReleased(sheet, view, e, isProximitySelected);
    }

    private void openInlineEditor(ISheet sheet, InteractiveCanvasView view) {

        Border2 border = getComponentBorder();

        view.traceObject(object);

        // The callback writes the edited content to the "text" property and records it as an undo
        // step under "undo.settext.single".
        FrameBorderEditorAdapter callback = new FrameBorderEditorAdapter(this, sheet.getUndoManager(), object, sheet, view, "text", "undo.settext.single", true, border);

        if (inlineEditor != null) {
            inlineEditor.hideInlineEditor(false);
        }

        // Only objects that do not depend on this component can be referenced from the editor. The
        // editor starts from the component's current text.
        inlineEditor = RichTextInlineEditor.create(new BorderAdapter(border), new StyleAdapter((ComponentStyle) object.getStyle()), new NonDependentObjectFilter(object),
                getDecorativeComponent().getText(), true, view, sheet.getWorkbook().getApplication(), sheet, callback);

    }

    @Override
    public void keyReleased(ISheet sheet, CanvasView canvasView, KeyEvent e, boolean tempFlag) {
        super.keyReleased(sheet, canvasView, e, false);

        if (inlineEditor != null) {
            if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                // The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Enter or
                // Ctrl+Alt+Enter does not commit.
                if (InputEvent.CTRL_MASK == e.getModifiers()) {
                    inlineEditor.commitAndHide();
                }
            } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                // Escape rolls the edit back instead of committing it.
                inlineEditor.rollbackAndHide();
            }

        }


    }

    @Override
    protected void resizeComponent(TextComponentObject object, Border2 oldBorder, MouseEvent e) {
        super.resizeComponent(object, oldBorder, e);
        if (inlineEditor != null) {
            // The editor is moved after the base resize, so it follows the component's new bounds.
            inlineEditor.updateEditorPosition();
        }
    }


    @Override
    public void onObjectSelected(ISheet sheet, InteractiveCanvasView canvas, ICanvasObject selectedObject) {
        if (inlineEditor != null) {
            // Selecting another object commits pending inline text first, then hides the editor
            // and clears the field.
            inlineEditor.commitAndHide();
            inlineEditor.hideInlineEditor(true);
            inlineEditor = null;
        }
        super.onObjectSelected(sheet, canvas, selectedObject);
    }
    //-----------------------------------------------------------------------


    public void hyperlinkUpdate(HyperlinkEvent e) {

        String desc = e.getDescription();

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Example: "javascript:doIt()" runs "doIt()" in the sheet's scripting context, with
            // this component's object passed along.
            if (desc.startsWith(JAVASCRIPT_PROTOCOL)) {
                String script = desc.substring(JAVASCRIPT_PROTOCOL.length());
                ScriptingContext scriptingContext = activeSheet.getScriptingContext();
                try {
                    scriptingContext.executeWith(ScriptSource.javascriptOf(script), object);
                } catch (Throwable e1) {
                    MessageDialogs.showException(e1);
                    log.error("Error in script", e1);
                }
            } else if (desc.startsWith("www.")) {
                URL url;
                try {
                    url = new URL("http://" + desc);
                    activeSheet.getWorkbook().getApplication().openURL(url);
                } catch (MalformedURLException e1) {
                    log.error("Incorrect url", e1);
                }
            } else {
                // Absolute links that Swing already resolved open directly.
                if (e.getURL() != null) {
                    activeSheet.getWorkbook().getApplication().openURL(e.getURL());
                } else {
                    // relative links are resolved against the workbook's location
                    DocumentSource docSource = activeSheet.getWorkbook().getSource();
                    // A relative link opens only when the workbook has a source and that source
                    // gives a URL; otherwise nothing opens.
                    if (docSource != null) {
                        URL bookurl = docSource.toURL();
                        if (bookurl != null) {
                            URL url = null;
                            try {
                                // The description is resolved against the workbook URL, so
                                // "img/a.png" next to the workbook's file opens from that folder.
                                url = new URL(bookurl, desc);
                                activeSheet.getWorkbook().getApplication().openURL(url);
                            } catch (MalformedURLException e1) {
                                log.error("Incorrect url", e1);
                            }
                        }
                    }
                }
            }
            // After activation the pointer is still over the link, so the rollover cursor is kept.
            setDefaultCursor("ROLLOVER_CURSOR");
        } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            setDefaultCursor("ROLLOVER_CURSOR");
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            setDefaultCursor("DEFAULT_CURSOR");
        }
    }

}
