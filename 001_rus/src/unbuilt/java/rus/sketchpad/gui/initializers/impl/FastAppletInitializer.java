/*
 * Builds the applet's object graph on demand: createBean turns a string id into a configured
 * object, and each recipe first fetches the objects it depends on through getOrCreateBean and then
 * constructs its own. Asking for "application" therefore pulls in the factory, settings, workbook,
 * view manager, action dispatcher and scripting context, either directly or through other ids.
 * "message-resources" and "dependency-chain-factory-conf" only run static setup calls; every other
 * recipe stores its result in idToBean under its id. Each recipe logs its own build time and the
 * time elapsed since startedAt. Configuration is read from classpath files such as
 * applet-settings.xml, macro.mcr, global.js and the XML files for key bindings, command
 * definitions and the applet command layout.
 */
package rus.sketchpad.gui.initializers.impl;

import events.EventGatherer;

import data.DataGatherer;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ResourceBundle;

import model.ModelGatherer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandManager;

import paths.PathObjectLoader;

import rus.sketchpad.control.impl.controllers.ActionListenerController;
import rus.sketchpad.control.impl.controllers.AngleController;
import rus.sketchpad.control.impl.controllers.ControllerWrapper;
import rus.sketchpad.control.impl.controllers.DialogController;
import rus.sketchpad.control.impl.controllers.GridController;
import rus.sketchpad.control.impl.controllers.KeyHandler;
import rus.sketchpad.control.impl.controllers.KeyboardController;
import rus.sketchpad.control.impl.controllers.ListController;
import rus.sketchpad.control.impl.controllers.MenuController;
import rus.sketchpad.control.impl.controllers.OptionsController;
import rus.sketchpad.control.impl.controllers.PointObjects;
import rus.sketchpad.control.impl.controllers.QuitController;
import rus.sketchpad.control.impl.controllers.RedoController;
import rus.sketchpad.control.impl.controllers.ScriptTemplateController;
import rus.sketchpad.control.impl.controllers.SelectionController;
import rus.sketchpad.control.impl.controllers.ShowHideListener;
import rus.sketchpad.control.impl.controllers.ToolbarController;
import rus.sketchpad.control.impl.controllers.TransformController;
import rus.sketchpad.control.impl.controllers.WindowController;
import rus.sketchpad.control.impl.controllers.templates.CheckTemplate;
import rus.sketchpad.control.impl.controllers.templates.HideTemplate;
import rus.sketchpad.control.impl.controllers.templates.MoveTemplate;
import rus.sketchpad.control.impl.controllers.templates.ObjectModel;
import rus.sketchpad.control.impl.controllers.templates.PlotTemplate;
import rus.sketchpad.control.impl.controllers.templates.PolynomPlotTemplate;
import rus.sketchpad.control.impl.controllers.templates.PresentationTemplate;
import rus.sketchpad.control.impl.controllers.templates.ReloadTemplate;
import rus.sketchpad.control.impl.controllers.templates.ShowTemplate;
import rus.sketchpad.control.impl.controllers.templates.ToggleTemplate;
import rus.sketchpad.control.impl.fsm.impl.CreateFsm;
import rus.sketchpad.control.impl.fsm.impl.DragFsm;
import rus.sketchpad.control.impl.fsm.impl.MoveFsm;
import rus.sketchpad.control.impl.fsm.impl.RotateFsm;
import rus.sketchpad.control.impl.fsm.impl.ScaleFsm;
import rus.sketchpad.control.impl.fsm.impl.SelectFsm;
import rus.sketchpad.control.impl.objcontrollers.AbController;
import rus.sketchpad.control.impl.objcontrollers.AcController;
import rus.sketchpad.control.impl.objcontrollers.AjObjectController;
import rus.sketchpad.control.impl.objcontrollers.AkObjectController;
import rus.sketchpad.control.impl.objcontrollers.AmObjectController;
import rus.sketchpad.control.impl.objcontrollers.AnObjectController;
import rus.sketchpad.control.impl.objcontrollers.AoObjectController;
import rus.sketchpad.control.impl.objcontrollers.AqObjectController;
import rus.sketchpad.control.impl.objcontrollers.AreaController;
import rus.sketchpad.control.impl.objcontrollers.AvObjectController;
import rus.sketchpad.control.impl.objcontrollers.AwObjectController;
import rus.sketchpad.control.impl.objcontrollers.AxObjectController;
import rus.sketchpad.control.impl.objcontrollers.BaObjectController;
import rus.sketchpad.control.impl.objcontrollers.BbObjectController;
import rus.sketchpad.control.impl.objcontrollers.BcObjectController;
import rus.sketchpad.control.impl.objcontrollers.BdObjectController;
import rus.sketchpad.control.impl.objcontrollers.BeObjectController;
import rus.sketchpad.control.impl.objcontrollers.BgObjectController;
import rus.sketchpad.control.impl.objcontrollers.BhObjectController;
import rus.sketchpad.control.impl.objcontrollers.BiObjectController;
import rus.sketchpad.control.impl.objcontrollers.BjExpressionController;
import rus.sketchpad.control.impl.objcontrollers.BmObjectController;
import rus.sketchpad.control.impl.objcontrollers.BnObjectController;
import rus.sketchpad.control.impl.objcontrollers.BpObjectController;
import rus.sketchpad.control.impl.objcontrollers.BqObjectController;
import rus.sketchpad.control.impl.objcontrollers.BrObjectController;
import rus.sketchpad.control.impl.objcontrollers.BsObjectController;
import rus.sketchpad.control.impl.objcontrollers.ByObjectController;
import rus.sketchpad.control.impl.objcontrollers.CaObjectController;
import rus.sketchpad.control.impl.objcontrollers.CagOperationController;
import rus.sketchpad.control.impl.objcontrollers.CaptureActionHandler;
import rus.sketchpad.control.impl.objcontrollers.CbObjectController;
import rus.sketchpad.control.impl.objcontrollers.EObjectController;
import rus.sketchpad.control.impl.objcontrollers.FocusHandler;
import rus.sketchpad.control.impl.objcontrollers.GObjectController;
import rus.sketchpad.control.impl.objcontrollers.GcButtonListener;
import rus.sketchpad.control.impl.objcontrollers.KObjectController;
import rus.sketchpad.control.impl.objcontrollers.MObjectController;
import rus.sketchpad.control.impl.objcontrollers.NObjectController;
import rus.sketchpad.control.impl.objcontrollers.PObjectController;
import rus.sketchpad.control.impl.objcontrollers.PolygonController;
import rus.sketchpad.control.impl.objcontrollers.RObjectController;
import rus.sketchpad.control.impl.objcontrollers.VObjectController;
import rus.sketchpad.control.impl.objcontrollers.WObjectController;
import rus.sketchpad.global.Application;
import rus.sketchpad.global.GlobalFactory;
import rus.sketchpad.global.GlobalResources;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.model.dependencies.DependencyChainConfig;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionGatherer;
import rus.sketchpad.model.impl.decorative.components.LabelGatherer;
import rus.sketchpad.model.impl.decorative.components.ShapeGatherer;
import rus.sketchpad.model.impl.geom.cag.CAGOperation;
import rus.sketchpad.model.impl.geom.lines.GathererCallback;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.StorageSettings;
import rus.sketchpad.storage.impl.ResourceStorage;

