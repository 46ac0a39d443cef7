/*
 * Freezes a linked chain of curve nodes into a parametric curve backed by parallel arrays of
 * nodes, points and parameters. The constructor walks the chain twice. The first pass counts
 * nodes, marks points outside the y limits and collects extremum nodes; the second fills the
 * arrays and the bounding box. Evaluation, tangents and point-to-parameter lookup use the backing
 * function when there is one. Otherwise they binary-search the parameter array, so parameters must
 * ascend along the chain. Null points are breaks that split the curve into separate pieces.
 */
package rus.sketchpad.helpers.rasterizing;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.ParamFunction;
import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

public final class NodeCurve implements RasterResult {
   private static final Log log;
   private static final Rectangle2D EMPTY_RECT;
   private final LinkedCurveNode startNode;
   private final LinkedCurveNode endNode;
   private final Rectangle2D bounds;
   private final Vector2D[] values;
   private final LinkedCurveNode[] nodes;
   private final List extrema;
   private final int size;
   private final double[] parameters;
   private final VectorFunction function;
   private final IVectorFunction.Type type;

   /**
    * The chain is read from firstNode along next links until null. lastNode is kept only for the
    * upper parameter bound and is not where the walk stops.
    */
   public NodeCurve(LinkedCurveNode firstNode, LinkedCurveNode lastNode, double ymin, double ymax, VectorFunction function, IVectorFunction.Type type) {
      this.type = type;
      this.function = function;
      LinkedCurveNode currentNode = null;
      this.startNode = firstNode;
      this.endNode = lastNode;
      currentNode = this.startNode;
      int count = 0;
      this.extrema = new ArrayList();

      for(; currentNode != null; ++count) {
         if(!currentNode.isEmpty()) {
            Vector2D testPoint = currentNode.getPoint();
            // Marks are written into the nodes themselves and are only ever set, never cleared, so
            // a node in range keeps any earlier mark.
            if(testPoint.y > ymax) {
               currentNode.setMark(1);
            }

            if(testPoint.y < ymin) {
               currentNode.setMark(2);
            }

            // Only MAXIMUM and MINUMUM nodes are collected; other types fall through the switch
            // with no effect.
            switch(currentNode.getNodeType()) {
            case MAXIMUM:
            case MINUMUM:
               this.extrema.add(currentNode);
            }
         }

         currentNode = currentNode.getNextNode();
      }

      // The count includes break nodes, so size() and the array lengths cover breaks as well as
      // points.
      this.size = count;
      boolean noPoints = true;
      double minx = Double.MAX_VALUE;
      // lastx and lasty hold the largest x and y seen, forming the far corner of the bounds.
      double lastx = -Double.MAX_VALUE;
      double miny = Double.MAX_VALUE;
      double lasty = -Double.MAX_VALUE;
      this.values = new Vector2D[this.size];
      this.parameters = new double[this.size];
      this.nodes = new LinkedCurveNode[this.size];
      currentNode = this.startNode;
      count = 0;

      while(currentNode != null) {
         Vector2D currentVertex = currentNode.getPoint();
         this.nodes[count] = currentNode;
         this.values[count] = currentVertex;
         this.parameters[count] = currentNode.getParameter();
         if(currentVertex != null) {
            if(currentVertex.x > lastx) {
               lastx = currentVertex.x;
            }

            if(currentVertex.x < minx) {
               minx = currentVertex.x;
            }

            if(currentVertex.y > lasty) {
               lasty = currentVertex.y;
            }

            if(currentVertex.y < miny) {
               miny = currentVertex.y;
            }

            noPoints = false;
         }

         currentNode = currentNode.getNextNode();
         ++count;
      }

      // A chain made only of break nodes leaves noPoints set and gets the shared empty rectangle,
      // the same as a missing chain.
      if(!this.isEmpty() && !noPoints) {
         this.bounds = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
         this.bounds.setFrameFromDiagonal(minx, miny, lastx, lasty);
         if(GeometryHelper.isInfinite(this.bounds)) {
            log.error("Locus bounds are infinite:" + this.bounds);
         }
      } else {
         this.bounds = EMPTY_RECT;
      }

   }

