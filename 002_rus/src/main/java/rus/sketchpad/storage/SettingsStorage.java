/*
 * Holds one root storage node loaded from a StorageProvider and hands out writers and readers over
 * that root, each built with the shared ObjectSerializer. Writes through a writer change only the
 * in-memory tree until flush passes the root back to the provider. refresh swaps in a newly loaded
 * root, so writers and readers made before it keep pointing at the old tree. Storage failures in
 * flush and refresh are logged rather than thrown.
 */
package rus.sketchpad.storage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.storage.impl.NodeReader;
import rus.sketchpad.storage.impl.NodeWriter;
import rus.sketchpad.storage.impl.ReadReferences;
import rus.sketchpad.storage.impl.ReferenceMap2;

public class SettingsStorage {

    private final static Log log = LogFactory.getLog(SettingsStorage.class);

    private final StorageProvider provider;
    /**
     * Not final because refresh replaces it; it is the only state the writers and readers share.
     */
    private StorageNode rootNode;
    private final ObjectSerializer modelRestriction;


    /**
     * Creates storage
     *
     * @param provider    存储提供程序
     * @param modelRestriction 对象序列化器
     */
    public SettingsStorage(StorageProvider provider, ObjectSerializer modelRestriction) throws StorageException {
        this.provider = provider;
        rootNode = provider.loadRoot();
        this.modelRestriction = modelRestriction;
    }

    public StorageWriter getStoreNode() {
        // Each call gets a new ReferenceMap2, so reference ids recorded by one writer are not seen
        // by another.
        return new NodeWriter(rootNode, new ReferenceMap2(), modelRestriction);
    }

    public StorageReader getLoadNode() {
        try {
            // ReadReferences is built from the whole root, and a StorageException there is turned
            // into an unchecked RuntimeException, so callers need no throws clause.
            return new NodeReader(rootNode, new ReadReferences(rootNode), modelRestriction);
        } catch (StorageException e) {
            throw new RuntimeException("Can't explore storage", e);
        }
    }

    public void flush() {
        try {
            provider.writeTo(rootNode);
        } catch (StorageException e) {
            log.error("Error in flush settings changes", e);
        }
    }

    public void refresh() {
        // If loading fails the error is logged and the previous root stays in use.
        try {
            rootNode = provider.loadRoot();
        } catch (StorageException e) {
            log.error("Error in refresh settings changes", e);
        }

    }

}
