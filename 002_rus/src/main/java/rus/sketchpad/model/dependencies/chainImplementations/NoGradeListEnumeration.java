/*
 * Stub enumerator that DependencyChain1 places in its enumerator list for grades it creates; each
 * of its three methods throws UnsupportedOperationException.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.GradeEnumeration;

/**
 * Перечислитель-заглушка, методы не реализованы
 */
class NoGradeListEnumeration implements GradeEnumeration {
    private static final NoGradeListEnumeration EMPTY = new NoGradeListEnumeration(-1);
    /**
     * The argument is ignored; every call returns the same static instance, built with grade -1.
     */
    public static NoGradeListEnumeration forGrade(int grade) {
        return EMPTY;
    }

    public NoGradeListEnumeration(int grade) {
    }

    public void reset() {
        throw new UnsupportedOperationException("Not implemented yet");
    }
    public boolean hasMoreElements() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public DependencyTracker nextElement() {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
