/*
 * Base for canvas objects shown as a Swing component with text; subclasses supply the component
 * and the raw text. Changes are collected as update flags by invalidate(UpdateType), and
 * recalculate applies style, text and size in that order, then lays out the border and rebuilds
 * dependency links. Parents come from the text itself: while text is rendered, each referenced uid
 * is resolved through ParentsNamesResolver, and updateDependencies turns the recorded objects into
 * tracker links and state listeners. attach creates the resolver and must run before recalculate;
 * detach removes the links.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.reference.FormulaView;
import app.reference.ReferenceResolver;
import app.reference.ReferenceView;
import formatting.ObjectFormatter;
import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.mathml.MathMenuStyler;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.expressions.editorkit.NamesResolver;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.PaintableObject;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;
import sheet.AbstractCanvasObject;

public abstract class TextComponentObject extends AbstractComponentObject implements PropertyChangeListener, IComponentObject, IObjectStateListener, PaintableObject {

    private static final Log log = LogFactory.getLog(TextComponentObject.class);
    /**
     * Document property key. setContent stores this object under it, so code that holds only the
     * document can reach its owning object.
     */
    public static final String CONTEXT_OF = "in context of component object";
    public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(10, 10, 10, 10);

    /**
     * Position in model coordinates. It is saved under the "vector" storage child and turned into
     * screen coordinates for the border.
     */
    protected Vector2D origin;
    private Border2 componentBorder = new DefaultBorder();
    protected ParentsNamesResolver namesResolver;
    protected ObjectFormatter formatter = HtmlUtils.TEXT_FORMATTER;
    /**
     * Update flags collected since the last recalculate. It starts as REPARSE so the first pass
     * parses the text, and recalculate resets it to NONE.
     */
    private transient AbstractComponentObject.UpdateType pendingUpdate = AbstractComponentObject.UpdateType.REPARSE;
    /**
     * Size wrapper around the component. It is created once, on the first updateBorder that finds
     * a component.
     */
    private Sized border;
    /**
     * Parents linked by the last updateDependencies. They are kept so that exactly those links and
     * listeners can be removed on the next rebuild.
     */
    private final List parentObjects = new ArrayList();
    /**
     * True once the resolver has been cleared and the links may no longer match the text.
     * updateDependencies acts only while it is set.
     */
    private boolean dependenciesDirty = true;

    protected TextComponentObject(ICanvasObjectFactory factory, String typeId, String name, String uid, Vector2D pos, ComponentStyle style, ViewItem itemView) {
        super(factory, typeId, name, uid, style, itemView);
        origin = pos;
    }

    /**
     * Reads the origin written by save under "vector".
     */
    protected TextComponentObject(ICanvasObjectFactory factory, String typeId, String name, StorageReader storage) throws StorageException {
        super(factory, typeId, name, storage);
        origin = (Vector2D) storage.getChild("vector").getObject();
    }

    /**
     * Moves the origin by the vector. The plain invalidate keeps the pending update flags as they
     * are.
     */
    public void shiftLocation(Vector2D move) {
        origin = origin.translate(move);
        invalidate();
    }

    /**
     * Validates first, so the returned component already holds any pending style, text or size
     * changes.
     */
    @Override
    public JComponent getComponent() {
        validate();
        return createComponent();
    }

    public Border2 getComponentBorder() {
        validate();
        return componentBorder;
    }

    /**
     * Registers for space events and forces a full reparse and a rebuild of the links. The
     * resolver is created here, bound to the owner's sheet.
     */
    @Override
    public void attach(IFrame space) {
        super.attach(space);
        space.addSpaceListener(this);
        pendingUpdate = AbstractComponentObject.UpdateType.REPARSE;
        dependenciesDirty = true;
        namesResolver = new ParentsNamesResolver(getOwner().getSheet());
    }

    @Override
    public void detach() {
        // Clearing the resolver first and marking dependencies dirty means that updateDependencies
        // removes every parent link and listener and adds none back. The resolver is null
        // afterwards, so attach must run before the next recalculate.
        namesResolver.clear();
        dependenciesDirty = true;

        updateDependencies();
        parentObjects.clear();
        namesResolver = null;

        // Undoes the listener registration made in attach.
        getOwner().removeSpaceListener(this);
        super.detach();
    }

    /**
     * A presentation change in the hierarchy restyles and resizes the component but does not
     * reparse its text.
     */
    public void hierarchyInvalidated(DependencyType type, DependencyTracker tracker) {
        super.hierarchyInvalidated(type, tracker);

        if (DependencyType.PRESENTATION == type) {
            invalidate(AbstractComponentObject.UpdateType.STYLE);
            invalidate(AbstractComponentObject.UpdateType.LAYOUT_SIZE);
        }
    }

    /**
     * Validates before reading, so subclasses see a recalculated state when getRawText runs.
     */
    public final String getText() {
        validate();
        return getRawText();
    }

    public NamesResolver getNamesResolver() {
        return namesResolver;
    }

    protected abstract JComponent createComponent();

    protected abstract String getRawText();

    @Override
    public Vector2D getOrigin() {
        validate();
        return origin;
    }

    @Override
    public void setOrigin(Vector2D pos) {
        origin = pos;
        invalidate();
    }

    /**
     * Does nothing unless the object is valid. Style goes first, then text, then size, which is
     * measured last because it depends on the content already set. Without REPARSE the existing
     * views are detached, not rebuilt. For example, pending STYLE alone restyles the component and
     * keeps its parsed text.
     */
    @Override
    public void recalculate() {
        super.recalculate();
        if (isValid()) {
            JComponent component = createComponent();
            // A new resolver wrapper is installed on each pass, so references met during parsing
            // are formatted through namesResolver and recorded as parents.
            HtmlUtils.setNamesResolver(component, new ReferenceResolver(namesResolver, getUid()));
            HtmlUtils.setObjectFormatter(component, formatter);

            log.debug("recalculate " + this + " : " + pendingUpdate);

            DocumentSource source = getOwner().getSheet().getWorkbook().getSource();
            if (pendingUpdate.includes(AbstractComponentObject.UpdateType.INVALIDATE)) {
                ComponentStyle style = (ComponentStyle) getStyle();

                if (pendingUpdate.includes(AbstractComponentObject.UpdateType.STYLE)) applyStyle(component, style, source);
                if (pendingUpdate.includes(AbstractComponentObject.UpdateType.REPARSE)) applyText(component, style);
                else detachComponentViews(component);

                if (pendingUpdate.includes(AbstractComponentObject.UpdateType.LAYOUT_SIZE))
                    applySize(component, style);
            }
            updateBorder();
            updateDependencies();
        }

        // The flags are cleared after every call, whether or not the object was valid.
        pendingUpdate = AbstractComponentObject.UpdateType.NONE;
    }


    /**
     * Editor panes take the margin directly, and their HTML document base is set to the workbook
     * source URL. Other components get the margin through the bean property and the base through
     * the "html.base" client property.
     */
    protected void applyStyle(JComponent component, ComponentStyle style, DocumentSource source) {
        component.setFont(style.getFont());
        component.setForeground(style.getColor());
        component.setBackground(style.getBackgroundColor());
        component.setOpaque(style.isOpaqueBackground());
        component.setBorder(style.getBorder());

        if (component instanceof JEditorPane) {
            JEditorPane edit = (JEditorPane) component;
            edit.setMargin(style.getMargin());

            if (source != null)
                ((HTMLDocument) edit.getDocument()).setBase(source.toURL());
        } else {
            applyMargin(component, style);
            if (source != null)
                component.putClientProperty("html.base", source.toURL());
        }
    }

    /**
     * Sets the margin by reflection. A component without a "margin" property only produces an info
     * log entry.
     */
    protected void applyMargin(JComponent component, ComponentStyle style) {
        try {
            org.apache.commons.beanutils.PropertyUtils.setProperty(component, "margin", style.getMargin());
        } catch (Exception e) {
            log.info("Error set 'margin' property on " + component, e);
        }
    }

    /**
     * Clears the recorded parents and marks the links dirty, because parsing resolves the names
     * again and refills the resolver. In HTML mode the raw text is wrapped in HTML first.
     */
    protected void applyText(JComponent component, ComponentStyle style) {
        namesResolver.clear();
        dependenciesDirty = true;

        TextMode textMode = style.getTextMode();
        String text = (textMode == TextMode.HTML) ? HtmlUtils.wrapInHtml(getRawText()) : getRawText();
        setContent(component, textMode , text);
    }

    /**
     * For editor panes, old formula and reference views are detached first. The content type is
     * then set from the mode so the editor kit matches. After that the document is emptied and
     * refilled through the kit, then tagged with CONTEXT_OF. If reading fails, the exception
     * message becomes the pane's text.
     */
    protected void setContent(JComponent component, TextMode mode , String text) {
        if (component instanceof JEditorPane) {
            JEditorPane edit = ((JEditorPane) component);
            detachEditorViews(edit);

            edit.setContentType(mode.getContentType());

            try {
                Document doc = edit.getDocument();
                doc.remove(0, doc.getLength());
                StringReader reader = new StringReader(text);
                edit.getEditorKit().read(reader, doc, 0);
                doc.putProperty(CONTEXT_OF, TextComponentObject.this);
                edit.setDocument(doc);
            } catch (Exception e) {
                edit.setText(e.getMessage());
            }
        } else {
           setTextInGeneralComponent(component, text, mode);
        }
    }

    /**
     * HTML rendering stays disabled while the text is set, and it is turned back on only in HTML
     * mode, after which the math renderer is updated. In any other mode markup shows as literal
     * text. A component with no "text" bean property makes this throw.
     */
    public static void setTextInGeneralComponent(JComponent component, String text, TextMode mode) {
        component.putClientProperty("html.disable", true);
        try {
            org.apache.commons.beanutils.PropertyUtils.setProperty(component, "text", text);
        } catch (Exception e) {
            throw new RuntimeException("Unsupported component:" + component + " -- unknown type, and can't set 'text' bean property", e);
        }

        if (mode == TextMode.HTML) {
            component.putClientProperty("html.disable", false);
            MathMenuStyler.updateRenderer(component, text);
        }
    }

    private void detachEditorViews(JEditorPane edit) {
        for (Object o : HtmlUtils.getMathViews(edit)) {
            View view = (View) o;
            if (view instanceof FormulaView) ((FormulaView) view).detach();
            if (view instanceof ReferenceView) ((ReferenceView) view).detach();
        }
    }

    /**
     * With fixed sizing, the style bounds are used. An editor pane is measured by its deepest view
     * plus margin and border insets. For example, a 120x20 span with margin 5 and border 1 on
     * every side gives 132x32. Other components take their preferred size after doLayout. A zero
     * or negative dimension marks the object invalid instead of resizing it.
     */
    protected void applySize(JComponent component, ComponentStyle style) {
        component.invalidate();
        // Content is measured unwrapped, not wrapped at the size of the previous text.
        if (style.isResizeByContent()) component.setSize(0, 0);

        component.getPreferredSize();

        Dimension expectedSize;
        if (!style.isResizeByContent()) {
            expectedSize = style.getBounds();
        } else if (component instanceof JEditorPaneEx) {
            JEditorPaneEx ep = (JEditorPaneEx) component;
            View v = HtmlUtils.findDeepestView(ep.getUI().getRootView(ep));
            int w = (int) v.getPreferredSpan(View.X_AXIS);
            int h = (int) v.getPreferredSpan(View.Y_AXIS);
            expectedSize = new Dimension(w, h);

            Insets[] margins = new Insets[]{style.getMargin(),
                    (null == style.getBorder()) ? new Insets(0, 0, 0, 0) : style.getBorder().getBorderInsets(ep)};
            for (Insets m : margins) {
                expectedSize.width += m.left + m.right;
                expectedSize.height += m.top + m.bottom;
            }
        } else {
            component.doLayout();
            expectedSize = component.getPreferredSize();
        }

        if (expectedSize.width > 0 && expectedSize.height > 0)
            component.setSize(expectedSize);
        else
            markInvalid();
    }

    /**
     * Used when the text is not reparsed. Reference views get their content invalidated and
     * formula views get reserved. For non-text components the root view is taken from Swing's
     * "html" client property, if one is set.
     */
    @Deprecated
    private void detachComponentViews(JComponent component) {
        if (component instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) component;
            detachViews(text.getUI().getRootView(text));
        } else {
            View root = (View) component.getClientProperty("html");
            if (root != null)
                detachViews(root);
        }
    }

    /**
     * Recursion stops at reference and formula views, so their children are not visited.
     */
    private void detachViews(View view) {
        int childCount = view.getViewCount();
        for (int i = 0; i < childCount; i++) {
            View child = view.getView(i);

            if (child instanceof ReferenceView) {
                ((ReferenceView)child).invalidateContent();
            } else if (child instanceof FormulaView) {
                ((FormulaView)child).reserved();
            } else {
                detachViews(child);
            }
        }
    }

    /**
     * Removes both directions of every old link and the state listener, then links each object now
     * recorded by the resolver. For example, if the text referred to A and B and now refers to B
     * and C, A and B are unlinked and B and C are linked. An object referenced twice is linked
     * once because the source is a key set.
     */
    private void updateDependencies() {
        if (dependenciesDirty) {
            DependencyTracker tracker = getDependencyTracker();

            for (Object parentObject : parentObjects) {
                DependencyTracker another = ((ICanvasObject) parentObject).getDependencyTracker();
                tracker.removeDependency(DependencyType.CHILD, another);
                another.removeDependency(DependencyType.PARENT, tracker);
                ((ICanvasObject) parentObject).removeStateChangeListener(this);
            }
            parentObjects.clear();
            parentObjects.addAll(namesResolver.getParentsNames().keySet());
            for (Object parentObject : parentObjects) {
                DependencyTracker another = ((ICanvasObject) parentObject).getDependencyTracker();
                tracker.addDependency(DependencyType.CHILD, another);
                another.addDependency(DependencyType.PARENT, tracker);
                ((ICanvasObject) parentObject).addStateChangeListener(this);
            }
            dependenciesDirty = false;
        }
    }

    /**
     * Moves the property listener from the old style to the new one. Passing the style already in
     * use does nothing; the new style must be non-null, since the listener is added to it
     * directly.
     */
    public void setStyle(ComponentStyle style) {
        if (getStyle() != style) {
            if (getStyle() != null)
                ((ComponentStyle) getStyle()).removePropertyChangeListener(this);
            super.setStyle(style);
            ((ComponentStyle) getStyle()).addPropertyChangeListener(this);
            invalidate(AbstractComponentObject.UpdateType.STYLE);
        }
    }

    /**
     * Changes to color, backgroundColor, opaqueBackground, font or textMode request a full
     * REPARSE. Any other property, such as a margin, requests only STYLE.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean styleChanged = "color".equals(evt.getPropertyName()) ||
                "backgroundColor".equals(evt.getPropertyName()) ||
                "opaqueBackground".equals(evt.getPropertyName()) ||
                "font".equals(evt.getPropertyName()) ||
                "textMode".equals(evt.getPropertyName());

        if (styleChanged)
            invalidate(AbstractComponentObject.UpdateType.REPARSE);
        else
            invalidate(AbstractComponentObject.UpdateType.STYLE);
    }

    @Override
    public void save(StorageWriter storage) throws StorageException {
        super.save(storage);
        storage.createChild("vector").put(origin);
    }

    /**
     * Merges the flag into the pending ones. While validation runs, the flag is only recorded, so
     * recalculate does not set off a fresh invalidation of itself.
     */
    public final void invalidate(AbstractComponentObject.UpdateType update) {
        if (pendingUpdate != null)
            pendingUpdate = pendingUpdate.combine(update);
        else
            pendingUpdate = update;

        if (!isValidating())
            invalidate();
    }

    /**
     * Layout happens only while attached, at the screen position of the origin.
     */
    private void updateBorder() {
        componentBorder.invalidate();
        if (border == null && createComponent() != null) {
            border = new ComponentSizeWrapper(createComponent());
        }
        if (border != null && attached) {
            componentBorder.layout(border, getOwner().getSpace().toScreen(origin));
        }
    }

    /**
     * Moving or transforming the space changes the screen position, so only the border layout
     * needs redoing; no flags are added.
     */
    public void spaceMoved() {
        invalidate();
    }

    public void spaceResized() {
    }

    public void transformationChanged() {
        invalidate();
    }

    /**
     * Another object's uid change affects how references are formatted, so the component is
     * restyled.
     */
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        invalidate(AbstractComponentObject.UpdateType.STYLE);
    }

    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException {
    }

    public void hierarchyChanged(ICanvasObject object, ICanvasObject parent, ICanvasObject child) {
        onChildChanged(object);
    }

    public void hierarchyChanged(ICanvasObject object) {
        onChildChanged(object);
    }

    public void objectChanged(ICanvasObject object) {
        onChildChanged(object);
    }

    public void objectChanged(ICanvasObject object, Object parent) {
        onChildChanged(object);
    }

    /**
     * Any state change of a linked parent resizes the component, since its formatted name may have
     * changed width.
     */
    private void onChildChanged(ICanvasObject child) {
        invalidate(AbstractComponentObject.UpdateType.LAYOUT_SIZE);
    }

    /**
     * Checks the base parents and then each text parent, recursively. validate runs first so the
     * text parents are current.
     */
    @Override
    public boolean doesDependOn(ICanvasObject object) {
        if (super.doesDependOn(object)) return true;

        validate(); // parents list must be valid
        for (Object o : parentObjects) {
            ICanvasObject parent = (ICanvasObject) o;
            if (parent == object)
                return true;
            if (parent.doesDependOn(object))
                return true;
        }
        return false;
    }

    /**
     * Empty here. Subclasses rewrite the uid inside their text; setParent calls this for text
     * parents.
     */
    protected void replaceUidReference(String prevUid, String newUid) {
    }

    /**
     * Base parents come first, then text parents; getParentType and setParent rely on this order.
     * When only one list has entries it is returned directly, with the text list wrapped
     * read-only.
     */
    @Override
    public List getParents() {
        List parents = super.getParents();
        if (parentObjects.isEmpty()) return parents;
        if (parents.isEmpty()) return Collections.unmodifiableList(parentObjects);

        List result = new ArrayList();
        result.addAll(parents);
        result.addAll(parentObjects);
        return result;
    }

    /**
     * For example, with 2 base parents and 3 text parents, indices 0 and 1 go to the superclass, 2
     * to 4 report ICanvasObject, and 5 throws "Only 5 elements are here, but 5 queried".
     */
    @Override
    public Class getParentType(int index) {
        if (parentObjects.isEmpty()) {
            return super.getParentType(index);
        }

        int actual = super.getParents().size();
        if (index < actual) {
            return super.getParentType(index);
        }

        if (index >= actual && index < actual + parentObjects.size()) {
            return ICanvasObject.class;
        }

        throw new IndexOutOfBoundsException("Only " + (actual + parentObjects.size()) + " elements are here, but " + index + " queried");
    }

    /**
     * Indices past the base parents are mapped onto the text list. For example, with 2 base
     * parents, index 3 selects parentObjects[1], and its uid is rewritten in the text instead of
     * being replaced directly.
     */
    @Override
    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        List parents = super.getParents();
        int actual = parents.size();
        if (index < parents.size()) {
            super.setParent(index, newParent);
        } else {
            index -= actual;
            ICanvasObject old = (ICanvasObject) parentObjects.get(index);
            replaceUidReference(old.getUid(), newParent.getUid());
        }
    }

    /**
     * The style must be a ComponentStyle, or the cast fails.
     */
    @Override
    public void setStyle(ColorHolder style) {
        setStyle((ComponentStyle) style);
    }
}
