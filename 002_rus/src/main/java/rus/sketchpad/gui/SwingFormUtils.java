/*
 * Bootstraps and serves the swixml-based form system: the static block registers the custom XML
 * tags and a CardLayoutEx converter, extends the MathML DTD, registers the MathML editor kit and
 * reads the multi-click interval, so any use of this class first prepares the tag library. A form
 * is found for a class through getFormURL, searching superclasses and then their direct
 * interfaces. bindComponents walks a form's id map, binding each component through ComponentBinder
 * and otherwise handing containers to bindNestedForm, which builds the nested form at once or
 * defers it to a LazilyBoundPanel. buildNestedForm inserts the XML, binds it recursively, applies
 * depends-on rules, and stores the engine, sub-model and optional controller as client properties.
 * The remaining static helpers refresh look-and-feel, center dialogs, share one clipboard, find
 * menu bars and invoke text actions.
 */
package rus.sketchpad.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.JTextComponent;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import org.swixml.ConverterLibrary;
import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;

import rus.sketchpad.gui.components.AbstractPropertiesPanel;
import rus.sketchpad.gui.components.CardLayoutConverter;
import rus.sketchpad.gui.components.CardLayoutEx;
import rus.sketchpad.gui.components.CheckboxTitledPanel;
import rus.sketchpad.gui.components.ColorSelectionPanel;
import rus.sketchpad.gui.components.DimensionEditor;
import rus.sketchpad.gui.components.DoubleField;
import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.ExpressionablePanel;
import rus.sketchpad.gui.components.FontSelectionPanel;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.IntegerField;
import rus.sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.gui.components.IntervalEditor;
import rus.sketchpad.gui.components.LazilyBoundPanel;
import rus.sketchpad.gui.components.ObjectChooserField;
import rus.sketchpad.gui.components.TabbedPaneEx;
import rus.sketchpad.gui.components.TextPaneHolder;
import rus.sketchpad.gui.components.TitledSeparator;
import rus.sketchpad.gui.components.WideComboBox;
import rus.sketchpad.gui.components.editors.richeditor.RichTextEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextField;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.expression.CalculatorPanel;
import rus.sketchpad.gui.components.expression.CalculatorPanel2;
import rus.sketchpad.gui.components.expression.JSEditorPanel;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.gui.text.RawTextField;
import rus.sketchpad.helpers.binding.BeanModel;
import rus.sketchpad.helpers.binding.ComponentBinder;
import rus.sketchpad.helpers.expressions.editorkit.AEEditorPane;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.view.TextMode;

/**
 * "Form" is associated with swixml's XUL loading&building capabilities, which allows us to
 * construct GUI forms from XML files. It is assumed that form corresponds to some GUI model,
 * and thus bindings between components and GUI-model are also possible.
 * <p/>
 * This helper class gives some useful methods for form construction and form components
 * binding to object properties of GUI model.
 *
 * @see rus.sketchpad.gui.components.LazilyBoundPanel
 */
public final class SwingFormUtils {
    private final static Log log = LogFactory.getLog(SwingFormUtils.class);
    /**
     * Set to true only after every tag and the converter are registered, so later calls skip
     * registration; the static block makes the first call.
     */
    private static boolean componentsRegistered = false;

    public static final String ENABLED = "enabled";

    /**
     * Only stored and returned here; null until setRootFrame is called.
     */
    private static Frame rootFrame = null;

    /**
     * Keys under which buildNestedForm stores the engine, the nested bean model and the controller
     * on the container's client properties.
     */
    public static final String SWING_ENGINE_KEY = "swing-engine";
    public static final String BEAN_MODEL_KEY = "bean-model";
    public static final String CONTROLLER_KEY = "controller";
    public static final String CRASH_FILE_NAME = "temp_construction.tmp";

    /**
     * Milliseconds, read once in the static block; 200 is used when the toolkit does not provide
     * the desktop property.
     */
    public static long MULTICLICK_INTERVAL;