import ui.ObjectLoader;

import resource.ClassPathResource;

import glue.ButtonGatherer;
import components.ComponentGatherer;
import keys.KeyGatherer;
import gatherers.BrGatherer;
import util.UtilGatherer;
import animation.AnimationGatherer;
import controls.TextFieldController;
import controls.ButtonController;
import controls.HistoryController;
import controls.EditController;
import controls.AlertController;
import controls.PlotTemplateController;
import editors.EditorController;
import editors.ContextController;
import editors.AbortController;
import editors.BackController;
import zoom.ZoomController;
import dispatch.ActionDispatcher;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.macro.MacroObjectLoader;
import rus.sketchpad.helpers.scripting.rhino.RhinoInterpreterFactory;
import rus.sketchpad.helpers.scripting.rhino.ScriptingContext;
import rus.sketchpad.gui.commands.CommandsConfig;
import rus.sketchpad.gui.commands.CommandsRegistry;
import rus.sketchpad.view.ViewCommands;
import rus.sketchpad.model.impl.decorative.stroke.StrokeGatherer;
import rus.sketchpad.model.impl.geom.cag.CagGatherer;
import data.QueryGatherer;

/**
 * Applet flavour of the fast initializer: its recipes read applet-settings.xml and
 * commands-layout.applet.xml and pass the literal flags shown to the panel, view manager and
 * application constructors.
 */
