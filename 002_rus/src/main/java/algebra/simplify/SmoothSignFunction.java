/*
 * Sign function with a dead zone: returns 0.0 when |x| < width and ±1.0 otherwise. With width 0.1,
 * x = 0.05 gives 0.0 and x = −0.2 gives −1.0.
 */
package algebra.simplify;

import rus.sketchpad.helpers.runtime.AbstractFunction;

final class SmoothSignFunction extends AbstractFunction { 
	private final double width;
	
	public SmoothSignFunction(double width) {
		this.width = width;
	}
	
	public int getArity() {
		return 1;
	}

	public Object invoke(Object... arguments) {
		double x = (Double)arguments[0];
		double absX = Math.abs(x);

		if (width > absX) {
			return 0.0;
		}
		return x > 0 ? 1.0 : -1.0;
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
