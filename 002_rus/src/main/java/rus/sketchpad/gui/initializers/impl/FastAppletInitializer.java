/*
 * Builds the applet's object graph by hand. createBean maps a bean name to a newly built object
 * and gets the objects it needs from getOrCreateBean by name, so requests run down from
 * "application" through the dispatcher, view manager, workbook, settings and factory registry.
 * Most branches store the new object in idToBean under its own name before returning it. The two
 * setup branches, "message-resources" and "dependency-chain-factory-conf", run a static
 * initialisation and return a _Dummy marker instead. Every named branch logs its own build time
 * and the time elapsed since startedAt, and createPaletteColors supplies the colour table handed
 * to the palette controller.
 */
package rus.sketchpad.gui.initializers.impl;

import angle.AngleFactory;

import circle.CircleComponent;

import controller.ActionDispatcher;

import app.filefilter.ClassPathResource2;

import frame.FrameFactory;

import glue.PointFactory;

import java.awt.Color;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import app.label.LabelFactory;

import locus.FilledLocusAreaFactory;
import locus.LocusFactory;

import app.model.objects.ModelLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.DefaultGroupMemberFactory;
import org.pietschy.command.CommandManager;

import app.plot.InversePlot;
import app.plot.ScaleXPlot;
import app.plot.ScaleYPlotTool;
import app.plot.TemplatePlotTransformation;
import app.plot.TranslateXPlot;
import app.plot.TranslateYPlot;

import app.polygon.PolygonType;

import sheet.SheetStorageFactory;

import app.transform.HomothetyController;
import app.transform.ReflectionController;
import app.transform.RotationController;
import app.transform.TranslationController;

import app.transform2.TransformController;

import geom.transformation.TransformationFactory;

import vector.VectorFactory;

