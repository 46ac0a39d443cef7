package rus.sketchpad.gui.dialogs;

import java.io.File;

import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * A page template of the applet export: its name and description, the template file, whether that
 * file is fixed or chosen by the user (mutable), and whether the files beside the template are
 * copied and a screenshot is made. Presets are listed in the application settings, and the one
 * last used is kept in the workbook; without any, the dialog offers a preset whose template the
 * user chooses.
 */
public class ExportPreset {
    private final String name;
    private final String description;
    private String path;
    private final boolean mutable;
    private final boolean copyNeighbours;
    private final boolean createScreenshot;

    public ExportPreset(String name, String description, String path, boolean fixed, boolean copyNeighbours, boolean createScreenshot) {
        this.name = name;
        this.description = description;
        this.path = path;
        this.mutable = !fixed;
        this.copyNeighbours = copyNeighbours;
        this.createScreenshot = createScreenshot;
    }

    /** A preset of the settings list; missing entries take empty or false values. */
    public static ExportPreset load(StorageNode node) throws StorageException {
        return new ExportPreset(string(node, "name"), string(node, "description"), string(node, "path"),
                !flag(node, "mutable"), flag(node, "copy-neighbours"), flag(node, "create-screenshot"));
    }

    /** A preset saved by {@link #save}; every entry must be there. */
    public static ExportPreset loadStrict(StorageReader reader) throws StorageException {
        return new ExportPreset(reader.getChild("name").getString(), reader.getChild("description").getString(),
                reader.getChild("path").getString(), !reader.getChild("mutable").getBoolean(),
                reader.getChild("copy-neighbours").getBoolean(), reader.getChild("create-screenshot").getBoolean());
    }

    public void save(StorageWriter writer) throws StorageException {
        writer.createChild("name").putString(name);
        writer.createChild("description").putString(description);
        writer.createChild("path").putString(path);
        writer.createChild("mutable").putBoolean(mutable);
        writer.createChild("copy-neighbours").putBoolean(copyNeighbours);
        writer.createChild("create-screenshot").putBoolean(createScreenshot);
    }

    private static String string(StorageNode node, String key) throws StorageException {
        StorageNode child = node.getChild(key);
        return child != null && child.hasValue() ? child.getString() : "";
    }

    private static boolean flag(StorageNode node, String key) throws StorageException {
        StorageNode child = node.getChild(key);
        return child != null && child.hasValue() && child.getBoolean();
    }

    public String getPath() {
        return path;
    }

    /** Only the template of a mutable preset is chosen by the user. */
    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMutable() {
        return mutable;
    }

    public boolean isCopyNeighbours() {
        return copyNeighbours;
    }

    public boolean isCreateScreenshot() {
        return createScreenshot;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ExportPreset)) {
            return false;
        }
        ExportPreset other = (ExportPreset) o;
        return ObjectUtils.nullSafeEquals(name, other.name) && ObjectUtils.nullSafeEquals(path, other.path)
                && mutable == other.mutable && copyNeighbours == other.copyNeighbours && createScreenshot == other.createScreenshot;
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /** The name, as the combo box of templates shows it, with the file the user has chosen. */
    public String toString() {
        return mutable && path.length() > 0 ? name + " (" + new File(path).getName() + ")" : name;
    }
}
