/*
 * Holds a detach that DependencyChain2 has queued. When run, it removes the other chain's trackers
 * grade by grade from the owner, starting at the given grade, then trims the empty top grades.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

final class DetachChainTask implements Runnable {
    final int grade;
    final DependencyChain2 chainToDetach;
    final DependencyChain2 owner;
    DetachChainTask(DependencyChain2 owner, int grade, DependencyChain2 chainToDetach) {
        this.owner = owner;
        this.grade = grade;
        this.chainToDetach = chainToDetach;
    }

    public void run() {
        owner.ensureDepth(grade + chainToDetach.getDepth());
        for (int i = 0; i < chainToDetach.getDepth(); i++) {
            // removeAll drops every equal tracker in that grade, including copies from other
            // attached chains. The detached chain's lists are read as they are when the task runs.
            owner.gradeList(i + grade, true).removeAll(chainToDetach.gradeList(i, false));
        }
        owner.trim();
    }
}
