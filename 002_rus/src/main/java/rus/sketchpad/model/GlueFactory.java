/*
 * Attaches glue objects to points so that a point stays on an intersection of two parametric
 * curves. The builder is picked from the runtime types of the two parents: line, arc or locus,
 * with a generic curve-pair glue as the fallback. applyGlue binds an existing point to the one
 * intersection chosen near a given location. applyIntersectionGlue sets a location for the point
 * instead of a glue, except in its fallback branch. createIntersectionPoints makes a new point for
 * every intersection. For lines and arcs the choice reduces to a boolean side test on nearTo; for
 * loci it reduces to a root index.
 */
package rus.sketchpad.model;

import glue.ArcLocusIntersectionGlue;
import glue.ArcsIntersectionGlue;
import glue.ContinuityChooseStrategy;
import glue.CurvesIntersectionGlue;
import glue.CurveLineIntersectionGlue;
import glue.LineLocusIntersectionGlue;
import glue.LinesIntersectionGlue;
import glue.LocusIntersectionGlue;

import locus.LocusObject;

import rus.sketchpad.global.ISheet;

/**
 * Holds static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class GlueFactory {
  private GlueFactory() {
  }

  /**
   * Line and arc pairs are tested before locus pairs. Mixed pairs are reordered so each builder
   * receives its arguments in its own order. Any unmatched pair falls back to CurvesIntersectionGlue. nearTo
   * picks which intersection the point follows.
   */
  public static void applyGlue(IPointObject p, IParametricCurveObject parent1, IParametricCurveObject parent2, Vector2D nearTo) {
    if (parent1 instanceof ILineObject && parent2 instanceof ILineObject) {
      p.setGlue(newLineLineGlue((ILineObject) parent1, (ILineObject) parent2));
    } else if (parent1 instanceof ILineObject && parent2 instanceof IArcObject) {
      p.setGlue(newLineArcGlue((ILineObject) parent1, (IArcObject) parent2, nearTo));
    } else if (parent1 instanceof IArcObject && parent2 instanceof ILineObject) {
      p.setGlue(newLineArcGlue((ILineObject) parent2, (IArcObject) parent1, nearTo));
    } else if (parent1 instanceof IArcObject && parent2 instanceof IArcObject) {
      p.setGlue(newArcArcGlue((IArcObject) parent1, (IArcObject) parent2, nearTo));
    } else if (parent1 instanceof ILineObject && parent2 instanceof LocusObject) {
      p.setGlue(newCurveLineGlue((LocusObject) parent2, (ILineObject) parent1, nearTo));
    } else if (parent2 instanceof ILineObject && parent1 instanceof LocusObject) {
      p.setGlue(newCurveLineGlue((LocusObject) parent1, (ILineObject) parent2, nearTo));
    } else if (parent1 instanceof IArcObject && parent2 instanceof LocusObject) {
      p.setGlue(newCurveArcGlue((LocusObject) parent2, (IArcObject) parent1, nearTo));
    } else if (parent2 instanceof IArcObject && parent1 instanceof LocusObject) {
      p.setGlue(newCurveArcGlue((LocusObject) parent1, (IArcObject) parent2, nearTo));
    } else if (parent1 instanceof LocusObject && parent2 instanceof LocusObject) {
      p.setGlue(newCurveCurveGlue((LocusObject) parent1, (LocusObject) parent2, nearTo));
    } else
      p.setGlue(newCurveGlue(parent1, parent2));
  }

  /**
   * Generic fallback for curve pairs that match none of the specialised cases; it takes no nearTo,
   * so no intersection is preferred here.
   */
  public static CurvesIntersectionGlue newCurveGlue(IParametricCurveObject parent1, IParametricCurveObject parent2) {
    return new CurvesIntersectionGlue(parent1, parent2);
  }

  public static LocusIntersectionGlue newCurveCurveGlue(LocusObject parent1, LocusObject parent2, Vector2D nearTo) {
    // The root index picks the intersection nearest nearTo now, and the ContinuityChooseStrategy
    // seeded with the same nearTo is set on the glue for choosing among roots afterwards.
    int rootIndex = LocusIntersectionGlue.nearestRootIndex(parent1, parent2, nearTo);
    LocusIntersectionGlue ref = new LocusIntersectionGlue(parent1, parent2, rootIndex);
    ref.setChoiceStrategy(new ContinuityChooseStrategy(nearTo));
    return ref;
  }

  /**
   * @param parent1 - locus
   * @param parent2 - line
   */
  public static LineLocusIntersectionGlue newCurveLineGlue(LocusObject parent1, ILineObject parent2, Vector2D nearTo) {
    // The line goes first to both nearestRootIndex and the constructor, the reverse of this
    // method's own parameter order; the choice strategy is seeded as in newCurveCurveGlue.
    int rootIndex = LineLocusIntersectionGlue.nearestRootIndex(parent2, parent1, nearTo);
    LineLocusIntersectionGlue ref = new LineLocusIntersectionGlue(parent2, parent1, rootIndex);
    ref.setChoiceStrategy(new ContinuityChooseStrategy(nearTo));
    return ref;
  }

  /**
   * @param parent1 - locus
   * @param parent2 - arc
   */
  public static ArcLocusIntersectionGlue newCurveArcGlue(LocusObject parent1, IArcObject parent2, Vector2D nearTo) {
    // As in newCurveLineGlue, the arc goes first to nearestRootIndex and to the constructor, even
    // though this method takes the locus first.
    int rootIndex = ArcLocusIntersectionGlue.nearestRootIndex(parent2, parent1, nearTo);
    ArcLocusIntersectionGlue ref = new ArcLocusIntersectionGlue(parent2, parent1, rootIndex);
    ref.setChoiceStrategy(new ContinuityChooseStrategy(nearTo));
    return ref;
  }

  public static ArcsIntersectionGlue newArcArcGlue(IArcObject parent1, IArcObject parent2, Vector2D nearTo) {
    // Side test: the sign of the cross product of the centre-to-centre difference and the
    // centre-to-nearTo difference tells which side of the line through both centres nearTo lies
    // on. With centres (0,0) and (2,0), nearTo (1,1) gives 2, so nearIs1 is true; (1,-1) gives -2
    // and false; a point on the line of centres gives 0 and counts as true.
    Vector2D center1 = parent1.getCenter();
    Vector2D d1 = center1.diff(parent2.getCenter());
    Vector2D d2 = center1.diff(nearTo);
    boolean nearIs1 = d1.x * d2.y - d1.y * d2.x >= 0;

    // The arcs are passed with parent2 first; applyIntersectionGlue passes them in the same order,
    // so the flag selects the same intersection in both places.
    return new ArcsIntersectionGlue(parent2, parent1, nearIs1);
  }

  public static CurveLineIntersectionGlue newLineArcGlue(ILineObject parent1, IArcObject parent2, Vector2D nearTo) {
    // nearIs1 is true when nearTo's parameter on the line is below the parameter of the arc
    // centre. For example, if the centre maps to 5 and nearTo to 3, it is true; if nearTo maps to
    // 5 or above, it is false.
    double startParam = parent1.toParametric(parent2.getCenter());
    boolean nearIs1 = parent1.toParametric(nearTo) < startParam;

    return new CurveLineIntersectionGlue(parent1, parent2, nearIs1);
  }


  /**
   * Two lines meet at most once, so no nearTo is needed.
   */
  public static LinesIntersectionGlue newLineLineGlue(ILineObject parent1, ILineObject parent2) {
    return new LinesIntersectionGlue(parent1, parent2);
  }

  /**
   * Places p at the intersection nearest nearTo using the same choices as applyGlue, but each
   * matched branch calls setFreeLocation rather than setting a glue.
   */
  public static void applyIntersectionGlue(IPointObject p, IParametricCurveObject parent1, IParametricCurveObject parent2, Vector2D nearTo) {
    if (parent1 instanceof ILineObject && parent2 instanceof ILineObject) {
      Vector2D intersection = LinesIntersectionGlue.intersection((ILineObject) parent1, (ILineObject) parent2);
      ComponentFactory.setFreeLocation(p, intersection);
    } else if (parent1 instanceof ILineObject && parent2 instanceof IArcObject) {
      ILineObject line = (ILineObject) parent1;
      IArcObject arc = (IArcObject) parent2;
      // Same side test as newLineArcGlue; true maps to root 0 and false to root 1 when
      // CurveLineIntersectionGlue.intersection is asked for a point.
      double startParam = line.toParametric(arc.getCenter());
      boolean nearIs1 = line.toParametric(nearTo) < startParam;
      Vector2D intersection = CurveLineIntersectionGlue.intersection(line, arc, nearIs1 ? 0 : 1);
      ComponentFactory.setFreeLocation(p, intersection);
    } else if (parent1 instanceof IArcObject && parent2 instanceof ILineObject) {
      ILineObject line = (ILineObject) parent2;
      IArcObject arc = (IArcObject) parent1;
      // Mirror of the branch above with the parents swapped; the line is still passed to
      // intersection first.
      double startParam = line.toParametric(arc.getCenter());
      boolean nearIs1 = line.toParametric(nearTo) < startParam;
      Vector2D intersection = CurveLineIntersectionGlue.intersection((ILineObject) parent2, (IArcObject) parent1, nearIs1 ? 0 : 1);
      ComponentFactory.setFreeLocation(p, intersection);
    } else if (parent1 instanceof IArcObject && parent2 instanceof IArcObject) {
      IArcObject arc1 = (IArcObject) parent1;
      IArcObject arc2 = (IArcObject) parent2;
      Vector2D center1 = arc1.getCenter();
      // Same cross-product side test as newArcArcGlue; the arcs are again passed with parent2
      // first, and true maps to root 0.
      Vector2D d1 = center1.diff(arc2.getCenter());
      Vector2D d2 = center1.diff(nearTo);
      boolean nearIs1 = d1.x * d2.y - d1.y * d2.x >= 0;

      Vector2D intersection = ArcsIntersectionGlue.intersection((IArcObject) parent2, (IArcObject) parent1, nearIs1 ? 0 : 1);
      ComponentFactory.setFreeLocation(p, intersection);
    } else if (parent1 instanceof ILineObject && parent2 instanceof LocusObject) {
      Vector2D[] roots = LineLocusIntersectionGlue.roots((LocusObject) parent2, (ILineObject) parent1);
      // nearestIndex returns -1 when there are no roots, and the location is then set to null
      // rather than left unchanged.
      int index = nearestIndex(roots, nearTo);
      if (index < 0)
        ComponentFactory.setFreeLocation(p, null);
      else
        ComponentFactory.setFreeLocation(p, roots[index]);
    } else if (parent2 instanceof ILineObject && parent1 instanceof LocusObject) {
      Vector2D[] roots = LineLocusIntersectionGlue.roots((LocusObject) parent1, (ILineObject) parent2);
      int index = nearestIndex(roots, nearTo);
      if (index < 0)
        ComponentFactory.setFreeLocation(p, null);
      else
        ComponentFactory.setFreeLocation(p, roots[index]);
    } else if (parent1 instanceof IArcObject && parent2 instanceof LocusObject) {
      // The arc/locus and locus/locus branches follow the same pattern: compute every root, take
      // the one nearest nearTo, or set null when none exist.
      Vector2D[] roots = ArcLocusIntersectionGlue.roots((LocusObject) parent2, (IArcObject) parent1);
      int index = nearestIndex(roots, nearTo);
      if (index < 0)
        ComponentFactory.setFreeLocation(p, null);
      else
        ComponentFactory.setFreeLocation(p, roots[index]);
    } else if (parent2 instanceof IArcObject && parent1 instanceof LocusObject) {
      Vector2D[] roots = ArcLocusIntersectionGlue.roots((LocusObject) parent1, (IArcObject) parent2);
      int index = nearestIndex(roots, nearTo);
      if (index < 0)
        ComponentFactory.setFreeLocation(p, null);
      else
        ComponentFactory.setFreeLocation(p, roots[index]);
    } else if (parent1 instanceof LocusObject && parent2 instanceof LocusObject) {
      Vector2D[] roots = LocusIntersectionGlue.roots((LocusObject) parent1, (LocusObject) parent2);
      int index = nearestIndex(roots, nearTo);
      if (index < 0)
        ComponentFactory.setFreeLocation(p, null);
      else
        ComponentFactory.setFreeLocation(p, roots[index]);
    } else
      p.setGlue(newCurveGlue(parent1, parent2));
  }

  /**
   * Creates one point on the given sheet for each possible intersection, each with its own glue,
   * so the array length is the number of points made.
   */
  public static IPointObject[] createIntersectionPoints(ISheet sheet, IParametricCurveObject parent1, IParametricCurveObject parent2) {
    if (parent1 instanceof ILineObject && parent2 instanceof ILineObject) {
      IPointObject point = ComponentFactory.createPoint(sheet);
      point.setGlue(newLineLineGlue((ILineObject) parent1, (ILineObject) parent2));
      return new IPointObject[]{point};
    } else if (parent1 instanceof ILineObject && parent2 instanceof IArcObject) {
      IPointObject point1 = ComponentFactory.createPoint(sheet);
      IPointObject point2 = ComponentFactory.createPoint(sheet);

      ILineObject line = (ILineObject) parent1;
      IArcObject arc = (IArcObject) parent2;
      // Line/arc always yields two points, one for each flag value, whatever the number of points
      // where the curves meet at this moment.
      point1.setGlue(new CurveLineIntersectionGlue(line, arc, true));
      point2.setGlue(new CurveLineIntersectionGlue(line, arc, false));
      return new IPointObject[]{point1, point2};
    } else if (parent1 instanceof IArcObject && parent2 instanceof ILineObject) {
      IPointObject point1 = ComponentFactory.createPoint(sheet);
      IPointObject point2 = ComponentFactory.createPoint(sheet);

      ILineObject line = (ILineObject) parent2;
      IArcObject arc = (IArcObject) parent1;
      point1.setGlue(new CurveLineIntersectionGlue(line, arc, true));
      point2.setGlue(new CurveLineIntersectionGlue(line, arc, false));
      return new IPointObject[]{point1, point2};
    } else if (parent1 instanceof IArcObject && parent2 instanceof IArcObject) {
      IPointObject point1 = ComponentFactory.createPoint(sheet);
      IPointObject point2 = ComponentFactory.createPoint(sheet);

      IArcObject arc1 = (IArcObject) parent1;
      IArcObject arc2 = (IArcObject) parent2;
      // Arc/arc also yields two points, flags true and false, with the arcs passed in parameter
      // order.
      point1.setGlue(new ArcsIntersectionGlue(arc1, arc2, true));
      point2.setGlue(new ArcsIntersectionGlue(arc1, arc2, false));
      return new IPointObject[]{point1, point2};
    } else if (parent1 instanceof ILineObject && parent2 instanceof LocusObject) {
      ILineObject line = (ILineObject) parent1;
      LocusObject locus = (LocusObject) parent2;
      // The root count at this moment fixes how many points are made, and each point is glued to
      // root index i; a count of 0 returns an empty array.
      int nroots = LineLocusIntersectionGlue.rootsCount(line, locus);
      IPointObject[] result = new IPointObject[nroots];
      for (int i = 0; i < nroots; i++) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        point.setGlue(new LineLocusIntersectionGlue(line, locus, i));
        result[i] = point;
      }
      return result;
    } else if (parent2 instanceof ILineObject && parent1 instanceof LocusObject) {
      ILineObject line = (ILineObject) parent2;
      LocusObject locus = (LocusObject) parent1;
      int nroots = LineLocusIntersectionGlue.rootsCount(line, locus);
      IPointObject[] result = new IPointObject[nroots];
      for (int i = 0; i < nroots; i++) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        point.setGlue(new LineLocusIntersectionGlue(line, locus, i));
        result[i] = point;
      }
      return result;
    } else if (parent1 instanceof IArcObject && parent2 instanceof LocusObject) {
      IArcObject arc = (IArcObject) parent1;
      LocusObject locus = (LocusObject) parent2;
      int nroots = ArcLocusIntersectionGlue.rootsCount(arc, locus);
      IPointObject[] result = new IPointObject[nroots];
      for (int i = 0; i < nroots; i++) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        point.setGlue(new ArcLocusIntersectionGlue(arc, locus, i));
        result[i] = point;
      }
      return result;
    } else if (parent2 instanceof IArcObject && parent1 instanceof LocusObject) {
      IArcObject arc = (IArcObject) parent2;
      LocusObject locus = (LocusObject) parent1;
      int nroots = ArcLocusIntersectionGlue.rootsCount(arc, locus);
      IPointObject[] result = new IPointObject[nroots];
      for (int i = 0; i < nroots; i++) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        point.setGlue(new ArcLocusIntersectionGlue(arc, locus, i));
        result[i] = point;
      }
      return result;
    } else if (parent1 instanceof LocusObject && parent2 instanceof LocusObject) {
      LocusObject locus1 = (LocusObject) parent1;
      LocusObject locus2 = (LocusObject) parent2;
      int nroots = LocusIntersectionGlue.rootsNumber(locus1, locus2);
      IPointObject[] result = new IPointObject[nroots];
      for (int i = 0; i < nroots; i++) {
        IPointObject point = ComponentFactory.createPoint(sheet);
        point.setGlue(new LocusIntersectionGlue(locus1, locus2, i));
        result[i] = point;
      }
      return result;
    } else {
      // Fallback: a single point glued through the generic curves glue.
      IPointObject point = ComponentFactory.createPoint(sheet);
      point.setGlue(newCurveGlue(parent1, parent2));
      return new IPointObject[]{point};
    }
  }

  /**
   * Scans linearly by squared distance, which ranks candidates the same as true distance without a
   * square root. The strict < keeps the first of equally near candidates, and an empty array
   * returns -1. Example: candidates (0,0) and (3,4) with point (3,3) give 18 and 1, so the result
   * is 1.
   */
  public static int nearestIndex(Vector2D[] v1, Vector2D point) {
    double min = Double.MAX_VALUE;
    int minIndex = -1;
    for (int i = 0; i < v1.length; i++) {
      double v = point.distance2(v1[i]);
      if (v < min) {
        min = v;
        minIndex = i;
      }
    }
    return minIndex;
  }
}
