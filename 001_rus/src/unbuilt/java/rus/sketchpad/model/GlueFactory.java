/*
 * Ties a point to the intersection of two parametric curves, choosing the glue class from the
 * runtime types of the pair: line, arc, polynomial curve, or a generic fallback. connectGlue puts
 * one glue on an existing point, attachIntersection instead computes a position and sets it, and
 * createIntersectionPoints makes new points on a sheet, one glue per candidate intersection. Where
 * a pair can meet more than once, line/arc and arc/arc pick a side flag from a geometric test
 * against the given point, while polynomial-curve pairs pick the root nearest to it. No state is
 * kept between calls, and every method is static.
 */
package rus.sketchpad.model;

import curves.PolynomialCurveObject;

import glue.ArcArcGlue;
import glue.CurveArcGlue;
import glue.CurveCurveGlue;
import glue.CurvesIntersectionGlue;
import glue.CurveLineGlue;
import glue.LineArcGlue;
import glue.LineLineGlue;
import glue.NearestRootChoiceStrategy;

import rus.sketchpad.global.ISheet;

public final class GlueFactory
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private GlueFactory()
	{
	}

	/**
	 * The checks run in order, and the first match wins. Mixed line/arc and curve pairs are
	 * reordered so the factory always gets the same argument order. Any pair not matched falls
	 * back to the generic CurvesIntersectionGlue.
	 */
	public static void connectGlue(IPointObject pt, IParametricCurveObject curveA,
			IParametricCurveObject curveB, Vector2D nearPoint)
	{
		// nearPoint is passed on in every branch except line/line and the generic fallback, whose
		// factory methods take no point.
		if (curveA instanceof ILineObject && curveB instanceof ILineObject)
			pt.setGlue(createLineLineGlue((ILineObject)curveA, (ILineObject)curveB));
		else if (curveA instanceof ILineObject && curveB instanceof IArcObject)
			pt.setGlue(createLineArcGlue((ILineObject)curveA, (IArcObject)curveB, nearPoint));
		else if (curveA instanceof IArcObject && curveB instanceof ILineObject)
			pt.setGlue(createLineArcGlue((ILineObject)curveB, (IArcObject)curveA, nearPoint));
		else if (curveA instanceof IArcObject && curveB instanceof IArcObject)
			pt.setGlue(createArcArcGlue((IArcObject)curveA, (IArcObject)curveB, nearPoint));
		else if (curveA instanceof ILineObject && curveB instanceof PolynomialCurveObject)
			pt.setGlue(createCurveLineGlue((PolynomialCurveObject)curveB, (ILineObject)curveA, nearPoint));
		else if (curveB instanceof ILineObject && curveA instanceof PolynomialCurveObject)
			pt.setGlue(createCurveLineGlue((PolynomialCurveObject)curveA, (ILineObject)curveB, nearPoint));
		else if (curveA instanceof IArcObject && curveB instanceof PolynomialCurveObject)
			pt.setGlue(createCurveArcGlue((PolynomialCurveObject)curveB, (IArcObject)curveA, nearPoint));
		else if (curveB instanceof IArcObject && curveA instanceof PolynomialCurveObject)
			pt.setGlue(createCurveArcGlue((PolynomialCurveObject)curveA, (IArcObject)curveB, nearPoint));
		else if (curveA instanceof PolynomialCurveObject && curveB instanceof PolynomialCurveObject)
			pt.setGlue(createCurveCurveGlue((PolynomialCurveObject)curveA, (PolynomialCurveObject)curveB, nearPoint));
		else
			pt.setGlue(createCurveGlue(curveA, curveB));
	}

	/**
	 * Generic glue for any two parametric curves; unlike the other factories it is given no point,
	 * so nothing here chooses among several intersections.
	 */
	public static CurvesIntersectionGlue createCurveGlue(IParametricCurveObject curveA,
			IParametricCurveObject curveB)
	{
		CurvesIntersectionGlue g = new CurvesIntersectionGlue(curveA, curveB);
		return g;
	}

	public static CurveCurveGlue createCurveCurveGlue(
			PolynomialCurveObject curveA, PolynomialCurveObject curveB, Vector2D point)
	{
		// The starting root index comes from the point, and the same point is also handed to the
		// choice strategy.
		int i = CurveCurveGlue.nearestRootIndex(curveA, curveB, point);
		CurveCurveGlue g = new CurveCurveGlue(curveA, curveB, i);
		g.setChoiceStrategy(new NearestRootChoiceStrategy(point));
		return g;
	}

	public static CurveLineGlue createCurveLineGlue(
			PolynomialCurveObject curve, ILineObject line, Vector2D point)
	{
		// Note the swap: this method takes the curve first, but nearestRootIndex and the
		// CurveLineGlue constructor both take the line first.
		int i = CurveLineGlue.nearestRootIndex(line, curve, point);
		CurveLineGlue g = new CurveLineGlue(line, curve, i);
		g.setChoiceStrategy(new NearestRootChoiceStrategy(point));
		return g;
	}

	public static CurveArcGlue createCurveArcGlue(
			PolynomialCurveObject curve, IArcObject arc, Vector2D point)
	{
		// Same swap as in the line case: the arc goes first to nearestRootIndex and to the
		// constructor.
		int i = CurveArcGlue.nearestRootIndex(arc, curve, point);
		CurveArcGlue g = new CurveArcGlue(arc, curve, i);
		g.setChoiceStrategy(new NearestRootChoiceStrategy(point));
		return g;
	}

	public static ArcArcGlue createArcArcGlue(
			IArcObject arcA, IArcObject arcB, Vector2D point)
	{
		Vector2D aCenter = arcA.getCenter();
		Vector2D bCenter = arcB.getCenter();
		// distr is the 2D cross product of (aCenter against bCenter) and (aCenter against point),
		// so its sign tells which side of the line through the two centres the point lies on, and
		// negating both vectors leaves it unchanged. Example: centres (0,0) and (2,0) with point
		// (1,1) give distr 2 and sign true, point (1,-1) gives -2 and false, and a point on that
		// line gives 0 and counts as true.
		Vector2D lhs = aCenter.diff(bCenter);
		Vector2D rhs = aCenter.diff(point);
		double distr = lhs.x * rhs.y - lhs.y * rhs.x;
		boolean sign = distr >= 0;
		// The arcs go in as (arcB, arcA), the same order that attachIntersection passes to
		// ArcArcGlue.intersection.
		ArcArcGlue g = new ArcArcGlue(arcB, arcA, sign);
		return g;
	}

	public static LineArcGlue createLineArcGlue(ILineObject line,
			IArcObject arc, Vector2D point)
	{
		// Compares the positions of the point and of the arc's centre along the line: sign is true
		// when the point's parameter is below the centre's, so t0 = 2 and t = 0.5 give true, while
		// t equal to t0 gives false.
		double t0 = line.toParametric(arc.getCenter());
		double t = line.toParametric(point);
		boolean sign = t < t0;
		LineArcGlue lineArcGlue2 = new LineArcGlue(line, arc, sign);
		return lineArcGlue2;
	}

	public static LineLineGlue createLineLineGlue(ILineObject lineA,
			ILineObject lineB)
	{
		// Takes no point, since this glue is built from the two lines alone.
		LineLineGlue g = new LineLineGlue(lineA, lineB);
		return g;
	}

	/**
	 * Unlike connectGlue, this sets the point's position from the intersection picked near the
	 * given point, so no glue is attached except in the final fallback branch.
	 */
	public static void attachIntersection(IPointObject pt, IParametricCurveObject curveA,
			IParametricCurveObject curveB, Vector2D point)
	{
		if (curveA instanceof ILineObject && curveB instanceof ILineObject)
		{
			PointObjects.setPosition(pt, LineLineGlue.intersection((ILineObject)curveA, (ILineObject)curveB));
		}
		else if (curveA instanceof ILineObject && curveB instanceof IArcObject)
		{
			ILineObject line = (ILineObject)curveA;
			IArcObject arc = (IArcObject)curveB;
			double t0 = line.toParametric(arc.getCenter());
			double t = line.toParametric(point);
			// The side flag maps to an intersection index: true picks 0 and false picks 1.
			boolean sign = t < t0;
			PointObjects.setPosition(pt, LineArcGlue.intersection(line, arc, sign ? 0 : 1));
		}
		else if (curveB instanceof ILineObject && curveA instanceof IArcObject)
		{
			ILineObject line = (ILineObject)curveB;
			IArcObject arc = (IArcObject)curveA;
			double t0 = line.toParametric(arc.getCenter());
			double t = line.toParametric(point);
			boolean sign = t < t0;
			PointObjects.setPosition(pt, LineArcGlue.intersection((ILineObject)curveB, (IArcObject)curveA, sign ? 0 : 1));
		}
		else if (curveA instanceof IArcObject && curveB instanceof IArcObject)
		{
			IArcObject arcA = (IArcObject)curveA;
			IArcObject arcB = (IArcObject)curveB;
			Vector2D aCenter = arcA.getCenter();
			Vector2D bCenter = arcB.getCenter();
			Vector2D lhs = aCenter.diff(bCenter);
			Vector2D rhs = aCenter.diff(point);
			double distr = lhs.x * rhs.y - lhs.y * rhs.x;
			boolean sign = distr >= 0;
			// Uses the same cross-product side test and (arcB, arcA) order as createArcArcGlue,
			// with true mapping to index 0.
			PointObjects.setPosition(pt, ArcArcGlue.intersection((IArcObject)curveB, (IArcObject)curveA, sign ? 0 : 1));
		}
		else if (curveA instanceof ILineObject && curveB instanceof PolynomialCurveObject)
		{
			ILineObject line = (ILineObject)curveA;
			Vector2D[] r = CurveLineGlue.roots((PolynomialCurveObject)curveB, line);
			// nearestIndex returns -1 for an empty roots array, and the position is then set to
			// null; the polynomial branches below follow the same rule.
			int i = nearestIndex(r, point);
			if (i < 0)
			{
				PointObjects.setPosition(pt, null);
			}
			else
			{
				PointObjects.setPosition(pt, r[i]);
			}
		}
		else if (curveB instanceof ILineObject && curveA instanceof PolynomialCurveObject)
		{
			ILineObject line = (ILineObject)curveB;
			Vector2D[] r = CurveLineGlue.roots((PolynomialCurveObject)curveA, line);
			int i = nearestIndex(r, point);
			if (i < 0)
			{
				PointObjects.setPosition(pt, null);
			}
			else
			{
				PointObjects.setPosition(pt, r[i]);
			}
		}
		else if (curveA instanceof IArcObject && curveB instanceof PolynomialCurveObject)
		{
			IArcObject arc = (IArcObject)curveA;
			Vector2D[] r = CurveArcGlue.roots((PolynomialCurveObject)curveB, arc);
			int i = nearestIndex(r, point);
			if (i < 0)
			{
				PointObjects.setPosition(pt, null);
			}
			else
			{
				PointObjects.setPosition(pt, r[i]);
			}
		}
		else if (curveB instanceof IArcObject && curveA instanceof PolynomialCurveObject)
		{
			IArcObject arc = (IArcObject)curveB;
			Vector2D[] roots = CurveArcGlue.roots((PolynomialCurveObject)curveA, arc);
			int index = nearestIndex(roots, point);
			if (index < 0)
			{
				PointObjects.setPosition(pt, null);
			}
			else
			{
				PointObjects.setPosition(pt, roots[index]);
			}
		}
		else if (curveA instanceof PolynomialCurveObject && curveB instanceof PolynomialCurveObject)
		{
			PolynomialCurveObject curveA2 = (PolynomialCurveObject)curveA;
			PolynomialCurveObject curveB2 = (PolynomialCurveObject)curveB;
			Vector2D[] roots = CurveCurveGlue.roots(curveA2, curveB2);
			int index = nearestIndex(roots, point);
			if (index < 0)
			{
				PointObjects.setPosition(pt, null);
			}
			else
			{
				PointObjects.setPosition(pt, roots[index]);
			}
		}
		else
		{
			// Only this fallback attaches a glue; the point's position is not set here.
			pt.setGlue(createCurveGlue(curveA, curveB));
		}
	}

	/**
	 * Creates fresh points on the sheet, each with its own glue bound to one intersection, and
	 * returns them; the array length is the number of candidate intersections for the pair.
	 */
	public static IPointObject[] createIntersectionPoints(ISheet sheet,
			IParametricCurveObject curveA, IParametricCurveObject curveB)
	{
		if (curveA instanceof ILineObject && curveB instanceof ILineObject)
		{
			IPointObject result = PointObjects.createPoint(sheet);
			result.setGlue(createLineLineGlue((ILineObject)curveA, (ILineObject)curveB));
			return new IPointObject[] { result };
		}
		else if (curveA instanceof ILineObject && curveB instanceof IArcObject)
		{
			// Line/arc yields two points, one per side flag, with the true ("plus") point first.
			IPointObject plus = PointObjects.createPoint(sheet);
			IPointObject minus = PointObjects.createPoint(sheet);
			ILineObject line = (ILineObject)curveA;
			IArcObject arc = (IArcObject)curveB;
			plus.setGlue(new LineArcGlue(line, arc, true));
			minus.setGlue(new LineArcGlue(line, arc, false));
			return new IPointObject[] { plus, minus };
		}
		else if (curveA instanceof IArcObject && curveB instanceof ILineObject)
		{
			IPointObject plus = PointObjects.createPoint(sheet);
			IPointObject minus = PointObjects.createPoint(sheet);
			ILineObject line = (ILineObject)curveB;
			IArcObject arc = (IArcObject)curveA;
			plus.setGlue(new LineArcGlue(line, arc, true));
			minus.setGlue(new LineArcGlue(line, arc, false));
			return new IPointObject[] { plus, minus };
		}
		else if (curveA instanceof IArcObject && curveB instanceof IArcObject)
		{
			IPointObject plus = PointObjects.createPoint(sheet);
			IPointObject minus = PointObjects.createPoint(sheet);
			IArcObject arcA = (IArcObject)curveA;
			IArcObject arcB = (IArcObject)curveB;
			plus.setGlue(new ArcArcGlue(arcA, arcB, true));
			minus.setGlue(new ArcArcGlue(arcA, arcB, false));
			return new IPointObject[] { plus, minus };
		}
		else if (curveA instanceof ILineObject && curveB instanceof PolynomialCurveObject)
		{
			ILineObject line = (ILineObject)curveA;
			PolynomialCurveObject curve = (PolynomialCurveObject)curveB;
			// The length follows the root count at this moment; a count of zero gives an empty
			// array and creates no points.
			int count = CurveLineGlue.rootsCount(line, curve);
			IPointObject[] result = new IPointObject[count];
			for (int i = 0; i < result.length; ++i)
			{
				IPointObject pt = PointObjects.createPoint(sheet);
				// Index i ties this point to root i of the pair.
				pt.setGlue(new CurveLineGlue(line, curve, i));
				result[i] = pt;
			}
			return result;
		}
		else if (curveB instanceof ILineObject && curveA instanceof PolynomialCurveObject)
		{
			ILineObject line = (ILineObject)curveB;
			PolynomialCurveObject curve = (PolynomialCurveObject)curveA;
			int count = CurveLineGlue.rootsCount(line, curve);
			IPointObject[] result = new IPointObject[count];
			for (int i = 0; i < result.length; ++i)
			{
				IPointObject pt = PointObjects.createPoint(sheet);
				pt.setGlue(new CurveLineGlue(line, curve, i));
				result[i] = pt;
			}
			return result;
		}
		else if (curveA instanceof IArcObject && curveB instanceof PolynomialCurveObject)
		{
			IArcObject arc = (IArcObject)curveA;
			PolynomialCurveObject curve = (PolynomialCurveObject)curveB;
			int count = CurveArcGlue.rootsCount(arc, curve);
			IPointObject[] result = new IPointObject[count];
			for (int i = 0; i < result.length; ++i)
			{
				IPointObject r = PointObjects.createPoint(sheet);
				r.setGlue(new CurveArcGlue(arc, curve, i));
				result[i] = r;
			}
			return result;
		}
		else if (curveB instanceof IArcObject && curveA instanceof PolynomialCurveObject)
		{
			IArcObject arc = (IArcObject)curveB;
			PolynomialCurveObject curve = (PolynomialCurveObject)curveA;
			int count = CurveArcGlue.rootsCount(arc, curve);
			IPointObject[] result = new IPointObject[count];
			for (int i = 0; i < result.length; ++i)
			{
				IPointObject r = PointObjects.createPoint(sheet);
				r.setGlue(new CurveArcGlue(arc, curve, i));
				result[i] = r;
			}
			return result;
		}
		else if (curveA instanceof PolynomialCurveObject && curveB instanceof PolynomialCurveObject)
		{
			PolynomialCurveObject curve1 = (PolynomialCurveObject)curveA;
			PolynomialCurveObject curve2 = (PolynomialCurveObject)curveB;
			// Curve pairs ask rootsNumber rather than rootsCount for the length.
			int count = CurveCurveGlue.rootsNumber(curve1, curve2);
			IPointObject[] result = new IPointObject[count];
			for (int i = 0; i < result.length; ++i)
			{
				IPointObject pt = PointObjects.createPoint(sheet);
				pt.setGlue(new CurveCurveGlue(curve1, curve2, i));
				result[i] = pt;
			}
			return result;
		}
		else
		{
			// The fallback returns exactly one point on the generic glue.
			IPointObject pt = PointObjects.createPoint(sheet);
			pt.setGlue(createCurveGlue(curveA, curveB));
			return new IPointObject[] { pt };
		}
	}

	// Index of the variant closest to the point, or -1 if there are none.
	public static int nearestIndex(Vector2D[] variants, Vector2D point)
	{
		// Starts at the largest double; a NaN or infinite distance never passes the strict test,
		// so such variants are never chosen.
		double minSq = Double.MAX_VALUE;
		int index = -1;
		for (int k = 0; k < variants.length; ++k)
		{
			double sq = point.distance2(variants[k]);
			// Strict < keeps the earliest of tied variants: for (1,0), (-1,0) and (0,3) around
			// (0,0), index 0 wins over 1.
			if (sq < minSq)
			{
				minSq = sq;
				index = k;
			}
		}
		return index;
	}
}
