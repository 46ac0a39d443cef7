/*
 * Implements a push button whose "action" event runs a script, and records which other canvas
 * objects that script refers to. New buttons create one SimpleEventListener with a default
 * JavaScript loaded from resources. Restored buttons instead take the first listener already
 * present under "action". While the object is attached, the script's ids are resolved against the
 * owning sheet and added as USED_BY dependencies; they are removed on detach and swapped whenever
 * setScript replaces the script.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.model.objects.SimpleEventListener;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.ComponentStyle;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/SimpleButtonObject.xml")
public class SimpleButtonObject extends ToggleButtonObject {

    private static final Log log = LogFactory.getLog(SimpleButtonObject.class);

    /**
     * Loaded once per class from the resource string "default-script" and shared by every button
     * built through the non-storage constructors.
     */
    private static final ScriptSource defaultScript = ScriptSource.javascriptOf(ResourceManager.getString("default-script"));

    protected final SimpleEventListener actionListener;

    public SimpleButtonObject(ButtonFactory buttonFactory, ScriptingContext context, String text, Vector2D position, ComponentStyle style, ViewItem viewItem) {
        super(buttonFactory, "simple-button", "Button", text, position, style, viewItem);

        actionListener = new SimpleEventListener(context, defaultScript);
        getEventTarget().addListenerPersistent("action", actionListener, false, true);
    }

    protected SimpleButtonObject(ButtonFactory buttonFactory, String tag, String type, ScriptingContext context, String text, Vector2D position, ComponentStyle style, ViewItem viewItem) {
        super(buttonFactory, tag, type, text, position, style, viewItem);

        actionListener = new SimpleEventListener(context, defaultScript);
        getEventTarget().addListenerPersistent("action", actionListener, false, true);
    }

    public SimpleButtonObject(ButtonFactory buttonFactory, StorageReader reader) throws StorageException {
        super(buttonFactory, "simple-button", "Button", reader);

        // Expects the superclass to have restored at least one listener under "action", and
        // expects it to be a SimpleEventListener; an empty array or another listener type throws
        // here.
        actionListener = (SimpleEventListener) getEventTarget().getListeners("action")[0];
    }

    protected SimpleButtonObject(ButtonFactory buttonFactory, String tag, String type, StorageReader reader) throws StorageException {
        super(buttonFactory, tag, type, reader);

        actionListener = (SimpleEventListener) getEventTarget().getListeners("action")[0];
    }

    public ScriptSource getScript() {
        return actionListener.getScript();
    }

    public void setScript(ScriptSource script) {
        // Edges must be removed using the old script's ids before that script is replaced;
        // otherwise ids missing from the new script would keep stale USED_BY edges.
        if (attached) {
            unregisterDependencies(getOwner());
        }

        actionListener.setScript(script);

        if (attached) {
            registerDependencies(getOwner());
        }

        invalidate();
    }

    public void setJavaScript(String script) {
        setScript(ScriptSource.javascriptOf(script));
    }

    @Override
    public void attach(IFrame frame) {
        // Registers against the frame argument before super.attach, and skips registration when
        // already attached so a repeated attach does no extra work.
        if (!attached) registerDependencies(frame);

        super.attach(frame);
    }

    @Override
    public void detach() {
        // Runs before super.detach, so it sees the owner and the attached flag as they were while
        // attached.
        if (attached) unregisterDependencies(getOwner());

        super.detach();
    }

    /**
     * For each id named in the script, looks the object up in the sheet and adds a USED_BY edge
     * from this tracker to that object's tracker; unknown ids and self references are skipped.
     * Example: a script naming ids a, b and this button's own id, where b is not on the sheet,
     * adds a single edge, to a.
     */
    private void registerDependencies(IFrame frame) {
        ISheet sheet = frame.getSheet();
        DependencyTracker dependencyTracker = getDependencyTracker();

        try {
            Set<String> ids = actionListener.getScript().getIds();

            for (String id : ids) {
                ICanvasObject obj = sheet.getObjectByUid(id);

                if (obj != null && obj != this) {
                    DependencyTracker dp = obj.getDependencyTracker();

                    // The check keeps edges unique when the same id is registered again.
                    if (!dependencyTracker.hasDependency(DependencyType.USED_BY, dp)) {
                        dependencyTracker.addDependency(DependencyType.USED_BY, dp);
                    }
                }
            }
        } catch (CantTransformSource e) {
            // A failure to extract ids is only logged, so attach, detach and setScript carry on
            // without an exception.
            log.warn("Error in parse script", e);
        }
    }

    private void unregisterDependencies(IFrame frame) {
        ISheet sheet = frame.getSheet();
        DependencyTracker dependencyTracker = getDependencyTracker();

        try {
            Set<String> ids = actionListener.getScript().getIds();

            for (String id : ids) {
                ICanvasObject obj = sheet.getObjectByUid(id);

                if (obj != null && obj != this) {
                    DependencyTracker dp = obj.getDependencyTracker();

                    // Removes without a presence check, walking the same ids that
                    // registerDependencies walks.
                    dependencyTracker.removeDependency(DependencyType.USED_BY, dp);
                }
            }
        } catch (CantTransformSource e) {
            log.warn("Error in parse script", e);
        }
    }


}