    static {

        // 0) register Swixml custom tags
        registerSwixmlComponents();

        // 1.1) extend DTD
        try {
            // A failure here is only logged, so class initialization continues and the editor kit
            // below is still registered.
            MathMLEditorKit.loadDtd();
        } catch (IOException e) {
            log.error("Error in extending DTD", e);
        }

        // 1.2) register editor kit
        String mathMLContentType = TextMode.HTML.getContentType();
        // The kit is registered by class name for the content type of TextMode.HTML, so editor
        // panes that later get that content type use MathMLEditorKit.
        JEditorPane.registerEditorKitForContentType(mathMLContentType, MathMLEditorKit.class.getName());

        try {
            // Catches Throwable because System.setProperty can throw a SecurityException; the
            // failure only produces a warning.
            System.setProperty("sun.awt.exception.handler", SwingFormUtils.class.getName());
        } catch (Throwable e) {
            log.warn("Can't set error handler on AWT event queue:" + e.getMessage());
        }

        // The value is cast to Number, so a non-numeric desktop property would fail class
        // initialization; absence alone takes the 200 default.
        Object tmp = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        if (tmp != null)
            MULTICLICK_INTERVAL = ((Number) tmp).longValue();
        else
            MULTICLICK_INTERVAL = 200;
    }


    /**
     * The simpleCalculator property is read on every call, but it only matters for the first call,
     * because registration happens once and picks the calculator class at that moment.
     */
    public static void registerSwixmlComponents() {
        // 1.0) register all swixml components
        boolean simpleCalculator = false;
        try {
            // Boolean.valueOf returns true only for the text true in any case; an unset property
            // yields null and therefore false.
            simpleCalculator = Boolean.valueOf(System.getProperty("simpleCalculator"));
        } catch (Throwable t) {
            // no sense in logging
        }

        // All registrations sit inside this guard, so repeated calls, including the one from the
        // static block, do not re-register tags.
        if (!componentsRegistered) {
            SwingTagLibrary swixmlResource = SwingTagLibrary.getInstance();
            swixmlResource.registerTag("checkbox-titled-panel", CheckboxTitledPanel.class);
            swixmlResource.registerTag("color-panel", ColorSelectionPanel.class);
            swixmlResource.registerTag("font-panel", FontSelectionPanel.class);
            swixmlResource.registerTag("fonts-list", FontsListBox.class);
            swixmlResource.registerTag("integer-field", IntegerField.class);
            swixmlResource.registerTag("integer-spinner", IntegerSpinner.class);
            swixmlResource.registerTag("double-field", DoubleField.class);
            swixmlResource.registerTag("double-spinner", DoubleSpinner.class);
            swixmlResource.registerTag("dimension-editor", DimensionEditor.class);
            swixmlResource.registerTag("rich-text-editor", RichTextEditor.class);
            swixmlResource.registerTag("rich-text-field", RichTextField.class);
            swixmlResource.registerTag("rich-text-pane", RichTextPane.class);
            swixmlResource.registerTag("object-chooser", ObjectChooserField.class);
            swixmlResource.registerTag("script-editor", JSEditorPanel.class);
            swixmlResource.registerTag("expression-panel", ExpressionablePanel.class);
            // With simpleCalculator true the calculator-panel tag builds CalculatorPanel2,
            // otherwise CalculatorPanel.
            swixmlResource.registerTag("calculator-panel", (simpleCalculator ? CalculatorPanel2.class : CalculatorPanel.class));
            swixmlResource.registerTag("expression-editor-panel", AEEditorPane.class);
            swixmlResource.registerTag("text-edit", RawTextField.class);
            // The generic panel, tabbedpane and combobox tag names are bound to the extended
            // classes, so forms using these tags get LazilyBoundPanel, TabbedPaneEx and
            // WideComboBox.
            swixmlResource.registerTag("panel", LazilyBoundPanel.class);
            swixmlResource.registerTag("tabbedpane", TabbedPaneEx.class);
            swixmlResource.registerTag("combobox", WideComboBox.class);
            swixmlResource.registerTag("titled-separator", TitledSeparator.class);
            swixmlResource.registerTag("text-pane-holder", TextPaneHolder.class);
            swixmlResource.registerTag("interval-editor", IntervalEditor.class);
            swixmlResource.registerTag("file-chooser", JFileChooser.class);

            // swixml "resolver"
            ConverterLibrary swixmlConverter = ConverterLibrary.getInstance();
            // Lets swixml convert XML attribute values to CardLayoutEx through
            // CardLayoutConverter.
            swixmlConverter.register(CardLayoutEx.class, new CardLayoutConverter());
            componentsRegistered = true;
        }
    }

    /**
     * Only static members exist, so instances are never needed.
     */
    private SwingFormUtils() {
        // nothing
    }

    public static Frame getRootFrame() {
        return rootFrame;
    }

