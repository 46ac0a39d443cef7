/*
 * Renders a reference to another document object by hosting a private, read-only editor pane and
 * handing layout and painting to the deepest view of that pane. When the view gets a parent or its
 * attributes change, refreshAll reads the reference id, links dependency tracking to the owning
 * component and the referenced object, and copies typography from the document styles.
 * updateContent then formats the displayed name and reloads the inner editor only when the text
 * differs or content was flagged dirty. paint calls updateContent before drawing, and PRESENTATION
 * invalidations call it directly. The view covers its start-to-end model range as a single caret
 * unit.
 */
package app.reference;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import formatting.ObjectFormatter;
import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.helpers.NullCaret;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 * View корректно отображает ссылку на другой объект документа.
 */
public class ReferenceView extends View implements ChangeListener, DependencyAware
{
    private static final Log log = LogFactory.getLog(ReferenceView.class);

    /**
     * Element attribute holding the referenced object id; when it is absent the element's own text
     * is used as the id.
     */
    public static final String ID_KEY = "ref-id";
    /**
     * Only the string "false" (any case) turns flowStyle off; a missing or other value leaves it
     * true.
     */
    public static final String FLOW_STYLE = "flow-style";
    /**
     * Document property copied from the host document to the inner editor's document before each
     * reload.
     */
    public static final String DIRTY_REFS = "dirty-refs";

    private NamesResolver namesResolver;
    private ObjectFormatter formatter;

    private String refId;
    private boolean flowStyle = true;

    /**
     * Starts true so the first refreshAll does the full setup; it is cleared only after all three
     * setup steps finish without throwing.
     */
    private transient boolean stylesDirty = true;
    /**
     * Forces a reload even when the formatted text equals lastText.
     */
    private transient boolean contentDirty = false;

    /**
     * Off-screen pane that is never added to a container here; its root view supplies the layout
     * and painting this view delegates to.
     */
    private final JEditorPaneEx editor = new JEditorPaneEx();
    /**
     * Null until the first content load or setSize; while null, the span methods return 0 and
     * getAlignment returns fixed defaults.
     */
    private View innerView;

    private transient Container container;
    /**
     * Last text loaded into the editor, compared against the next text to skip a redundant
     * setText.
     */
    private transient String lastText;
    private transient StyleSheet.BoxPainter boxPainter;
    private transient AttributeSet viewAttributes;

    //Typography
    private transient Color foreground;
    private transient Font font;
    private transient boolean underline;
    private transient boolean italic;
    private transient boolean bold;
    private transient boolean subscript;
    private transient boolean superscript;

    /**
     * Bound at most once; bindOwnerDependencies returns early once it is set.
     */
    private TextComponentObject owner;
    private final DependencyTracker dependencyTracker;


    /**
     * The editor starts non-editable with a NullCaret; setParent later picks the mode from the
     * host component.
     */
    public ReferenceView(Element elem)
    {
        super(elem);
        this.editor.setEditable(false);
        this.editor.setEnabled(true);
        this.editor.setCaret(new NullCaret());
        this.dependencyTracker = new DependencyTrackerImpl(this);
    }

    int slot = 0;

    /**
     * The editor mirrors the host JTextComponent's editability; any other container gets a
     * read-only editor with a DefaultCaret. Styles are forced dirty and refreshed first, because
     * updateContent relies on the resolver and typography that refreshAll sets.
     */
    public void setParent(View parent)
    {
        debug("setParent-1");
        super.setParent(parent);
        this.container = parent != null ? getContainer() : null;
        if (this.container instanceof JTextComponent)
        {
            // Для документов переключаем эдитор на выбранный режим (отображения/редактирования)
            JTextComponent textComponent = (JTextComponent) this.container;
            this.editor.setEditable(textComponent.isEditable());
            this.editor.setCaret(new NullCaret());
        }
        else
        {
            this.editor.setEditable(false);
            this.editor.setCaret(new DefaultCaret());
        }
        stylesDirty = true;
        refreshAll();
        updateContent();
        debug("setParent-2");
    }

    private void refreshAll()
    {
        debug("refStyles-1");
        if (stylesDirty) {
            Document doc = getDocument();
            loadReferenceId(doc);
            bindOwnerDependencies(doc);
            applyDocumentStyles(doc);
            debug("refStyles-2");
            stylesDirty = false;
        }
    }

