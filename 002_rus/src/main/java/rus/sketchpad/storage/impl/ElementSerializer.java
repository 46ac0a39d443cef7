/*
 * Converts between a StorageNode tree and a JDOM element tree in two mirrored recursive walks:
 * writeNode encodes, and readNode decodes, each recursing into nested storage nodes, items and
 * named children. The node's type attribute picks the encoding on both sides, so readNode copies
 * the attributes first and only then reads the type to decide how to parse the element's text or
 * children. The class keeps no state between calls. writeBlob and readBlob are protected, so a
 * subclass can store binary data in another form.
 */
package rus.sketchpad.storage.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageValues;

/**
 * Writes a StorageNode tree into an XML element and reads it back, in the layout PreferencesStorage
 * uses: the node's attributes become attributes in the system namespace, a typed value becomes
 * the element's text, list and collection items become "item" elements, map entries "entry"
 * elements, a stored node a "storage" element, and named children elements of their own name. An
 * enum names its class in the "class" attribute; binary data and images go through writeBlob.
 */
public class ElementSerializer {

    public void writeNode(StorageNode src, Element element) throws StorageException {
        // For a RAMStorage, getChildNodes yields the attribute names, so each attribute is copied
        // into the system namespace before any content is written.
        for (Iterator attrs = src.getChildNodes(); attrs.hasNext();) {
            String attr = (String) attrs.next();
            element.setAttribute(attr, src.getAttribute(attr), StorageValues.SYSTEM_NAMESPACE);
        }

        // A node holding a value is encoded by that value's type first, so a value takes
        // precedence over items and children; a node without a value and without a list,
        // collection or map type is written as named children.
        String type = src.getAttribute(StorageNode.TYPE_KEY);
        if (src.hasValue()) {
            Object value = src.getObject();
            // Only the attributes are written; readNode restores the null value from the type
            // attribute alone.
            if (StorageNode.NULL_TYPE.equals(type)) {
                // nothing to store
            } else if (StorageValues.ENUM_TYPE.equals(type)) {
                // The class attribute has no namespace, so readNode's attribute copy skips it and
                // reads it separately for the enum.
                element.setAttribute(StorageValues.CLASS_ATTR_NAME, enumClassName(value));
                element.setText(enumName(value));
            } else if (StorageNode.STORAGE_TYPE.equals(type)) {
                // The nested node sits inside its own "storage" element, which readNode reads back
                // into a fresh RAMStorage.
                Element child = new Element(StorageValues.STORAGE_NODE_NAME);
                element.addContent(child);
                writeNode((StorageNode) value, child);
            } else if (StorageValues.BINARY_TYPE.equals(type)) {
                writeBlob(element, (byte[]) value);
            } else if (StorageValues.IMAGE_TYPE.equals(type)) {
                try {
                    // The image is encoded as PNG bytes before going through writeBlob, and an
                    // encoding IOException is wrapped in a StorageException.
                    writeBlob(element, ObjectUtils.toImageBytes((Image) value, "png"));
                } catch (IOException e) {
                    throw new StorageException("Can't store image", e);
                }
            } else {
                // An unknown type makes formatValue throw IllegalArgumentException, which is not
                // wrapped in a StorageException.
                String text = formatValue(type, value);
                // Pretty printing trims text; this keeps the spaces at the ends of a string.
                if (!text.equals(text.trim())) {
                    // For example, " a" differs from its trimmed form "a", so xml:space="preserve"
                    // is added; readNode reads strings untrimmed to keep those spaces.
                    element.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
                }
                element.setText(text);
            }
        } else if (StorageNode.LIST_TYPE.equals(type) || StorageNode.COLLECTION_TYPE.equals(type)) {
            // Lists and collections share the "item" tag, and their order is kept because items
            // are appended in iteration order.
            writeItems(src, element, StorageValues.ITEM_ELEMENT_NAME);
        } else if (StorageNode.MAP_TYPE.equals(type)) {
            // Map entries are also taken from getListItems, not from getMapEntries, and each entry
            // node is written whole under "entry".
            writeItems(src, element, StorageValues.ENTRY_ELEMENT_NAME);
        } else {
            for (Iterator keys = src.getMapEntries(); keys.hasNext();) {
                String key = (String) keys.next();
                // The key becomes the element name, so JDOM rejects a key that is not a legal XML
                // name.
                Element child = new Element(key);
                element.addContent(child);
                writeNode(src.getChild(key), child);
            }
        }
    }

