/*
 * Saves and restores a tree of StorageNode values in the Java Preferences user tree. writeTo wipes
 * this class's package node and walks the tree with writeNode, which stores each attribute as a
 * prefixed key, the value of a typed leaf as a "value" key, and nested content as child preference
 * nodes. readNode walks the same layout back into a node. loadRoot reads into a fresh RAMStorage
 * and, when nothing was stored yet, loads the bundled XML settings instead. The "type" attribute
 * picks the encoding in both directions, so each type handled by writeNode has a matching branch
 * in readNode.
 */
package rus.sketchpad.storage.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.filefilter.ClassPathResource2;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageProvider;
import rus.sketchpad.storage.StorageValues;

public class PreferencesStorage implements StorageProvider {
    private static final Log log = LogFactory.getLog(PreferencesStorage.class);

    /**
     * Attribute keys are stored as this prefix, a colon and the attribute name, which keeps them
     * apart from the "value" and "class" keys in the same node.
     */
    public static final String SYS_PREFIX = StorageValues.SYSTEM_NAMESPACE.getPrefix();
    /**
     * Node in the user preferences tree for the package of the runtime class; writeTo and readInto
     * both work on it, so everything stored lives below it.
     */
    private final Preferences preferences = Preferences.userNodeForPackage(getClass());

    @Override
    public void writeTo(StorageNode node) throws StorageException {
        try {
            // The node replaces what is stored: keys left from an earlier write would mix with it,
            // for example two objects under one id.
            for (String child : preferences.childrenNames()) {
                preferences.node(child).removeNode();
            }
            // clear removes only the keys of this node, not its children, which is why the child
            // nodes are removed separately in the loop above.
            preferences.clear();
            writeNode(node, preferences);
        } catch (BackingStoreException e) {
            throw new StorageException("Error in backingStore", e);
        }
    }

    @Override
    public StorageNode loadRoot() throws StorageException {
        // A fresh RAMStorage is used so the emptiness check below sees only what came from
        // preferences.
        RAMStorage root = new RAMStorage();
        readInto(root);
        // Empty preferences (first start): the settings the program ships are the starting point.
        if (!root.getMapEntries().hasNext())
            return new StreamXmlStorage(new ClassPathResource2("/resources/applet-settings.xml")).loadRoot();
        // If reading stopped with a logged StorageException after some entries were already added,
        // this partly filled root is returned rather than the shipped settings.
        return root;
    }

    @Override
    public void readInto(StorageNode root) throws StorageException {
        // Only StorageException is caught and logged here; BackingStoreException is rethrown
        // wrapped, and unchecked exceptions from readNode, such as NumberFormatException, pass
        // through to the caller.
        try {
            readNode(preferences, root);
        } catch (BackingStoreException e) {
            throw new StorageException("Error in backingStore", e);
        } catch (StorageException e) {
            // if the storage is damaged, skip it
            log.error("Error in import", e);
        }
    }

    /**
     * Fills dst from one preferences node. It copies the attributes first, then reads the content
     * chosen by the "type" attribute, recursing into child preference nodes for sub-nodes, lists,
     * collections, maps and untyped children.
     */
    public static void readNode(Preferences node, StorageNode dst) throws StorageException, BackingStoreException {
        String[] keys = node.keys();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = node.get(key, null);
            if (value == null) {
                throw new IllegalStateException("Unspecified behavior");
            } else {
                // Read attributes
                if (key.startsWith(SYS_PREFIX)) {
                    // A key made of the prefix, a colon and "type" becomes attribute "type"; keys
                    // without the prefix, such as "value" or "class", are not attributes and are
                    // read in the branches below.
                    dst.setAttribute(key.replaceFirst(SYS_PREFIX + "\\:", ""), value);
                }
            }
        }