import rus.sketchpad.control.impl.controllers.ClipboardController;
import rus.sketchpad.control.impl.controllers.CirclePenStyleController;
import rus.sketchpad.control.impl.controllers.CirclePointStyleController;
import rus.sketchpad.control.impl.controllers.CreateMacroController;
import rus.sketchpad.control.impl.controllers.DefaultController;
import rus.sketchpad.control.impl.controllers.DeleteAction;
import rus.sketchpad.control.impl.controllers.HelpAction;
import rus.sketchpad.control.impl.controllers.HighlightParentChildController;
import rus.sketchpad.control.impl.controllers.PaletteController;
import rus.sketchpad.control.impl.controllers.PinController;
import rus.sketchpad.control.impl.controllers.RunMacroController;
import rus.sketchpad.control.impl.controllers.SettingsController;
import rus.sketchpad.control.impl.controllers.ShowHideAction;
import rus.sketchpad.control.impl.controllers.SubstituteController;
import rus.sketchpad.control.impl.controllers.TemplateCreateController;
import rus.sketchpad.control.impl.controllers.TraceController;
import rus.sketchpad.control.impl.controllers.UndoRedoController;
import rus.sketchpad.control.impl.controllers.UnbindPointController;
import rus.sketchpad.control.impl.controllers.ZoomController;
import rus.sketchpad.control.impl.controllers.templates.MoveTemplate;
import rus.sketchpad.control.impl.controllers.templates.PolynomTemplate;
import rus.sketchpad.control.impl.controllers.templates.ReloadTemplate;
import rus.sketchpad.control.impl.controllers.templates.ScriptCheckTemplate;
import rus.sketchpad.control.impl.controllers.templates.ScriptHideTemplate;
import rus.sketchpad.control.impl.controllers.templates.ScriptPresentationTemplate;
import rus.sketchpad.control.impl.controllers.templates.ScriptShowTemplate;
import rus.sketchpad.control.impl.controllers.templates.ScriptTemplateStep;
import rus.sketchpad.control.impl.controllers.templates.ScriptToggleTemplate;
import rus.sketchpad.control.impl.controllers.templates.SmoothMoveTemplate;
import rus.sketchpad.control.impl.fsm.impl.ArcThreePointController;
import rus.sketchpad.control.impl.fsm.impl.FilledPolygonController2;
import rus.sketchpad.control.impl.fsm.impl.LineController;
import rus.sketchpad.control.impl.fsm.impl.PointController;
import rus.sketchpad.control.impl.fsm.impl.PolylineController;
import rus.sketchpad.control.impl.fsm.impl.RectangleFrameController;
import rus.sketchpad.control.impl.fsm.impl.TangentLineController;
import rus.sketchpad.control.impl.objcontrollers.AngleBy3PointsController;
import rus.sketchpad.control.impl.objcontrollers.ArcCircleAreaController;
import rus.sketchpad.control.impl.objcontrollers.ArcCircleTwoPointsController;
import rus.sketchpad.control.impl.objcontrollers.ArithmeticExpressionController;
import rus.sketchpad.control.impl.objcontrollers.BisectorController;
import rus.sketchpad.control.impl.objcontrollers.ButtonComponentController;
import rus.sketchpad.control.impl.objcontrollers.CagOperationController;
import rus.sketchpad.control.impl.objcontrollers.CheckboxController;
import rus.sketchpad.control.impl.objcontrollers.CirclePointRadiusController;
import rus.sketchpad.control.impl.objcontrollers.CircleThreePointsController;
import rus.sketchpad.control.impl.objcontrollers.ComponentAnimatorController;
import rus.sketchpad.control.impl.objcontrollers.ComponentAngleController;
import rus.sketchpad.control.impl.objcontrollers.ComponentExpressionController;
import rus.sketchpad.control.impl.objcontrollers.ComponentParametricPlotController;
import rus.sketchpad.control.impl.objcontrollers.ExtremumController;
import rus.sketchpad.control.impl.objcontrollers.FilledLocusAreaController;
import rus.sketchpad.control.impl.objcontrollers.FilledPolygonAreaController;
import rus.sketchpad.control.impl.objcontrollers.HorizontalLineController;
import rus.sketchpad.control.impl.objcontrollers.IntersectionPointController;
import rus.sketchpad.control.impl.objcontrollers.LineEquationController;
import rus.sketchpad.control.impl.objcontrollers.LineSegmentController;
import rus.sketchpad.control.impl.objcontrollers.LocusController;
import rus.sketchpad.control.impl.objcontrollers.MiddlePerpendicularController;
import rus.sketchpad.control.impl.objcontrollers.MiddlePointController;
import rus.sketchpad.control.impl.objcontrollers.NBisectorController;
import rus.sketchpad.control.impl.objcontrollers.OrthogonalLineController;
import rus.sketchpad.control.impl.objcontrollers.ParallelLineController;
import rus.sketchpad.control.impl.objcontrollers.ParallelogramController;
import rus.sketchpad.control.impl.objcontrollers.ParameterController;
import rus.sketchpad.control.impl.objcontrollers.PlotController;
import rus.sketchpad.control.impl.objcontrollers.PointCoordsController;
import rus.sketchpad.control.impl.objcontrollers.RayController;
import rus.sketchpad.control.impl.objcontrollers.RectangleByDiagonalController;
import rus.sketchpad.control.impl.objcontrollers.RegularPolygonController;
import rus.sketchpad.control.impl.objcontrollers.ScalarFunctionController;
import rus.sketchpad.control.impl.objcontrollers.SegmentPartitionController;
import rus.sketchpad.control.impl.objcontrollers.SquareByDiagonalController;
import rus.sketchpad.control.impl.objcontrollers.SquareBySideController;
import rus.sketchpad.control.impl.objcontrollers.StrokeController;
import rus.sketchpad.control.impl.objcontrollers.TextAndLabelController;
import rus.sketchpad.control.impl.objcontrollers.TextInputFieldController;
import rus.sketchpad.control.impl.objcontrollers.TriangleAnglesController;
import rus.sketchpad.control.impl.objcontrollers.TwoPointCircleController;
import rus.sketchpad.control.impl.objcontrollers.TwoPointDistanceController;
import rus.sketchpad.control.impl.objcontrollers.VectorController;
import rus.sketchpad.control.impl.objcontrollers.VerticalLineController;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.gui.commands.CheckBoxMenuItemFactory;
import rus.sketchpad.gui.commands.ToggleCommandButton;
import rus.sketchpad.helpers.macro.MacroFactory;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.scripting.rhino.EmptyNameContext;
import rus.sketchpad.helpers.scripting.rhino.RhinoScript;
import rus.sketchpad.model.dependencies.DependencyRegistry;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunctionType;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.geom.cag.AreaComponent;
import rus.sketchpad.model.impl.geom.cag.CAGOperation;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.impl.StreamXmlStorage;
import rus.sketchpad.view.SketchpadViews;