    private void writeItems(StorageNode src, Element element, String tag) throws StorageException {
        for (Iterator items = src.getListItems(); items.hasNext();) {
            Element child = new Element(tag);
            element.addContent(child);
            writeNode((StorageNode) items.next(), child);
        }
    }

    /**
     * Maps a typed value to the text readNode parses back. For example, a double 2.5 becomes "2.5"
     * through String.valueOf and is read back by Double.parseDouble.
     */
    private static String formatValue(String type, Object value) {
        if (StorageValues.COLOR_TYPE.equals(type)) {
            return StorageValues.formatColor((Color) value, true);
        } else if (StorageValues.FONT_TYPE.equals(type)) {
            return StorageValues.formatFont((Font) value);
        } else if (StorageValues.VECTOR2D_TYPE.equals(type)) {
            return StorageValues.formatVector2D((Vector2D) value);
        } else if (StorageValues.SIZE2D_TYPE.equals(type)) {
            return StorageValues.formatSize2D((Size2D) value);
        } else if (StorageValues.DIMENSION_TYPE.equals(type)) {
            return StorageValues.formatDimension((Dimension) value);
        } else if (StorageValues.INSETS_TYPE.equals(type)) {
            return StorageValues.formatInsets((Insets) value);
        } else if (StorageValues.RECTANGLE_TYPE.equals(type)) {
            return StorageValues.formatRectangle((Rectangle2D) value);
        } else if (StorageValues.CLASS_TYPE.equals(type)) {
            return ((Class) value).getName();
        } else if (StorageValues.LOCALE_TYPE.equals(type)) {
            return StorageValues.formatLocale((Locale) value);
        } else if (StorageNode.STRING_TYPE.equals(type) || StorageNode.INT_TYPE.equals(type)
                || StorageNode.DOUBLE_TYPE.equals(type) || StorageNode.BOOLEAN_TYPE.equals(type)) {
            return String.valueOf(value);
        }
        throw new IllegalArgumentException("Unrecognized type '" + type + "'");
    }

