package rus.sketchpad.helpers.convert;

import java.io.File;
import java.io.FileFilter;

/**
 * Files of the old format (".gmt") and the folders that may hold them.
 */
final class ConvertibleFileFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".gmt");
    }
}
