/*
 * Stores both directions of each link per dependency type, in insertion-ordered sets. Links are
 * added or removed only in pairs, through addDependency and removeDependency, which also drop
 * cached chains upward from the tracker depended on. notifyChanged takes the chain of everything
 * that depends on this tracker, building missing chains recursively through getChain. It orders
 * that chain with orderByGrade and calls hierarchyInvalidated on each impersonated object, with
 * this tracker as the source; this tracker's own object is not told.
 */
package rus.sketchpad.model.dependencies;

import gnu.trove.TObjectProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tracker that keeps both directions of each link, and per type a cached chain of everything that
 * depends on it (built by the chain class that DependencyRegistry names).
 */
public final class DependencyTrackerImpl implements DependencyTracker {
    private static final Log log = LogFactory.getLog(DependencyTrackerImpl.class);

    private final DependencyAware impersonated;
    /** Trackers this one depends on. */
    private final Map<DependencyType, Set<DependencyTrackerImpl>> dependencies = new EnumMap<DependencyType, Set<DependencyTrackerImpl>>(DependencyType.class);
    /** Trackers that depend on this one. */
    private final Map<DependencyType, Set<DependencyTrackerImpl>> dependents = new EnumMap<DependencyType, Set<DependencyTrackerImpl>>(DependencyType.class);
    /** Chains of the dependants, dropped whenever a link below this tracker changes. */
    private final Map<DependencyType, IDependencyChain> chains = new EnumMap<DependencyType, IDependencyChain>(DependencyType.class);
    /**
     * True while this tracker's chain is being built, so a dependant reached again around a cycle
     * is not recursed into.
     */
    private transient boolean buildingChain;

    public DependencyTrackerImpl(DependencyAware impersonated) {
        this.impersonated = impersonated;
    }

    public DependencyAware getImpersonatedObject() {
        return impersonated;
    }

    public void addDependency(DependencyType type, DependencyTracker dependency) {
        DependencyTrackerImpl other = (DependencyTrackerImpl) dependency;
        // A link already present makes add return false, so a duplicate changes nothing and drops
        // no chain.
        if (set(dependencies, type).add(other)) {
            set(other.dependents, type).add(this);
            // Only the chains of the other tracker, and of what it depends on, include this one,
            // so this tracker's own chain stays cached.
            other.dropChain(type);
        }
    }

    public void removeDependency(DependencyType type, DependencyTracker dependency) {
        DependencyTrackerImpl other = (DependencyTrackerImpl) dependency;
        if (set(dependencies, type).remove(other)) {
            set(other.dependents, type).remove(this);
            other.dropChain(type);
        }
    }

    public void addDependent(DependencyType type, DependencyTracker dependent) {
        // Stated from the other side, so link sets change only through addDependency and
        // removeDependency.
        dependent.addDependency(type, this);
    }

    public void removeDependent(DependencyType type, DependencyTracker dependent) {
        dependent.removeDependency(type, this);
    }

    public void addDependency(DependencyType type, DependencyAware dependency) {
        addDependency(type, dependency.getDependencyTracker());
    }

    public void removeDependency(DependencyType type, DependencyAware dependency) {
        removeDependency(type, dependency.getDependencyTracker());
    }

    public void addDependent(DependencyType type, DependencyAware dependent) {
        addDependent(type, dependent.getDependencyTracker());
    }

    public void removeDependent(DependencyType type, DependencyAware dependent) {
        removeDependent(type, dependent.getDependencyTracker());
    }

    public boolean hasDependency(DependencyType type, DependencyTracker dependency) {
        return set(dependencies, type).contains(dependency);
    }

    public Collection getDependencies(DependencyType type) {
        // A read-only live view of the dependants, not of the trackers this one depends on; it
        // follows later link changes.
        return Collections.unmodifiableSet(set(dependents, type));
    }

    public Collection getLinked(DependencyType type) {
        // A fresh copy holding the trackers this one depends on first, then the dependants; a
        // tracker linked both ways appears once.
        Set linked = new LinkedHashSet(set(dependencies, type));
        linked.addAll(set(dependents, type));
        return linked;
    }

    public void visitDependencies(DependencyType type, TObjectProcedure procedure) {
        // Iterates a copy, so the procedure may add or remove links without a
        // ConcurrentModificationException.
        for (DependencyTracker t : new ArrayList<DependencyTracker>(set(dependents, type))) {
            if (!procedure.execute(t)) {
                return;
            }
        }
    }

