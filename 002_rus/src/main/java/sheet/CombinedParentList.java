/*
 * Presents the parents of an owning canvas object as one read-only list: the owner's glue parents
 * come first, then the parents of each of the owner's property expressions in expression order.
 * Each index is resolved by subtracting the size of each earlier section until it falls inside
 * one, so size, get, getParentType and iterator all agree on one order. Nothing is cached, so
 * changes to the glue or expressions show on the next call.
 */
package sheet;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

import iterators.IteratorChain;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPropertyExpression;

class CombinedParentList extends AbstractList {
    final AbstractCanvasObject owner;

    CombinedParentList(AbstractCanvasObject owner) {
        this.owner = owner;
    }

    public Class getParentType(int index) {
        if (index < owner.glue.getParents().size()) {
            return owner.glue.getParentType(index);
        } else {
            index -= owner.glue.getParents().size();
            return owner.expressions.getParentType(index);
        }
    }

    /**
     * Example: with 2 glue parents and expressions holding 1 and 3 parents, index 4 becomes 2
     * after the glue, then 1 after the first expression, giving the second parent of the second
     * expression.
     */
    public ICanvasObject get(int index) {
        if (index < owner.glue.getParents().size()) {
            return (ICanvasObject) owner.glue.getParents().get(index);
        }
        index -= owner.glue.getParents().size();
        for (Iterator it = owner.expressions.iterator(); it.hasNext();) {
            IPropertyExpression expr = (IPropertyExpression) it.next();
            List parents = expr.getParents();
            if (index < parents.size()) {
                return (ICanvasObject) parents.get(index);
            } else {
                index -= parents.size();
            }
        }
        // Reached only when the index passes every section; the message shows the index left after
        // the subtractions, not the one requested.
        throw new ArrayIndexOutOfBoundsException("Too big index :" + index + " then size = " + size());
    }

    public int size() {
        int size = owner.glue.getParents().size();
        if (! owner.expressions.isEmpty()) {
            for (Iterator it = owner.expressions.iterator(); it.hasNext();) {
                IPropertyExpression expr = (IPropertyExpression) it.next();
                size += expr.getParents().size();
            }
        }
        return size;
    }

    public Iterator iterator() {
        if (!owner.expressions.isEmpty()) {
            IteratorChain it = new IteratorChain();
            it.addIterator(owner.glue.getParents().iterator());
            for (Iterator it1 = owner.expressions.iterator(); it1.hasNext();) {
                IPropertyExpression expr = (IPropertyExpression) it1.next();
                it.addIterator(expr.getParents().iterator());
            }
            return it;
        } else {
            return owner.glue.getParents().iterator();
        }
    }
}
