/*
 * Base class that gives every runtime function default metadata and transformation behaviour. The
 * object serves as its own metadata and its own definition. By default it reports no domain
 * support and no argument type, and its interval transform throws until a subclass overrides it.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.analyze.Transformation;

public abstract class AbstractFunction implements Transformation, FunctionMetadata, Invocable {

    public final FunctionMetadata getMetadata() {
        return this;
    }

    /**
     * A subclass that returns true here should also override transform, because the inherited
     * transform throws.
     */
    public boolean isDefinitionalDomainSupported() {
        return false;
    }

    public Transformation getDefinition() {
        return this;
    }

    public Class getArgumentType(int index) {
        return null;
    }

    public IntervalSet transform(IntervalSet rangeSet) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

}
