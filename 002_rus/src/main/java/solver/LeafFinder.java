/*
 * Traces a level curve f(x,y)=f(start) of a planar function. It uses the gradient and Hessian to
 * step along the tangent and then pulls back onto the level line. findLeaf traces the positive
 * tangent direction first. If Polyline.spansDistance(epsilon) accepts that trace, it is returned.
 * Otherwise the opposite direction is traced, reversed and joined in front. start, bounds and
 * epsilon are shared mutable fields, and setBounds clamps start, so call setStart before
 * setBounds.
 */
package solver;

import gnu.trove.TDoubleArrayList;

import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.Interval;

/**
 * The two-dimensional tracing algorithm, used for finding equal leaves
 */
public class LeafFinder {
	private final DoubleFunction function;
	private final DoubleFunction[] gradient;
	private final DoubleFunction[][] hessian;
	/**
	 * The caller's array is stored as given, and setBounds clamps it in place.
	 */
	private transient double[] start;
	private transient Interval[] bounds;
	private transient double epsilon;

	public LeafFinder(DoubleFunction function, DoubleFunction[] gradientVector,
			DoubleFunction[][] hessianMatrix, double precision) {
		this(function, gradientVector, hessianMatrix, new double[2], precision);
	}

	public LeafFinder(DoubleFunction function, DoubleFunction[] gradientVector,
			DoubleFunction[][] hessianMatrix, double[] start, double precision) {
		if (2 != start.length)
			throw new IllegalArgumentException("LeafFinder can process only planar curves!");
		this.function = function;
		this.gradient = gradientVector;
		this.hessian = hessianMatrix;
		this.start = start;
		this.epsilon=precision;
		// By default both axes span every finite double.
		this.bounds = new Interval[]{new Interval(-Double.MAX_VALUE, Double.MAX_VALUE),new Interval(-Double.MAX_VALUE, Double.MAX_VALUE)};

	}

	public void setStart(double ... pStart) {
		if (2 != pStart.length)
			throw new IllegalArgumentException("LeafFinder can process only planar curves!");
		this.start=pStart;
	}
	
	public void setBounds(Interval ... pBounds) {
		if (2 != pBounds.length)
			throw new IllegalArgumentException("LeafFinder can process only planar curves!");
		this.bounds=pBounds;
		for (int i = 0; i < pBounds.length; i++) {
			// Clamps each coordinate into its interval: with bounds [0,10] and start x = -3, x
			// becomes 0.
			if(this.start[i]<pBounds[i].getLower()) this.start[i]=pBounds[i].getLower();
			if(this.start[i]>pBounds[i].getUpper()) this.start[i]=pBounds[i].getUpper();
		}
	}

	public Polyline findLeaf(double step) {
		Polyline result = traceCurve(true,step);
		if(result.spansDistance(epsilon))
			return result;
		// The backward trace is reversed and the forward trace appended, so the result runs from
		// the far backward end through start to the forward end.
		result = traceCurve(false,step).reversed().append(result);
		return result;
	}

	private Polyline traceCurve(boolean plusDirection, double chainStep) {
		// The initial capacity is 1/epsilon; for example, epsilon 0.001 reserves 1000 slots per
		// list. It only sizes the buffer.
		TDoubleArrayList resultArrayX = new TDoubleArrayList((int)(1/epsilon));
		TDoubleArrayList resultArrayY = new TDoubleArrayList((int)(1/epsilon));
		resultArrayX.add(start[0]);
		resultArrayY.add(start[1]);
		double[] position=new double[2];
		position[0]=start[0];position[1]=start[1];
		double targetValue = function.eval(start);
		// When |f(start)| <= epsilon, the trace follows f = 0 exactly instead of the nearby value.
		if(Math.abs(targetValue)<=epsilon)
			targetValue=0;
		double[] normal=new double[2];
		double[] displacement=new double[2];
		double[][] hessianBuffer=new double[2][2];
		double sinceDraw=0;
		// The loop ends on a break below, or when the position leaves the bounds. It also ends
		// when the position is back within epsilon of start after more than two points are
		// recorded, which marks a closed curve.
		do {
			normal[0]=gradient[0].eval(position);
			normal[1]=gradient[1].eval(position);
			// The tangent is undefined at a non-finite gradient or at a critical point where both
			// components are within epsilon, so tracing stops there.
			if(Double.isInfinite(normal[0]) || Double.isNaN(normal[0]) || Double.isInfinite(normal[1]) || Double.isNaN(normal[1])) {
				break;
			} else if(epsilon>=Math.abs(normal[0]) && epsilon>=Math.abs(normal[1])) {
				break;  
			}
			hessianBuffer[0][0]=hessian[0][0].eval(position);
			hessianBuffer[1][1]=hessian[1][1].eval(position);
			hessianBuffer[0][1]=hessian[0][1].eval(position);
			hessianBuffer[1][0]=hessianBuffer[0][1];
			double radius=VectorMath.curvatureRadius(normal, hessianBuffer);
			// A curvature radius at or below epsilon means the curve bends too sharply to step
			// along.
			if(epsilon>=radius) {
				break;
			}
			//направление касательной к линии уровня
			if(plusDirection) {
			// The tangent is the gradient rotated by a quarter turn, one way for the plus
			// direction and the other way for minus.
			displacement[0]=normal[1];
			displacement[1]=-normal[0];
			} else {
			displacement[0]=-normal[1];
			displacement[1]=normal[0];
			}
			double nabla=VectorMath.norm(normal);
			VectorMath.scale(displacement,nabla);
			VectorMath.scale(normal, nabla*nabla);
			// Step length is min(epsilon, radius/64): with epsilon 0.01 and radius 0.32, delta =
			// 0.005.
			double delta=Math.min(epsilon, radius/64); 
			position[0]+=delta*displacement[0];
			position[1]+=delta*displacement[1];
			sinceDraw+=delta;
			//возврат на линию уровня
			for (int i = 0; i < 4; i++) {
				double deviation=function.eval(position)-targetValue;
				position[0]-=deviation*normal[0];
				position[1]-=deviation*normal[1];
			}
			// A point is recorded only once the accumulated step reaches chainStep: chainStep 0.05
			// with delta 0.01 records every fifth step.
			if(sinceDraw>=chainStep) {
				resultArrayX.add(position[0]);
				resultArrayY.add(position[1]);
				sinceDraw=0;
			}
		} while(!(epsilon>=VectorMath.distance2D(position[0], position[1], start[0], start[1])
				&& resultArrayX.size()>2 //первые шаги у старта не считаются замыканием
				) && VectorMath.withinBounds(position,bounds));
		// The final position is appended only when both coordinates are finite.
		if(Double.isNaN(position[0]) || Double.isNaN(position[1]) || Double.isInfinite(position[0]) || Double.isInfinite(position[1])) {
		} else {
			resultArrayX.add(position[0]);
			resultArrayY.add(position[1]);
		}
		return new Polyline(resultArrayX.toNativeArray(), resultArrayY.toNativeArray());
	}
	
}
