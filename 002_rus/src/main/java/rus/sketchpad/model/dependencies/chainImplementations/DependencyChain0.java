/*
 * Holds a root tracker plus sub-chains grouped by grade, kept in three parallel arrays indexed by
 * grade: chains holds each grade's sub-chains, chainCounts holds how many of those slots are used,
 * and grades holds one enumerator per grade. Attaching and detaching edit these arrays and either
 * update a cached leaf set or mark it stale. The leaf queries rebuild that cache on demand from
 * the root and the grade-1 sub-chains. Sub-chains must also be DependencyChain0 instances, because
 * attach casts them.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import gnu.trove.THashSet;
import gnu.trove.TObjectProcedure;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.GradeEnumeration;
import rus.sketchpad.model.dependencies.IDependencyChain;
import rus.sketchpad.model.dependencies.RootGradeEnumeration;

/**
 * Структура данных - цепь зависимостей.
 */
public final class DependencyChain0 implements IDependencyChain {
    /**
     * Корневой элемент цепи
     */
    private final DependencyTracker root;

    /**
     * Массив цепей зависимости
     */
    private DependencyChain0[][] chains;
    /**
     * Number of used slots per grade; entries in chains[grade] at or past this count are spare
     * capacity.
     */
    private int[] chainCounts;

    /**
     * Массив перечислителей элементов цепей.
     */
    private GradeEnumeration[] grades;
    /**
     * Common length of chains, chainCounts and grades. All three start at 6 and grow by the same
     * formula, so their lengths stay equal.
     */
    private int allocatedGrades;

    /**
     * Листы
     */
    private final THashSet leaves = new THashSet();
    private final Set unmodifiableLeaves = Collections.unmodifiableSet(leaves);
    /**
     * False once the cached leaves may be out of date; every leaf query checks this flag and
     * rebuilds the cache before reading it.
     */
    private boolean leavesValid;

    /**
     * Создает цепь и задает ей корневой элемент
     *
     * @param root Корневой элемент цепи
     */
    public DependencyChain0(DependencyTracker root) {
        this.root = root;
        this.chains = new DependencyChain0[6][4];   // 6 - default count of grades, 4 - default length of the chain
        this.chainCounts = new int[6];
        this.grades = new GradeEnumeration[6];
        this.allocatedGrades = 6;

        this.grades[0] = new RootGradeEnumeration(root);
        this.chainCounts[0] = 1;
        for (int i = 1; i < 6; i++) {
            this.grades[i] = NoGradeEnumeration.forGrade(i);
            this.chainCounts[i] = 0;
        }

        // A new chain has no sub-chains, so its only leaf is the root and the cache starts valid.
        leaves.add(root);
        leavesValid = true;
    }

    /**
     * Возвращает множество неизменяемых листов
     */
    public Set getLeaves() {
        if (!leavesValid) {
            recomputeLeaves();
        }
        return unmodifiableLeaves;
    }

    /**
     * Вызывает leafProcessor для всех листов
     */
    public void forEachLeaves(TObjectProcedure leafProcessor) {
        if (!leavesValid) {
            recomputeLeaves();
        }
        leaves.forEach(leafProcessor);
    }

    /**
     * Возвращает true, если цепь содержит данный элемент
     */
    public boolean doesContainLeaf(DependencyTracker leaf) {
        if (!leavesValid) {
            recomputeLeaves();
        }
        return leaves.contains(leaf);
    }


    /**
     * Возвращает итератор для всех листов на заданной глубине
     */
    public Enumeration getLeavesAtGrade(int grade) {
        return gradeEnumeration(grade);
    }

