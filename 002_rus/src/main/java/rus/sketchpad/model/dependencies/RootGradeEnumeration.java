/*
 * Enumerates exactly one element, the root, and then reports none left until reset clears the done
 * flag.
 */
package rus.sketchpad.model.dependencies;

import java.util.NoSuchElementException;

/**
 * Grade 0 of a chain: its root alone.
 */
public final class RootGradeEnumeration implements GradeEnumeration {
    private final DependencyTracker root;
    private boolean done;

    public RootGradeEnumeration(DependencyTracker root) {
        this.root = root;
    }

    public void reset() {
        done = false;
    }

    public boolean hasMoreElements() {
        return !done;
    }

    public DependencyTracker nextElement() {
        if (done) {
            throw new NoSuchElementException();
        }
        // Set before returning, so a second call without reset throws NoSuchElementException.
        done = true;
        return root;
    }
}
