/*
 * Turns model objects into display text by testing types in a fixed order, so the first matching
 * branch wins. Text objects give their text, labels give their HTML body, functions give their
 * text, and other labelables give a non-empty label. A null or empty label falls through to
 * String.valueOf, as does any unmatched object.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import app.label.LabelObject;
import formatting.ObjectFormatter;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.HtmlUtils;

public class ExpressionLabelFormatter implements ObjectFormatter {

    public String toString(Object obj) {
        if (obj instanceof TextObject) {
            TextObject to = (TextObject) obj;
            return to.getText();
        }
        // Find some real label
        if (obj instanceof LabelObject) {
            LabelObject lo = (LabelObject) obj;
            String labelText = lo.getLabelText();
            return HtmlUtils.extractBody(labelText);
        }
        if (obj instanceof FunctionObject) {
            FunctionObject fo = (FunctionObject) obj;
            return fo.getText();
        }
        if (obj instanceof ILabelable) {
            ILabelable lb = (ILabelable) obj;
            String label = lb.getLabel();
            if (label != null && label.length() > 0)
                return label;
        }
        return String.valueOf(obj);
    }
}