    /**
     * Takes the id from the ID_KEY attribute, or otherwise from the element's text: an element
     * spanning offsets 10 to 15 yields its 5 characters. Throws IllegalStateException if neither
     * source gives a value. The formatter keeps its previous value when the document provides
     * none.
     */
    private void loadReferenceId(Document doc) {
        //refId
        AttributeSet atts = getAttributes();
        String objectId = (String) atts.getAttribute(ReferenceView.ID_KEY);
        //Style
        flowStyle = !"false".equalsIgnoreCase((String) atts.getAttribute(ReferenceView.FLOW_STYLE));
        // RefID
        if (objectId != null) {
            refId = objectId;
        } else {
            // If this fails, refId keeps its earlier value, null on the first run, and the check
            // below throws.
            try {
                refId = doc.getText(getStartOffset(), getEndOffset() - getStartOffset());
            }
            catch (BadLocationException ignored) {
            }
        }
        // The name is set before the null check, so it can read "objectRef[null]".
        editor.setName("objectRef[" + refId + ']');
        if (null == refId) {
            throw new IllegalStateException("Attribute " + ID_KEY + " is not found");
        }

        namesResolver = HtmlUtils.getNamesResolver(doc);
        ObjectFormatter objectFormatter = HtmlUtils.getObjectFormatter(doc);
        if (objectFormatter != null) {
            this.formatter = objectFormatter;
        }
        namesResolver.formatName(refId, formatter);
    }

    /**
     * The owner comes from a document property. This view's tracker depends on the owner's
     * tracker, and the referenced object's tracker depends on this one; the second link is made
     * only when the resolver knows the id and the sheet finds an object with that uid. It uses
     * namesResolver, so it must run after loadReferenceId.
     */
    private void bindOwnerDependencies(Document doc) {
        if (null != owner) return;

        owner = (TextComponentObject) doc.getProperty("in context of component object");
        if (null != owner) {
            // когда изменится объект, который содержит текст на котором ссылка - изменится и она
            dependencyTracker.addDependency(DependencyType.PRESENTATION, owner.getDependencyTracker());
            // когда изменится объект на который ссылка - изменится и она
            if (namesResolver.isKnownName(refId)) {
                ICanvasObject refObject = owner.getOwner().getSheet().getObjectByUid(refId);
                if (null != refObject)
                    refObject.getDependencyTracker().addDependency(DependencyType.PRESENTATION, dependencyTracker);
            }
        }
    }

    /**
     * Documents that are not styled leave the typography fields unchanged. For HTML, the
     * stylesheet supplies the view attributes and a box painter for CSS boxes. String.valueOf
     * turns a missing CSS attribute into "null", which contains none of the searched words, so
     * only StyleConstants decides then. "super" matches "sup".
     */
    private void applyDocumentStyles(Document doc) {
        //Typography
        if (!(doc instanceof StyledDocument))  return;
        if (doc instanceof HTMLDocument) {
            StyleSheet s = ((HTMLDocument) doc).getStyleSheet();
            viewAttributes = s.getViewAttributes(this);
            boxPainter = s.getBoxPainter(viewAttributes);
        }
        else {
            viewAttributes = getAttributes();
            boxPainter = null;
        }
        StyledDocument sdoc = (StyledDocument) doc;
        font = sdoc.getFont(viewAttributes);
        editor.setFont(font);
        underline = String.valueOf(viewAttributes.getAttribute(CSS.Attribute.TEXT_DECORATION)).indexOf("underline") >= 0
                || StyleConstants.isUnderline(viewAttributes);
        italic = StyleConstants.isItalic(viewAttributes);
        bold = StyleConstants.isBold(viewAttributes);
        String verticalAlignment = String.valueOf(viewAttributes.getAttribute(CSS.Attribute.VERTICAL_ALIGN));
        superscript = verticalAlignment.indexOf("sup") >= 0 || StyleConstants.isSuperscript(viewAttributes);
        subscript = verticalAlignment.indexOf("sub") >= 0 || StyleConstants.isSubscript(viewAttributes);
        foreground = sdoc.getForeground(viewAttributes);
        // A document with no foreground falls back to the container's colour.
        if (foreground == null) {
            foreground = getContainer().getForeground();
        }
        if (foreground != null) {
            editor.setForeground(foreground);
        }
        JEditorPaneEx.updateFontAndColors(editor);
    }

