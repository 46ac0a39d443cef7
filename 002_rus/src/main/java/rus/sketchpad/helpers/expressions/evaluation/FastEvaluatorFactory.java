package rus.sketchpad.helpers.expressions.evaluation;

/**
 * Failures of FastEvaluatorBuilder.compile; callers then fall back to interpreting the tree.
 */
public final class FastEvaluatorFactory {

    private FastEvaluatorFactory() {
    }

    /**
     * The tree holds something that has no compiled form, such as a string or an empty node.
     */
    public static class CantCreateFastEvaluator extends Exception {

        public CantCreateFastEvaluator(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
