/*
 * Gives each Swing text component an editor helper that edits HTML-like markup as plain text,
 * binding actions that insert tags or wrap the selection in them. Helpers are pooled in static
 * state: used maps a component to its helper, cache holds soft references to every helper created,
 * and freeHelpers holds detached helpers ready for reuse. getHelper first looks in used, then
 * recycles a helper no longer attached to a component, and creates a new one only when none is
 * free. The nested actions read their argument from the action command, so callers pass the
 * family, size, colour, formula, symbol or URI through it.
 */
package rus.sketchpad.gui.components.editors.htmleditor;

import java.awt.event.ActionEvent;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.TextAction;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.editors.EditorHelper;
import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.components.editors.TextComponentWrapper;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.view.MessageDialogs;

public class PlainTextHelper extends EditorHelper {

    static final Log log = LogFactory.getLog(PlainTextHelper.class);
    /**
     * These three actions are single instances shared by the action map of every helper. They keep
     * only their fixed name and tag.
     */
    private static final Action fontFamilyAction = new FontFamilyAction("font-family");
    private static final Action fontSizeAction = new FontSizeAction("font-size");
    private static final InsertSymbolAction insertSymbolAction = new InsertSymbolAction();

    /**
     * Maps each text component to the helper attached to it. As a ReferenceMap, it can lose
     * entries once the collector clears their references, and detachUnused then treats those
     * helpers as unused.
     */
    private static final Map used = new ReferenceMap(2, 2);
    /**
     * Soft references to every helper created. Cleared references are removed by purgeCache and
     * detachUnused.
     */
    private static final List cache = new LinkedList();
    /**
     * Detached helpers waiting to be reattached. getHelper takes them from the front.
     */
    private static final List freeHelpers = new LinkedList();

    /**
     * Private so that instances come only from getHelper and are always tracked in cache.
     */
    private PlainTextHelper()
    {}

    protected void bindAdditionalActions(JTextComponent source) 
    {
        super.bindAdditionalActions(source);
        
        // Entries put here replace any with the same key that the superclass call put in the map.
        ActionMap map = source.getActionMap();

        // bind known actions to swing's action maps
        map.put("font-bold", new TagWrappingAction("font-bold", "b"));
        map.put("font-italic", new TagWrappingAction("font-italic", "i"));
        map.put("font-underline", new TagWrappingAction("font-underline", "u"));
        map.put("text-subscript", new TagWrappingAction("text-subscript", "sub"));
        map.put("text-superscript", new TagWrappingAction("text-superscript", "sup"));
        map.put("text-vector", new TagWrappingAction("text-vector", "vec"));
        // Left justification uses a plain p tag; the other alignments add an align attribute to
        // it.
        map.put("left-justify", new TagWrappingAction("left-justify", "p"));
        map.put("center-justify", new TagWrappingAction("center-justify", "p", "align='center'"));
        map.put("right-justify", new TagWrappingAction("right-justify", "p", "align='right'"));
        map.put("align-justify", new TagWrappingAction("align-justify", "p", "align='justify'"));
        map.put("beautify", new FormatSegmentNameAction("beautify"));
        map.put("insert-object-ref", new InsertReferenceAction("insert-object-ref"));
        map.put("insert-formula", new InsertFormulaAction("insert-formula"));
        map.put("insert-image", new InsertImageAction("insert-image"));
        map.put("foreground-color", new ForegroundAction("foreground-color"));
        map.put("font-family", fontFamilyAction);
        map.put("font-size", fontSizeAction);
        map.put("insert-symbol", insertSymbolAction);
    }

    /**
     * Only the two combo-backed ids get refreshers that clear their combo box; every other id
     * keeps the superclass behaviour.
     */
    protected Refreshable createCommand(String id)
    {
        if (id.equals("font-family"))
        {
            return new FontFamilyStateUpdater(this);
        }
        else if (id.equals("font-size"))
        {
            return new FontSizeStateUpdater(this);
        }
        else
        {
            return super.createCommand(id);
        }
    }

