/*
 * Maps one DomainSet to another; BoundExpression implements it.
 */
package rus.sketchpad.helpers.expressions.analyze;

import sets.DomainSet;

public interface ValueTransform {
    DomainSet apply(DomainSet arg);
}
