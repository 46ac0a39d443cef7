package sheet;

import rus.sketchpad.model.Vector2D;

/**
 * Chooses the number of the parent to transform, based on moved vectors
 */
public interface ParentStrategy {
    /**
     * Attach to the owner
     */
    void attach(Object owner);

    /**
     * This method chooses which parent the moved vector targets
     *
     * @param parentVectors point moved
     * @param originParent origin parent
     * @return new origin parent, or -1 if none
     */
    int chooseParent(Vector2D[] parentVectors,int originParent);
}
