package rus.sketchpad.model.dependencies;

import gnu.trove.TObjectProcedure;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Set;

/**
 * The trackers that depend, directly or not, on a root tracker, arranged by grade: the root is at
 * grade 0 and the chain of each direct dependant is attached at grade 1.
 */
public interface IDependencyChain {

    /**
     * Every tracker of the chain, the root included.
     */
    public Set getLeaves();

    public void forEachLeaves(TObjectProcedure leafProcessor);

    public boolean doesContainLeaf(DependencyTracker leaf);

    public Enumeration getLeavesAtGrade(int grade);

    public void attachChainAtGrade(IDependencyChain chain, int grade);

    public void detachChainAtGrade(IDependencyChain chain, int grade);

    public void print(PrintStream out);
}