    public static void setRootFrame(Frame rootFrame) {
        SwingFormUtils.rootFrame = rootFrame;
    }

    public static Document loadFormDocument(Class clazz) throws JDOMException, IOException {
        // find out resource name/URL - derive from ".xml" file name in the same package
        // class/superclass -> interfaces of class/superclass

        // a) search for actual class
        Class curr = clazz;
        // The first class in the chain that has a form wins, so a subclass form shadows its
        // superclass form.
        do {
            URL url = getFormURL(curr);
            if (url != null)
                return loadDocument(url);

            curr = curr.getSuperclass();
        } while (curr != null);

        // b) search all interfaces implemented (starting with direct clazz's own)
        curr = clazz;
        // Only reached when no class in the chain has a form.
        do {
            Class[] interfaces = curr.getInterfaces();
            for (Class anInterface : interfaces) {
                URL url = getFormURL(anInterface);
                if (url != null)
                    return loadDocument(url);
            }
            curr = curr.getSuperclass();
        } while (curr != null);

        return null;
    }

    public static Document loadDocument(URL url) throws IOException, JDOMException {
        // A new builder is made per call, so no parser state is shared between loads.
        SAXBuilder loader = new SAXBuilder();
        return loader.build(url);
    }

    /**
     * An annotated key is resolved with Class.getResource, so it is relative to the class's
     * package unless it starts with a slash. Otherwise the name from ObjectUtils.getShortClassName
     * plus .xml is looked up next to the class. Returns null when the resource does not exist.
     */
    public static URL getFormURL(Class clazz) {
        BundleKey bk = (BundleKey) clazz.getAnnotation(BundleKey.class);
        if (bk != null) {
            log.info("annotated xul:" + bk.key());
            return clazz.getResource(bk.key());
        } else {
            String className = ObjectUtils.getShortClassName(clazz);
            return clazz.getResource(className + ".xml");
        }
    }

    // todo: # externalize functionality
    public static void setBeanProperties(Map idMap, Object bean) {
        // Assigns each form component to the bean property whose name equals its id, but only if
        // the property exists, has a setter and its type accepts the component. Failures are
        // logged per id and the loop continues.
        Iterator keysIterator = idMap.keySet().iterator();
        while (keysIterator.hasNext()) {
            String compName = (String) keysIterator.next();
            Component comp = (Component) idMap.get(compName);
            try {
                // A null type means the bean has no property of this name, so the id is skipped
                // silently.
                if (PropertyUtils.getPropertyType(bean, compName) != null) {
                    PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(bean, compName);
                    // The instance check keeps a component of another type from being passed to
                    // the setter.
                    if (pd != null && pd.getWriteMethod() != null)
                        if(pd.getPropertyType().isInstance(comp))
                            PropertyUtils.setProperty(bean, pd.getName(), comp);
                }
            } catch (Exception e) {
                log.warn("Error accessing property '" + compName + "' of '" + bean + "' -> " + e.getMessage());
            }
        }
    }

    public static void bindComponents(Map idMap, BeanModel beanModel, Object bean) {
        // Same as the four-argument form with an empty parameters map.
        bindComponents(idMap, beanModel, bean, Collections.EMPTY_MAP);
    }

    /**
     * For each id: resolve the property name, try ComponentBinder, skip ids with the skip prefix,
     * and only then try a nested form. A component that ComponentBinder binds is never examined
     * for a nested form.
     */
    public static void bindComponents(Map idMap, BeanModel beanModel, Object bean, Map parameters) {
        // iterate form 'id <-> component' map (basically, consistently with swixml's 'idMap')
        Iterator keysIterator = idMap.keySet().iterator();
        while (keysIterator.hasNext()) {
            String compName = (String) keysIterator.next();
            Component comp = (Component) idMap.get(compName);

            // component's GUI model property to bind to defaults to component's name,
            // unless it's explicitly set by 'bind-to' attribute
            String bindProperty;
            // A bind-to client property overrides the id as the property name; non-Swing
            // components always bind by id.
            if (comp instanceof JComponent) {
                JComponent jc = (JComponent) comp;
                if (jc.getClientProperty("bind-to") != null) {
                    bindProperty = (String) jc.getClientProperty("bind-to");
                } else {
                    bindProperty = compName;
                }
            } else {
                bindProperty = compName;
            }

            // first try component (or some complex component's sub-component) might be bound
            // to a property of a bean model
            if (ComponentBinder.bindComponent(beanModel, bindProperty, comp, parameters)) {
                continue; // bound OK
            }

            // properties with the skip prefix are not bound
            if (bindProperty.startsWith(ComponentBinder.SKIP_PROPERTY_PREFIX)) {
                continue; // no bind property request
            }

            // next, try for nested form loading
            bindNestedForm(beanModel, compName, bindProperty, comp, bean, parameters);
        }
    }

