package rus.sketchpad.helpers;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * Holds the running application once the start has registered it, and the "normalize-canvas"
 * switch: while it is on, the canvas of the active sheet grows to hold every point after an undo
 * or redo.
 */
public final class ApplicationRegistry {

    private static ApplicationRegistry instance;

    private final IApplicationGlobal application;

    private boolean enabled = true;

    private ApplicationRegistry(IApplicationGlobal application) {
        this.application = application;
    }

    public static void register(IApplicationGlobal application) {
        instance = new ApplicationRegistry(application);
    }

    /**
     * @return the registry of the running application, or null before it is registered
     */
    public static ApplicationRegistry getInstance() {
        return instance;
    }

    public IApplicationGlobal getApplication() {
        return application;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * After an undo or redo: fits the canvas of the active sheet to its points, if switched on.
     */
    public static void refreshState() {
        if (instance == null || !instance.enabled) {
            return;
        }
        ISheet sheet = instance.application.getWorkbook().getActiveSheet();
        InteractiveCanvasView view = instance.application.getViewManager().getViewCanvas();
        if (sheet != null && view != null) {
            ModelHelpers.normalizeCanvasSize(sheet, view);
        }
    }

    /**
     * After objects are deleted: the application drops what it built for them (script scopes).
     */
    public static void cleanup() {
        if (instance != null) {
            instance.application.refresh();
        }
    }
}
