/*
 * Turns measurement statements into expression text objects on the sheet's root frame. create
 * builds the text object, places it, sets its prefix and suffix, and hands the first argument list
 * to one helper per measure name. Each helper resolves the referenced objects through the importer
 * and stores a formula built from their uids, either as an expression or as a javascript script.
 * Script and parse failures are logged rather than thrown, so the text object is still added and
 * styled. calculate reads its position and prefix from its own argument layout.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.CharScanner;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.gsp.jsp.ast.Arguments;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.geom.cag.CircleGlue;
import rus.sketchpad.view.styles.ComponentStyle;

public class MeasureProcessor implements ObjectImporter {
    private static final Log log = LogFactory.getLog(MeasureProcessor.class);

    /**
     * Matches thirteen measure names without regard to case. SketchImporter asks its processors in
     * registration order, so this one gets a statement only if no earlier processor claims the
     * name.
     */
    public boolean supports(String name) {
        return "length".equalsIgnoreCase(name)
               || "angle".equalsIgnoreCase(name)
               || "perimeter".equalsIgnoreCase(name)
               || "circumference".equalsIgnoreCase(name)
               || "radius".equalsIgnoreCase(name)
               || "area".equalsIgnoreCase(name)
               || "slope".equalsIgnoreCase(name)
               || "ratio/segments".equalsIgnoreCase(name)
               || "ratio/points".equalsIgnoreCase(name)
               || "distance".equalsIgnoreCase(name)
               || "coordinates".equalsIgnoreCase(name)
               || "calculate".equalsIgnoreCase(name)
               || "parameter".equalsIgnoreCase(name);
    }

    public ICanvasObject create(SketchImporter importer, Statement statement) {
        ISheet sheet = importer.getSheet();
        List args = (List) statement.getArgumentLists().get(0);
        String functionName = statement.name();

        // Every helper writes its formula into the ExpressionGlue of this text object.
        TextObject textObject = ComponentFactory.createExpression(sheet);
        ExpressionGlue glue = (ExpressionGlue) textObject.getGlue();
        try {
            if ("calculate".equalsIgnoreCase(functionName)) {
                importCalculate(statement, importer, sheet, textObject, glue, args);
            } else {
                // For every measure but calculate, the last three arguments are the screen
                // position and the prefix, whatever comes before them. For length with arguments
                // [5, 120.0, 40.0, "AB = "], statement 5 is the segment, the origin comes from
                // (120, 40) and the prefix is shown.
                final double measureX = ((Number) args.get(args.size() - 3)).doubleValue();
                final double measureY = ((Number) args.get(args.size() - 2)).doubleValue();
                final String commentPrefix = (String) args.get(args.size() - 1);

                // Screen coordinates are converted to the root frame's logical space before
                // becoming the origin.
                textObject.setOrigin(sheet.getRootFrame().getSpace().toLogical(measureX, measureY));
                glue.setShowFormula(false);
                glue.setPrefix(commentPrefix);
                // A prefix made only of spaces is kept but hidden.
                glue.setShowPrefix(commentPrefix.trim().length() > 0);

                // The suffix option is applied before dispatch, so importAngle's unit suffix later
                // replaces it for angles.
                if (statement.getOptions().exists("suffix")) {
                    glue.setSuffix((String) statement.getOptions().getOption("suffix").getArgument(0));
                    glue.setShowSuffix(true);
                }

                if ("length".equalsIgnoreCase(functionName)) {
                    importLength(importer, glue, args);
                } else if ("angle".equalsIgnoreCase(functionName)) {
                    importAngle(importer, args, glue);
                }else if( "distance".equalsIgnoreCase(functionName) ) {
                    importDistance(importer,args,glue);
                }else if( "area".equalsIgnoreCase(functionName) ) {
                    importArea(importer,args,glue);
                }else if( "radius".equalsIgnoreCase(functionName) ) {
                    importRadius(importer, args, glue);
                }else if( "slope".equalsIgnoreCase(functionName) ) {
                    importSlope( importer, args, glue );
                }else if( "perimeter".equalsIgnoreCase(functionName)) {
                    importPerimeter(importer, args, glue);
                }else if( "circumference".equalsIgnoreCase(functionName) ) {
                    importCircumference(importer, args,glue);
                }else if( "ratio/segments".equalsIgnoreCase(functionName) ) {
                    importRatioSegments(importer,args,glue);
                }else if( "ratio/points".equalsIgnoreCase(functionName) ) {
                    importRatioPoints(importer,args,glue);
                }else if( "coordinates".equalsIgnoreCase(functionName) ) {
                    importCoordinates(importer,args,glue);
                }else if( "parameter".equalsIgnoreCase(functionName) ) {
                    importParameter( args, glue );
                }else {
                    log.error("" + functionName + " is not supported yet -> skipped");
                    importer.addLogEntry("not-supported-skipped",functionName);
                }
            }
        } catch (CantTransformSource cantTransformSource) {
            log.error("Error in script",cantTransformSource);
            importer.addLogEntry("incorrect-script",cantTransformSource.getMessage() );
        } catch (RPNParseException e) {
            importer.addLogEntry("incorrect-expression",e.getMessage());
        }

        // Measures always go on the root frame, whatever frames their referenced objects belong
        // to.
        sheet.getRootFrame().addObject(textObject);


        ImportStyler.applyCommonOptions(importer, textObject, sheet, statement.getOptions());

        // The font is set after the common options. It is built from the statement's font options
        // over the importer's measure font from the applet settings.
        ComponentStyle style = (ComponentStyle) textObject.getStyle();
        style.setFont(ImportStyler.applyFontOptions(statement.getOptions(), importer.getExpressionFont()));

        return textObject;
    }

    /**
     * Builds the javascript formula perimeter(uid) from the object at the first argument; the
     * object's type is not checked here.
     */
    private void importPerimeter(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final ICanvasObject polygonObject= importer.getObject( (Integer) args.get(0) );
        try {
            glue.setScriptAndFormula( ScriptSource.javascriptOf( String.format("perimeter(%1$s)",polygonObject.getUid() ) ));
        } catch (CantTransformSource cantTransformSource) {
            // Rethrown as is, so the catch in create logs it and the import goes on.
            throw cantTransformSource;
        }
    }

    /**
     * A circle is measured directly. For an area object, the uid comes from the circle held by its
     * glue, cast to CircleGlue. A circle with uid c1 gives c1.radius * 2 * Math.PI. Any other type
     * leaves the glue without a formula.
     */
    private void importCircumference(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final ICanvasObject circleObject = importer.getObject((Integer) args.get(0));
        if( circleObject instanceof ICircleObject ) {
            glue.setScriptAndFormula( ScriptSource.javascriptOf( String.format("%1$s.radius * 2 * Math.PI",circleObject.getUid() ) ));
        }else if( circleObject instanceof IAreaObject ) {
            glue.setScriptAndFormula( ScriptSource.javascriptOf( String.format("%1$s.radius * 2 * Math.PI",((CircleGlue)circleObject.getGlue()).getCircle().getUid() ) ));
        }
    }

    /**
     * calculate uses a fixed layout instead of the trailing-three rule in create. Argument list 0
     * is x, y, prefix and the expression text; list 1 holds the objects the expression refers to.
     */
    private void importCalculate(Statement statement, SketchImporter importer, ISheet sheet, TextObject textObject, ExpressionGlue glue, List args) throws CantTransformSource {
        final double measureX = ((Number) args.get(0)).doubleValue();
        final double measureY = ((Number) args.get(1)).doubleValue();
        final String commentPrefix = (String) args.get(2);
        final String expressionString = (String) args.get(3);

        textObject.setOrigin(sheet.getRootFrame().getSpace().toLogical(measureX, measureY));
        glue.setShowFormula(false);
        glue.setPrefix(commentPrefix);
        glue.setShowPrefix(commentPrefix.trim().length() > 0);

        if (statement.getOptions().exists("suffix")) {
            glue.setSuffix((String) statement.getOptions().getOption("suffix").getArgument(0));
            glue.setShowSuffix(true);
        }

        // The second argument list goes with the importer to ExpressionScriptWriter, which writes
        // the parsed tree into sb as it is visited.
        final Arguments arguments = (Arguments) statement.getArgumentLists().get(1);

        // A malformed expression throws RPNParseException here, before anything reaches the glue;
        // create logs it as incorrect-expression.
        final ExpressionNode root = parseExpression(expressionString);
        final StringBuilder sb = new StringBuilder();
        root.accept( new ExpressionScriptWriter(sb, arguments, importer),null );
        // Stored as an expression, not as javascript.
        glue.setScriptAndFormula( ScriptSource.expressionOf( sb.toString() ) );
    }

    /**
     * Parses the raw text through a CharScanner; errors propagate up to create.
     */
    private ExpressionNode parseExpression(String expressionString) throws RPNParseException {
        return new RpnParser( new CharScanner(expressionString) ).parse();
    }


    /**
     * Stores the number as a constant expression in String.valueOf form, so 3 becomes 3.0.
     */
    private void importParameter( List args, ExpressionGlue glue ) throws CantTransformSource {
        final double realNumber = ((Number)args.get(0)).doubleValue();
        try {
            glue.setScriptAndFormula( ScriptSource.expressionOf(String.valueOf(realNumber)) );
        } catch (CantTransformSource cantTransformSource) {
            throw cantTransformSource;
        }
    }

    private void importCoordinates(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        // only resolves the point; no formula is assigned
        final IPointObject point = (IPointObject) importer.getObject((Integer) args.get(0));
    }

    /**
     * The script divides dist(begin, result) by dist(begin, end). It negates the ratio when rad of
     * (end, begin, result) lies strictly between PI/2 and 3*PI/2. With distances 2 and 4 the
     * result is 0.5, or -0.5 inside that angle range.
     */
    private void importRatioPoints(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final int lineBeginIndex = (Integer) args.get(0);
        final int lineEndIndex = (Integer) args.get(1);
        final int resultPointIndex = (Integer) args.get(2);

        final IPointObject lineBegin = (IPointObject) importer.getObject(lineBeginIndex);
        final IPointObject lineEnd = (IPointObject) importer.getObject(lineEndIndex);
        final IPointObject resultPoint= (IPointObject) importer.getObject(resultPointIndex);
        try {
            // %1$s, %2$s and %3$s are the begin, end and result uids; rad receives them in end,
            // begin, result order.
            final String scriptText =
            String.format("var _angle = rad(%2$s, %1$s, %3$s);" +
                          "if( _angle>PI/2 && _angle<3*PI/2 ) { -dist( %1$s, %3$s) / dist( %1$s, %2$s ); }" +
                          "else{ dist( %1$s, %3$s) / dist( %1$s, %2$s ); }" ,
                           lineBegin.getUid(), lineEnd.getUid(), resultPoint.getUid());

            glue.setScriptAndFormula( ScriptSource.javascriptOf(scriptText));
        } catch (CantTransformSource cantTransformSource) {
            throw cantTransformSource;
        }
    }

    /**
     * Two referenced objects cast to ILineObject give the expression dist( s1 ) / dist( s2 ).
     */
    private void importRatioSegments(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final int seg1Index = (Integer) args.get(0);
        final int seg2Index = (Integer) args.get(1);

        final ILineObject seg1 = (ILineObject) importer.getObject(seg1Index);
        final ILineObject seg2 = (ILineObject) importer.getObject(seg2Index);
        try {
            glue.setScriptAndFormula( ScriptSource.expressionOf(String.format("dist( %1$s ) / dist( %2$s )",
                    seg1.getUid(), seg2.getUid() )));
        } catch (CantTransformSource cantTransformSource) {
            throw cantTransformSource;
        }
    }

    /**
     * The slope is y over x of the vector returned by the line's tangent(), computed in
     * javascript.
     */
    private void importSlope(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final ILineObject line = (ILineObject) importer.getObject((Integer) args.get(0));
        try {
            glue.setScriptAndFormula( ScriptSource.javascriptOf( String.format("var _v = %1$s.tangent();\n_v.y/_v.x;",
                                                                           line.getUid()) ));
        } catch (CantTransformSource cantTransformSource) {
            throw cantTransformSource;
        }
    }

    /**
     * Reads the radius property of the referenced object's uid in javascript, with no type check.
     */
    private void importRadius(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final ICanvasObject areaObject= importer.getObject((Integer) args.get(0));
        try {
            glue.setScriptAndFormula( ScriptSource.javascriptOf( String.format("%1$s.radius",areaObject.getUid()) ));
        } catch (CantTransformSource cantTransformSource) {
            throw cantTransformSource;
        }
    }

    /**
     * area( uid ) as an expression, for whatever object the first argument names.
     */
    private void importArea(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final ICanvasObject areaObject= importer.getObject((Integer) args.get(0));
        try {
            glue.setScriptAndFormula( ScriptSource.expressionOf(String.format("area( %1$s )",areaObject.getUid()) ));
        } catch (CantTransformSource cantTransformSource) {
            throw cantTransformSource;
        }
    }

    /**
     * Expression formulas in this class separate arguments with ';', as here, while the javascript
     * ones use ','.
     */
    private void importDistance(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final int startPointIndex = (Integer) args.get(0);
        final int endPointIndex = (Integer) args.get(1);

        final IPointObject startPoint = (IPointObject) importer.getObject(startPointIndex);
        final IPointObject endPoint = (IPointObject) importer.getObject(endPointIndex);

        glue.setScriptAndFormula(
            ScriptSource.expressionOf(String.format("dist( %1$s; %2$s )",startPoint.getUid(), endPoint.getUid())));
    }

    /**
     * Chooses one of four formulas from the importer's degree and directed-angle settings. The
     * value comes from deg180 of (start, center, end). Undirected settings wrap it in abs, and
     * radian settings multiply it by PI / 180. For a deg180 value of -90, an undirected degree
     * measure shows 90°, and a directed radian one shows about -1.5708 rad.
     */
    private void importAngle(SketchImporter importer, List args, ExpressionGlue glue) throws CantTransformSource {
        final int startPointIndex = (Integer) args.get(0);
        final int centerPointIndex = (Integer) args.get(1);
        final int endPointIndex = (Integer) args.get(2);

        final IPointObject pointStart = (IPointObject) importer.getObject(startPointIndex);
        final IPointObject pointCenter = (IPointObject) importer.getObject(centerPointIndex);
        final IPointObject pointEnd = (IPointObject) importer.getObject(endPointIndex);

        final String formula;

        if ( importer.isAngleInDegrees() ) {
            if ( importer.isDirectedAngles() ) {
                formula = "deg180( %1$s; %2$s; %3$s )";
            } else {
                formula = "abs( deg180( %1$s; %2$s; %3$s ) )";
            }
            // The unit suffix always shows and overrides any suffix option applied in create.
            glue.setShowSuffix(true);
            glue.setSuffix("°");
        } else {
            if( importer.isDirectedAngles() ) {
                formula = "deg180( %1$s; %2$s; %3$s ) * PI / 180";
            }else {
                formula = "abs( deg180( %1$s; %2$s; %3$s ) * PI / 180 )";
            }
            glue.setShowSuffix(true);
            glue.setSuffix("rad");
        }
        glue.setScriptAndFormula( ScriptSource.expressionOf( String.format(
                formula,
                pointStart.getUid(), pointCenter.getUid(), pointEnd.getUid()) )
        );

    }

    /**
     * The length is dist( uid ) of the segment at the first argument.
     */
    private void importLength(SketchImporter importer, ExpressionGlue glue, List args) throws CantTransformSource {
        final ILineObject line= (ILineObject) importer.getObject((Integer) args.get(0));
        glue.setScriptAndFormula( ScriptSource.expressionOf( String.format("dist( %1$s )",line.getUid()) ));
    }

}
