/*
 * Evaluates a tree of IAnalytics nodes by filling each node's argument slots, then returning that
 * node's eval() result.
 */
package locus;

import rus.sketchpad.model.IAnalytics;

final class AnalyticsEvaluator {
	
	final IAnalytics         analytics;
	final AnalyticsEvaluator children[]; // evaluators for the analytics arguments, by index
	private final boolean    singleInput;
	
	AnalyticsEvaluator(IAnalytics mutableMath, boolean singleInput) {
		this.analytics = mutableMath;
		this.children  = new AnalyticsEvaluator[mutableMath.size()];
		this.singleInput = singleInput;
	}
	
	public Object evaluate(Object input) {
		if (singleInput) {
			analytics.setValue(1, input); // sets value of 1-th parent
		} else {
			// Non-null children are evaluated recursively on the same input, and each result goes
			// into the slot with that child's index. Slots without a child keep their earlier
			// values.
			for (int i=0; i < children.length; i++) {
				final AnalyticsEvaluator e = children[i];
				if (e != null) {
					analytics.setValue(i, e.evaluate(input));
				}
			}
		}		
		return analytics.eval();
	}

}
