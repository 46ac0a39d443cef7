/*
 * File filter that accepts every file, directories included, and shows the localized all-files
 * description from the editor bundle.
 */
package rus.sketchpad.gui.components.editors;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class AllFilesFileFilter extends FileFilter {
    
    final ImageInsertCommand command;
    AllFilesFileFilter(ImageInsertCommand command)
    {
        this.command = command;
    }
    
    public boolean accept(File f) {
        return true;
    }

    public String getDescription() {
        return EditorHelper.BUNDLE.getString("all-files-filter");
    }
}
