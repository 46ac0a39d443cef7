/*
 * Turns model objects into HTML fragments for formula display, testing types in a fixed order so
 * that the first match wins. A text object bound to an expression shows, in order of priority, its
 * formula, a non-empty prefix, or its value formatted by the glue's pattern. Other text objects
 * and labels have their HTML body rewrapped with their style's declaration. Unmatched objects fall
 * back to a non-empty label, then to String.valueOf.
 */
package rus.sketchpad.helpers.expressions.editorkit;

import java.text.MessageFormat;

import formatting.ObjectFormatter;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ParameterComponent;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.LabelStyle;

public class FormulaTextFormatter implements ObjectFormatter {

	public String toString(Object obj) {
		if (obj instanceof TextObject) {
			TextObject to = (TextObject) obj;
			ComponentStyle style = (ComponentStyle) to.getStyle();
            if(to.getGlue() instanceof ExpressionGlue) {
                ExpressionGlue eg = (ExpressionGlue) to.getGlue();
                if(eg.isShowFormula())
                    return eg.getFormula(); // Just represent the formula
                // The prefix is used only when it is shown and non-empty; otherwise the value is
                // formatted with the glue's numeric pattern.
                if(eg.isShowPrefix() && eg.getPrefix().length()>0)
                    return eg.getPrefix();
                else {
                    // Use formatter to apply numerical format
                    String patrn = eg.buildFormatPattern(false);
                    return new MessageFormat(patrn).format(to.getValue());
                }
            }
            else {
                String txt = HtmlUtils.extractBody(to.getText());
                return HtmlUtils.wrapWithStyle(style.toStyleDeclaration(), txt);
            }
		}
		if (obj instanceof ParameterComponent) {
			ParameterComponent to = (ParameterComponent) obj;
			ComponentStyle style = (ComponentStyle) to.getStyle();
			String txt = to.getParameterName();
			txt = HtmlUtils.extractBody(txt);
			// Only one-character names are italicized, so a name "x" becomes italic while "ab"
			// stays plain; function names below follow the same rule.
			if (1 == txt.length())
				txt = HtmlUtils.wrapInHtml("<i>" + txt + "</i>");
			return txt;
		}
		if (obj instanceof ILabelObject) {
			ILabelObject lb = (ILabelObject) obj;
			LabelStyle style = (LabelStyle) lb.getStyle();
			String labelText = HtmlUtils.extractBody(lb.getLabelText());
			return HtmlUtils.wrapWithStyle(style.toStyleDeclaration(), labelText);
		}
		if (obj instanceof FunctionObject) {
			FunctionObject fo = (FunctionObject) obj;
			String fn = fo.getFunctionName();
			if (1 == fn.length())
				fn = HtmlUtils.wrapInHtml("<i>" + fn + "</i>");
			return fn;
		}
		if (obj instanceof ILabelable) {
			ILabelable lb = (ILabelable) obj;
			String label = lb.getLabel();
			if (label != null && label.length() > 0) {
				return label;
			}
		}
		return String.valueOf(obj);
	}

}