        // The attribute loop has to run before this lookup, because the type is itself one of the
        // attributes it copied.
        String type = dst.getAttribute("type");
        if ("color".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseColor(text));
        } else if ("font".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseFont(text));
        } else if ("vector".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseVector2D(text));
        } else if ("size".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseSize2D(text));
        } else if ("dimension".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseDimension(text));
        } else if ("insets".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseInsets(text));
        } else if ("rectangle".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.put(StorageValues.parseRectangle(text));
        } else if ("null".equals(type)) {
            // writeNode stores no "value" key for this type, so only the attributes are present in
            // the node.
            dst.put((Object) null);
        } else if ("string".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.putString(text);
        } else if ("int".equals(type)) {
            String text = getRequiredValue(node, "value");
            // Integer.parseInt throws NumberFormatException on bad text; that is not a
            // StorageException, so readInto does not catch it.
            dst.putInt(Integer.parseInt(text));
        } else if ("double".equals(type)) {
            String text = getRequiredValue(node, "value");
            dst.putDouble(Double.parseDouble(text));
        } else if ("bool".equals(type)) {
            String text = getRequiredValue(node, "value");
            // Boolean.valueOf gives true only for "true" in any letter case; any other text,
            // damaged text included, reads as false.
            dst.put(Boolean.valueOf(text));
        } else if ("class".equals(type)) {
            String text = getRequiredValue(node, "value");
            try {
                // Class.forName loads and initializes the named class; any failure becomes a
                // StorageException that names it.
                dst.put(Class.forName(text));
            } catch (Exception e) {
                throw new StorageException("Can't load class '" + text + "'", e);
            }
        } else if ("enum".equals(type)) {
            String clsName = getRequiredValue(node, "class");
            String text = getRequiredValue(node, "value");
            // Enums need two keys, the class name and the constant name, matching the two that
            // writeNode stores.
            dst.put(ElementSerializer.parseEnum(clsName, text));
        } else if ("sub-node".equals(type)) {
            // Sub-node content lives in a child preferences node named "storage"; it is read into
            // a new RAMStorage, which becomes this node's value.
            Preferences subNode = node.node("storage");
            RAMStorage subStorage = new RAMStorage();
            readNode(subNode, subStorage);
            dst.put(subStorage);
        } else if ("list".equals(type)) {
            // Lists and collections share the "item" child prefix; maps use "entry".
            readItems(node, dst, "item");
        } else if ("collection".equals(type)) {
            readItems(node, dst, "item");
        } else if ("map".equals(type)) {
            readItems(node, dst, "entry");
        } else {
            // Untyped node: each child preferences node becomes the child of dst with the same
            // name and is read recursively.
            String[] children = node.childrenNames();
            for (int i = 0; i < children.length; i++) {
                String name = children[i];
                readNode(node.node(name), dst.getChild(name));
            }
        }
    }

    /**
     * Reads the numbered children that writeNode creates for lists, collections and maps. It
     * counts the children whose names begin with tag, then reads tag-0 up to tag-(count-1) in
     * order. Example: children "item-0", "item-1" and "storage" with tag "item" give count 2 and
     * reads of item-0 and item-1.
     */
    private static void readItems(Preferences node, StorageNode dst, String tag) throws BackingStoreException, StorageException {
        // Count child nodes whose names start with the tag
        String[] children = node.childrenNames();
        int count = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i].startsWith(tag)) {
                count++;
            }
        }
        // iterateItems is asked for exactly count targets, one per stored item, and readNode fills
        // each in index order.
        Iterator sourceIter = dst.iterateItems(count);
        for (int i = 0; i < count; i++) {
            Preferences child = node.node(tag + "-" + i);
            StorageNode target = (StorageNode) sourceIter.next();
            readNode(child, target);
        }
    }

    /**
     * Writes src into parentNode in the layout readNode expects. Attributes become prefixed keys.
     * A node with a value gets a "value" key, plus "class" for enums, or a "storage" child. List,
     * collection and map nodes get one child per item named tag-index from 0. Any other node gets
     * one child per map entry, named by its key.
     */
    public static void writeNode(StorageNode src, Preferences parentNode) throws StorageException, BackingStoreException {
        // The names returned by getChildNodes are used as attribute names here, each stored as the
        // prefix, a colon and the name.
        Iterator attrs = src.getChildNodes();
        while (attrs.hasNext()) {
            String attr = (String) attrs.next();
            String value = src.getAttribute(attr);
            parentNode.put(SYS_PREFIX + ":" + attr, value);
        }

        String type = src.getAttribute("type");
        // Value-holding types are handled in this branch; the list, collection, map and
        // plain-children branches are reached only when src holds no value.
        if (src.hasValue()) {
            if ("color".equals(type)) {
                Color value = (Color) src.getObject();
                // The colour is formatted with the flag set to true, and parseColor in readNode
                // reads that text back.
                parentNode.put("value", StorageValues.formatColor(value, true));
            } else if ("font".equals(type)) {
                Font value = (Font) src.getObject();
                parentNode.put("value", StorageValues.formatFont(value));
            } else if ("vector".equals(type)) {
                Vector2D value = (Vector2D) src.getObject();
                parentNode.put("value", StorageValues.formatVector2D(value));
            } else if ("size".equals(type)) {
                Size2D value = (Size2D) src.getObject();
                parentNode.put("value", StorageValues.formatSize2D(value));
            } else if ("dimension".equals(type)) {
                Dimension value = (Dimension) src.getObject();
                parentNode.put("value", StorageValues.formatDimension(value));
            } else if ("insets".equals(type)) {
                Insets value = (Insets) src.getObject();
                parentNode.put("value", StorageValues.formatInsets(value));
            } else if ("rectangle".equals(type)) {
                Rectangle2D value = (Rectangle2D) src.getObject();
                parentNode.put("value", StorageValues.formatRectangle(value));
            } else if ("string".equals(type)) {
                parentNode.put("value", src.getString());
            } else if ("null".equals(type)) {
                // nothing to store
            } else if ("int".equals(type)) {
                parentNode.put("value", String.valueOf(src.getInt()));
            } else if ("double".equals(type)) {
                parentNode.put("value", String.valueOf(src.getDouble()));
            } else if ("bool".equals(type)) {
                parentNode.put("value", String.valueOf(src.getBoolean()));
            } else if ("class".equals(type)) {
                // getName gives the name form that Class.forName in readNode takes.
                parentNode.put("value", String.valueOf(((Class) src.getObject()).getName()));
            } else if ("enum".equals(type)) {
                Object enum2 = src.getObject();
                parentNode.put("value", ElementSerializer.enumName(enum2));
                parentNode.put("class", ElementSerializer.enumClassName(enum2));
            } else if ("sub-node".equals(type)) {
                StorageNode obj = (StorageNode) src.getObject();
                Preferences subNode = parentNode.node("storage");
                writeNode(obj, subNode);
            } else {
                // A value whose type is not listed above is rejected with an exception rather than
                // skipped.
                throw new IllegalArgumentException("Unrecognized type '" + type + "'");
            }
        } else if ("list".equals(type)) {
            int i = 0;
            // i grows by one for each item, giving item-0, item-1 and so on, which is the unbroken
            // numbering readItems counts and reads back.
            for (Iterator iter = src.getListItems(); iter.hasNext(); i++) {
                StorageNode node = (StorageNode) iter.next();
                Preferences child = parentNode.node("item-" + i);
                writeNode(node, child);
            }
        } else if ("collection".equals(type)) {
            int i = 0;
            for (Iterator iter = src.getListItems(); iter.hasNext(); i++) {
                StorageNode node = (StorageNode) iter.next();
                Preferences child = parentNode.node("item-" + i);
                writeNode(node, child);
            }
        } else if ("map".equals(type)) {
            int i = 0;
            for (Iterator iter = src.getListItems(); iter.hasNext(); i++) {
                StorageNode entry = (StorageNode) iter.next();
                // Each map entry is stored as a whole node under entry-0, entry-1 and so on, and
                // its content is written by the recursive call.
                Preferences node = parentNode.node("entry-" + i);
                writeNode(entry, node);
            }
        } else {
            for (Iterator iter = src.getMapEntries(); iter.hasNext();) {
                String key = (String) iter.next();
                StorageNode node = src.getChild(key);
                // The key becomes a preferences node name: Preferences treats a "/" in it as a
                // path separator and rejects names longer than 80 characters.
                Preferences child = parentNode.node(key);
                writeNode(node, child);
            }
        }
    }

    /**
     * Returns the stored text for key, or throws StorageException naming the key and the node's
     * absolute path; an empty string is returned as it is.
     */
    private static String getRequiredValue(Preferences node, String key) throws StorageException {
        String value = node.get(key, null);
        if (value == null) {
            throw new StorageException("There is no value for key '" + key + "' in node " + node.absolutePath());
        }
        return value;
    }

}