/**
 * Applet variant of BaseFastInitializer that answers bean requests through createBean; any name it
 * does not recognise yields null.
 */
public class FastAppletInitializer extends BaseFastInitializer {
    /**
     * Logger for the start and timing messages that every named bean branch writes.
     */
    private static final Log log = LogFactory.getLog(FastAppletInitializer.class);

    /**
     * The "applet" string is passed unchanged to the base constructor.
     */
    public FastAppletInitializer() {
        super("applet");
    }

    /**
     * The named colours of the palette, "color:&lt;name&gt;" to Color.
     */
    static Map createPaletteColors() {
        // LinkedHashMap keeps insertion order, so iteration yields the fifteen entries from
        // "color:black" to "color:pale-magenta" in the order written here. A fresh map is built on
        // every call, and every key carries the "color:" prefix.
        Map colors = new LinkedHashMap();
        colors.put("color:black", Color.BLACK);
        // Float components run from 0 to 1, and AWT scales each to 0..255 by rounding f*255. So
        // 0.6f becomes 153 and this grey is RGB (153, 153, 153); likewise 0.4f gives 102 and 0.8f
        // gives 204.
        colors.put("color:gray", new Color(0.6f, 0.6f, 0.6f));
        colors.put("color:dark-gray", new Color(0.4f, 0.4f, 0.4f));
        colors.put("color:light-gray", new Color(0.8f, 0.8f, 0.8f));
        colors.put("color:white", Color.WHITE);
        colors.put("color:red", new Color(1.0f, 0f, 0f));
        colors.put("color:pink", new Color(1.0f, 0.8f, 0.8f));
        colors.put("color:green", new Color(0f, 0.6f, 0f));
        colors.put("color:pale-green", new Color(0.6f, 1.0f, 0.6f));
        colors.put("color:orange", new Color(1.0f, 0.6f, 0.2f));
        colors.put("color:yellow", new Color(1.0f, 1.0f, 0.6f));
        colors.put("color:blue", new Color(0f, 0f, 0.8f));
        colors.put("color:pale-blue", new Color(0.6f, 0.8f, 1.0f));
        colors.put("color:magenta", new Color(0.8f, 0.2f, 0.6f));
        colors.put("color:pale-magenta", new Color(0.8f, 0.6f, 1.0f));
        return colors;
    }

