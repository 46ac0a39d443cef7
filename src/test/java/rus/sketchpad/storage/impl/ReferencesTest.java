/*
 * Checks that a node of type ref is read as the value of the node whose id matches its ref-id, and
 * that a ref whose id is on no node throws on reading.
 */
package rus.sketchpad.storage.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageReader;

class ReferencesTest {

    @Test
    void referenceIsReadFromTheNodeWithItsIdAndAMissingOneFails() throws Exception {
        RAMStorage root = new RAMStorage();
        // The node taken from iterateItems(1) becomes the target, a string "A" with id 3.
        StorageNode target = (StorageNode) root.iterateItems(1).next();
        target.setAttribute("id", "3");
        target.setAttribute("type", "string");
        target.putString("A");
        reference(root.getChild("first"), "3");
        reference(root.getChild("second"), "4");

        StorageReader reader = new NodeReader(root, new ReadReferences(root), null);

        assertEquals("A", reader.getChild("first").getObject());
        // No node has id 4, so reading the second reference throws a StorageException.
        assertThrows(StorageException.class, () -> reader.getChild("second").getObject());
    }

    /**
     * Marks a node as a reference by giving it the type ref and the target's id in ref-id.
     */
    private static void reference(StorageNode node, String id) throws StorageException {
        node.setAttribute("type", "ref");
        node.setAttribute("ref-id", id);
    }
}
