/*
 * Builds a transformed copy of one object from a reflection, dilation, rotation or translation
 * statement. Argument group 0 starts with the index of the object to transform, followed by the
 * command's parameters. A hidden AffineTransformationObject receives a glue that matches the
 * command. For measured, marked and polar-style variants, that glue is driven by an expression.
 * The source object is then copied through its GeomObjectFactory and glued to the original through
 * the transformer. The copy is added beside the original and styled from the statement options.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import factory.GeomObjectFactory;
import geom.transformation.AffineTransformationObject;
import geom.transformation.EmptyGlue;
import geom.transformation.HomothetyFivePointGlue;
import geom.transformation.HomothetyFixedGlue;
import geom.transformation.ReflectionLineGlue;
import geom.transformation.RotationFixedGlue;
import geom.transformation.RotationFourPointGlue;
import geom.transformation.TranslationFixedGlue;
import geom.transformation.TranslationTwoPointsGlue;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.gsp.jsp.ast.Arguments;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;
import rus.sketchpad.model.ComponentFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.styles.AreaStyle;
import rus.sketchpad.view.styles.ComponentStyle;
import sketch.transform.TransformedObjectGlue;

public class TransformFactory implements ObjectImporter {

    public boolean supports(String cmdName) {

        return "reflection".equalsIgnoreCase(cmdName) ||
                "dilation".equalsIgnoreCase(cmdName) ||
                "dilation/3ptratio".equalsIgnoreCase(cmdName) ||
                "dilation/markedratio".equalsIgnoreCase(cmdName) ||
                "rotation".equalsIgnoreCase(cmdName) ||
                "rotation/markedangle".equalsIgnoreCase(cmdName) ||
                "rotation/measuredangle".equalsIgnoreCase(cmdName) ||
                "translation".equalsIgnoreCase(cmdName) ||
                "translation/markedangle/fixeddistance".equalsIgnoreCase(cmdName) ||
                "translation/fixedangle/markeddistance".equalsIgnoreCase(cmdName) ||
                "translation/markedangle/markeddistance".equalsIgnoreCase(cmdName) ||
                "polartranslation".equalsIgnoreCase(cmdName) ||
                "vectortranslation".equalsIgnoreCase(cmdName);
    }

    public ICanvasObject create(SketchImporter importer, Statement statement) {

        String cmdName = statement.name();
        ISheet sheet = importer.getSheet();

        ConstructionDefaults constructionDefaults = sheet.getWorkbook().getConstructionDefaults();
        Arguments args = (Arguments) statement.getArgumentLists().get(0);

        int objectToRepeatIndex = (Integer) args.get(0);
        IGeomObject objToTransform = (IGeomObject) importer.getObject(objectToRepeatIndex);

        // The transformer is created at the origin with a placeholder size and hidden. Its
        // position is computed later only if it is valid.
        AffineTransformationObject repeatTransformer =
                ComponentFactory.createTransformationAt(sheet, "", Vector2D.ZERO, new Dimension(10, 10));

        ((ComponentStyle) repeatTransformer.getStyle()).setResizeByContent(true);
        repeatTransformer.setVisibility(Visibility.HIDDEN);
        IFrameObject rootFrame = sheet.getRootFrame();

        if ("reflection".equalsIgnoreCase(cmdName)) {

            int lineIndex = (Integer) args.get(1);
            ILineObject axis = (ILineObject) importer.getObject(lineIndex);
            repeatTransformer.setGlue(new ReflectionLineGlue(axis));
        } else if ("rotation".equalsIgnoreCase(cmdName)) {

            int pivotIndex = (Integer) args.get(1);
            double angle = ((Number) args.get(2)).doubleValue();
            IPointObject pivot = (IPointObject) importer.getObject(pivotIndex);
            repeatTransformer.setGlue(new RotationFixedGlue(angle, pivot));
        } else if ("rotation/markedangle".equalsIgnoreCase(cmdName)) {

            // Points are read from argument positions 2, 3 and 4 and passed to the glue in the
            // order a, c, b, followed by the pivot.
            IPointObject pivot = (IPointObject) importer.getObject((Integer) args.get(1));
            int a_pointIndex = (Integer) args.get(2);
            int b_pointIndex = (Integer) args.get(3);
            int c_pointIndex = (Integer) args.get(4);
            IPointObject a = (IPointObject) importer.getObject(a_pointIndex);
            IPointObject b = (IPointObject) importer.getObject(b_pointIndex);
            IPointObject c = (IPointObject) importer.getObject(c_pointIndex);
            repeatTransformer.setGlue(new RotationFourPointGlue(a, c, b, pivot));
        } else if ("rotation/measuredangle".equalsIgnoreCase(cmdName)) {

            IPointObject pivot = (IPointObject) importer.getObject((Integer) args.get(1));
            TextObject angleMeasure = (TextObject) importer.getObject((Integer) args.get(2));

            // Starts with a zero angle. The transformer is added to the root frame before its
            // glue.angle expression is bound to the uid of the measurement text object.
            repeatTransformer.setGlue(new RotationFixedGlue(0, pivot));
            rootFrame.addObject(repeatTransformer);
            repeatTransformer.getExpressions().setExpression("glue.angle",
                    ScriptSource.expressionOf(angleMeasure.getUid()));
        } else if ("translation".equalsIgnoreCase(cmdName) || "polartranslation".equalsIgnoreCase(cmdName)) {

            double dx = ((Number) args.get(1)).doubleValue();
            double dy = ((Number) args.get(2)).doubleValue();
            // The translation amounts are screen-space vector components converted to logical
            // units through the root frame's space.
            repeatTransformer.setGlue(new TranslationFixedGlue(rootFrame.getSpace().vectorToLogical(dx, dy)));
        } else if (
                "translation/markedangle/fixeddistance".equalsIgnoreCase(cmdName) ||
                "translation/fixedangle/markeddistance".equalsIgnoreCase(cmdName) ||
                "translation/markedangle/markeddistance".equalsIgnoreCase(cmdName)) {

            // [needs evaluation]
            repeatTransformer.setGlue(new TranslationFixedGlue(Vector2D.ZERO));
            rootFrame.addObject(repeatTransformer);

            String distance;
            // Command names that contain "fixeddistance" use the literal value at argument
            // position 2. Otherwise that entry is an object index whose uid is used.
            if (cmdName.toLowerCase().indexOf("fixeddistance") > 0) {
                distance = String.valueOf(args.get(2));
            } else {
                distance = importer.getObject((Integer) args.get(2)).getUid();
            }

            String angle;
            // The angle at argument position 1 follows the same rule with "fixedangle".
            if (cmdName.toLowerCase().indexOf("fixedangle") > 0) {
                angle = String.valueOf(args.get(1));
            } else {
                angle = importer.getObject((Integer) args.get(1)).getUid();
            }

            // For a distance of 3 and an angle object with uid u, this produces "new Vector2D(3 *
            // sin(u), 3 * cos(u) )".
            repeatTransformer.getExpressions().setExpression("glue.vector",
                    ScriptSource.javascriptOf(String.format("new Vector2D(%1$s * sin(%2$s), %1$s * cos(%2$s) )",
                        distance, angle)));

        } else if ("vectortranslation".equalsIgnoreCase(cmdName)) {

            int initialIndex = (Integer) args.get(1);
            int terminalIndex = (Integer) args.get(2);
            IPointObject initial = (IPointObject) importer.getObject(initialIndex);
            IPointObject terminal = (IPointObject) importer.getObject(terminalIndex);
            // The comparison is by reference. The same point on both ends gives an empty glue and
            // an identity transform instead of a two-point translation.
            if (initial != terminal) {

                repeatTransformer.setGlue(new TranslationTwoPointsGlue(initial, terminal));
            } else {

                // [zero-length transformation]
                repeatTransformer.setGlue(new EmptyGlue());
                repeatTransformer.setTransform(new AffineTransform());
            }
        } else if ("dilation".equalsIgnoreCase(cmdName)) {

            int pivotIndex = (Integer) args.get(1);
            double factor = ((Number) args.get(2)).doubleValue();
            IPointObject pivot = (IPointObject) importer.getObject(pivotIndex);
            repeatTransformer.setGlue(new HomothetyFixedGlue(factor, pivot));
        } else if ("dilation/3ptratio".equalsIgnoreCase(cmdName)) {

            IPointObject pivot = (IPointObject) importer.getObject((Integer) args.get(1));
            int a1_pointIndex = (Integer) args.get(2);
            int a2_pointIndex = (Integer) args.get(3);
            int b1_pointIndex = (Integer) args.get(4);
            IPointObject a1 = (IPointObject) importer.getObject(a1_pointIndex);
            IPointObject a2 = (IPointObject) importer.getObject(a2_pointIndex);
            IPointObject b1 = (IPointObject) importer.getObject(b1_pointIndex);
            // Point indices come from argument positions 2 to 4. The glue receives a1, b1, a1, a2
            // and then the pivot.
            repeatTransformer.setGlue(new HomothetyFivePointGlue(a1, b1, a1, a2, pivot));
        } else if ("dilation/markedratio".equalsIgnoreCase(cmdName)) {

            IPointObject pivot = (IPointObject) importer.getObject((Integer) args.get(1));
            TextObject ratioMeasure = (TextObject) importer.getObject((Integer) args.get(2));

            // Starts with factor 1.0 and is then bound to the ratio measurement through the
            // glue.factor expression.
            repeatTransformer.setGlue(new HomothetyFixedGlue(1.0, pivot));
            rootFrame.addObject(repeatTransformer);
            repeatTransformer.getExpressions().setExpression("glue.factor", ScriptSource.expressionOf(ratioMeasure.getUid()));
        } else {

            // Reached only for a name that supports accepts but no branch handles.
            throw (new UnsupportedOperationException(cmdName + " not implemented yet"));
        }

        //[apply the mapping to the translatable object]
        IGeomObject duplicate = ((GeomObjectFactory) objToTransform.getFactory()).
                copy(objToTransform, sheet, constructionDefaults);
        // The copy follows the original through the transformer, so it updates when either of them
        // changes.
        duplicate.setGlue(new TransformedObjectGlue(objToTransform, repeatTransformer));

        // Some branches have already added the transformer. This check prevents adding it twice.
        if (!rootFrame.contains(repeatTransformer, true)) {

            rootFrame.addObject(repeatTransformer);
        }

        InteractiveCanvasView canvas = sheet.getWorkbook().getApplication().getViewManager().getViewCanvas();
        // Positioning uses the application's view canvas and is skipped for an invalid
        // transformer.
        if (repeatTransformer.isValid()) {

            rootFrame.positionComponent(canvas, repeatTransformer);
        }

        // The duplicate joins the original's owner rather than the root frame.
        objToTransform.getOwner().addObject(duplicate);
        ImportStyler.applyCommonOptions(importer, duplicate, sheet, statement.getOptions());
        Color geomColor = ImportStyler.parseColor(statement.getOptions());
        // Without a parsed color, the style is left as the common options set it. Area styles also
        // get the color as their pattern color.
        if (geomColor != null) {
            ColorHolder holder = duplicate.getStyle();
            if (duplicate.getStyle() instanceof AreaStyle) {
                //[pattern fill]
                ((AreaStyle) holder).setPatternColor(geomColor);
            }

            holder.setPaletteColor(geomColor);
        }
        return duplicate;
    }
}