   public int size() {
      return this.size;
   }

   public boolean isEmpty() {
      return this.startNode == null && this.endNode == null;
   }

   public Vector2D[] getValues() {
      return this.values;
   }

   /**
    * Returns the smallest distance from point to a segment between two consecutive non-null
    * points. Where a break precedes a point, the distance to that lone point also counts. With no
    * such pair the result stays MAX_VALUE.
    */
   public double ldistance(Vector2D point) {
      double distance = Double.MAX_VALUE;

      for(int i = 1; i < this.values.length; ++i) {
         Vector2D previous = this.values[i];
         Vector2D current = this.values[i - 1];
         if(current != null && previous != null) {
            double segmentDist = GeometryHelper.segmentDistance(point, current, previous);
            if(segmentDist < distance) {
               distance = segmentDist;
            }
         }

         if(current == null && previous != null) {
            double vertexDist = previous.ldistance(point);
            if(vertexDist < distance) {
               distance = vertexDist;
            }
         }
      }

      return distance;
   }

   public Rectangle2D getBounds() {
      return this.bounds;
   }

   public CurveNode getFirstNode() {
      return this.startNode;
   }

   public IVectorFunction.Type getType() {
      return this.type;
   }

   /**
    * Without a backing function, values come from linear interpolation of the stored points.
    */
   public Vector2D eval(double arg) {
      return this.function != null?this.function.eval(arg):this.interpolate(arg);
   }

   /**
    * The array-based derivative is tried first. The numeric estimate below runs only when that
    * gives null and a backing function exists; its results are unit length, while array-based ones
    * are not.
    */
   public Vector2D tangent(double arg) {
      Vector2D vector = this.derivativeAt(arg);
      if(vector == null && this.function != null) {
         vector = null;
         Vector2D point = this.function.eval(arg);
         if(point != null) {
            // numeric direction estimate, halving the step until two estimates agree
            double delta = 0.01D;
            Vector2D lastDelta = null;

            // A forward difference is preferred, with a backward one used when arg plus delta
            // evaluates to null. delta goes 0.01, 0.005 and so on. The loop ends once two
            // successive directions differ by a squared distance under 1e-6, or after 27 halvings,
            // when delta falls to about 7.5e-11.
            while(true) {
               Vector2D t1 = this.function.eval(arg + delta);
               if(t1 != null) {
                  vector = t1.diff(point).norm();
               } else {
                  t1 = this.function.eval(arg - delta);
                  if(t1 != null) {
                     vector = point.diff(t1).norm();
                  } else {
                     vector = null;
                  }
               }

               if(vector != null) {
                  if(lastDelta != null && vector.distance2(lastDelta) < 1.0E-6D) {
                     break;
                  }

                  lastDelta = vector;
               }

               delta /= 2.0D;
               if(delta <= 1.0E-10D) {
                  break;
               }
            }
         }
      }

      return vector;
   }

