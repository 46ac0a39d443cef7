/*
 * A node of a doubly linked curve chain, holding a point, its curve parameter, a node type and an
 * integer mark. A null point makes it an empty break node typed BREAKUP. Factories either take a
 * point directly or evaluate a VectorFunction at the parameter. linkNext and linkPrev splice nodes
 * in while keeping both link directions in step.
 */
package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.helpers.VectorFunction;
import rus.sketchpad.model.Vector2D;

final class LinkedCurveNode implements CurveNode {
   private Vector2D point;
   private CurveNode.NodeType nodeType = CurveNode.NodeType.REGULAR;
   private int mark = 0;
   private double parameter;
   private LinkedCurveNode next;
   private LinkedCurveNode prev;

   public LinkedCurveNode(Vector2D point, double parameter) {
      this.point = point;
      if(point == null) {
         this.nodeType = CurveNode.NodeType.BREAKUP;
      }

      this.parameter = parameter;
   }

   /**
    * NodeCurve sets 1 for points above its ymax and 2 for points below its ymin; getPosition
    * returns this value.
    */
   public void setMark(int mark) {
      this.mark = mark;
   }

   public int getPosition() {
      return this.mark;
   }

   public boolean isEmpty() {
      return this.point == null;
   }

   public Vector2D getPoint() {
      return this.point;
   }

   public double getParameter() {
      return this.parameter;
   }

   public CurveNode getNext() {
      return this.next;
   }

   public CurveNode getPrevious() {
      return this.prev;
   }

   /**
    * Joins the neighbours to each other around this node; this node's own next and prev fields
    * keep their values.
    */
   public void unlink() {
      if(this.prev != null) {
         if(this.next != null) {
            this.next.prev = this.prev;
            this.prev.next = this.next;
         } else {
            this.prev.next = null;
         }
      } else if(this.next != null) {
         this.next.prev = null;
      }

   }

   /**
    * Inserts node between this node and its old successor: from A-C, A.linkNext(B) gives A-B-C.
    * Passing null detaches the rest of the chain.
    */
   public void linkNext(LinkedCurveNode node) {
      if(this.next != null) {
         this.next.prev = node;
         if(node != null) {
            node.next = this.next;
         }
      }

      this.next = node;
      if(node != null) {
         node.prev = this;
      }

   }

   /**
    * Mirror of linkNext: from A-C, C.linkPrev(B) gives A-B-C.
    */
   public void linkPrev(LinkedCurveNode node) {
      if(this.prev != null) {
         this.prev.next = node;
         if(node != null) {
            node.prev = this.prev;
         }
      }

      this.prev = node;
      if(node != null) {
         node.next = this;
      }

   }

   public LinkedCurveNode getNextNode() {
      return this.next;
   }

   public CurveNode.NodeType getNodeType() {
      return this.nodeType;
   }

   void setNodeType(CurveNode.NodeType nodeType) {
      this.nodeType = nodeType;
   }

   /**
    * If the function yields null at p, the node becomes a break.
    */
   public static LinkedCurveNode createOn(VectorFunction function, double p) {
      return new LinkedCurveNode(function.eval(p), p);
   }

   public static LinkedCurveNode createAt(Vector2D p, double parameter) {
      return new LinkedCurveNode(p, parameter);
   }

   /**
    * The given type replaces the one set by the constructor, including BREAKUP for a null point.
    */
   public static LinkedCurveNode createOn(VectorFunction function, double p, CurveNode.NodeType type) {
      LinkedCurveNode p1 = new LinkedCurveNode(function.eval(p), p);
      p1.setNodeType(type);
      return p1;
   }

   public static LinkedCurveNode createBreak(double p) {
      return new LinkedCurveNode(null, p);
   }
}
