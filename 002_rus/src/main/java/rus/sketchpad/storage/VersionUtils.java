package rus.sketchpad.storage;

import org.jdom.Element;

public final class VersionUtils {
    public static final String VERSION_ATTRIBUTE = "version";
    public static final String DEFAULT_VERSION = "0.9.0.0";
    public static final String VERSION = "2.0.0.6";

    private VersionUtils() {}

    /**
     * Returns version number in the specified reader. In case if
     * there is no version was written, returns first version number.
     *
     * @param reader reader to read version from
     * @return the version in the reader, or the first version number
     */
    public static String getVersion(StorageReader reader) {
        String v = reader.getAttribute(VERSION_ATTRIBUTE);
        // A reader without the attribute is treated as DEFAULT_VERSION.
        if (v != null)
            return v;
        return DEFAULT_VERSION;
    }

    /**
     * Returns version number in the specified element. In case if
     * there is no version was written, returns first version number.
     *
     * @param e element to read version from
     * @return the version in the element, or the first version number
     */
    public static String getVersion(Element e) {
        // Reads from SYSTEM_NAMESPACE, the same namespace setVersion(Element) writes into.
        return e.getAttributeValue(VERSION_ATTRIBUTE, StorageValues.SYSTEM_NAMESPACE, DEFAULT_VERSION);
    }

    /**
     * Writes the current version number in the specified writer.
     *
     * @param writer writer to write version into
     * @throws StorageException in case of data store write error
     */
    public static void setVersion(StorageWriter writer) throws StorageException {
        writer.setAttribute(VERSION_ATTRIBUTE, VERSION);
    }

    /**
     * Writes the current version number in the specified element.
     * @param e element to write version number into
     */
    public static void setVersion(Element e) {
        e.setAttribute(VERSION_ATTRIBUTE, VERSION, StorageValues.SYSTEM_NAMESPACE);
    }

    public static int compare(final String v1, final String v2) {
        String[] i1 = v1.split("\\.");
        String[] i2 = v2.split("\\.");
        if (i1.length != i2.length) {
            throw new IllegalArgumentException("Version strings should have same format 'X.X.X.X' but got: '" + v1 + "' and '" + v2 +"'");
        }

        for (int i = 0; i < i1.length; i++) {
            int e1 = Integer.parseInt(i1[i]);
            int e2 = Integer.parseInt(i2[i]);
            if (e1 > e2) {
                return 1;
            }
            if (e1 < e2) {
                return -1;
            }
        }
        return 0;
    }
}
