/*
 * Joins a list of sampled polylines into one doubly linked chain of curve nodes and wraps it in a
 * NodeCurve with no backing function and type GENERAL. Each polyline's parameters continue from
 * where the previous one ended, with an empty break node between polylines. The y extent over all
 * points becomes the curve's y limits.
 */
package rus.sketchpad.helpers.rasterizing;

import solver.Polyline;

import java.util.Iterator;
import java.util.List;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.model.Vector2D;

public class CurveBuilder {
   private CurveBuilder() {
   }

   /**
    * The list must hold at least one Polyline; with an empty list the first next() throws
    * NoSuchElementException.
    */
   public static NodeCurve build(List polylines) {
      Iterator i = polylines.iterator();
      LinkedCurveNode[] boundaries = toNodes((Polyline)i.next(), 0.0D);
      LinkedCurveNode first = boundaries[0];
      LinkedCurveNode lSegLast = boundaries[1];

      // consecutive polylines are joined by an empty break node
      while(i.hasNext()) {
         double lSegLastPar = lSegLast.getParameter();
         boundaries = toNodes((Polyline)i.next(), lSegLastPar);
         // The break node and the next polyline's first node (offset plus zero) both repeat the
         // previous last parameter. Parameters therefore never decrease, but equal values occur at
         // every join.
         LinkedCurveNode b1 = LinkedCurveNode.createBreak(lSegLastPar);
         lSegLast.linkNext(b1);
         b1.linkNext(boundaries[0]);
         lSegLast = boundaries[1];
      }

      double[] range = yRange(polylines);
      return new NodeCurve(first, lSegLast, range[0], range[1], null, IVectorFunction.Type.GENERAL);
   }

   private static LinkedCurveNode[] toNodes(Polyline lSeg, double offset) {
      LinkedCurveNode first = LinkedCurveNode.createAt(new Vector2D(lSeg.x[0], lSeg.y[0]), offset);
      LinkedCurveNode last = first;

      for(int i = 1; i < lSeg.x.length; ++i) {
         // Each parameter is the offset plus s measured from the polyline's first entry; with
         // offset 2 and s {5, 6, 8} the nodes get 2, 3 and 5.
         LinkedCurveNode node = LinkedCurveNode.createAt(new Vector2D(lSeg.x[i], lSeg.y[i]), offset + lSeg.s[i] - lSeg.s[0]);
         last.linkNext(node);
         last = node;
      }

      return new LinkedCurveNode[]{first, last};
   }

   private static double[] yRange(List lineSegments) {
      // The pair starts inverted so that any y replaces it; with no y values at all it stays
      // MAX_VALUE and -MAX_VALUE.
      double[] range = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE};
      Iterator segments = lineSegments.iterator();

      while(segments.hasNext()) {
         Polyline seg = (Polyline)segments.next();

         for(double y : seg.y) {
            range[0] = Math.min(range[0], y);
            range[1] = Math.max(range[1], y);
         }
      }

      return range;
   }
}
