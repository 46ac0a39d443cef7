/*
 * Builds the display text for geometric transformations and a few other objects. For an affine
 * transformation object, it picks a localized pattern by the type of its glue and fills the
 * pattern with that glue's values through MessageFormat. Points are first rendered by the text
 * formatter and reduced to their HTML body, so no nested HTML wrapper ends up inside the pattern.
 * A glue type with no branch falls through to the function, labelable and String.valueOf cases
 * below.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import java.text.MessageFormat;

import geom.transformation.AffineTransformationObject;
import geom.transformation.GenericHomothetyGlue;
import geom.transformation.GenericRotationGlue;
import geom.transformation.HomothetyFivePointGlue;
import geom.transformation.HomothetyFixedGlue;
import geom.transformation.HomothetyFourPointsGlue;
import geom.transformation.ReflectionLineGlue;
import geom.transformation.RotationFixedGlue;
import geom.transformation.RotationFourPointGlue;
import geom.transformation.RotationThreePointGlue;
import geom.transformation.TranslationFixedGlue;
import geom.transformation.TranslationTwoPointsGlue;
import formatting.ObjectFormatter;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.HtmlUtils;

public class TransformationFormatter implements ObjectFormatter {

    public String toString(Object obj) {
        // The glue checks form an else-if chain, so only the first matching instanceof branch
        // runs; the order matters if one glue class extends another.
        if (obj instanceof AffineTransformationObject) {
            AffineTransformationObject lb = (AffineTransformationObject) obj;
            IGlue t = lb.getGlue();
            // Fixed translation
            if (t instanceof TranslationFixedGlue) {
                TranslationFixedGlue tfg = (TranslationFixedGlue) t;
                // The vector is passed to MessageFormat unconverted, so its own toString (or
                // number formatting, for a Number) produces the text.
                return MessageFormat.format(ResourceManager.getString("transformations.formatter.translation.fixed"), tfg.getVector());
            } else if (t instanceof TranslationTwoPointsGlue) {
                TranslationTwoPointsGlue tfg = (TranslationTwoPointsGlue) t;
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.translation.2points"),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getFirstPoint())),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getSecondPoint()))
                );
            } else if (t instanceof GenericRotationGlue) {
                GenericRotationGlue tfg = (GenericRotationGlue) t;
                // Angle and center are passed raw. A Number angle is formatted with the default
                // locale's number format, which keeps at most three fraction digits, so 1.23456
                // shows as 1.235 in an English locale.
                return MessageFormat.format(ResourceManager.getString("transformations.formatter.rotation.generic"), tfg.getAngle(), tfg.getRotationCenter());
            } else if (t instanceof RotationFixedGlue) {
                RotationFixedGlue tfg = (RotationFixedGlue) t;
                return MessageFormat.format(ResourceManager.getString("transformations.formatter.rotation.fixed"), tfg.getAngle(), HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getCenterPoint())));
            } else if (t instanceof RotationThreePointGlue) {
                RotationThreePointGlue tfg = (RotationThreePointGlue) t;
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.rotation.3points"),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getFirstPoint())),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getAngleCenterPoint())),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getSecondPoint())),
                        tfg.getRotationCenter()
                );
            } else if (t instanceof RotationFourPointGlue) {
                RotationFourPointGlue tfg = (RotationFourPointGlue) t;
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.rotation.4points"),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getFirstPoint())),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getAngleCenterPoint())),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getSecondPoint())),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getCenterPoint()))
                );
            } else if (t instanceof GenericHomothetyGlue) {
                GenericHomothetyGlue tfg = (GenericHomothetyGlue) t;
                // Generic and four-point homotheties share one pattern key, and fixed and
                // five-point ones share another, so each pair renders alike apart from where the
                // factor comes from.
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.homothety.0"),
                        tfg.getFactor(),
                        tfg.getCenter()
                );
            } else if (t instanceof HomothetyFixedGlue) {
                HomothetyFixedGlue tfg = (HomothetyFixedGlue) t;
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.homothety.1"),
                        tfg.getFactor(),
                        tfg.getCenter()
                );
            } else if (t instanceof HomothetyFourPointsGlue) {
                HomothetyFourPointsGlue tfg = (HomothetyFourPointsGlue) t;
                // The factor is read back from the owner's transform as its x scale element rather
                // than from the glue; the cast requires the glue's owner to be an affine
                // transformation object.
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.homothety.0"),
                        ((AffineTransformationObject) tfg.getOwner()).getTransform().getScaleX(),
                        tfg.getCenter()
                );
            } else if (t instanceof HomothetyFivePointGlue) {
                HomothetyFivePointGlue tfg = (HomothetyFivePointGlue) t;
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.homothety.1"),
                        ((AffineTransformationObject) tfg.getOwner()).getTransform().getScaleX(),
                        tfg.getCenter()
                );
            } else if (t instanceof ReflectionLineGlue) {
                ReflectionLineGlue tfg = (ReflectionLineGlue) t;
                // The mirror object is rendered through the text formatter and reduced to its HTML
                // body, like the points above.
                return MessageFormat.format(
                        ResourceManager.getString("transformations.formatter.reflection"),
                        HtmlUtils.extractBody(HtmlUtils.TEXT_FORMATTER.toString(tfg.getMirror()))
                );
            }
        }
        if (obj instanceof FunctionObject) {
            FunctionObject fo = (FunctionObject) obj;
            // Example: function name f and variable x give "f(x)", with no HTML wrapping.
            return fo.getFunctionName() + "(" + fo.getVariableName() + ")";
        }
        if (obj instanceof ILabelable) {
            ILabelable lb = (ILabelable) obj;
            String label = lb.getLabel();
            // A null or empty label skips to String.valueOf instead of producing a prefix with
            // nothing after it.
            if (label != null && label.length() > 0) {
                String labelText = HtmlUtils.extractBody(label);

                if (obj instanceof ILineObject) {
                    ILineObject lo = (ILineObject) obj;
                    // Line objects are prefixed by their line variant and other objects by their
                    // name: name X with extracted label A gives "X A", which is then wrapped in
                    // HTML.
                    return HtmlUtils.wrapInHtml(String.format("%1$s %2$s", lo.getLineVariant(), labelText));
                }
                return HtmlUtils.wrapInHtml(String.format("%1$s %2$s", lb.getName(), labelText));
            }
        }
        return String.valueOf(obj);
    }
}