    /**
     * Bean factory. It tests beanName against each known name in turn with equals, so a null
     * beanName throws NullPointerException at the first test. The matching branch builds its
     * object, requests its collaborators through getOrCreateBean and returns the object.
     * Exceptions from the constructors propagate to the caller, as the throws clause allows.
     */
    @Override
    protected Object createBean(String beanName) throws Exception {

        // The names are distinct string literals, so at most one branch matches a given name and
        // the order of the tests does not change the result.
        if (beanName.equals("message-resources")) {
            // Start time for this bean. Every named branch repeats the same pattern: take t, log
            // the start, do the work, then read now for the elapsed figures.
            long t = System.currentTimeMillis();
            log.info("Creating bean message-resources ");

            // Static initialisation of ResourceManager from the message and icon bundle base
            // names. "resource-bundle" and "macro-library" request this bean first, which puts
            // this init ahead of those beans.
            ResourceManager.init("resources/message_resources", "resources/icon_resources");

            long now = System.currentTimeMillis();
            // Two figures are logged: this bean's own build time and the total since startedAt.
            // For example, t = 1000, now = 1040 and startedAt = 200 give "Bean created in 40ms;
            // application startup time so far = 840".
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            // Nothing is stored in idToBean here; the caller receives only a _Dummy marker, and
            // the ResourceManager setup above is the branch's effect.
            return new _Dummy();

        } else

        if (beanName.equals("dependency-chain-factory-conf")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean dependency-chain-factory-conf ");

            // DependencyRegistry is configured with a fully qualified class name given as a string
            // literal. The compiler does not check this name, so moving or renaming that class has
            // to be mirrored here by hand.
            DependencyRegistry.setup("rus.sketchpad.model.dependencies.chainImplementations.DependencyChain0");

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            // Like "message-resources", this branch stores nothing and returns a _Dummy marker.
            return new _Dummy();

        } else

        if (beanName.equals("global-factory")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean global-factory ");

            // The dependency-chain configuration is requested before any factory below is
            // constructed. Because this request sits between t and now, any work it triggers is
            // counted in this bean's logged build time.
            getOrCreateBean("dependency-chain-factory-conf");
            // The registry takes two lists. The first holds SheetStorageFactory, ModelLoader and
            // MacroFactory. The second holds sixteen entries, from PointFactory and LineType2
            // through to ScalarFunctionType and FrameFactory, each constructed fresh here.
            CanvasObjectFactoryRegistry ret = new CanvasObjectFactoryRegistry(Arrays.asList(new Object[] {new SheetStorageFactory(), new ModelLoader(), new MacroFactory()}), Arrays.asList(new Object[] {new PointFactory(), new LineType2(), new CircleComponent(), new VectorFactory(), new AngleFactory(),new PolygonType(),  new AreaComponent(), new LabelFactory(), new StrokeFactory(), new LocusFactory(), new FilledLocusAreaFactory(), new TransformationFactory(), new TextComponentType(), new ButtonFactory(), new ScalarFunctionType(), new FrameFactory()}));
            // Stored under its own name before returning; "settings", "macro-library" and
            // "application" all request it by this name.
            idToBean.put("global-factory", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("settings")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean settings ");

            // Settings are read through StreamXmlStorage from the classpath resource
            // /resources/applet-settings.xml, and the factory registry bean is passed in
            // alongside.
            SettingsStorage ret = new SettingsStorage(new StreamXmlStorage(new ClassPathResource2("/resources/applet-settings.xml")), (CanvasObjectFactoryRegistry) getOrCreateBean("global-factory"));
            idToBean.put("settings", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("construction-defaults")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean construction-defaults ");

            // ConstructionDefaults and the ApplicationSettings of the next branch both wrap the
            // bean requested as "settings", so they share whatever SettingsStorage is stored under
            // that name.
            ConstructionDefaults ret = new ConstructionDefaults((SettingsStorage) getOrCreateBean("settings"));
            idToBean.put("construction-defaults", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("application-settings")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean application-settings ");

            ApplicationSettings ret = new ApplicationSettings((SettingsStorage) getOrCreateBean("settings"));
            idToBean.put("application-settings", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("mode-settings")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean mode-settings ");

            // ModeSettings takes only a boolean flag and requests no other beans, so nothing else
            // has to be built before it.
            ModeSettings ret = new ModeSettings(false);
            idToBean.put("mode-settings", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("resource-bundle")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean resource-bundle ");

            getOrCreateBean("message-resources");
            // The bundle is read from ResourceManager, and the request on the line above places
            // ResourceManager.init ahead of this read.
            ResourceBundle ret = ResourceManager.getResourceBundle();
            idToBean.put("resource-bundle", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("macro-library")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean macro-library ");

            getOrCreateBean("message-resources");
            // The macro library is loaded from the classpath resource /resources/macro.mcr against
            // the shared factory registry. "message-resources" is requested first, which places
            // the ResourceManager setup ahead of it.
            MacroLibrary ret = new MacroLibrary((CanvasObjectFactoryRegistry) getOrCreateBean("global-factory"), new ClassPathResource2("/resources/macro.mcr"));
            idToBean.put("macro-library", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("scripting-context")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean scripting-context ");

            // The Rhino script context is built with the name "global" and an EmptyNameContext.
            // Its source, /resources/global.js, is attached on the next line rather than passed to
            // the constructor.
            RhinoScript ret = new RhinoScript("global", -1, false, null, new EmptyNameContext());
            ret.setScriptSourceResource(new ClassPathResource2("/resources/global.js"));
            idToBean.put("scripting-context", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("main-panel")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean main-panel ");

            // The main panel takes two boolean flags and no other beans; "view-manager" receives
            // it by name.
            SketchpadMainPanel ret = new SketchpadMainPanel(true, false);
            idToBean.put("main-panel", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("command-manager-template")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean command-manager-template ");

            // The command manager is built from the "resource-bundle" bean, and through that bean
            // from "message-resources". A toggle-button factory, the shared check-box menu-item
            // factory and a default group-member factory are passed in with it.
            CommandManager ret = SketchpadViews.createCommandGroup((ResourceBundle) getOrCreateBean("resource-bundle"), true, new ToggleCommandButton(false, true), CheckBoxMenuItemFactory.getInstance(), new DefaultGroupMemberFactory());
            idToBean.put("command-manager-template", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("action-dispatcher")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean action-dispatcher ");

            // The dispatcher requests both "workbook" and "view-manager". Because "view-manager"
            // also requests "workbook", the two share whatever instance is stored under that name.
            ActionDispatcher ret = new ActionDispatcher((Workbook) getOrCreateBean("workbook"), (ViewManager) getOrCreateBean("view-manager"));
            // The controllers are passed as one fixed list that is rebuilt each time this branch
            // runs. Several classes appear more than once with different arguments:
            // ArcCircleAreaController and RegularPolygonController four times each,
            // ArithmeticExpressionController once per operator (+, -, *, /),
            // CagOperationController once per CAGOperation constant, and ScalarFunctionController
            // with two flag pairs. The palette controller gets a fresh map from
            // createPaletteColors.
            ret.setActionControllers(Arrays.asList(new Object[] {new PointController(), new IntersectionPointController(), new MiddlePointController(), new LineController(), new TangentLineController(), new MiddlePerpendicularController(), new LineSegmentController(), new VectorController(), new OrthogonalLineController(), new ParallelLineController(), new RayController(), new BisectorController(), new ArcCircleAreaController("undo.create.circle-area"), new ArcCircleAreaController("arc-segment", 2, "undo.create.segment-area"), new ArcCircleAreaController("arc-sector", 1, "undo.create.sector-area"), new ArcCircleAreaController("circle-interior", 3, "undo.create.circle-area"), new ParallelogramController(), new HorizontalLineController(), new SquareBySideController(), new RegularPolygonController("regularpolygon", "undo.create.regularpolygon", 0), new RegularPolygonController("3polygon", "undo.create.3polygon", 3), new RegularPolygonController("4polygon", "undo.create.4polygon", 4), new RegularPolygonController("6polygon", "undo.create.6polygon", 6), new FilledPolygonController2(), new NBisectorController(), new SquareByDiagonalController(), new RectangleByDiagonalController(), new VerticalLineController(), new TwoPointDistanceController(), new PointCoordsController(), new LineEquationController(), new FilledPolygonAreaController(), new TriangleAnglesController(), new AngleBy3PointsController(), new PolylineController(), new SegmentPartitionController(), new TwoPointCircleController(), new CirclePointRadiusController(), new CircleThreePointsController(), new ArcThreePointController(), new ArcCircleTwoPointsController(), new LocusController(), new TextAndLabelController(), new TextInputFieldController(), new ComponentAnimatorController(), new ComponentExpressionController(), new ButtonComponentController(), new ParameterController(), new ComponentAngleController(), new ArithmeticExpressionController("expression-plus", "+", "cursors.calculation-plus-1", "controllers.expression.plus-1", "cursors.calculation-plus-2", "controllers.expression.plus-2"), new ArithmeticExpressionController("expression-minus", "-", "cursors.calculation-minus-1", "controllers.expression.minus-1", "cursors.calculation-minus-2", "controllers.expression.minus-2"), new ArithmeticExpressionController("expression-mul", "*", "cursors.calculation-mul-1", "controllers.expression.mul-1", "cursors.calculation-mul-2", "controllers.expression.mul-2"), new ArithmeticExpressionController("expression-div", "/", "cursors.calculation-div-1", "controllers.expression.div-1", "cursors.calculation-div-2", "controllers.expression.div-2"), new CagOperationController("union-areas", CAGOperation.UNION, "cursors.union-areas-1", "cursors.union-areas-2", "controllers.cag.union-1", "controllers.cag.union-2"), new CagOperationController("intersect-areas", CAGOperation.INTERSECT, "cursors.intersect-areas-1", "cursors.intersect-areas-2", "controllers.cag.intersect-1", "controllers.cag.intersect-2"), new CagOperationController("exclusive-or-areas", CAGOperation.EXCLUSIVE_OR, "cursors.exclusive-or-areas-1", "cursors.exclusive-or-areas-2", "controllers.cag.exclusive-or-1", "controllers.cag.exclusive-or-2"), new CagOperationController("subtract-areas", CAGOperation.SUBTRUCTIONS, "cursors.subtract-areas-1", "cursors.subtract-areas-2", "controllers.cag.subtract-1", "controllers.cag.subtract-2"), new StrokeController(), new ScalarFunctionController(false, true), new ScalarFunctionController(true, true), new PlotController(), new ComponentParametricPlotController(), new TranslateYPlot(), new TranslateXPlot(), new ScaleYPlotTool(), new ScaleXPlot(), new InversePlot(), new ExtremumController(), new CheckboxController(), new RectangleFrameController(), new TranslationController(), new RotationController(), new ReflectionController(), new HomothetyController(), new TransformController(), new DefaultController(), new ZoomController(), new HelpAction(), new SettingsController(), new PaletteController(createPaletteColors()), new CirclePenStyleController(), new CirclePointStyleController(), new ShowHideAction(), new PinController(), new SubstituteController(), new UnbindPointController(), new DeleteAction(), new HighlightParentChildController(), new TraceController(), new UndoRedoController(), new CreateMacroController(), new RunMacroController(), new ClipboardController(), new FilledLocusAreaController(), new TemplateCreateController("script-template-reload", new ReloadTemplate()), new TemplateCreateController("script-template-show", new ScriptShowTemplate()), new TemplateCreateController("script-template-hide", new ScriptHideTemplate()), new TemplateCreateController("script-template-toggle", new ScriptToggleTemplate()), new TemplateCreateController("script-template-presentation", new ScriptPresentationTemplate()), new TemplateCreateController("script-template-check", new ScriptCheckTemplate()), new TemplateCreateController("script-template-move", new MoveTemplate()), new TemplateCreateController("script-template-smove", new SmoothMoveTemplate()), new ScriptTemplateStep("plot-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",    "x"), new ScriptTemplateStep("plot-x2", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "x^2"), new ScriptTemplateStep("plot-x3", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "x^3"), new ScriptTemplateStep("plot-sqrt-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "sqrt(x)"), new ScriptTemplateStep("plot-sin-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "sin(x)"), new ScriptTemplateStep("plot-cos-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "cos(x)"), new ScriptTemplateStep("plot-tg-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",   "tg(x)"), new ScriptTemplateStep("plot-exp-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "exp(x)"), new ScriptTemplateStep("plot-ln-x", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame",  "ln(x)"), new PolynomTemplate("plot-polynom", "undo.create.plot", "controllers.plot.select-frame", "cursors.plot-frame"), new TemplatePlotTransformation("plot-x-inverse", "{0}", "controllers.plot-x-inverse.choose-plot", "cursors.choose-plot", "%1$s(-%2$s)"), new TemplatePlotTransformation("plot-f-inverse", "{0}", "controllers.plot-f-inverse.choose-plot", "cursors.choose-plot", "-%1$s(%2$s)"), new TemplatePlotTransformation("plot-f-abs", "{0}", "controllers.plot-f-abs.choose-plot", "cursors.choose-plot", "abs(%1$s(%2$s))"), new TemplatePlotTransformation("plot-x-abs", "{0}", "controllers.plot-x-abs.choose-plot", "cursors.choose-plot", "%1$s(abs(%2$s))"), new TemplatePlotTransformation("plot-f-1", "{0}", "controllers.plot-f-1.choose-plot", "cursors.choose-plot", "1/%1$s(%2$s)"), new TemplatePlotTransformation("plot-sqrt-f", "{0}", "controllers.plot-sqrt-f.choose-plot", "cursors.choose-plot", "sqrt(%1$s(%2$s))")}));
            idToBean.put("action-dispatcher", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("workbook")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean workbook ");

            // Workbook combines the macro library, mode settings, construction defaults and script
            // context. Through "macro-library" this also requests "message-resources" and
            // "global-factory".
            Workbook ret = new Workbook((MacroLibrary) getOrCreateBean("macro-library"), (ModeSettings) getOrCreateBean("mode-settings"), (ConstructionDefaults) getOrCreateBean("construction-defaults"), (RhinoScript) getOrCreateBean("scripting-context"));
            idToBean.put("workbook", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("view-manager")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean view-manager ");

            // ViewManager combines the workbook, application settings, command-manager template
            // and main panel with three classpath XML files: key bindings, command definitions and
            // the applet command layout, commands-layout.applet.xml. Two boolean flags are passed
            // after them.
            ViewManager ret = new ViewManager((Workbook) getOrCreateBean("workbook"), ((ApplicationSettings) getOrCreateBean("application-settings")), (CommandManager) getOrCreateBean("command-manager-template"), new ClassPathResource2("/rus/sketchpad/gui/keybindings.xml"), new ClassPathResource2("/rus/sketchpad/gui/commands-definition.xml"), new ClassPathResource2("/rus/sketchpad/gui/commands-layout.applet.xml"), (SketchpadMainPanel) getOrCreateBean("main-panel"), true, false);
            idToBean.put("view-manager", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        if (beanName.equals("application")) {
            long t = System.currentTimeMillis();
            log.info("Creating bean application ");

            // Top of the graph. This branch requests nine beans directly, and through "workbook",
            // "view-manager" and "global-factory" the chain of requests names every other bean in
            // this method.
            SketchpadApplication ret = new SketchpadApplication((CanvasObjectFactoryRegistry) getOrCreateBean("global-factory"), (ViewManager) getOrCreateBean("view-manager"), (Workbook) getOrCreateBean("workbook"), (ActionDispatcher) getOrCreateBean("action-dispatcher"), (SettingsStorage) getOrCreateBean("settings"), (ConstructionDefaults) getOrCreateBean("construction-defaults"), (ApplicationSettings) getOrCreateBean("application-settings"), (ModeSettings) getOrCreateBean("mode-settings"), (RhinoScript) getOrCreateBean("scripting-context"), true);
            idToBean.put("application", ret);

            long now = System.currentTimeMillis();
            log.info("Bean created in "+(now - t)+"ms; application startup time so far = "+(now - startedAt));
            return ret;

        } else

        {
            // Unmatched names return null without logging and without touching idToBean.
            return null;

        }

    }
}
