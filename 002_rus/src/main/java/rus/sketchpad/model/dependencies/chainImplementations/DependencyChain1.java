/*
 * Keeps a root tracker plus sub-chains grouped by grade, with a list of per-grade ArrayLists and a
 * parallel list of enumerators, both extended by ensureGrades. Attach appends to the grade's list
 * and then merges or invalidates the cached leaf set; detach removes the chain and invalidates the
 * cache. Leaf queries rebuild the cache from the root and the grade-1 sub-chains. Sub-chains must
 * be DependencyChain1 instances, because attach casts them.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import gnu.trove.THashSet;
import gnu.trove.TObjectProcedure;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.GradeEnumeration;
import rus.sketchpad.model.dependencies.IDependencyChain;
import rus.sketchpad.model.dependencies.RootGradeEnumeration;

/**
 * Структура данных - цепь зависимостей.
 */
public class DependencyChain1 implements IDependencyChain {
    /**
     * Корневой элемент цепи
     */
    private final DependencyTracker root;

    /**
     * Массив деревьев зависимости листьев,
     * первый элемент = 0 = нет подцепей
     */
    private ArrayList chainsByGrade;

    /**
     * Массив перечислителей элементов цепей.
     */
    private ArrayList gradeEnumerations;

    /**
     * Листы
     */
    private final THashSet leaves = new THashSet();
    private final Set unmodifiableLeaves = Collections.unmodifiableSet(leaves);
    private boolean leavesValid;

    /**
     * Создает цепь и задает ей корневой элемент
     *
     * @param root Корневой элемент цепи
     */
    public DependencyChain1(DependencyTracker root) {
        this.root = root;
        this.chainsByGrade = new ArrayList(0);
        this.gradeEnumerations = new ArrayList(0);

        // Index 0 holds null instead of a list, and both lists now have size 1, so an index in
        // either list always means the same grade.
        this.chainsByGrade.add(null);  // нет подцепей на нулевом уровне
        this.gradeEnumerations.add(new RootGradeEnumeration(root));

        for (int i = 1; i < 0; i++) {
            this.chainsByGrade.add(new ArrayList(0));
            this.gradeEnumerations.add(NoGradeListEnumeration.forGrade(i));
        }

        // The root alone is the initial leaf set, so the cache starts valid.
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
     * Возвращает перечислитель для всех листов на заданной глубине
     */
    public Enumeration getLeavesAtGrade(int grade) {
        return gradeEnumeration(grade);
    }

    public void attachChainAtGrade(IDependencyChain chain, int grade) {
        DependencyChain1 newChain = (DependencyChain1) chain;

        // Missing grades are created up to and including the requested one. For example, grade 3
        // on a fresh chain adds empty lists for grades 1, 2 and 3.
        if (grade >= this.chainsByGrade.size()) {
            ensureGrades(grade + 1);
        }

        ((ArrayList) chainsByGrade.get(grade)).add(newChain);
        
        // A stale sub-chain makes this cache stale. Otherwise its leaves are merged only while
        // this cache is still valid.
        if (!newChain.leavesValid) {
            leavesValid = false;
        } else if (leavesValid) {
            leaves.addAll(newChain.leaves);
        }
    }

    public void detachChainAtGrade(IDependencyChain chain, int grade) {
        // ArrayList.remove drops the first element equal to the chain, and the cache is marked
        // stale. A grade that was never created is ignored and leaves the cache untouched.
        if (grade < this.chainsByGrade.size()) {
            ((ArrayList) this.chainsByGrade.get(grade)).remove(chain);
            leavesValid = false;
        }
    }


    private GradeEnumeration gradeEnumeration(int grade) {
        if (grade > 1) {
            throw new UnsupportedOperationException("Grades more then 1 not implemented yet");
        }

        // Asking for grade 1 before it exists adds an empty list and a stub enumerator for it.
        if (grade >= this.chainsByGrade.size()) {
            this.ensureGrades(grade + 1);
        }

        // Сбрасываем на начало списка
        GradeEnumeration perechislitel = (GradeEnumeration) gradeEnumerations.get(grade);
        // The same stored enumerator is reset and returned on every call, so successive callers
        // share one position.
        perechislitel.reset();

        return perechislitel;
    }
    
    private void ensureGrades(int grades) {
        // Appends starting from the current size, so indexes keep matching grades and existing
        // lists stay in place; a request no larger than the size does nothing.
        for (int i = this.chainsByGrade.size(); i < grades; i++) {
            this.chainsByGrade.add(new ArrayList(0));
            this.gradeEnumerations.add(NoGradeListEnumeration.forGrade(i));
        }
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
        // Only grade-1 sub-chains are walked. getLeaves on each rebuilds that chain's cache first
        // if it is stale, so nested chains are folded in recursively.
        ArrayList subChains = (ArrayList) chainsByGrade.get(1);
        for (Iterator i = subChains.iterator(); i.hasNext(); ) {
            DependencyChain1 subChain = (DependencyChain1) i.next();
            leaves.addAll(subChain.getLeaves());
        }

        leavesValid = true;
    }
}