    /**
     * Returns the helper already attached to t, or else attaches a recycled or new one. purgeCache
     * runs first so cleared references are not scanned. detachUnused runs only when freeHelpers is
     * empty, so a helper already waiting there is not added a second time.
     */
    public static PlainTextHelper getHelper(JTextComponent t) {
        PlainTextHelper helper = (PlainTextHelper) used.get(t);
        if (helper == null) {
            purgeCache();

            if (freeHelpers.isEmpty())
            {
                detachUnused();
            }

            if (!freeHelpers.isEmpty())
            {
                helper = (PlainTextHelper) freeHelpers.remove(0);
                // A recycled helper may have been left read-only or disabled by its last
                // component, so both settings are reset before reuse.
                helper.setEditable(true);
                helper.setEnabled(true);
                log.debug("reuse helper");
            }
            else
            {
                helper = new PlainTextHelper();
                // Only a soft reference is kept here, so cache by itself does not keep the helper
                // alive.
                cache.add(new SoftReference(helper));
                log.debug("create helper #" + cache.size());
            }
            // The helper is attached to a new wrapper around t, then recorded under t, so the next
            // call for t returns it directly.
            helper.attach(new TextComponentWrapper(t));
            used.put(t, helper);
        }
        return helper;
    }


    /**
     * Removes cache entries whose helper the collector has already cleared; live helpers are left
     * as they are.
     */
    private static void purgeCache() {
        Iterator iterator = cache.iterator();
        while (iterator.hasNext()) {
            SoftReference reference = (SoftReference) iterator.next();
            PlainTextHelper entry = (PlainTextHelper) reference.get();
            if (entry == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Also drops cleared references. Each live helper not found among used's values is detached
     * and added to freeHelpers, and the inner loop stops at the first match.
     */
    private static void detachUnused() {
        Iterator iterator = cache.iterator();
        while (iterator.hasNext()) {
            SoftReference reference = (SoftReference) iterator.next();
            PlainTextHelper entry = (PlainTextHelper) reference.get();
            if (entry == null) {
                iterator.remove();
            } else {
                boolean inUse = false;
                // The comparison is by identity, because the question is whether this very
                // instance is still attached to some component.
                for (Iterator iterator2 = used.values().iterator(); iterator2.hasNext();) {
                    PlainTextHelper use = (PlainTextHelper) iterator2.next();
                    if (entry == use) {
                        inUse = true;
                        break;
                    }
                }
                if (!inUse) {
                    // Detached before pooling, so getHelper can attach it to a new component.
                    entry.detach();
                    freeHelpers.add(entry);
                    log.debug("helper free'd:" + entry);
                }
            }
        }
        log.debug(freeHelpers.size() + " helpers become available so far");
    }

    /**
     * Wraps the selection in a font tag of the family named by the action command.
     */
    public static class FontFamilyAction extends TagWrappingAction {

        public FontFamilyAction(String name) {
            super(name, "font");
        }

        public void actionPerformed(ActionEvent e) {
            // Example: the command Serif with no selection inserts <font face='Serif'></font> at
            // the caret.
            wrap(e, tag, "face='" + e.getActionCommand() + "'");
        }
    }

    /**
     * Wraps the selection in a font tag of the size in points given by the action command.
     */
    public static class FontSizeAction extends TagWrappingAction {

        public FontSizeAction(String name) {
            super(name, "font");
        }

        public void actionPerformed(ActionEvent e) {
            // Example: the command 12 gives the attribute style='font-size: 12pt'.
            wrap(e, tag, "style='font-size: " + e.getActionCommand() + "pt'");
        }
    }

    /**
     * Wraps the selection in a font tag of the colour given by the action command, such as "#ff0000".
     */
    public static class ForegroundAction extends TagWrappingAction {

        public ForegroundAction(String name) {
            super(name, "font");
        }

        public void actionPerformed(ActionEvent e) {
            // The colour string is placed between single quotes exactly as given.
            wrap(e, tag, "color='" + e.getActionCommand() + "'");
        }
    }

    /** Action that formats selected names like "AB12" as an italic
     *  name followed by a subscript index. */
    public static class FormatSegmentNameAction extends TextAction {

        /**
         * Each match is a run of letters plus any digits right after it. The digits may be absent,
         * so "x" still matches, with an empty index.
         */
        private static final Pattern INDEXES = Pattern.compile("(\\p{L}+)(\\d*)");


        public FormatSegmentNameAction(String name) {
            super(name);
        }


        public void actionPerformed(ActionEvent e) {
            try {
                JTextComponent source = getTextComponent(e);
                // The cast is needed because replace is declared on AbstractDocument, not on the
                // Document interface.
                AbstractDocument doc = (AbstractDocument) source.getDocument();
                String selection = source.getSelectedText();

                if (selection != null) {
                    int begin = source.getSelectionStart();
                    int end = source.getSelectionEnd();

                    // replace selected text
                    String formatted = formatSelection(selection);
                    // Swaps the selected range for the formatted markup in one document call.
                    doc.replace(begin, end - begin, formatted, null);
                
                    // update caret position
                    source.setCaretPosition(begin + formatted.length());
                }

                // restore focus to the text area
                if (source.isEditable() && source.isEnabled()) {
                    source.requestFocusInWindow();
                }
            } catch (BadLocationException ex) {
                PlainTextHelper.log.error("If you can see this and your editor fails, blame Boris for this fault.", ex);
            }
        }

        /**
         * Example: "AB12 x" becomes "<i>AB</i><sub>12</sub> <i>x</i><sub></sub>". Text between
         * matches, such as the space, is copied through unchanged by appendReplacement and
         * appendTail.
         */
        private String formatSelection(String s) {

            StringBuffer buff = new StringBuffer();
            Matcher m = INDEXES.matcher(s);
            while (m.find()) {
                String repl = "<i>" + m.group(1) + "</i><sub>" + m.group(2) + "</sub>";
                m.appendReplacement(buff, repl);
            }
            m.appendTail(buff);

            return buff.toString();
        }

        /**
         * Enabled only when the focused text component has a nonempty selection.
         */
        public boolean isEnabled() {
            JTextComponent tc = getFocusedComponent();
            return tc != null && tc.getSelectionStart() != tc.getSelectionEnd();
        }
    }

    public static class InsertFormulaAction extends TextAction
    {

        /**
         * %1$s takes the escaped formula as an attribute value inside double quotes.
         */
        private final String format = "<formula formula=\"%1$s\">";
        private final ExpressionAnalyzer analyzer = new ExpressionAnalyzer();


        public InsertFormulaAction(String name)
        {
            super(name);
        }


        public void actionPerformed(ActionEvent e)
        {
            JTextComponent source = getTextComponent(e);
            String formula = e.getActionCommand();
            try
            {
                // The parse result is not used; parsing only validates, and a failure throws
                // before anything is inserted.
                analyzer.parse(formula);
                // & is escaped before the double quote so that the & in &quot; is not escaped
                // again. Example: a"b&c becomes a&quot;b&amp;c.
                source.replaceSelection(String.format(format, formula.replace("&", "&amp;").replace("\"", "&quot;")));
            }
            catch (Throwable t)
            {
                // Any failure, whether from parsing or insertion, shows a localized error on the
                // root frame and logs the formula with the cause.
                MessageDialogs.showErrorOnRootFrame(PlainTextHelper.BUNDLE.getString("insert-formula.invalid-formula"));
                PlainTextHelper.log.error("Can't parse formula:" + formula, t);
            }
        }


        /**
         * Enabled only for a focused component that is both editable and enabled.
         */
        public boolean isEnabled()
        {
            JTextComponent tc = getFocusedComponent();
            return tc != null && tc.isEditable() && tc.isEnabled();
        }
    }

    /**
     * Types an image tag whose source is the action command, in place of the selection.
     */
    public static class InsertImageAction extends TextAction {

        private final String format = "<img src=\"%1$s\">";

        public InsertImageAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent source = getTextComponent(e);
            source.replaceSelection(String.format(format, e.getActionCommand()));
        }
    }

    /**
     * Types a reference to the object whose uid is the action command, in place of the selection.
     */
    public static class InsertReferenceAction extends TextAction {

        private final String format = "<object-ref ref-id=\"%1$s\"></object-ref>";

        public InsertReferenceAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent source = getTextComponent(e);
            // The command is placed inside the ref-id quotes as given, and an empty closing tag
            // follows.
            source.replaceSelection(String.format(format, e.getActionCommand()));
        }
    }

    /**
     * Types the action command, a special symbol, in place of the selection.
     */
    public static class InsertSymbolAction extends TextAction {

        public InsertSymbolAction() {
            super("insert-symbol");
        }

        public void actionPerformed(ActionEvent e) {
            JTextComponent source = getTextComponent(e);
            // A missing or read-only component makes this action do nothing.
            if (source != null && source.isEditable()) {
                source.replaceSelection(e.getActionCommand());
            }
        }
    }

    /**
     * Wraps the selection in an opening and a closing tag, or inserts an empty pair at the caret
     * when nothing is selected. Subclasses reuse wrap with attributes built from the action
     * command.
     */
    public static class TagWrappingAction extends TextAction {

        protected final String tag;
        /**
         * Null means the opening tag is written without attributes.
         */
        protected final String attributes;

        public TagWrappingAction(String name, String tag) {
            super(name);

            this.tag = tag;
            this.attributes = null;
        }

        public TagWrappingAction(String name, String tag, String attributes) {
            super(name);

            this.tag = tag;
            this.attributes = attributes;
        }


        public void actionPerformed(ActionEvent e) {
            wrap(e, tag, attributes);
        }

        /**
         * tag and attributes are parameters rather than the fields, so subclasses can pass
         * attributes built for each event.
         */
        protected void wrap(ActionEvent e, String tag, String attributes) {
            try {
                // TextAction takes the event's source if it is a text component, and otherwise the
                // last focused text component.
                JTextComponent source = getTextComponent(e);
                Document doc = source.getDocument();
                String selection = source.getSelectedText();

                if (selection == null) {
                    // nothing selected, insert an empty tag pair
                    int pos = source.getCaretPosition();
                    // Adding the opening tag length to the insertion offset puts the caret between
                    // the tags. Example: "b" at 10 inserts "<b></b>" and the caret goes to 13.

                    if (attributes == null) {
                        doc.insertString(pos, "<" + tag + "></" + tag + ">", null);
                    } else {
                        doc.insertString(pos, "<" + tag + " " + attributes + "></" + tag + ">", null);
                    }

                    // place caret in the middle of tags
                    int off = pos + tag.length() + (attributes == null ? 2 : attributes.length() + 3);
                    source.setCaretPosition(off);
                } else {
                    // wrap the selected part
                    int begin = source.getSelectionStart();
                    int end = source.getSelectionEnd();
                    // A Position tracks the selection end while the opening tag is inserted before
                    // it. Example: wrapping 5..8 in b inserts <b> at 5, which moves the end to 11,
                    // where </b> is then inserted.
                    Position part = doc.createPosition(end);

                    if (attributes == null) {
                        doc.insertString(begin, "<" + tag + ">", null);
                    } else {
                        doc.insertString(begin, "<" + tag + " " + attributes + ">", null);
                    }
                    doc.insertString(part.getOffset(), "</" + tag + ">", null);

                    // update caret position
                    source.setCaretPosition(part.getOffset());
                }

                // restore focus to the text area
                if (source.isEditable() && source.isEnabled()) {
                    source.requestFocusInWindow();
                }
            } catch (BadLocationException ex) {
                PlainTextHelper.log.error("If you can see this and your editor fails, blame Boris for this fault.", ex);
            }
        }
    }
}
