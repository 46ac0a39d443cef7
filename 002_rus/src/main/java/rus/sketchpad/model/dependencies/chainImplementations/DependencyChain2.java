/*
 * Stores a dependency chain flattened: instead of keeping sub-chain objects, gradeLists[g] holds
 * the trackers at grade g, and depth counts the grades in use. Attaching copies every grade of the
 * other chain right away, shifted down by the attach grade. Detaching is queued as a
 * DetachChainTask in pendingOps and applied only by flushPending, which queries call before
 * reading the grades, or once the queue reaches flushThreshold. A set of all trackers across the
 * grades is cached and rebuilt from the grade lists when marked stale.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import gnu.trove.TObjectProcedure;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.IDependencyChain;

/**
 * Структура данных - цепь зависимостей.
 */
public class DependencyChain2 implements IDependencyChain {
    /**
     * Массив деревьев зависимости листьев,
     * грейд 0 - корневой элемент
     */
    private ArrayList[] gradeLists = new ArrayList[25];

    /**
     * Листы
     */
    private final Set leaves = new HashSet();
    private boolean leavesValid = true;
    private final Set unmodifiableLeaves = Collections.unmodifiableSet(leaves);

    /**
     * Grades 0 to depth-1 have non-null lists in gradeLists; entries at or past depth are null.
     */
    private int depth = 0;

    /**
     * Перед вызовом O(n) операций, иногда допустимо подождать несколько
     * запросов/изменений и выполнить их все одним махом
     */
    static int flushThreshold = 32;
    /**
     * Queue of deferred detaches, run in insertion order. PendingOperations flushes it itself when
     * it reaches flushThreshold, a static value shared by every chain.
     */
    private List pendingOps = new PendingOperations(this);

    /**
     * Создает пустую цепь
     */
    public DependencyChain2() {
    }

    /**
     * Создает цепь с одним элементом
     */
    public DependencyChain2(DependencyTracker root) {
        // Grades 0 to 3 get empty lists, so the chain reports depth 4 until trim shrinks it; the
        // root sits at grade 0.
        this.ensureDepth(4); // начальная глубина 4
        this.gradeList(0, true).add(root);
        leaves.add(root);
    }

    public boolean isEmpty() {
        flushPending();
        // A chain is empty only at depth 0: with the no-argument constructor, or after a detach
        // lets trim drop every grade.
        return (depth == 0);
    }

    public int getMaxDepth() {
        flushPending();
        return getDepth();
    }

    final int getDepth() {
        return depth;
    }


    /**
     * Возвращает множество неизменяемых листов
     */
    public Set getLeaves() {
        // A valid cache implies no queued detach, because detach clears leavesValid before
        // queueing and only recomputeLeaves sets it. So the flush is needed only when the cache is
        // stale.
        if (!leavesValid) {
            flushPending();
            recomputeLeaves();
        }
        return unmodifiableLeaves;
    }

    public void forEachLeaves(TObjectProcedure leafProcessor) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Возвращает true, если цепь содержит данный элемент
     */
    public boolean doesContainLeaf(DependencyTracker leaf) {
        if (!leavesValid) {
            flushPending();
            recomputeLeaves();
        }
        return leaves.contains(leaf);
    }

    /**
     * Возвращает true, если цепь содержит данный элемент на поданном уровне
     */
    public boolean doesContainLeafAtGrade(DependencyTracker leaf, int grade) {
        flushPending();
        // Grades at or past depth have no list and cannot hold the tracker; contains compares with
        // equals.
        if (grade >= depth) {
            return false;
        }
        ArrayList list = gradeLists[grade];
        return list.contains(leaf);
    }


    /**
     * Возвращает перечислитель для всех листов на заданной глубине
     */
    public Enumeration getLeavesAtGrade(int grade) {
        flushPending();
        // A grade without a list gives an empty enumeration rather than null. Otherwise the
        // iterator runs over a read-only view of the live grade list.
        ArrayList list = gradeList(grade, false);
        if (list == null) {
            return iteratorToEnumeration(Collections.EMPTY_LIST.iterator());
        } else {
            return iteratorToEnumeration(Collections.unmodifiableCollection(list).iterator());
        }
    }

    private Enumeration iteratorToEnumeration(Iterator iter) {
        return new IteratorEnumeration(this, iter);
    }
    final ArrayList gradeList(int grade, boolean create) {
        ArrayList list;
        // With create, the missing grade and all lower ones are made. For example, depth 4 and
        // grade 6 grows depth to 7. Without create, a grade at or past depth gives null.
        if (grade < depth) {
            list = gradeLists[grade];
        } else if (create) {
            ensureDepth(grade + 1);
            list = gradeLists[grade];
        } else {
            list = null;
        }
        return list;
    }

