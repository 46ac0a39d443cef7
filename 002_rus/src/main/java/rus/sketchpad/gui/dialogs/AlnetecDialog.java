package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.alnetec.SwingEngine;

import rus.sketchpad.gui.SwingFormUtils;

/**
 * Класс предназначен для генерации диалогов
 * при помощи alnetec.
 */
public abstract class AlnetecDialog extends AbstractCallbackDialog {
    private static final Log log = LogFactory.getLog(AlnetecDialog.class);
    protected String xulFormPath = null;
    protected SwingEngine swingEngine;

    /**
     * The path is still null here, so the form is found from the class.
     */
    public AlnetecDialog() {
        super(SwingFormUtils.getRootFrame());
        buildGUI();
    }

    protected AlnetecDialog(String xulFormPath_) {
        super(SwingFormUtils.getRootFrame());
        xulFormPath = xulFormPath_;
        buildGUI();
    }

    protected AlnetecDialog(Frame frame) {
        super(frame);
        buildGUI();
    }

    protected AlnetecDialog(Dialog dialog) {
        super(dialog);
        buildGUI();
    }

    /**
     * Конструктор AlnetecDialog.
     *
     * @param owner    владелец диалога
     * @param buildNow флаг, требует ли "немедленной" генерации XUL-формы
     */
    protected AlnetecDialog(Frame owner, boolean buildNow) {
        super(owner);
        // With buildNow false, the subclass must call buildGUI itself.
        if (buildNow) buildGUI();
    }

    /**
     * Конструктор AlnetecDialog.
     *
     * @param owner    владелец диалога
     * @param buildNow флаг, требует ли "немедленной" генерации XUL-формы
     */
    protected AlnetecDialog(Dialog owner, boolean buildNow) {
        super(owner);
        if (buildNow) buildGUI();
    }

    protected AlnetecDialog(Frame owner, String xulFormPath_) {
        this(owner, xulFormPath_, true);
    }

    protected AlnetecDialog(Dialog owner, String xulFormPath_) {
        this(owner, xulFormPath_, true);
    }

    protected AlnetecDialog(Frame owner, String xulFormPath_, boolean buildNow) {
        super(owner);
        xulFormPath = xulFormPath_;
        if (buildNow) buildGUI();
    }

    protected AlnetecDialog(Dialog owner, String xulFormPath_, boolean buildNow) {
        super(owner);
        xulFormPath = xulFormPath_;
        if (buildNow) buildGUI();
    }

    public SwingEngine getSwingEngine() {
        return swingEngine;
    }

    protected void buildGUI() {
        // The engine uses this dialog as its client, so the form is inserted into it.
        swingEngine = new SwingEngine(this);
        try {
            if (xulFormPath == null) {
                // Without a path, the form document is located from the concrete subclass.
                swingEngine.insert(SwingFormUtils.loadFormDocument(getClass()), this);
            } else {
                // ClassLoader resource paths have no leading '/', unlike Class.getResource.
                URL url = getClass().getClassLoader().getResource(xulFormPath);
                if (url == null)
                    throw new RuntimeException("Can't find classloader resource '" + xulFormPath + "'. Try remove leading '/'");
                swingEngine.insert(url, this);
            }
            // Components are matched by id onto this object's bean properties, which fills public
            // fields such as btnOK.
            assingComponents(swingEngine.getIdMap());
        } catch (Exception e) {
            log.error("Error in loading Alnetec XUL file", e);
            throw new RuntimeException("Error in loading Alnetec XUL file", e);
        }
    }

    protected void assingComponents(Map jComponentMap) throws Exception {
        SwingFormUtils.setBeanProperties(jComponentMap, (Object) this);
    }

    public String getXulFormPath() {
        return xulFormPath;
    }
}
