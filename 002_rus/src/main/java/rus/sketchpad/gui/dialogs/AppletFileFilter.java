package rus.sketchpad.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import rus.sketchpad.global.ResourceManager;

/**
 * The project folder chooser of the applet export lists folders only.
 */
final class AppletFileFilter extends FileFilter {
    public boolean accept(File file) {
        return file.isDirectory();
    }

    public String getDescription() {
        return ResourceManager.getString("gui.dialogs.exportasapplet.folders");
    }
}
