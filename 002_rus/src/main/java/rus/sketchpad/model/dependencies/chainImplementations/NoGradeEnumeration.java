/*
 * Stub enumerator that DependencyChain0 installs for grades above 0; reset, hasMoreElements and
 * nextElement each throw UnsupportedOperationException.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.GradeEnumeration;

/**
 * Перечислитель-заглушка, методы не реализованы
 */
class NoGradeEnumeration implements GradeEnumeration {
    private static final NoGradeEnumeration EMPTY = new NoGradeEnumeration(-1);

    /**
     * Ignores the grade and always returns one shared instance, so every grade of every
     * DependencyChain0 holds the same object.
     */
    public static NoGradeEnumeration forGrade(int grade) {
        return EMPTY;
    }

    public NoGradeEnumeration(int grade) {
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