    /**
     * Reads the depends-on client property: comma-separated ids, each optionally prefixed with !,
     * combined with AND, or with OR inside or(...). Example: or( x , !y ) becomes x , !y after the
     * wrapper is cut and trimmed, then splits into x and !y, with bit 1 set in the mask. A
     * component already disabled returns at once and gets no listener.
     */
    public static void applyDependsOn(Map idMap, Component comp) {
        if (comp instanceof JComponent) {
            JComponent jComp = (JComponent) comp;
            if (jComp.getClientProperty("depends-on") != null) {
                // An already disabled component keeps its state and never follows its
                // dependencies.
                if (!jComp.isEnabled()) {
                    return;
                }

                String enabledBy = (String) jComp.getClientProperty("depends-on");
                enabledBy = enabledBy.trim();
                boolean or = false;
                if (enabledBy.startsWith("or(")) {
                    // The wrapper is removed by cutting three characters in front and one at the
                    // end.
                    enabledBy = enabledBy.substring("or(".length(), enabledBy.length() - 1).trim();
                    or = true;
                }


                // comma-separated component ids, a leading '!' negates the dependency

                String[] watchFor = enabledBy.split("\\s*\\,\\s*");
                // Ids missing from idMap leave null entries; DependsOnListener counts a null entry
                // as selected and the attach loop skips it.
                JComponent[] requiringComponents = new JComponent[watchFor.length];
                // Bit k marks entry k as negated, matching the array index used by
                // DependsOnListener.
                BitSet negatedMask = new BitSet(watchFor.length);
                for (int k = 0; k < watchFor.length; k++) {
                    String nm = watchFor[k];
                    if(nm.startsWith("!")){
                        requiringComponents[k] = (JComponent) idMap.get(nm.substring(1));
                        negatedMask.set(k);
                    } else{
                        requiringComponents[k] = (JComponent) idMap.get(nm);
                    }
                }

                // One listener is shared by all providers, and each event recomputes the whole
                // expression.
                DependsOnListener dsl = new DependsOnListener(requiringComponents, negatedMask, jComp, or);
                // Only check boxes, radio buttons and a CheckboxTitledPanel's inner check box get
                // the listener; other buttons are read in each recomputation but do not trigger
                // one.
                for (JComponent currProvidingComp : requiringComponents) {
                    if (currProvidingComp instanceof JCheckBox) {
                        ((JCheckBox) currProvidingComp).addItemListener(dsl);
                    }else if(currProvidingComp instanceof JRadioButton) {
                        ((JRadioButton) currProvidingComp).addItemListener(dsl);
                    }
                    else if (currProvidingComp instanceof CheckboxTitledPanel) {
                        ((CheckboxTitledPanel) currProvidingComp).getCheckbox().addItemListener(dsl);
                    }
                }

                // Syncs the target with the current selections before any change event arrives.
                dsl.updateState();
            }
        }

    }

    /**
     * Only containers whose bind property has a known type in the bean model are considered. With
     * a form document the container is filled now, or a LazilyBoundPanel gets a PropertyBinder to
     * fill it later; any exception is logged with the property type and binding of other
     * components continues.
     */
    private static void bindNestedForm(BeanModel beanModel, String compName, String bindProperty, Component comp, Object bean, Map parameters) {
        // no per-component bind success - going for nested component
        Class propClazz = beanModel.getPropertyType(bindProperty);

        // only containers could have nested forms
        if (!(comp instanceof Container) || null == propClazz) {
            return;
        }

        // if comp under implies a custom form, load & register binding
        try {
            // The form is looked up by the property's declared type, not by the type of its
            // current value.
            Document doc = loadFormDocument(propClazz);

            if (doc == null) { // no form for a current propClazz - so, go for creating a bean-style form
                bindBeanStyleForm(beanModel, compName, propClazz, comp, bean, parameters);
            } else {
                // lazily bound panels get a binder, other components are built immediately
                if (!(comp instanceof LazilyBoundPanel)) {
                    buildNestedForm(bean, doc, comp, beanModel, bindProperty, parameters);
                } else {
                    LazilyBoundPanel lbp = (LazilyBoundPanel) comp;
                    // The PropertyBinder receives the same arguments buildNestedForm uses, so the
                    // lazy panel can perform the same build when needed.
                    lbp.setPanelBinder(new PropertyBinder(bean, doc, beanModel, bindProperty, parameters));
                }
            }
        } catch (Exception e) {
            log.error("Error loading/creating form for class " + propClazz, e);
        }
    }