    /**
     * A known name is shown in its formatted form; otherwise the raw id is shown. The reload
     * branch calls namesResolver.forScope, so it relies on refreshAll having set the resolver.
     */
    private void updateContent() {
        debug("content-1");
        final String nextText;
        if (namesResolver != null && namesResolver.isKnownName(refId)) {
            nextText = namesResolver.formatName(refId, formatter);
        } else {
            nextText = refId; // переход к ID
        }
        // On the first call lastText is null, so any non-null text counts as a change.
        boolean textChanged = !ObjectUtils.nullSafeEquals(nextText, lastText) || contentDirty;
        if (textChanged) {
            editor.getDocument().putProperty(DIRTY_REFS, getDocument().getProperty(DIRTY_REFS));
            if (textChanged) {
                NamesResolver scopedResolver = namesResolver.forScope(refId);
                // The inner editor resolves names through a resolver scoped to refId, wrapped in
                // ReferenceResolver.
                HtmlUtils.setNamesResolver(editor, new ReferenceResolver(scopedResolver, refId));
                editor.getDocument().putProperty("no-break", "true");
                editor.setText(nextText);
                DefaultStyledDocument doc = (DefaultStyledDocument) editor.getDocument();
                // Style attributes are merged over the whole text, and only when at least one of
                // the three flags is set.
                if (underline || italic || bold) {
                    SimpleAttributeSet s = new SimpleAttributeSet();
                    StyleConstants.setUnderline(s, underline);
                    StyleConstants.setItalic(s, italic);
                    StyleConstants.setBold(s, bold);
                    doc.setCharacterAttributes(0, doc.getLength(), s, false);
                }
            }
            editor.invalidate();
            editor.setLocation(0, 0);
            // Shrinking to zero before asking for the preferred size forces a fresh measurement; a
            // preferred size of 40x15 then becomes 41x16.
            editor.setSize(0, 0);

            Dimension prefSize = editor.getPreferredSize();
            prefSize.width += 1;
            prefSize.height += 1;
            editor.setSize(prefSize);

            // setText rebuilds the editor's views, so innerView must be fetched again.
            View rootView = editor.getUI().getRootView(editor);
            innerView = HtmlUtils.findDeepestView(rootView);
            lastText = nextText;
            View parent = getParent();
            // The parent is asked to lay out again on both axes, since the new text can change the
            // width and height.
            if (parent != null)
                    parent.preferenceChanged(this, true, true);
            contentDirty = false;
            debug("content-2");
        }
    }

    /**
     * On the Y axis subscript maps an alignment a to (1-a)/2, so 0.8 becomes 0.1 and the text sits
     * lower, while superscript forces 1. Subscript wins when both are set. Without an inner view
     * the result is 0 on X and 0.5 on Y.
     */
    public float getAlignment(int axis)
    {
        if (innerView != null)
        {
            debug("getAlignment-1");
            float align = innerView.getAlignment(axis);
            debug("getAlignment-2");
            if (axis == Y_AXIS) {
                if (subscript) {
                    align = (1 - align) / 2;
                }
                else if (superscript) {
                    align = 1;
                }
                return align;
            }
            else {
                return align;
            }
        }
        return axis == X_AXIS ? 0 : 0.5f;
    }

