/*
 * Box approximation of the Dirac delta: returns 1/width inside the open interval (−width, width)
 * and 0 elsewhere. With width 0.5, x = 0.3 gives 2.0 and x = 0.5 gives 0.0.
 */
package algebra.simplify;

import rus.sketchpad.helpers.runtime.AbstractFunction;

final class DiracDeltaFunction extends AbstractFunction { 
	private final double width;
	
	public DiracDeltaFunction(double width) {
		this.width = width;
	}
	
	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public Object invoke(Object... arguments) {
		// The argument must arrive as a Double, or the cast fails.
		double x = (Double)arguments[0];
		double absX = Math.abs(x);
		if (width > absX) {
			return 1 / width;
		}
		return 0.0;
	}

	@Override
	public Class getArgumentType(int index) {
		return Number.class;
	}
	
	@Override
	public boolean isDefinitionalDomainSupported() {
		return true;
	}
}