   /**
    * Estimates the derivative from the stored samples. Returns null outside the parameter range,
    * at a break, or when both neighbours are breaks.
    */
   private Vector2D derivativeAt(double arg) {
      if(this.values.length != 0 && !(arg < this.lowerBound()) && !(arg > this.upperBound())) {
         int idx = Arrays.binarySearch(this.parameters, arg);
         Vector2D result;
         // On an exact sample, an extremum node gives the horizontal (1, 0). Other samples use a
         // backward difference, or a forward one when there is no usable predecessor. Where a join
         // repeats a parameter, binarySearch may land on any of the equal entries.
         if(idx >= 0) {
            LinkedCurveNode point = this.nodes[idx];
            if(point.getNodeType() == CurveNode.NodeType.MAXIMUM || point.getNodeType() == CurveNode.NodeType.MINUMUM) {
               return new Vector2D(1.0D, 0.0D);
            }

            Vector2D point1 = this.values[idx];
            result = null;
            if(idx > 0 && this.values[idx - 1] != null) {
               if(point1 == null) {
                  return null;
               }

               result = point1.diff(this.values[idx - 1]);
            } else if(idx < this.values.length - 1 && this.values[idx + 1] != null) {
               if(point1 == null) {
                  return null;
               }

               result = this.values[idx + 1].diff(point1);
            }
         } else {
            // binarySearch returns minus the insertion point minus one, so i1 and i2 are the
            // samples on either side of arg. For example, parameters {0, 1, 2, 3} and arg 1.5 give
            // -3, so i1 = 1 and i2 = 2.
            int i1 = -idx - 2;
            int i2 = -idx - 1;
            Vector2D p1 = this.values[i1];
            Vector2D p2 = this.values[i2];
            int i0;
            int i3;
            if(p1 != null && p2 != null) {
               derivative: {
                  i0 = i1 - 1;
                  i3 = i2 + 1;
                  // with a valid neighbour on both sides use the smooth cubic derivative
                  if(i0 >= 0 && i3 < this.values.length) {
                     Vector2D p3 = this.values[i0];
                     Vector2D p4 = this.values[i3];
                     if(p3 != null && p4 != null) {
                        // t spans the outer pair of samples: in that example t = (1.5 - 0) / (3 -
                        // 0) = 0.5.
                        double t = (arg - this.parameters[i1 - 1]) / (this.parameters[i2 + 1] - this.parameters[i1 - 1]);
                        result = cubicBezier(t, p3, p1, p2, p4);
                        break derivative;
                     }
                  }

                  // Without a neighbour on each side, or with a break there, the chord between the
                  // two samples is used.
                  result = p2.diff(p1);
               }
            } else {
               result = null;
            }
         }

         return result;
      } else {
         return null;
      }
   }

   // derivative of the cubic Bezier curve p0..p3 at t
   private static Vector2D cubicBezier(double t, Vector2D p0, Vector2D p1, Vector2D p2, Vector2D p3) {
      // At t = 0 this reduces to 3(p1 - p0) and at t = 1 to 3(p3 - p2). Its length therefore
      // follows point spacing, not parameter span.
      double Qx = -3.0D * (1.0D - t) * (1.0D - t) * p0.x + 3.0D * (1.0D - t) * (1.0D - t) * p1.x - 6.0D * t * (1.0D - t) * p1.x + 6.0D * t * (1.0D - t) * p2.x - 3.0D * t * t * p2.x + 3.0D * t * t * p3.x;
      double Qy = -3.0D * (1.0D - t) * (1.0D - t) * p0.y + 3.0D * (1.0D - t) * (1.0D - t) * p1.y - 6.0D * t * (1.0D - t) * p1.y + 6.0D * t * (1.0D - t) * p2.y - 3.0D * t * t * p2.y + 3.0D * t * t * p3.y;
      return new Vector2D(Qx, Qy);
   }

   /**
    * Only a ParamFunction supplies its own inverse; any other backing function, or none, falls
    * back to the nearest stored segment.
    */
   public double toParametric(Vector2D point) {
      return this.function != null && this.function instanceof ParamFunction?((ParamFunction)this.function).parameterOf(point):this.nearestParameter(point);
   }

   /**
    * Picks the closest segment between non-null points, taking the first one on ties. The fraction
    * along that segment, clamped to 0..1, is mapped into its parameter span: parameters 2 and 4
    * give 2.5 for fraction 0.25 and 4 for fraction 1.3. Returns NaN when the curve is empty or has
    * no such segment.
    */
   private double nearestParameter(Vector2D point) {
      if(this.isEmpty()) {
         return 0.0D / 0.0;
      } else {
         int nearX = -1;
         double minDist = Double.MAX_VALUE;

         for(int i = 1; i < this.values.length; ++i) {
            Vector2D prev = this.values[i - 1];
            Vector2D next = this.values[i];
            if(prev != null && next != null) {
               double directDist = Line2D.ptSegDist(prev.x, prev.y, next.x, next.y, point.x, point.y);
               if(directDist < minDist) {
                  minDist = directDist;
                  nearX = i;
               }
            }
         }

         if(nearX > 0) {
            double p0 = this.parameters[nearX - 1];
            double p1 = this.parameters[nearX];
            double frac = GeometryHelper.segmentFraction(point, this.values[nearX - 1], this.values[nearX]);
            return p0 + (p1 - p0) * Math.min(Math.max(frac, 0.0D), 1.0D);
         } else {
            return 0.0D / 0.0;
         }
      }
   }

