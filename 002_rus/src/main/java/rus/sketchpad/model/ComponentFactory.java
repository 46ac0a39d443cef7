/*
 * Builds each kind of sheet object (points, lines, vectors, circles, arcs, polygons, angles, text,
 * inputs, expressions, functions, transformations, labels, buttons, parameters, checkboxes, areas)
 * and re-attaches points to curves. Each create method follows the same path: look up a
 * type-specific factory in the application's global factory registry by a string key, cast it, ask
 * it for the next uid for the sheet, construct the object, apply the matching template from the
 * construction defaults, then adjust style and glue. Text-bearing components pass their template's
 * text settings through formatText, which wraps the content in HTML tags. The two EmptyModel
 * constants are identity markers that choose between one- and two-variable functions.
 */
package rus.sketchpad.model;

import glue.GlueHost;
import glue.EmptyPointGlue;
import glue.CurveGlue;
import glue.PointFactory;

import java.awt.Dimension;

import circle.ArcObject;
import circle.CircleComponent;
import circle.CircleObject;

import angle.AngleFactory;
import angle.AngleObject;
import app.uid.UidGenerators;
import app.label.LabelFactory;
import app.label.LabelObject;
import app.polygon.PolygonObject;
import app.polygon.PolygonType;
import app.model.objects.ComponentTemplate;
import geom.transformation.AffineTransformationObject;
import geom.transformation.EmptyGlue;
import geom.transformation.TransformationFactory;
import vector.VectorFactory;
import vector.VectorObject;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.CheckboxGlue;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.decorative.components.ParameterComponentTemplate;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction2;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunctionType;
import rus.sketchpad.model.impl.geom.cag.AreaComponent;
import rus.sketchpad.model.impl.geom.cag.AreaObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;
import rus.sketchpad.view.styles.LabelStyle;

public final class ComponentFactory
{
    /**
     * Marker compared by reference in createFunction; any other model, including
     * MULTIPLY_VARIABLES or null, yields a two-variable function.
     */
    public static final EmptyModel ONE_VARIABLE = new EmptyModel();
    public static final EmptyModel MULTIPLY_VARIABLES = new EmptyModel();

    /**
     * Builds a free point: the template is applied first, the glue is then reset to
     * EmptyPointGlue, and a label is attached only when the label template's auto-label flag is
     * set.
     */
    public static IPointObject createPoint(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        // The cast assumes the registry maps this key to a PointFactory; any other type makes the
        // cast throw ClassCastException.
        PointFactory factory = (PointFactory) application.getGlobalFactory().getFactory("component-point");
        // The uid is drawn from the factory for this sheet before the object exists, and is passed
        // into the constructor.
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        // GlueHost is the concrete point type; setFreeLocation casts back to it, so points that
        // reach that method must be built this way.
        IPointObject point = new GlueHost(factory, uid, null, null, null);
        constructionDefaults.getPointTemplate().setup(point);
        point.setGlue(new EmptyPointGlue());

        if (constructionDefaults.getLabelTemplate().isAutoLabelPoint())
            point.setLabel(ModelHelpers.createLabel(sheet, point));

        return point;
    }

    /**
     * Delegates to GlueFactory.applyGlue with both curves and the proximity location unchanged.
     */
    public static void attachToIntersection(final IPointObject target, final IParametricCurveObject curve1,
                                            final IParametricCurveObject curve2, final Vector2D proximity)
    {
        GlueFactory.applyGlue(target, curve1, curve2, proximity);
    }

    /**
     * Converts the nearby location into the curve's own parameter with toParametric, then takes
     * the same path as a direct parameter attach.
     */
    public static void attachToCurve(final IPointObject target, final IParametricCurveObject curve,
                                     final Vector2D proximity)
    {
        double parameter = curve.toParametric(proximity);
        attachToCurveParameter(target, curve, parameter);
    }

    /**
     * Either installs a fresh CurveGlue or reuses the point's existing one; reuse keeps the same
     * glue object and only rebinds its curve and parameter.
     */
    public static void attachToCurveParameter(final IPointObject target, final IParametricCurveObject curve,
                                      double parameter)
    {

        // Refuses a curve that already depends on the point, since gluing the point to it would
        // make the point depend on itself.
        if (curve.doesDependOn(target))
            throw new IllegalArgumentException("curve is child of point!");

        // Any glue that is not a CurveGlue, such as a free EmptyPointGlue, is replaced outright.
        if (!(target.getGlue() instanceof CurveGlue))
            target.setGlue(new CurveGlue(curve, parameter));
        else
        {
            // The point already rides a curve: if the curve differs, parent slot 0 is pointed at
            // the new curve, and the parameter is then updated in place.
            CurveGlue curveGlue = ((CurveGlue) target.getGlue());
            if (curveGlue.getCurve() != curve)
                target.setParent(0, curve);

            curveGlue.setParameter(parameter);
        }
    }