    private static void bindBeanStyleForm(BeanModel beanModel, String compName, Class propClazz, Component comp, Object bean, Map parameters) {
        throw new UnsupportedOperationException("Creating bean-style form not implemented yet (" + beanModel + "):" + compName);
    }

    /**
     * Order matters: the engine inserts the XML into the container, the new ids are bound against
     * the nested model, depends-on rules are applied once every component exists, and then the
     * engine, model and controller are recorded. Exceptions propagate to the caller.
     */
    static void buildNestedForm(Object bean, Document doc, Component comp, BeanModel beanModel, String bindProperty, Map parameters) throws Exception {
        // first construct swing engine, then load xml inside the given form panel
        SwingEngine swixmlEngine = new SwingEngine(bean);
        BeanModel subModel = beanModel.getNestedModel(bindProperty);
        swixmlEngine.insert(doc, (Container) comp);
        Map childIdMap = swixmlEngine.getIdMap();
        // Recursion happens here: bindComponents may reach bindNestedForm again, so nested forms
        // of any depth are built by this chain.
        bindComponents(childIdMap, subModel, bean, parameters);

        // applying 'depends-on' having built all GUI components
        Iterator idmapIt = swixmlEngine.getAllComponentItertor();
        while (idmapIt.hasNext()) {
            Object ch = idmapIt.next();
            if (ch instanceof JComponent) {
                JComponent currentComp = (JComponent) ch;
                applyDependsOn(childIdMap, currentComp);
            }
        }

        // add swing engine instance and model to client properties
        if (comp instanceof JComponent) {
            JComponent jComp = (JComponent) comp;
            jComp.putClientProperty(SWING_ENGINE_KEY, swixmlEngine);
            jComp.putClientProperty(BEAN_MODEL_KEY, subModel);

            // meta-info property might refer some controller class, instantiate & register such, if any
            String controllerClass = (String) jComp.getClientProperty("controller-class");
            if (controllerClass != null) {
                Class ctrlClazz = Class.forName(controllerClass);
                Constructor constructor = ctrlClazz.getConstructor(new Class[]{JComponent.class});
                AbstractPropertiesPanel controller = (AbstractPropertiesPanel) constructor.newInstance(new Object[]{jComp});
                Map additionalParameters = controller.getAdditionalParameters();
                // The controller's parameters reach every child in the id map and the form
                // container itself before the controller is stored.
                if (additionalParameters != null && !additionalParameters.isEmpty()) {
                    // dependencies are injected into all child components and the form component itself
                    Iterator values = childIdMap.values().iterator();
                    while (values.hasNext()) {
                        Object objChild = values.next();
                        if (objChild instanceof Component) {
                            ComponentBinder.injectDependencies((Component) objChild, additionalParameters);
                        }
                    }
                    ComponentBinder.injectDependencies(comp, additionalParameters);
                }
                jComp.putClientProperty(CONTROLLER_KEY, controller);
            }
        }
    }

    /**
     * Search order: the component's own help-id, then those of its direct children, then a
     * depth-first search into each child in order. Only Swing components are checked. Example: a
     * panel without an id whose second child has one returns that id before looking inside the
     * first child. Returns null when none is found.
     */
    public static String getHelpId(JComponent c) {
        // if help-id is not assigned for this component, try to find it for any children (at first level)
        if (c.getClientProperty("help-id") != null) {
            return (String) c.getClientProperty("help-id");
        } else {
            Component[] components = c.getComponents();
            for (Component component : components) {
                if (component instanceof JComponent) {
                    JComponent jc2 = (JComponent) component;
                    if (jc2.getClientProperty("help-id") != null) {
                        return (String) jc2.getClientProperty("help-id");
                    }
                }
            }

            // third, recurse
            for (Component component : components) {
                if (component instanceof JComponent) {
                    JComponent jc2 = (JComponent) component;
                    String id = getHelpId(jc2);
                    if (id != null) {
                        return id;
                    }
                }
            }

            return null;
        }
    }