    public void paint(Graphics g, Shape a)
    {
        debug("paint-0");
        Rectangle alloc = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();

        // In an editable host, a faint tint of the foreground at alpha 20 marks the reference's
        // area.
        if (this.container instanceof JTextComponent && ((JTextComponent) this.container).isEditable())
        {
            g.setColor(RenderUtils.withAlpha(foreground, 20));
            ((Graphics2D) g).fill(a);
        }

        if (boxPainter != null)
        {
            boxPainter.paint(g, alloc.x, alloc.y, alloc.width, alloc.height, this);
        }

        debug("paint-1");
        // Updating here makes pending invalidations visible on this paint.
        updateContent();
        debug("paint-2");

        if (innerView != null)
        {
            innerView.setSize((float) alloc.getWidth(), (float) alloc.getHeight());
            debug("paint-3");
            // for highlighting
            Container container = getContainer();
            if (container instanceof JTextComponent)
            {
                JTextComponent tc = (JTextComponent) container;
                Highlighter h = tc.getHighlighter();
                if (h instanceof LayeredHighlighter)
                {
                    LayeredHighlighter lh = (LayeredHighlighter) h;
                    // Highlights for this view's model range are painted under the text.
                    lh.paintLayeredHighlights(g, getStartOffset(), getEndOffset(), a, tc, this);
                }
            }

            // Width is at least the preferred span and height is exactly the preferred span; an
            // inner height of 15 gives 16.
            alloc.width = Math.max(1 + (int) getPreferredSpan(View.X_AXIS), alloc.width);
            alloc.height = (int) getPreferredSpan(View.Y_AXIS);
            // The inner view is fetched again from the editor's root view right before painting.
            View deep = HtmlUtils.findDeepestView(editor.getUI().getRootView(editor));
            innerView = deep;
            deep.paint(g, alloc);
            debug("paint-4");
        }
    }

    private void debug(String message) {
    }

    /**
     * Before any content has loaded this returns 0.
     */
    public float getMinimumSpan(int axis)
    {
        if (axis != X_AXIS && axis != Y_AXIS)
        {
            throw new IllegalArgumentException("Invalid axis: " + axis);
        }
        if (innerView != null)
        {
            return innerView.getMinimumSpan(axis);
        }
        return 0;
    }

    /**
     * The extra pixel matches the +1 added when the editor is sized in updateContent.
     */
    public float getPreferredSpan(int axis)
    {
        if (axis != X_AXIS && axis != Y_AXIS)
        {
            throw new IllegalArgumentException("Invalid axis: " + axis);
        }
        if (innerView != null)
        {
            return innerView.getPreferredSpan(axis) + 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Maximum equals preferred, so layouts never stretch the reference.
     */
    public float getMaximumSpan(int axis)
    {
        return getPreferredSpan(axis);
    }

    /**
     * The size is passed on to the editor, truncated to int, and the deepest view is fetched
     * again.
     */
    public void setSize(float width, float height)
    {
        debug("setSize-0");
        super.setSize(width, height);

        if (editor != null)
        {
            debug("setSize-1");
            editor.setSize((int) width, (int) height);
            innerView = HtmlUtils.findDeepestView(editor.getUI().getRootView(editor));
            debug("setSize-2");
        }
    }

    /**
     * An attribute change re-reads the id, dependencies and styles, but the displayed text is
     * refreshed only on the next updateContent.
     */
    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
        super.changedUpdate(e, a, f);
        stylesDirty = true;
        refreshAll();
    }

    /**
     * A click in the left half maps to the start offset with backward bias, and the rest maps to
     * the end offset with forward bias; with x=100 and width 40, any x below 120 gives the start.
     */
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias)
    {
        Rectangle alloc = (Rectangle) a;
        if (x < alloc.x + (alloc.width / 2))
        {
            bias[0] = Position.Bias.Backward;
            return getStartOffset();
        }
        bias[0] = Position.Bias.Forward;
        return getEndOffset();
    }

    /**
     * Returns a zero-width rectangle at the left edge, or at the right edge for the end offset;
     * positions outside the range throw.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias bias) throws BadLocationException
    {
        int p0 = getStartOffset();
        int p1 = getEndOffset();
        if ((pos >= p0) && (pos <= p1))
        {
            Rectangle r = a.getBounds();
            if (pos == p1)
            {
                r.x += r.width;
            }
            r.width = 0;
            return r;
        }
        throw new BadLocationException(pos + " not in range " + p0 + "," + p1, pos);
    }

    /**
     * Only sets a flag; the reload happens on the next updateContent, from paint or setParent.
     */
    public void invalidateContent() {
        contentDirty = true;
    }

    public void detach() {
    }

    public void stateChanged(ChangeEvent e) {
        invalidateContent();
    }

    /**
     * PRESENTATION changes from the owner or the referenced object run updateContent at once,
     * which reloads only if the text or contentDirty calls for it.
     */
    public void hierarchyInvalidated(DependencyType type, DependencyTracker source) {
        if (type == DependencyType.PRESENTATION)
            updateContent();
    }

    public DependencyTracker getDependencyTracker() {
        return dependencyTracker;
    }
}