    /**
     * Detaches the point from any curve or intersection by restoring EmptyPointGlue, then stores
     * the location directly; a point that is already free keeps its existing glue object.
     */
    public static void setFreeLocation(IPointObject target, Vector2D location)
    {
        // The later cast requires target to be a GlueHost, as produced by createPoint.
        if (!(target.getGlue() instanceof EmptyPointGlue))
            target.setGlue(new EmptyPointGlue());
        ((GlueHost) target).setVector(location);
    }

    public static void attachToOtherIntersection(final IPointObject point, final IParametricCurveObject curve1,
                                          final IParametricCurveObject curve2, final Vector2D proximity)
    {
        GlueFactory.applyIntersectionGlue(point, curve1, curve2, proximity);
    }

    /**
     * Maps the shared point onto each curve's parameter, takes both tangents there, and tests them
     * for parallelism.
     */
    public static boolean curvesTangentAt(final IParametricCurveObject curve1, final IParametricCurveObject curve2, final Vector2D point)
    {
        final double parameter1 = curve1.toParametric(point);
        final double parameter2 = curve2.toParametric(point);

        // Tangents are normalized first, so the fixed 1e-10 tolerance does not scale with the
        // tangent lengths.
        Vector2D derivative1 = curve1.tangent(parameter1).norm();
        Vector2D derivative2 = curve2.tangent(parameter2).norm();

        // The absolute value makes tangents pointing in opposite directions count as tangent too.
        return Math.abs(derivative1.crossprod(derivative2)) < 1e-10;

    }

    /**
     * The variant comes from the caller; the other constructor arguments are left null, false and
     * 0.0 for the template or later code to fill, and no glue is set here.
     */
    public static ILineObject createLine(ISheet sheet, LineVariant variant)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        LineType2 factory = (LineType2) application.getGlobalFactory().getFactory("component-line");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        LineObject line = new LineObject(factory, uid, variant, null, null, false, 0.0);
        constructionDefaults.getLineTemplate().setup(line);