    public static void updateAllFramesUI() {
        // Frame.getFrames includes hidden frames created by the application, and owned dialogs are
        // reached through the recursion below.
        Frame[] frames = Frame.getFrames();
        for (Frame frame : frames) {
            updateWindowTreeUI(frame);
        }
    }

    public static void updateWindowTreeUI(Window w) {
        // 1st, for this Window object
        try {
            updateComponentTreeUI(w);
        } catch (Exception e) {
            log.error("Error updating component-tree", e);
        }

        // recursively, for all dependant Windows (Dialogs) too
        Window[] childWindows = w.getOwnedWindows();
        for (Window child : childWindows) {
            updateWindowTreeUI(child);
        }
    }

    /**
     * New UI delegates can change preferred sizes, so layout is invalidated and revalidated before
     * the repaint.
     */
    public static void updateComponentTreeUI(Component rootComponent) {
        updateUITree(rootComponent);

        rootComponent.invalidate();
        rootComponent.validate();
        rootComponent.repaint();
    }

    /**
     * update UI for root component and it's children
     *
     * @param comp component to update UI for
     */
    private static void updateUITree(Component comp) {
        // a toolbar's children are updated before the toolbar itself
        if (comp instanceof JToolBar) {
            // A toolbar's children get their new UI before the toolbar itself.
            JToolBar tb = (JToolBar) comp;
            Component[] componentChildren = tb.getComponents();
            if (componentChildren != null)
                for (Component child : componentChildren) {
                    // process each child
                    updateUITree(child);
                }

            ((JComponent) comp).updateUI();
        } else {
            // For other components the UI is updated first, then the children.
            if (comp instanceof JComponent)
                ((JComponent) comp).updateUI();

            Component[] componentChildren = null;
            // Menu items sit in the menu's popup rather than among its container children, so
            // getMenuComponents is needed to reach them.
            if (comp instanceof JMenu) {
                JMenu menu = (JMenu) comp;
                componentChildren = menu.getMenuComponents();
            } else if (comp instanceof Container) {
                Container container = (Container) comp;
                componentChildren = container.getComponents();
            }

            if (componentChildren != null)
                for (Component child : componentChildren) {
                    // process each child
                    updateUITree(child);
                }
        }
    }

    /**
     * Walks from the component itself up the parent chain and returns the nearest
     * RootPaneContainer, or null if none is found.
     */
    public static RootPaneContainer getRootPaneContainer(Component master) {
        for (Component component = master; component != null; component = component.getParent()) {
            if (component instanceof RootPaneContainer) {
                return (RootPaneContainer) component;
            }
        }

        return null;
    }

    public static void setSystemLookAndFeel() throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        // These flags affect frames and dialogs created afterwards, not those already shown.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        String name = UIManager.getSystemLookAndFeelClassName();
        UIManager.setLookAndFeel(name);