   public double getRangeLower() {
      return this.lowerBound();
   }

   public double getRangeUpper() {
      return this.upperBound();
   }

   public boolean doesParameterWrap() {
      return false;
   }

   /**
    * NaN when there is no start node.
    */
   private double lowerBound() {
      return null != this.startNode?this.startNode.getParameter():0.0D / 0.0;
   }

   private double upperBound() {
      return null != this.endNode?this.endNode.getParameter():0.0D / 0.0;
   }

   /**
    * Without a backing function, a parameter outside the range, at a break, or between a break and
    * a point interpolates to null and counts as invalid.
    */
   public boolean isParameterValid(double parameter) {
      return this.eval(parameter) != null;
   }

   /**
    * An exact hit returns the stored point, which is null at a break. Between samples, parameters
    * 1 and 3 with points (0, 0) and (4, 8) and x = 1.5 give frac 0.25 and the point (1, 2).
    */
   private Vector2D interpolate(double x) {
      if(this.values.length != 0 && !(x < this.lowerBound()) && !(x > this.upperBound())) {
         int idx = Arrays.binarySearch(this.parameters, x);
         if(idx >= 0) {
            return this.values[idx];
         } else {
            int i1 = -idx - 2;
            int i2 = -idx - 1;
            Vector2D p1 = this.values[i1];
            Vector2D p2 = this.values[i2];
            // Each of these three branches returns null, since at least one neighbour is a break.
            if(p1 == null && p2 == null) {
               return null;
            } else if(p1 == null) {
               return p1;
            } else if(p2 == null) {
               return p2;
            } else {
               double v1 = this.parameters[i1];
               double v2 = this.parameters[i2];
               Vector2D diff = p2.diff(p1);
               double frac = (x - v1) / (v2 - v1);
               return new Vector2D(p1.x + diff.x * frac, p1.y + diff.y * frac);
            }
         }
      } else {
         return null;
      }
   }

   /**
    * True when some segment exists and the point lies on the curve, within 1e-10.
    */
   public boolean contains(Vector2D point) {
      double p = this.nearestParameter(point);
      return !Double.isNaN(p) && GeometryHelper.isZero(this.ldistance(point));
   }

   /**
    * Returns a read-only view of the extremum nodes in chain order.
    */
   public List getExtrema() {
      return Collections.unmodifiableList(this.extrema);
   }

   /**
    * Passes p1, p2 and each segment between consecutive non-empty nodes to
    * GeometryHelper.intersect, skipping pairs that span a break. Hits keep chain order.
    */
   public Vector2D[] roots(Vector2D p1, Vector2D p2) {
      ArrayList roots = new ArrayList(3);
      LinkedCurveNode prev = null;

      for(LinkedCurveNode current = this.startNode; current != null; current = current.getNextNode()) {
         if(prev != null && !prev.isEmpty() && !current.isEmpty()) {
            Vector2D root = GeometryHelper.intersect(p1, p2, prev.getPoint(), current.getPoint());
            if(root != null) {
               roots.add(root);
            }
         }

         prev = current;
      }

      return (Vector2D[])roots.toArray(new Vector2D[roots.size()]);
   }

   public VectorFunction getFunction() {
      return this.function;
   }

   static {
      // getBounds returns this single EMPTY_RECT instance for every curve without points.
      log = LogFactory.getLog(NodeCurve.class);
      EMPTY_RECT = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
   }
}
