/*
 * Parent strategy that keeps the origin parent when it indexes one of the given vectors and
 * otherwise returns -1; it holds no state and saves nothing.
 */
package sheet;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.storage.Storable;

public class TrivialStrategy implements ParentStrategy, Storable {
    public void attach(Object owner) {
    }

    /**
     * For example, 3 vectors with parent 2 give 2, while parent 3 gives -1.
     */
    public int chooseParent(Vector2D[] vectors, int parentNumber) {
        if (parentNumber < vectors.length) {
            return parentNumber;
        }
        return -1;
    }

    public String getTypeID() {
        return "trivial-strategy";
    }

    public void save(StorageWriter writer) throws StorageException {
    }
}