    public void notifyChanged(DependencyType type) {
        for (DependencyTracker t : orderByGrade(type)) {
            t.getImpersonatedObject().hierarchyInvalidated(type, this);
        }
    }

    /**
     * Everything that depends on this tracker, ordered by grade: a tracker's grade is the length
     * of the longest path of links from this one, so it comes after every tracker it depends on
     * that depends on this one too. Trackers on a cycle come last.
     */
    List<DependencyTracker> orderByGrade(DependencyType type) {
        Set leaves = getChain(type).getLeaves();
        // For each tracker of the chain except the root, pending counts its dependencies inside
        // the chain that are not yet placed. Dependencies outside the chain are left out, because
        // the walk never reaches them and could never release them.
        Map<DependencyTrackerImpl, Integer> pending = new HashMap<DependencyTrackerImpl, Integer>();
        for (Object o : leaves) {
            DependencyTrackerImpl t = (DependencyTrackerImpl) o;
            if (t == this) continue;
            int n = 0;
            for (DependencyTrackerImpl d : set(t.dependencies, type)) {
                // A self-link is skipped, since a tracker can never release itself.
                if (d != t && leaves.contains(d)) n++;
            }
            pending.put(t, n);
        }
        List<DependencyTracker> ordered = new ArrayList<DependencyTracker>(pending.size());
        List<DependencyTrackerImpl> grade = Collections.singletonList(this);
        // Example: A depends on the root R, and B depends on R and A, so pending starts at A=1,
        // B=2. Grade R releases A and lowers B to 1, then grade A releases B, giving the order A,
        // B.
        while (!grade.isEmpty()) {
            List<DependencyTrackerImpl> next = new ArrayList<DependencyTrackerImpl>();
            for (DependencyTrackerImpl t : grade) {
                for (DependencyTrackerImpl d : set(t.dependents, type)) {
                    Integer n = pending.get(d);
                    if (n != null) {
                        if (n == 1) {
                            pending.remove(d);
                            next.add(d);
                        } else {
                            pending.put(d, n - 1);
                        }
                    }
                }
            }
            ordered.addAll(next);
            grade = next;
        }
        // Trackers on a cycle, and any that depend on one, never reach zero; they are appended in
        // HashMap order, which is unspecified.
        ordered.addAll(pending.keySet());
        return ordered;
    }

    IDependencyChain getChain(DependencyType type) {
        IDependencyChain chain = chains.get(type);
        if (chain == null) {
            // The chain starts with this tracker alone. Each dependant's chain is attached at
            // grade 1, and is built first if it is not cached.
            chain = DependencyRegistry.createChain(this);
            buildingChain = true;
            try {
                for (DependencyTrackerImpl d : set(dependents, type)) {
                    // A dependant that is already building its chain lies on the current recursion
                    // path, that is, on a cycle through this tracker, and is skipped.
                    if (!d.buildingChain) {
                        chain.attachChainAtGrade(d.getChain(type), 1);
                    }
                }
            } finally {
                // The flag is cleared even when building fails. The chain is cached only after
                // every dependant has been attached.
                buildingChain = false;
            }
            chains.put(type, chain);
        }
        return chain;
    }

    private void dropChain(DependencyType type) {
        // Recursion goes toward the trackers this one depends on, whose chains contain it. It
        // stops at a tracker with no cached chain, which also ends it on a cycle.
        if (chains.remove(type) != null) {
            for (DependencyTrackerImpl d : new ArrayList<DependencyTrackerImpl>(set(dependencies, type))) {
                d.dropChain(type);
            }
        }
    }

    public void dumpDependencies() {
        StringBuilder b = new StringBuilder("Dependencies of ").append(impersonated).append('\n');
        for (DependencyType type : DependencyType.values()) {
            Set on = set(dependencies, type);
            Set by = set(dependents, type);
            if (!on.isEmpty() || !by.isEmpty()) {
                b.append("  ").append(type).append(": depends on ").append(on)
                        .append(", used by ").append(by).append('\n');
            }
        }
        log.info(b);
    }

    private static Set<DependencyTrackerImpl> set(Map<DependencyType, Set<DependencyTrackerImpl>> map, DependencyType type) {
        Set<DependencyTrackerImpl> s = map.get(type);
        if (s == null) {
            // Sets are created on first read as well, so lookups leave empty sets in the maps.
            // Insertion order fixes the order in which dependants are attached and visited.
            s = new LinkedHashSet<DependencyTrackerImpl>();
            map.put(type, s);
        }
        return s;
    }

    @Override
    public String toString() {
        return "Tracker(" + impersonated + ")";
    }
}
