/*
 * Zero-argument function that returns a fresh Math.random value in [0, 1) on each call.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;

public class RandomFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        return Math.random();
    }

    public int getArity() {
        return 0;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
