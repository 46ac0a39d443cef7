/*
 * Links the dependency trackers of small test nodes and checks that a change notified at one
 * tracker reaches the dependants linked with the same type. Each dependant must hear it once, with
 * a node after everything it depends on, and a removed link must carry nothing more. Every node
 * records what it hears in one shared list, which each test compares with the order it expects.
 */
package rus.sketchpad.model.dependencies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DependencyPropagationTest {

    /** Records, in order, the objects told of a change. */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Each node's tracker is built around the node itself and calls hierarchyInvalidated on it;
     * the source tracker passed in is not used here.
     */
    private final class Node implements DependencyAware {
        final String name;
        final DependencyTracker tracker = new DependencyTrackerImpl(this);

        Node(String name) {
            this.name = name;
        }

        public DependencyTracker getDependencyTracker() {
            return tracker;
        }

        public void hierarchyInvalidated(DependencyType type, DependencyTracker source) {
            heard.add(name + ":" + type);
        }
    }

    @Test
    void changeReachesEveryDependantOnceInGradeOrder() {
        Node a = new Node("a"), b = new Node("b"), c = new Node("c"), d = new Node("d"), other = new Node("other");
        // c depends on a directly and through b, so it must hear after b; d hears last.
        d.tracker.addDependency(DependencyType.PRESENTATION, c.tracker);
        c.tracker.addDependency(DependencyType.PRESENTATION, a.tracker);
        c.tracker.addDependency(DependencyType.PRESENTATION, b.tracker);
        // The link can also be made from the side that is depended on: b hears a's change just as
        // if b had added a as a dependency.
        a.tracker.addDependent(DependencyType.PRESENTATION, b.tracker);
        // This link has a different type, so a PRESENTATION change never reaches other, as the
        // expected list shows.
        other.tracker.addDependency(DependencyType.SMART, a.tracker);

        // a itself is not recorded; only the nodes that depend on it hear the change.
        a.tracker.notifyChanged(DependencyType.PRESENTATION);

        assertEquals(List.of("b:PRESENTATION", "c:PRESENTATION", "d:PRESENTATION"), heard);
    }

    @Test
    void removedLinkNoLongerCarriesChanges() {
        Node a = new Node("a"), b = new Node("b"), c = new Node("c");
        b.tracker.addDependency(DependencyType.SMART, a.tracker);
        c.tracker.addDependency(DependencyType.SMART, b.tracker);
        a.tracker.notifyChanged(DependencyType.SMART);

        c.tracker.removeDependency(DependencyType.SMART, b.tracker);
        // Once c has dropped its link to b, the second change reaches only b.
        a.tracker.notifyChanged(DependencyType.SMART);

        assertEquals(List.of("b:SMART", "c:SMART", "b:SMART"), heard);
    }
}