    public void attachChainAtGrade(IDependencyChain chain, int grade) {
        DependencyChain0 newChain = (DependencyChain0) chain;
        // For example, grade 6 on a fresh chain calls ensureGrades(7), which grows all three
        // arrays from 6 to 14.
        if (grade >= allocatedGrades) {
            ensureGrades(grade + 1);
        }

        // A full row grows before the append. A row of length 4 holding 4 chains becomes 12 slots
        // (increment 8), and an empty row made by ensureGrades becomes 8.
        if (chainCounts[grade] == chains[grade].length) {
            chains[grade] = (DependencyChain0[]) growArray(chains[grade], chainCounts[grade] + 1);
        }
        chains[grade][chainCounts[grade]++] = newChain;
        
        // A stale sub-chain makes this cache stale too. Otherwise its leaves are merged only while
        // this cache is still valid, since a stale cache is rebuilt anyway.
        if (!newChain.leavesValid) {
            leavesValid = false;
        } else if (leavesValid) {
            leaves.addAll(newChain.leaves);
        }
    }

    public void detachChainAtGrade(IDependencyChain chain, int grade) {
        // A grade beyond the arrays has no sub-chains, so there is nothing to remove.
        if (grade >= this.chains.length) {
            return;
        }

        DependencyChain0[] subChains = this.chains[grade];
        int count = this.chainCounts[grade];
        // Only the first slot holding this very instance (compared with ==) is removed; the later
        // slots shift left by one.
        for (int i = 0; i < count; i++) {
            if (chain == subChains[i]) {
                System.arraycopy(subChains, i + 1, subChains, i, count - i - 1);
                this.chainCounts[grade]--;
                break;
            }
        }

        // Set even when no slot matched, so the next leaf query rebuilds the cache.
        leavesValid = false;
    }


    private GradeEnumeration gradeEnumeration(int grade) {
        if (grade > 1) {
            throw new UnsupportedOperationException("Grades > 1 not implemented yet");
        }

        if (grade > allocatedGrades) {
            this.ensureGrades(grade + 1);
        }

        // Сбрасываем на начало списка
        grades[grade].reset();

        return grades[grade];
    }
    
    private void ensureGrades(int grades) {
        this.chains = (DependencyChain0[][]) growArray(this.chains, grades);
        this.chainCounts = growIntArray(this.chainCounts, grades);
        this.grades = (GradeEnumeration[]) growArray(this.grades, grades);

        // Only the new slots are filled: each gets an empty row and the shared stub enumerator,
        // and its count stays 0 from the new int array.
        for (int i = this.allocatedGrades; i < this.chains.length; i++) {
            this.chains[i] = new DependencyChain0[0];
            this.grades[i] = NoGradeEnumeration.forGrade(i);
        }

        this.allocatedGrades = this.chains.length;
    }

    private static Object[] growArray(Object[] array, int newLength) {
        int oldLength = array.length;
        // Requests below 16 grow in blocks of 8, larger ones in blocks of the requested length.
        // For example, old 6 and new 7 gives 6 + 8 = 14; old 14 and new 20 gives 14 + 20 = 34. The
        // result keeps the source array's component type.
        int increment = (newLength < 16) ? 8 : newLength;
        int count = (newLength - oldLength)/increment + 1;

        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), oldLength + count*increment);
        System.arraycopy(array, 0, result, 0, oldLength);

        return result;
    }

    private int[] growIntArray(int[] array, int newLength) {
        int oldLength = array.length;
        int increment = (newLength < 16) ? 8 : newLength;
        int count = (newLength - oldLength)/increment + 1;

        int[] result = new int[oldLength + count*increment];
        System.arraycopy(array, 0, result, 0, oldLength);
        
        return result;
    }




    /* ---------- printing ---------- */

    public String toString() {
        return super.toString();
    }

    public void print(PrintStream out) {
        out.println(toString());
    }



    private void recomputeLeaves() {
        leaves.clear();
        leaves.add(root); // Иначе, листья на 0ом уровне не будут посчитаны
        // Only sub-chains at grade 1 are walked. getLeaves on each one rebuilds that chain's cache
        // first if it is stale, so nested chains are folded in recursively.
        for (int i = 0; i < chainCounts[1]; i++) {
            leaves.addAll(chains[1][i].getLeaves());
        }

        leavesValid = true;
    }
}