public class FastAppletInitializer extends BaseFastInitializer {

    /**
     * Shared by all instances; each recipe writes one info line when it starts and one when it
     * finishes.
     */
    private static final Log log = LogFactory.getLog(FastAppletInitializer.class);

    public FastAppletInitializer() {
        super("applet");
    }

    /**
     * Compares id against each known id in turn with String.equals, and the first match runs its
     * recipe and returns. A recipe gets its dependencies through getOrCreateBean, so building one
     * id can build others first; for example, "workbook" needs "macro-library", which itself
     * requests "message-resources" and "global-factory". A null id throws NullPointerException at
     * the first comparison, because id is the receiver of equals. An id that matches nothing falls
     * through to the final return null. Exceptions thrown by any constructor propagate, since the
     * method declares throws Exception.
     */
    @Override
    protected Object createBean(String id) throws Exception {

        // Fills GlobalResources with the message and icon resources. Unlike most branches, nothing
        // is put into idToBean and the returned _Dummy carries no data, so callers such as
        // "resource-bundle" and "macro-library" request this id only for its side effect.
        if (id.equals("message-resources")) {
            // Wall-clock milliseconds. With start 1000 and end 1045, the closing log line reports
            // 45ms, and its second figure is end minus startedAt, the running total the message
            // labels as startup time so far.
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            // Both arguments are resource base paths given as string literals. The
            // getResourceBundle call in the "resource-bundle" recipe reads what this call set up.
            GlobalResources.initialize("resources/message_resources", "resources/icon_resources");

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return new _Dummy();
        }

        // Another setup-only branch that returns a data-less _Dummy without storing it.
        // "global-factory" requests it before constructing GlobalFactory.
        if (id.equals("dependency-chain-factory-conf")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            // The chain implementation is named by a fully qualified class name in a plain string,
            // so the compiler does not check it; moving or renaming DependencyChain0 means editing
            // this literal.
            DependencyChainConfig.setup("rus.sketchpad.model.dependencies.chainImplementations.DependencyChain0");

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return new _Dummy();
        }

        // Builds the GlobalFactory from two lists: three object loaders and sixteen gatherers.
        // Both lists come from Arrays.asList over Object arrays, so they are List<Object> and keep
        // the element order written here.
        if (id.equals("global-factory")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            // Requested only for ordering, so that the dependency chain configuration call has run
            // before GlobalFactory is constructed; the returned _Dummy is discarded.
            getOrCreateBean("dependency-chain-factory-conf");

            // The first list holds the path, UI and macro object loaders; the second holds the
            // gatherers. Adding a loader or gatherer means adding an element to the matching array
            // literal.
            GlobalFactory rv = new GlobalFactory(
                Arrays.asList(new Object[]{
                    new PathObjectLoader(),
                    new ObjectLoader(),
                    new MacroObjectLoader()
                }),Arrays.asList(new Object[] {
                new ButtonGatherer(),
                new GathererCallback(),
                new ComponentGatherer(),
                new KeyGatherer(),
                new EventGatherer(),
                new BrGatherer(),
                new CagGatherer(),
                new UtilGatherer(),
                new StrokeGatherer(),
                new DataGatherer(),
                new QueryGatherer(),
                new AnimationGatherer(),
                new ShapeGatherer(),
                new LabelGatherer(),
                new FunctionGatherer(),
                new ModelGatherer()
            }));
            // Stored under its own id, as in every recipe except the two setup-only ones.
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Settings come from the classpath file /resources/applet-settings.xml, wrapped in a
        // ResourceStorage and paired with the GlobalFactory.
        if (id.equals("settings")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            // Arguments are evaluated left to right, so the ClassPathResource and ResourceStorage
            // are created before "global-factory" is requested, and that request in turn triggers
            // "dependency-chain-factory-conf".
            StorageSettings rv = new StorageSettings(
                new ResourceStorage(
                    new ClassPathResource(
                        "/resources/applet-settings.xml")),
                (GlobalFactory) getOrCreateBean("global-factory")
            );
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Requesting this id walks the settings chain first: settings, which builds its storage
        // wrapper and then asks for global-factory, which asks for dependency-chain-factory-conf.
        // Only after that does ConstructionDefaults get constructed.
        if (id.equals("construction-defaults")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            ConstructionDefaults rv = new ConstructionDefaults((StorageSettings) getOrCreateBean("settings"));
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Uses the same source as construction-defaults: the StorageSettings returned for
        // "settings". Both "view-manager" and "application" request it.
        if (id.equals("application-settings")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            ApplicationSettings rv = new ApplicationSettings((StorageSettings) getOrCreateBean("settings"));
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Needs no other id; the false flag is passed to ModeSettings as a literal.
        if (id.equals("mode-settings")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            ModeSettings rv = new ModeSettings(false);
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Requests "message-resources" first, so GlobalResources.initialize has run before
        // getResourceBundle is read. The bundle stored here is what "command-manager-template"
        // casts to ResourceBundle.
        if (id.equals("resource-bundle")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            getOrCreateBean("message-resources");

            ResourceBundle rv = GlobalResources.getResourceBundle();
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Loads the macro library from /resources/macro.mcr through the global factory.
        // "message-resources" is requested first, so the GlobalResources setup comes before the
        // library is constructed.
        if (id.equals("macro-library")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            getOrCreateBean("message-resources");

            MacroLibrary rv = new MacroLibrary(
                (GlobalFactory) getOrCreateBean("global-factory"),
                new ClassPathResource(
                    "/resources/macro.mcr")
            );
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Creates the context named "global" with a Rhino interpreter factory. The other
        // constructor arguments are literals whose meaning belongs to ScriptingContext.
        if (id.equals("scripting-context")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            ScriptingContext rv = new ScriptingContext("global",-1,false,null, new RhinoInterpreterFactory());
            // The script source is attached after construction but before the context is put into
            // idToBean and handed to the "workbook" and "application" recipes.
            rv.setScriptSourceResource(new ClassPathResource("/resources/global.js"));
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Built with no dependencies. "view-manager" is the recipe that passes it on, as its
        // eighth constructor argument.
        if (id.equals("main-panel")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            SketchpadMainPanel rv = new SketchpadMainPanel(true, false);
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Only "view-manager" requests this id. Resolving it pulls in "resource-bundle" and,
        // through that, "message-resources", so the command manager is always built after
        // GlobalResources has been initialized.
        if (id.equals("command-manager-template")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            CommandManager rv = ViewCommands.create((ResourceBundle) getOrCreateBean("resource-bundle"),true,new CommandsConfig(false, true), CommandsRegistry.getInstance(), new org.pietschy.command.f_2());
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Needs the workbook and the view manager, requested in that order; resolving view-manager
        // also requests workbook, application-settings, command-manager-template and main-panel.
        if (id.equals("action-dispatcher")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            ActionDispatcher rv = new ActionDispatcher(
                (Workbook) getOrCreateBean("workbook"),
                (ViewManager) getOrCreateBean("view-manager")
            );
            // Entries include SelectFsm, MoveFsm, DragFsm, RotateFsm, ScaleFsm and CreateFsm, many
            // object controllers, and classes reused with different arguments: four
            // BjExpressionController entries (+, -, *, /), four CagOperationController entries,
            // eight ScriptTemplateController entries and six PlotTemplateController entries. Those
            // six patterns use java.util.Formatter positional syntax, so under String.format with
            // f and x, %1$s(-%2$s) gives f(-x) and 1/%1$s(%2$s) gives 1/f(x). Arrays.asList
            // returns a fixed-size list, so add or remove on that list throws
            // UnsupportedOperationException.
            rv.setActionControllers(Arrays.asList(new Object[]{
                new SelectFsm(),
                new MObjectController(),
                new GcButtonListener(),
                new MoveFsm(),
                new DragFsm(),
                new BrObjectController(),
                new ByObjectController(),
                new BpObjectController(),
                new BeObjectController(),
                new BgObjectController(),
                new EObjectController(),
                new AvObjectController(),
                new GObjectController("undo.create.circle-area"),
                new GObjectController("arc-segment",2,"undo.create.segment-area"),
                new GObjectController("arc-sector",1,"undo.create.sector-area"),
                new GObjectController("circle-interior",3,"undo.create.circle-area"),
                new BnObjectController(),
                new AjObjectController(),
                new BbObjectController(),
                new PolygonController("regularpolygon","undo.create.regularpolygon",0),
                new PolygonController("3polygon","undo.create.3polygon",3),
                new PolygonController("4polygon","undo.create.4polygon",4),
                new PolygonController("6polygon","undo.create.6polygon",6),
                new RotateFsm(),
                new KObjectController(),
                new AkObjectController(),
                new CbObjectController(),
                new FocusHandler(),
                new AxObjectController(),
                new AqObjectController(),
                new AnObjectController(),
                new CaptureActionHandler(),
                new AcController(),
                new BaObjectController(),
                new ScaleFsm(),
                new BsObjectController(),
                new RObjectController(),
                new AwObjectController(),
                new VObjectController(),
                new CreateFsm(),
                new BmObjectController(),
                new WObjectController(),
                new AreaController(),
                new PObjectController(),
                new BdObjectController(),
                new BqObjectController(),
                new AmObjectController(),
                new BhObjectController(),
                new BcObjectController(),
                new BjExpressionController("expression-plus","+","cursors.calculation-plus-1","controllers.expression.plus-1","cursors.calculation-plus-2","controllers.expression.plus-2"),
                new BjExpressionController("expression-minus","-","cursors.calculation-minus-1","controllers.expression.minus-1","cursors.calculation-minus-2","controllers.expression.minus-2"),
                new BjExpressionController("expression-mul","*","cursors.calculation-mul-1","controllers.expression.mul-1","cursors.calculation-mul-2","controllers.expression.mul-2"),
                new BjExpressionController("expression-div","/","cursors.calculation-div-1","controllers.expression.div-1","cursors.calculation-div-2","controllers.expression.div-2"),
                new CagOperationController("union-areas",CAGOperation.UNION,"cursors.union-areas-1","cursors.union-areas-2","controllers.cag.union-1","controllers.cag.union-2"),
                new CagOperationController("intersect-areas",CAGOperation.INTERSECT,"cursors.intersect-areas-1","cursors.intersect-areas-2","controllers.cag.intersect-1","controllers.cag.intersect-2"),
                new CagOperationController("exclusive-or-areas",CAGOperation.EXCLUSIVE_OR,"cursors.exclusive-or-areas-1","cursors.exclusive-or-areas-2","controllers.cag.exclusive-or-1","controllers.cag.exclusive-or-2"),
                new CagOperationController("subtract-areas",CAGOperation.SUBTRUCTIONS,"cursors.subtract-areas-1","cursors.subtract-areas-2","controllers.cag.subtract-1","controllers.cag.subtract-2"),
                new BiObjectController(),
                new NObjectController(false,true),
                new NObjectController(true,true),
                new AbController(),
                new CaObjectController(),
                new TextFieldController(),
                new ButtonController(),
                new HistoryController(),
                new EditController(),
                new AlertController(
                ),
                new EditorController(),
                new ContextController(),
                new AbortController(),
                new BackController(),
                new ZoomController(),
                new ShowHideListener(),
                new SelectionController(),
                new GridController(),
                new ToolbarController(),
                // named colors available to the wrapped controller
                new ControllerWrapper(new HashMap<String,Object>(){{
                    // The map is filled by a double-brace initializer, an anonymous HashMap
                    // subclass whose instance block runs these put calls. Because it is created
                    // inside an instance method, it holds a reference to this initializer.
                    put("color:black", Color.BLACK);
                    // The float constructor scales each 0..1 component by 255 and adds 0.5 before
                    // truncating, so 0.6f becomes 153 and gray is (153,153,153).
                    put("color:gray", new Color(0.6f,0.6f,0.6f));
                    // 0.4f scales to 102, giving (102,102,102).
                    put("color:dark-gray", new Color(0.4f,0.4f,0.4f));
                    // 0.8f scales to 204, giving (204,204,204).
                    put("color:light-gray", new Color(0.8f,0.8f,0.8f));
                    put("color:white", Color.WHITE);
                    // Built from floats but equal in value to Color.RED, (255,0,0), because
                    // Color.equals compares the packed RGB value.
                    put("color:red", new Color(1.0f,0f,0f));
                    // Works out to (255,204,204).
                    put("color:pink", new Color(1.0f,0.8f,0.8f));
                    // Works out to (0,153,0), darker than Color.GREEN, which is (0,255,0).
                    put("color:green", new Color(0f,0.6f,0f));
                    // Works out to (153,255,153).
                    put("color:pale-green", new Color(0.6f,1.0f,0.6f));
                    // 0.2f scales to 51, so orange is (255,153,51).
                    put("color:orange", new Color(1.0f,0.6f,0.2f));
                    // Works out to (255,255,153), a pale tone rather than Color.YELLOW's
                    // (255,255,0).
                    put("color:yellow", new Color(1.0f,1.0f,0.6f));
                    // Works out to (0,0,204), not Color.BLUE's full 255.
                    put("color:blue", new Color(0f,0f,0.8f));
                    // Works out to (153,204,255).
                    put("color:pale-blue", new Color(0.6f,0.8f,1.0f));
                    // Works out to (204,51,153), which differs from Color.MAGENTA (255,0,255).
                    put("color:magenta", new Color(0.8f,0.2f,0.6f));
                    // Works out to (204,153,255). All fifteen keys in this map are distinct, so no
                    // put overwrites an earlier one.
                    put("color:pale-magenta", new Color(0.8f,0.6f,1.0f));
               }}),
                new AngleController(),
                new TransformController(),
                new DialogController(),
                new ListController(),
                new KeyboardController(),
                new ActionListenerController(),
                new PointObjects(),
                new OptionsController(),
                new QuitController(),
                new WindowController(),
                new MenuController(),
                new KeyHandler(),
                new RedoController(),
                new AoObjectController(),
                new ScriptTemplateController("script-template-reload",new ReloadTemplate()),
                new ScriptTemplateController("script-template-show",new ShowTemplate()),
                new ScriptTemplateController("script-template-hide",new HideTemplate()),
                new ScriptTemplateController("script-template-toggle",new ToggleTemplate()),
                new ScriptTemplateController("script-template-presentation", new PresentationTemplate()),
                new ScriptTemplateController("script-template-check",new CheckTemplate()),
                new ScriptTemplateController("script-template-move",new MoveTemplate()),
                new ScriptTemplateController("script-template-smove",new ObjectModel()),
                new PlotTemplate("plot-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","x"),
                new PlotTemplate("plot-x2","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","x^2"),
                new PlotTemplate("plot-x3","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","x^3"),
                new PlotTemplate("plot-sqrt-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","sqrt(x)"),
                new PlotTemplate("plot-sin-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","sin(x)"),
                new PlotTemplate("plot-cos-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","cos(x)"),
                new PlotTemplate("plot-tg-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","tg(x)"),
                new PlotTemplate("plot-exp-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","exp(x)"),
                new PlotTemplate("plot-ln-x","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame","ln(x)"),
                new PolynomPlotTemplate("plot-polynom","undo.create.plot","controllers.plot.select-frame","cursors.plot-frame"),
                new PlotTemplateController("plot-x-inverse","{0}","controllers.plot-x-inverse.choose-plot","cursors.choose-plot","%1$s(-%2$s)"),
                new PlotTemplateController("plot-f-inverse","{0}","controllers.plot-f-inverse.choose-plot","cursors.choose-plot","-%1$s(%2$s)"),
                new PlotTemplateController("plot-f-abs","{0}","controllers.plot-f-abs.choose-plot","cursors.choose-plot","abs(%1$s(%2$s))"),
                new PlotTemplateController("plot-x-abs","{0}","controllers.plot-x-abs.choose-plot","cursors.choose-plot","%1$s(abs(%2$s))"),
                new PlotTemplateController("plot-f-1","{0}","controllers.plot-f-1.choose-plot","cursors.choose-plot","1/%1$s(%2$s)"),
                new PlotTemplateController("plot-sqrt-f","{0}","controllers.plot-sqrt-f.choose-plot","cursors.choose-plot","sqrt(%1$s(%2$s))")
        }));
            // Stored only after setActionControllers has run, so anything that reads
            // "action-dispatcher" from idToBean gets the dispatcher with its controllers already
            // attached.
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Arguments resolve left to right: macro-library (with message-resources and
        // global-factory) first, then mode-settings, then construction-defaults, which pulls in
        // settings, and finally scripting-context.
        if (id.equals("workbook")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            Workbook rv = new Workbook(
                (MacroLibrary) getOrCreateBean("macro-library"),
                (ModeSettings) getOrCreateBean("mode-settings"),
                (ConstructionDefaults) getOrCreateBean("construction-defaults"),
                (ScriptingContext) getOrCreateBean("scripting-context")
            );
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Combines the workbook, application settings, command manager and main panel with three
        // classpath XML files: key bindings, command definitions and the applet command layout.
        // Evaluation order is workbook, application-settings, command-manager-template (which
        // needs resource-bundle), the three ClassPathResource objects, then main-panel. The two
        // trailing booleans are passed as literals.
        if (id.equals("view-manager")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");

            ViewManager rv = new ViewManager(
                (Workbook) getOrCreateBean("workbook"),
                (ApplicationSettings) getOrCreateBean("application-settings"),
                (CommandManager) getOrCreateBean("command-manager-template"),
                new ClassPathResource(
                    "/rus/sketchpad/gui/keybindings.xml"),
                new ClassPathResource(
                    "/rus/sketchpad/gui/commands-definition.xml"),
                new ClassPathResource(
                    "/rus/sketchpad/gui/commands-layout.applet.xml"),
                (SketchpadMainPanel) getOrCreateBean("main-panel"),
                true,
                false
            );
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Top-level object: it requests nine other ids in argument order, from global-factory
        // through scripting-context, so asking for "application" alone builds every stored id in
        // this method.
        if (id.equals("application")) {
            long start = System.currentTimeMillis();
            log.info("Creating bean "+id+" ");
            Application rv = new Application(
                (GlobalFactory) getOrCreateBean("global-factory"),
                (ViewManager) getOrCreateBean("view-manager"),
                (Workbook) getOrCreateBean("workbook"),
                (ActionDispatcher) getOrCreateBean("action-dispatcher"),
                (StorageSettings) getOrCreateBean("settings"),
                (ConstructionDefaults) getOrCreateBean("construction-defaults"),
                (ApplicationSettings) getOrCreateBean("application-settings"),
                (ModeSettings) getOrCreateBean("mode-settings"),
                (ScriptingContext) getOrCreateBean("scripting-context"),
                true
            );
            idToBean.put(id,rv);

            long end = System.currentTimeMillis();
            log.info("Bean created in "+(end-start) + "ms; application startup time so far = "+(end-startedAt));
            return rv;
        }

        // Reached only when id matched none of the sixteen recipes above; in that case this method
        // returns null instead of throwing.
        return null;
    }
}