        return line;
    }

    public static VectorObject createVector(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        VectorFactory factory = (VectorFactory) application.getGlobalFactory().getFactory("component-vector");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        VectorObject vectorObject = new VectorObject(factory, uid, null, null);
        constructionDefaults.getVectorTemplate().setup(vectorObject);

        return vectorObject;
    }

    /**
     * Arcs share the "component-circle" factory and the circle template with full circles; only
     * the constructed class differs.
     */
    public static IArcObject createArc(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        CircleComponent factory = (CircleComponent) application.getGlobalFactory().getFactory("component-circle");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        ArcObject arcObject = new ArcObject(factory, uid, null, null, null, 0.0);
        constructionDefaults.getCircleTemplate().setup(arcObject);

        return arcObject;
    }

    /**
     * Same factory and template as createArc, but builds a CircleObject.
     */
    public static ICircleObject createCircle(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        CircleComponent factory = (CircleComponent) application.getGlobalFactory().getFactory("component-circle");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        CircleObject circleObject = new CircleObject(factory, uid, null, null, null, 0.0);
        constructionDefaults.getCircleTemplate().setup(circleObject);

        return circleObject;
    }

    /**
     * Uses the filled template, which createArea also uses.
     */
    public static IFilledPolygonObject createFilledPolygon(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        PolygonType factory = (PolygonType) application.getGlobalFactory().getFactory("component-filledpolygon");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        PolygonObject polygonObject = new PolygonObject(factory, uid, null, null);
        constructionDefaults.getFilledTemplate().setup(polygonObject);

        return polygonObject;
    }

    /**
     * The angle starts with an empty string in the third constructor slot; the angle template is
     * applied afterwards.
     */
    public static IAngleObject createAngle(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        AngleFactory factory = (AngleFactory) application.getGlobalFactory().getFactory("component-angle");
        String uid = factory.createNextObjectUid(sheet);
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        AngleObject angleObject = new AngleObject(factory, uid, "", null, null);
        constructionDefaults.getAngleTemplate().setup(angleObject);

        return angleObject;
    }

    /**
     * Passes null content, so formatText falls back to the text template's default text.
     */
    public static TextObject createText(ISheet sheet)
    {
        return createTextWithContent(sheet, (String)null);
    }

    /**
     * Glue is set before the template runs, and the text is set last from the formatted content,
     * so the template's style settings are already in place when the text is built.
     */
    public static TextObject createTextWithContent(ISheet sheet, final String content)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        TextComponentType factory = (TextComponentType) application.getGlobalFactory().getFactory("component-text");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        TextObject textObject = new TextObject(factory, uid, Vector2D.ZERO, null, null);
        textObject.setGlue(new EmptyComponentGlue());
        ComponentTemplate propertyTemplate = constructionDefaults.getTextTemplate();
        propertyTemplate.setup(textObject);
        String src = formatText(content, propertyTemplate);
        textObject.setText(src);
        return textObject;
    }

    /**
     * Turns raw content into HTML using the template's flags; null content is replaced by the
     * template's default text first.
     */
    private static String formatText(String src, final ComponentTemplate propertyTemplate)
    {
        if (src == null)
            src = propertyTemplate.getDefaultText();
        // Only the body from HtmlUtils.extractBody is wrapped, not the whole source string.
        String result = HtmlUtils.extractBody(src);

        // Wrapping order puts underline innermost, then bold, then italic, then alignment
        // outermost; for example "A" with bold, italic and alignment 2 becomes <p
        // align='center'><i><b>A</b></i></p>.
        if (propertyTemplate.isUnderline())
            result = String.format("<u>%1$s</u>", result);
        if (propertyTemplate.isBold())
            result = String.format("<b>%1$s</b>", result);
        if (propertyTemplate.isItalic())
            result = String.format("<i>%1$s</i>", result);
        // 0 is the default (left) alignment and needs no wrapping
        if (propertyTemplate.getAlignment() != 0)
        {
            // Alignment values other than 1, 2 and 3 fall through the switch and leave the text
            // without a paragraph wrapper.
            switch (propertyTemplate.getAlignment())
            {
                case 1:
                    result = String.format("<p align='right'>%1$s</p>", result);
                    break;
                case 2:
                    result = String.format("<p align='center'>%1$s</p>", result);
                    break;
                case 3:
                    result = String.format("<p align='justify'>%1$s</p>", result);
                    break;
            }
        }

        return result;
    }

    /**
     * Shares the "component-text" factory with plain text but builds an input field from the
     * text-input template.
     */
    public static TextInputFieldObject createTextInput(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        TextComponentType factory = (TextComponentType) application.getGlobalFactory().getFactory("component-text");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        TextInputFieldObject textObject = new TextInputFieldObject(factory, uid, Vector2D.ZERO, null, null);
        ComponentTemplate propertyTemplate = constructionDefaults.getTextInputTemplate();
        propertyTemplate.setup(textObject);
        // The default text is set raw here, without going through formatText, so the template's
        // bold, italic, underline and alignment flags are not turned into tags.
        textObject.setText(propertyTemplate.getDefaultText());
        // These border and background settings come after the template setup, so they are the
        // values that remain whatever the template holds.
        ComponentStyle style = (ComponentStyle) textObject.getStyle();
        style.setEnumBorder(EnumBorder.LOWERED_BEVEL);
        style.setOpaqueBackground(true);
        // Glue is set last here, unlike createTextWithContent, which sets it before the template.
        textObject.setGlue(new EmptyComponentGlue());

        return textObject;
    }

    /**
     * Builds a text component whose content is driven by an ExpressionGlue bound to the sheet's
     * scripting context and the default expression source.
     */
    public static TextObject createExpression(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        TextComponentType factory = (TextComponentType) application.getGlobalFactory().getFactory("component-text");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        TextObject textObject = new TextObject(factory, uid, Vector2D.ZERO, null, null);
        ScriptingContext context = sheet.getScriptingContext();
        textObject.setGlue(new ExpressionGlue(context, ScriptSource.DEFAULT_EXPRESSION));
        // The expression template runs after the glue is installed; resize-by-content is then
        // forced on, whatever the template set.
        constructionDefaults.getExpressionTemplate().setup(textObject);

        ((ComponentStyle) textObject.getStyle()).setResizeByContent(true);

        return textObject;
    }

    /**
     * Picks the function class, starting expression, generated name and variable list by comparing
     * model with ONE_VARIABLE by identity.
     */
    public static FunctionObject createFunction(ISheet sheet, EmptyModel model)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        ScalarFunctionType factory = (ScalarFunctionType) application.getGlobalFactory().getFactory("component-scalar-function");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        FunctionObject functionObject;
        // One variable starts as the expression "x"; otherwise the two-variable form starts as the
        // constant "0".
        if (ONE_VARIABLE == model)
            functionObject = new ScalarFunction1(factory, sheet.getScriptingContext(), ScriptSource.expressionOf("x"), uid, Vector2D.ZERO, null, null);
        else
            functionObject = new ScalarFunction2(factory, sheet.getScriptingContext(), ScriptSource.expressionOf("0"), uid, Vector2D.ZERO, null, null);
        functionObject.setGlue(new EmptyComponentGlue());
        // Each call advances one of two separate name generators, so one- and two-variable
        // functions draw names from different sequences.
        functionObject.setFunctionName(ONE_VARIABLE == model ? UidGenerators.FUNCTIONS_GEN.next() : UidGenerators.FUNCTIONS_GEN2.next());
        // The variable list matches the chosen class: "x" for one variable, "x, y" for two.
        functionObject.setVariableName(ONE_VARIABLE == model ? "x" : "x, y");

        // The function template is applied after name and variables are set; resize-by-content is
        // then forced on.
        constructionDefaults.getFunctionTemplate().setup(functionObject);

        ((ComponentStyle) functionObject.getStyle()).setResizeByContent(true);

        return functionObject;
    }

    /**
     * All-null arguments leave the origin untouched and make the size follow the content.
     */
    public static AffineTransformationObject createTransformation(ISheet sheet)
    {
        return createTransformationAt(sheet, null, null, null);
    }

    public static AffineTransformationObject createTransformationAt(final ISheet sheet, final String text,
                                                                    final Vector2D point, final Dimension size)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        TransformationFactory factory = (TransformationFactory) application.getGlobalFactory().getFactory("component-transformation");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        // Starts at Vector2D.ZERO; a non-null point replaces the origin after the template has
        // been applied.
        AffineTransformationObject transformationObject = new AffineTransformationObject(factory, uid, Vector2D.ZERO, null, null);
        ComponentTemplate propertyTemplate = constructionDefaults.getTransformationTemplate();
        propertyTemplate.setup(transformationObject);

        // Alignment and text-style flags are copied from the template onto the object explicitly
        // after setup.
        transformationObject.setAlignment(propertyTemplate.getAlignment());
        transformationObject.setBold(propertyTemplate.isBold());
        transformationObject.setItalic(propertyTemplate.isItalic());
        transformationObject.setUnderline(propertyTemplate.isUnderline());

        if (point != null)
            transformationObject.setOrigin(point);

        // A given size fixes the bounds; without one, the component sizes itself to its content.
        if (size != null)
            ((ComponentStyle) transformationObject.getStyle()).setBounds(size);
        else
            ((ComponentStyle) transformationObject.getStyle()).setResizeByContent(true); // size will be
        // automatically
        // calculated

        transformationObject.setGlue(new EmptyGlue());

        return transformationObject;
    }

    /**
     * Labels come from the label template, with the text mode then set to HTML after setup.
     */
    public static ILabelObject createLabel(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        LabelFactory factory = (LabelFactory) application.getGlobalFactory().getFactory("component-label");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        LabelObject label = new LabelObject(factory, uid, null, null);
        constructionDefaults.getLabelTemplate().setup(label);
        ((LabelStyle) label.getStyle()).setTextMode(TextMode.HTML);

        return label;
    }

    /**
     * The button's action name is the formatted text, so a null text yields the button template's
     * default text wrapped per its flags.
     */
    public static SimpleButtonObject createButton(ISheet sheet, final Vector2D point, final Dimension size, final String text)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        ButtonFactory factory = (ButtonFactory) application.getGlobalFactory().getFactory("component-button");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        SimpleButtonObject buttonObject = new SimpleButtonObject(factory, sheet.getScriptingContext(), uid, Vector2D.ZERO, null, null);
        ComponentTemplate propertyTemplate = constructionDefaults.getButtonTemplate();
        propertyTemplate.setup(buttonObject);

        String src = formatText(text, propertyTemplate);

        buttonObject.setActionName(src);
        ((ComponentStyle) buttonObject.getStyle()).setTextMode(TextMode.HTML);

        // A null point keeps the origin left by the constructor and template rather than resetting
        // it.
        if (point != null)
            buttonObject.setOrigin(point);

        // Explicit size wins here regardless of the template; only a null size switches on
        // resize-by-content.
        if (size != null)
            ((ComponentStyle) buttonObject.getStyle()).setBounds(size);
        else
            ((ComponentStyle) buttonObject.getStyle()).setResizeByContent(true); // size will be automatically calculated

        buttonObject.setGlue(new EmptyComponentGlue());

        return buttonObject;
    }

    /**
     * Parameters use the button factory's "component-button" entry for both the uid and the
     * factory reference.
     */
    public static ParameterComponent createParameter(ISheet sheet, final Vector2D point, final Dimension size, final String parameterName)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        ButtonFactory factory = (ButtonFactory) application.getGlobalFactory().getFactory("component-button");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        ParameterComponent parameterObject = new ParameterComponent(factory, uid, Vector2D.ZERO, null, null);
        ParameterComponentTemplate propertyTemplate = constructionDefaults.getParameterTemplate();
        propertyTemplate.setup(parameterObject);
        // A null name draws the next generated parameter name, advancing that generator.
        String pName = parameterName != null ? parameterName : UidGenerators.PARAMETERS_GEN.next();

        parameterObject.setParameterName(pName);
        ((ComponentStyle) parameterObject.getStyle()).setTextMode(TextMode.HTML);

        if (point != null)
            parameterObject.setOrigin(point);

        // Size is honored only when the template does not already resize by content; for example,
        // a 100x20 size with a resize-by-content template is ignored and the component sizes to
        // its content.
        if (size != null && !((ComponentStyle) propertyTemplate.getStyle()).isResizeByContent())
            ((ComponentStyle) parameterObject.getStyle()).setBounds(size);
        else
            ((ComponentStyle) parameterObject.getStyle()).setResizeByContent(true); // size will be automatically calculated

        parameterObject.setGlue(new EmptyComponentGlue());

        return parameterObject;
    }

    /**
     * Checkboxes also come from the button factory; the point goes into the constructor and is set
     * again as the origin below.
     */
    public static CheckboxGlue createCheckbox(ISheet sheet, final Vector2D point, final Dimension size, final String text)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();
        ButtonFactory factory = (ButtonFactory) application.getGlobalFactory().getFactory("component-button");
        String uid = factory.createNextObjectUid(sheet);

        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        CheckboxGlue checkboxGlue = new CheckboxGlue(factory, sheet.getScriptingContext(), uid, point, null, null);
        ComponentTemplate propertyTemplate = constructionDefaults.getCheckboxTemplate();
        propertyTemplate.setup(checkboxGlue);

        // The label text is formatted from the checkbox template, and the border is set to EMPTY
        // after the template so it overrides any template border.
        String src = formatText(text, propertyTemplate);

        checkboxGlue.setActionName(src);
        ((ComponentStyle) checkboxGlue.getStyle()).setTextMode(TextMode.HTML);
        ((ComponentStyle) checkboxGlue.getStyle()).setEnumBorder(EnumBorder.EMPTY);

        // A null point sets the origin to Vector2D.ZERO explicitly instead of leaving the
        // constructor's value.
        if (point != null)
            checkboxGlue.setOrigin(point);
        else
            checkboxGlue.setOrigin(Vector2D.ZERO);

        // A null size leaves the bounds as the template set them; unlike the button and parameter,
        // resize-by-content is not switched on.
        if (size != null)
            ((ComponentStyle) checkboxGlue.getStyle()).setBounds(size);

        checkboxGlue.setGlue(new EmptyComponentGlue());

        return checkboxGlue;
    }

    /**
     * Areas share the filled template with polygons; the uid is drawn inline while constructing
     * the object.
     */
    public static AreaObject createArea(ISheet sheet)
    {
        IApplicationGlobal application = sheet.getWorkbook().getApplication();

        AreaComponent factory = (AreaComponent) application.getGlobalFactory().getFactory("component-area");
        ConstructionDefaults constructionDefaults = application.getConstructionDefaults();

        AreaObject polygonObject = new AreaObject(factory, factory.createNextObjectUid(sheet), "", null, null);
        constructionDefaults.getFilledTemplate().setup(polygonObject);

        return polygonObject;
    }
}
