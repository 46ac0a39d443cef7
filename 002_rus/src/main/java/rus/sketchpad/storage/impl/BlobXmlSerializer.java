/*
 * Diverts blob bytes out of the XML into an in-memory list while writing, and serves them back
 * while reading. The element keeps only a system-namespace "external" marker and a decimal index
 * into that list. The owner takes the list out after writing through getBlobs and supplies it
 * before reading through setBlobs. An index written by writeBlob only means something against a
 * list in the same order.
 */
package rus.sketchpad.storage.impl;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageValues;

/**
 * Keeps blobs aside instead of inlining them; elements only hold the blob's index.
 */
class BlobXmlSerializer extends ElementSerializer {
    private List blobs = new ArrayList();

    @Override
    protected void writeBlob(Element node, byte[] blob) throws StorageException {
        // The index is the position just appended: the first blob gets "0" and the third gets "2".
        blobs.add(blob);
        Object key = String.valueOf(blobs.size() - 1);
        node.setAttribute("storage", "external", StorageValues.SYSTEM_NAMESPACE);
        node.setAttribute("blob-id", (String) key, StorageValues.SYSTEM_NAMESPACE);
    }

    @Override
    protected byte[] readBlob(Element node) throws StorageException {
        // Elements without the external marker fall back to the parent's handling, so documents
        // written without this serializer still read.
        if ("external".equals(node.getAttributeValue("storage", StorageValues.SYSTEM_NAMESPACE))) {
            String key = node.getAttributeValue("blob-id", StorageValues.SYSTEM_NAMESPACE);
            Integer id = Integer.valueOf(key);
            int intValue = id.intValue();
            // An index past the end, for example "3" when two blobs are held, is logged and read
            // as an empty array instead of failing the load.
            if (intValue >= blobs.size()) {
                XmlStorage.log.error("External blob reference " + intValue + " is unresolved (only " + blobs.size() + " blobs exists)");
                return new byte[0];
            }
            return (byte[]) blobs.get(id.intValue());
        }
        else {
            return super.readBlob(node);
        }
    }

    public List getBlobs() {
        return blobs;
    }

    public void setBlobs(List blobs) {
        this.blobs = blobs;
    }
}
