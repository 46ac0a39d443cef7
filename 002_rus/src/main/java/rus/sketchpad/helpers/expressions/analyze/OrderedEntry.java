/*
 * Holds an expression with its interval, an order number and the owning visitor. Natural ordering
 * compares only the intervals through INTERVAL_COMPARATOR, so entries with equal intervals compare
 * as 0 whatever their order or expression.
 */
package rus.sketchpad.helpers.expressions.analyze;

import intervals.Interval;
import intervals.IntervalSetBase;
import rus.sketchpad.helpers.expressions.ExpressionNode;

class OrderedEntry implements Comparable {

  final int order;

  final Interval interval;

  final ExpressionNode expression;

  final ExpressionDomainVisitor owner;

  OrderedEntry(ExpressionDomainVisitor owner, int order, Interval interval, ExpressionNode expression) {
    this.owner = owner;
    this.order = order;
    this.interval = interval;
    this.expression = expression;
  }

  public int compareByInterval(OrderedEntry o) {
    return IntervalSetBase.INTERVAL_COMPARATOR.compare(interval, o.interval);
  }

  public int compareTo(Object o) {
    return compareByInterval((OrderedEntry) o);
  }

}
