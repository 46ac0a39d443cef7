/*
 * Serves as the base for dialogs whose content is a swixml XML form loaded when buildGUI runs. The
 * form comes from the classloader resource at xulFormPath when one is set, otherwise from a
 * document SwingFormUtils locates from the concrete class. After loading, the components in the
 * form's id map are assigned onto this object's properties. Constructors either build at once or,
 * with buildNow false, leave buildGUI to the subclass so that the subclass's fields exist first.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * Класс предназначен для генерации диалогов
 * при помощи swixml.
 */
public abstract class SwixmlDialog extends AbstractCallbackDialog {
    private static final Log log = LogFactory.getLog(SwixmlDialog.class);
    protected String xulFormPath = null;
    /**
     * Replaced by each buildGUI call with a new engine whose client is this dialog; it is null
     * until the first build.
     */
    protected SwingEngine swingEngine;

    public SwixmlDialog() {
        super(SwingFormUtils.getRootFrame());
        buildGUI();
    }

    /**
     * The path is stored after super returns and before buildGUI, so the build uses it.
     */
    protected SwixmlDialog(String xulFormPath_) {
        super(SwingFormUtils.getRootFrame());
        xulFormPath = xulFormPath_;
        buildGUI();
    }

    /**
     * These constructors set no path, so buildGUI loads the class-based document.
     */
    protected SwixmlDialog(Frame frame) {
        super(frame);
        buildGUI();
    }

    protected SwixmlDialog(Dialog dialog) {
        super(dialog);
        buildGUI();
    }

    /**
     * Конструктор SwixmlDialog.
     *
     * @param owner    владелец диалога
     * @param buildNow флаг, требует ли "немедленной" генерации XUL-формы
     */
    protected SwixmlDialog(Frame owner, boolean buildNow) {
        super(owner);
        // With buildNow false nothing is loaded, and swingEngine stays null until a subclass calls
        // buildGUI.
        if (buildNow) buildGUI();
    }

    /**
     * Конструктор SwixmlDialog.
     *
     * @param owner    владелец диалога
     * @param buildNow флаг, требует ли "немедленной" генерации XUL-формы
     */
    protected SwixmlDialog(Dialog owner, boolean buildNow) {
        super(owner);
        if (buildNow) buildGUI();
    }

    protected SwixmlDialog(Frame owner, String xulFormPath_) {
        this(owner, xulFormPath_, true);
    }

    protected SwixmlDialog(Dialog owner, String xulFormPath_) {
        this(owner, xulFormPath_, true);
    }

    protected SwixmlDialog(Frame owner, String xulFormPath_, boolean buildNow) {
        super(owner);
        // The path must be set before buildGUI, because buildGUI chooses its source by testing it
        // for null.
        xulFormPath = xulFormPath_;
        if (buildNow) buildGUI();
    }

    protected SwixmlDialog(Dialog owner, String xulFormPath_, boolean buildNow) {
        super(owner);
        xulFormPath = xulFormPath_;
        if (buildNow) buildGUI();
    }

    public SwingEngine getSwingEngine() {
        return swingEngine;
    }

    /**
     * Loads the form and assigns its components; any failure, including a missing resource, is
     * logged and rethrown wrapped in a RuntimeException.
     */
    protected void buildGUI() {
        swingEngine = new SwingEngine(this);
        try {
            if (xulFormPath == null) {
                swingEngine.insert(SwingFormUtils.loadFormDocument(getClass()), this);
            } else {
                // ClassLoader.getResource resolves from the classpath root and takes no leading
                // slash, hence the hint in the message.
                URL url = getClass().getClassLoader().getResource(xulFormPath);
                if (url == null)
                    throw new RuntimeException("Can't find classloader resource '" + xulFormPath + "'. Try remove leading '/'");
                swingEngine.insert(url, this);
            }
            assingComponents(swingEngine.getIdMap());
        } catch (Exception e) {
            log.error("Error in loading Swixml XUL file", e);
            throw new RuntimeException("Error in loading Swixml XUL file", e);
        }
    }

    /**
     * Subclasses can override this hook; by default it hands the id map and this object to
     * SwingFormUtils.setBeanProperties.
     */
    protected void assingComponents(Map jComponentMap) throws Exception {
        SwingFormUtils.setBeanProperties(jComponentMap, (Object) this);
    }

    public String getXulFormPath() {
        return xulFormPath;
    }
}