    public void attachChainAtGrade(IDependencyChain chain, int grade) {
        DependencyChain2 newChain = (DependencyChain2) chain;

        // Queued detaches are applied first, so they act on this chain's earlier contents and not
        // on the trackers about to be merged in.
        if (!pendingOps.isEmpty()) {
            flushPending();
        }

        // The other chain's queue is flushed too, so the grades copied from it already reflect its
        // own detaches.
        newChain.flushPending();
        int newChainDepth = newChain.getDepth();
        // For example, attaching a depth-2 chain at grade 1 makes depth at least 3: its grade 0
        // goes into grade 1 and its grade 1 into grade 2. The lists are appended to, so a tracker
        // can appear twice in one grade.
        ensureDepth(grade + newChainDepth);
        for (int i = 0; i < newChainDepth; i++) {
            gradeList(i + grade, false).addAll(newChain.gradeList(i, false));
        }

        // Merge only if both caches are valid; otherwise this cache is marked stale and rebuilt on
        // the next query.
        if (leavesValid && newChain.leavesValid) {
            leaves.addAll(newChain.leaves);
        } else {
            leavesValid = false;
        }
    }

    public void detachChainAtGrade(IDependencyChain chain, int grade) {
        DependencyChain2 chainToDetach = (DependencyChain2) chain;
        // Cleared before queueing, so leaf queries know they must flush first.
        leavesValid = false;
        pendingOps.add(new DetachChainTask(this, grade, chainToDetach));
    }




    final void ensureDepth(int newDepth) {
        if (gradeLists.length < newDepth) {
            // The new array has five slots past newDepth, and only the grades in use are copied.
            // For example, depth 4 and newDepth 30 gives 35 slots, with grades 4 to 29 newly
            // created.
            ArrayList[] newLists = new ArrayList[newDepth + 5];
            System.arraycopy(gradeLists, 0, newLists, 0, depth);
            gradeLists = newLists;
        }

        for (int i = depth; i < newDepth; i++) {
            gradeLists[i] = new ArrayList(4);
        }
        // Depth never shrinks here; only trim lowers it.
        if (newDepth > depth) {
            this.depth = newDepth;
        }
    }

    /**
     * Если последние несколько листьев - пустые, то уменьшаем глубину дерева до того уровня,
     * на котором есть хоть что-нибудь
     */
    final void trim() {
        // Stops at the first non-empty grade from the top, so empty grades below it are kept.
        while (depth > 0 && gradeLists[depth - 1].isEmpty()) {
            gradeLists[depth - 1] = null;   // эти элементы больше не нужны
            depth--;
        }
    }




    /* ---------- printing ---------- */

    /**
     * Печатает текстовую визуализацию цепи для отладки
     */
    public void print(PrintStream out) {
        // Queued detaches are applied first, so the output matches what queries see; each line
        // lists one grade's trackers.
        flushPending();
        for (int grade = 0; grade < depth; grade++) {
            ArrayList list = gradeLists[grade];
            out.print("    " + grade + ": ");
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                DependencyTracker curTracker = (DependencyTracker) i.next();
                out.print(curTracker + "; ");
            }
            out.println();
        }
    }


    /**
     * Возвращает текстовую визуализацию цепи для отладки
     */
    public String toString() {
        flushPending();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            buffer.append("    ").append(i).append(": ");
            
            for (Iterator j = gradeLists[i].iterator(); j.hasNext(); ) {
                DependencyTracker curTracker = (DependencyTracker) j.next();
                buffer.append(curTracker).append("; ");
            }

            buffer.append("\n");
        }
        return buffer.toString();
    }



    /**
     * Флашим отложенные операции на цепью
     */
    final void flushPending() {
        // Tasks run in queue order, and the queue is cleared only after all have run. A
        // DetachChainTask queues nothing, so the list does not change while it is iterated. The
        // leaf cache stays stale after a flush.
        if (pendingOps.isEmpty()) {
            return;
        }
        for (Iterator i = pendingOps.iterator(); i.hasNext(); ) {
            Runnable operation = (Runnable) i.next();
            operation.run();
        }
        pendingOps.clear();
    }


    /**
     * Вызывать после flushPending()
     */
    private void recomputeLeaves() {
        // The rebuilt set includes the root at grade 0, and a tracker repeated across grades
        // appears in it once.
        leaves.clear();
        for (int grade = 0; grade < depth; grade++) {
            ArrayList list = gradeLists[grade];
            leaves.addAll(list);
        }

        leavesValid = true;
    }
}