    /**
     * Attributes of both the current and the old system namespace are read.
     */
    public void readNode(Element element, StorageNode dst) throws StorageException {
        // Attributes in any other namespace, such as xml:space or the unqualified class attribute,
        // are not copied into the node.
        for (Iterator attrs = element.getAttributes().iterator(); attrs.hasNext();) {
            Attribute attr = (Attribute) attrs.next();
            String uri = attr.getNamespaceURI();
            if (uri.equals(StorageValues.SYSTEM_NAMESPACE.getURI()) || uri.equals(StorageValues.OLD_SYSTEM_NAMESPACE.getURI())) {
                dst.setAttribute(attr.getName(), attr.getValue());
            }
        }

        // The type is known only after the attribute copy above; the text is trimmed for every
        // type except strings and blobs.
        String type = dst.getAttribute(StorageNode.TYPE_KEY);
        String text = element.getTextTrim();
        try {
            if (StorageValues.COLOR_TYPE.equals(type)) {
                dst.put(StorageValues.parseColor(text));
            } else if (StorageValues.FONT_TYPE.equals(type)) {
                dst.put(StorageValues.parseFont(text));
            } else if (StorageValues.VECTOR2D_TYPE.equals(type)) {
                dst.put(StorageValues.parseVector2D(text));
            } else if (StorageValues.SIZE2D_TYPE.equals(type)) {
                dst.put(StorageValues.parseSize2D(text));
            } else if (StorageValues.DIMENSION_TYPE.equals(type)) {
                dst.put(StorageValues.parseDimension(text));
            } else if (StorageValues.INSETS_TYPE.equals(type)) {
                dst.put(StorageValues.parseInsets(text));
            } else if (StorageValues.RECTANGLE_TYPE.equals(type)) {
                dst.put(StorageValues.parseRectangle(text));
            } else if (StorageValues.LOCALE_TYPE.equals(type)) {
                dst.put(StorageValues.parseLocale(text));
            } else if (StorageNode.NULL_TYPE.equals(type)) {
                dst.put((Object) null);
            } else if (StorageNode.STRING_TYPE.equals(type)) {
                // Strings use the untrimmed text, so leading and trailing spaces saved under
                // xml:space="preserve" survive.
                dst.putString(element.getText());
            } else if (StorageNode.INT_TYPE.equals(type)) {
                // A malformed number throws NumberFormatException, which is not wrapped.
                dst.putInt(Integer.parseInt(text));
            } else if (StorageNode.DOUBLE_TYPE.equals(type)) {
                dst.putDouble(Double.parseDouble(text));
            } else if (StorageNode.BOOLEAN_TYPE.equals(type)) {
                // Any text other than "true" (ignoring case) reads as false.
                dst.putBoolean(Boolean.valueOf(text).booleanValue());
            } else if (StorageValues.CLASS_TYPE.equals(type)) {
                dst.put(Class.forName(text));
            } else if (StorageValues.ENUM_TYPE.equals(type)) {
                dst.put(parseEnum(element.getAttributeValue(StorageValues.CLASS_ATTR_NAME), text));
            } else if (StorageNode.STORAGE_TYPE.equals(type)) {
                RAMStorage subStorage = new RAMStorage();
                readNode(element.getChild(StorageValues.STORAGE_NODE_NAME), subStorage);
                dst.put(subStorage);
            } else if (StorageValues.BINARY_TYPE.equals(type)) {
                dst.put(readBlob(element));
            } else if (StorageValues.IMAGE_TYPE.equals(type)) {
                // ImageIO.read returns null when no installed reader recognises the bytes, and
                // that null is then stored as the value.
                dst.put(ImageIO.read(new ByteArrayInputStream(readBlob(element))));
            } else if (StorageNode.LIST_TYPE.equals(type) || StorageNode.COLLECTION_TYPE.equals(type)) {
                readItems(element, dst, StorageValues.ITEM_ELEMENT_NAME);
            } else if (StorageNode.MAP_TYPE.equals(type)) {
                readItems(element, dst, StorageValues.ENTRY_ELEMENT_NAME);
            } else {
                // Each child element fills the child node of the same name, which RAMStorage
                // creates on first use; two elements with the same name are read into the same
                // child node.
                for (Iterator children = element.getChildren().iterator(); children.hasNext();) {
                    Element child = (Element) children.next();
                    readNode(child, dst.getChild(child.getName()));
                }
            }
        } catch (ClassNotFoundException e) {
            // Raised only by the class lookup for a class-typed value; enum lookups wrap their own
            // failure in parseEnum.
            throw new StorageException("Can't load class '" + text + "'", e);
        } catch (IOException e) {
            throw new StorageException("Can't read image of element " + element.getName(), e);
        }
    }

    private void readItems(Element element, StorageNode dst, String tag) throws StorageException {
        // Only children with the given tag are read, and iterateItems creates exactly that many
        // target nodes, so elements and targets pair up in order.
        List children = element.getChildren(tag);
        Iterator targets = dst.iterateItems(children.size());
        for (Iterator i = children.iterator(); i.hasNext();) {
            readNode((Element) i.next(), (StorageNode) targets.next());
        }
    }

    /**
     * Inline form: the data as base64 text of the element.
     */
    protected void writeBlob(Element node, byte[] blob) throws StorageException {
        node.setText(StorageValues.formatBinary(blob));
    }

    protected byte[] readBlob(Element node) throws StorageException {
        return StorageValues.parseBinary(node.getText());
    }

    /**
     * Both the program's EnumType constants and Java enum constants are stored as "enum"; a
     * constant with a body of its own is named by the class that declares it.
     */
    static String enumClassName(Object constant) {
        // A constant with its own body is an instance of an anonymous subclass, so its superclass,
        // the enum class, is recorded so that parseEnum can load it.
        Class type = constant.getClass();
        return (type.isAnonymousClass() ? type.getSuperclass() : type).getName();
    }

    static String enumName(Object constant) {
        return constant instanceof Enum ? ((Enum) constant).name() : ((EnumType) constant).getName();
    }

    static Object parseEnum(String className, String name) throws StorageException {
        try {
            Class type = Class.forName(className);
            // Class.forName loads the recorded class; an unknown constant name in a Java enum
            // makes Enum.valueOf throw IllegalArgumentException, which is not wrapped.
            return type.isEnum() ? Enum.valueOf(type, name) : EnumType.getEnum(type, name);
        } catch (ClassNotFoundException e) {
            throw new StorageException("Can't load enum class '" + className + "'", e);
        }
    }
}
