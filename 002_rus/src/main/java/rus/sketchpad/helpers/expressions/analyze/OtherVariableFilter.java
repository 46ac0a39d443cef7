/*
 * A StaticEvaluator that treats every name except the analysis variable as static, so an
 * expression is evaluable only when it does not mention that variable.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class OtherVariableFilter extends StaticEvaluator {
    final String variableName;
    final PiecewiseParser owner;
    OtherVariableFilter(PiecewiseParser aOwner, FunctionRegistry context, String variableName) {
        super(context);
        owner = aOwner;
        this.variableName = variableName;        
    }        
    @Override
    protected boolean isStaticVariable(String name) {
        return (!name.equals(variableName));
    }
}