        // remove every 'ToolBar.rolloverBorderProvider' entry from the defaults
        UIDefaults uiDefaults = UIManager.getDefaults();
        // Removal repeats until get finds no value, in case a lookup still answers after one
        // removal.
        while (uiDefaults.get("ToolBar.rolloverBorderProvider") != null) {
            uiDefaults.remove("ToolBar.rolloverBorderProvider");
        }
    }

    private  static Clipboard clipboard = null;

    /**
     * Synchronized so concurrent first calls share one instance. When the system clipboard cannot
     * be obtained, a private clipboard is cached and reused; the system clipboard is not retried.
     */
    public static synchronized Clipboard getClipboard() {
        if (null == clipboard) {
            // fall back to a local clipboard if the system one is not accessible
            try {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            } catch (Exception e) {
                clipboard = new Clipboard("MathKit Clipboard");
            }
        }

        return clipboard;
    }

    /**
     * Requires the dialog to have a parent. pack() runs first so the size is real. Example: parent
     * 800x600 and dialog 300x200 give an offset of (250, 200) from the parent's location. A dialog
     * larger than the parent in one dimension gets offset 0 on that axis.
     */
    public static void centerDialogOnParent(JDialog jd) {
        jd.pack();
        Container parent = jd.getParent();
        Dimension parentSize = parent.getSize();
        Dimension dialogSize = jd.getSize();
        int w = (parentSize.width > dialogSize.width) ? (parentSize.width - dialogSize.width) : 0;
        int h = (parentSize.height > dialogSize.height) ? (parentSize.height - dialogSize.height) : 0;
        // The halved offsets are added to the parent's own coordinates.
        jd.setLocation(parent.getX() + w / 2, parent.getY() + h / 2);
        jd.validate();
    }

    /**
     * Centers on the full screen size, without regard to insets such as task bars. Example: a
     * 1920x1080 screen and a 400x300 dialog give location (760, 390); a dialog larger than the
     * screen on an axis is placed at 0 there.
     */
    public static void centerDialogOnScreen(JDialog jd) {
        jd.pack();
        Dimension parentSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = jd.getPreferredSize();
        int w = (parentSize.width > dialogSize.width) ? (parentSize.width - dialogSize.width) : 0;
        int h = (parentSize.height > dialogSize.height) ? (parentSize.height - dialogSize.height) : 0;
        jd.setLocation(w / 2, h / 2);
        jd.validate();
    }

    /**
     * search for JMenuBar which 'owns' menu item directly or indirectly through the tree of menus
     *
     * @param jmi {@link JMenuItem} to find out corresponding (owning) JMenuBar
     * @return {@link JMenuBar} corresponding ot the requesting {@link JMenuItem}, or null if menu item is
     *         not placed within any menu or non-null menubar could not be found
     */
    public static JMenuBar getOwningMenuBar(JMenuItem jmi) {
        // Climbs parents until a JMenuBar is found. A JPopupMenu whose chain ends is replaced by
        // its invoker, which leads from a menu's popup to its JMenu and on upward. Any other dead
        // end returns null.
        Component mutatingParent = jmi.getParent();

        while (!(mutatingParent instanceof JMenuBar)) {
            if (mutatingParent == null || mutatingParent.getParent() == null) {
                if (mutatingParent instanceof JPopupMenu) {
                    JPopupMenu popup = (JPopupMenu) mutatingParent;
                    mutatingParent = popup.getInvoker();
                } else {
                    return null;
                }
            } else {
                mutatingParent = mutatingParent.getParent();
            }
        }

        return (JMenuBar) mutatingParent;
    }


    /**
     * Invokes named action execution for the given text component. The action is looked up in the
     * component's action map and invoked directly.
     *
     * @param c           {@link javax.swing.text.JTextComponent} to invoke action upon
     * @param actionName  key of the action in the component's action map
     *
     * @see java.awt.event.ActionEvent#getActionCommand()
     */
    public static void invokeAction(JTextComponent c, String actionName) {
        // A missing action is logged and nothing else happens, focus included. The event carries
        // the action's name as its command, plus the time and modifiers of the event being
        // dispatched, so the action sees the same modifier keys.
        Action action = c.getActionMap().get(actionName);
        if (action == null) {
            log.error("No action for '" + actionName + "'");
            return;
        }
        action.actionPerformed(new ActionEvent(c,
                ActionEvent.ACTION_PERFORMED,
                (String)action.getValue(Action.NAME),
                EventQueue.getMostRecentEventTime(),
                getCurrentEventModifiers()));
        // Focus returns to the text component only when it can still be edited.
        if (c.isEditable() && c.isEnabled()) {
            c.requestFocusInWindow();
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the action command.
     */
    public static void invokeAction(JTextComponent c, String actionName, String command) {
        Action action = c.getActionMap().get(actionName);
        if (action == null) {
            log.error("No action for '" + actionName + "'");
            return;
        }
        action.actionPerformed(new ActionEvent(c,
                ActionEvent.ACTION_PERFORMED,
                command,
                EventQueue.getMostRecentEventTime(),
                getCurrentEventModifiers()));
        if (c.isEditable() && c.isEnabled()) {
            c.requestFocusInWindow();
        }
    }

    /**
     * Returns 0 when no event is being dispatched or the current event is neither an input event
     * nor an action event.
     */
    public static int getCurrentEventModifiers() {
        int modifiers = 0;
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            modifiers = ((InputEvent) currentEvent).getModifiers();
        } else if (currentEvent instanceof ActionEvent) {
            modifiers = ((ActionEvent) currentEvent).getModifiers();
        }
        return modifiers;
    }

    public static Color getSelectionBackground() {
        // Reads the current look-and-feel's text area selection color; null when that key is
        // missing.
        return (Color) UIManager.get("TextArea.selectionBackground");
    }

}
