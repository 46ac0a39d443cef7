/*
 * Adapts an Iterator to Enumeration for DependencyChain2.getLeavesAtGrade by forwarding each call.
 * Past the end, nextElement throws whatever the iterator's next throws.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import java.util.Enumeration;
import java.util.Iterator;

final class IteratorEnumeration implements Enumeration {
    final Iterator iterator;
    final DependencyChain2 owner;
    IteratorEnumeration(DependencyChain2 owner, Iterator iterator) {
        this.owner = owner;
        this.iterator = iterator;
    }
    
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }
}
