package rus.sketchpad.gui.components.editors.htmleditor;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.text.JTextComponent;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.editors.EditorHelper;
import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.components.editors.TextComponentWrapper;

/**
 * Helpers are pooled and handed out per text component through getHelper; the constructor is
 * private.
 */
public class PlainTextHelper extends EditorHelper {

    static final Log log = LogFactory.getLog(PlainTextHelper.class);
    /**
     * These three actions are shared static instances for all components; the others are created
     * anew on each binding.
     */
    private static final Action fontFamilyAction = new PlainTextHelper$FontFamilyAction("font-family");
    private static final Action fontSizeAction = new PlainTextHelper$FontSizeAction("font-size");
    private static final PlainTextHelper$InsertSymbolAction insertSymbolAction = new PlainTextHelper$InsertSymbolAction();

    /**
     * Weak keys and weak values (2, 2), so the map keeps neither a component nor its helper alive.
     */
    private static final Map used = new ReferenceMap(2, 2);
    /**
     * Soft references to every helper created, used to find helpers that can be detached and
     * reused.
     */
    private static final List cache = new LinkedList();
    /**
     * Detached helpers held by hard references until getHelper reuses them.
     */
    private static final List freeHelpers = new LinkedList();

    private PlainTextHelper()
    {}

    protected void bindAdditionalActions(JTextComponent source) 
    {
        super.bindAdditionalActions(source);
        
        ActionMap map = source.getActionMap();

        // bind known actions to swing's action maps
        map.put("font-bold", new PlainTextHelper$TagWrappingAction("font-bold", "b"));
        map.put("font-italic", new PlainTextHelper$TagWrappingAction("font-italic", "i"));
        map.put("font-underline", new PlainTextHelper$TagWrappingAction("font-underline", "u"));
        map.put("text-subscript", new PlainTextHelper$TagWrappingAction("text-subscript", "sub"));
        map.put("text-superscript", new PlainTextHelper$TagWrappingAction("text-superscript", "sup"));
        map.put("text-vector", new PlainTextHelper$TagWrappingAction("text-vector", "vec"));
        map.put("left-justify", new PlainTextHelper$TagWrappingAction("left-justify", "p"));
        // Attributes are placed inside the opening tag as given, for example <p align='center'>.
        map.put("center-justify", new PlainTextHelper$TagWrappingAction("center-justify", "p", "align='center'"));
        map.put("right-justify", new PlainTextHelper$TagWrappingAction("right-justify", "p", "align='right'"));
        map.put("align-justify", new PlainTextHelper$TagWrappingAction("align-justify", "p", "align='justify'"));
        map.put("beautify", new PlainTextHelper$FormatSegmentNameAction("beautify"));
        map.put("insert-object-ref", new PlainTextHelper$InsertReferenceAction("insert-object-ref"));
        map.put("insert-formula", new PlainTextHelper$InsertFormulaAction("insert-formula"));
        map.put("insert-image", new PlainTextHelper$InsertImageAction("insert-image"));
        map.put("foreground-color", new PlainTextHelper$ForegroundAction("foreground-color"));
        map.put("font-family", fontFamilyAction);
        map.put("font-size", fontSizeAction);
        map.put("insert-symbol", insertSymbolAction);
    }

    /**
     * Font family and size get updaters that clear their combo box; other ids fall back to the
     * base class.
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

    public static PlainTextHelper getHelper(JTextComponent t) {
        // An entry disappears once its component is collected, and the component then gets a
        // helper again here.
        PlainTextHelper helper = (PlainTextHelper) used.get(t);
        if (helper == null) {
            purgeCache();

            // Detaching is tried only when no free helper is left.
            if (freeHelpers.isEmpty())
            {
                detachUnused();
            }

            if (!freeHelpers.isEmpty())
            {
                helper = (PlainTextHelper) freeHelpers.remove(0);
                // A reused helper is reset to editable and enabled, whatever state its previous
                // component left.
                helper.setEditable(true);
                helper.setEnabled(true);
                log.debug("reuse helper");
            }
            else
            {
                helper = new PlainTextHelper();
                cache.add(new SoftReference(helper));
                log.debug("create helper #" + cache.size());
            }
            helper.attach(new TextComponentWrapper(t));
            // The mapping is recorded after attach, so later calls for the same component return
            // this helper.
            used.put(t, helper);
        }
        return helper;
    }


    /**
     * Drops references whose helper has been collected, so the count logged on creation includes
     * only live helpers.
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
                for (Iterator iterator2 = used.values().iterator(); iterator2.hasNext();) {
                    PlainTextHelper use = (PlainTextHelper) iterator2.next();
                    if (entry == use) {
                        inUse = true;
                        break;
                    }
                }
                if (!inUse) {
                    entry.detach();
                    freeHelpers.add(entry);
                    log.debug("helper free'd:" + entry);
                }
            }
        }
        log.debug(freeHelpers.size() + " helpers become available so far");
    }


}
