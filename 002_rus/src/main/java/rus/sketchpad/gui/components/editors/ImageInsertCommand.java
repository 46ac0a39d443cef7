/*
 * Lets the user pick a file, stores it as an image in the workbook's multimedia store, and sends a
 * media URI for the new entry to the action named by the command's id.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.pietschy.command.CommandManager;

import rus.sketchpad.global.SketchpadApplication;

public class ImageInsertCommand extends CommandAction {

    final EditorHelper helper;

    public ImageInsertCommand(EditorHelper helper, CommandManager target, String id) {
        super(helper, target, id);
        this.helper = helper;
    }

    protected void handleExecute() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setAcceptAllFileFilterUsed(true);
        FileFilter fileImageFilter = new AllFilesFileFilter(this);
        // Makes the all-files filter the active one in the chooser.
        chooser.setFileFilter(fileImageFilter);
        int result = chooser.showOpenDialog(helper.editor);

        // Cancel or an error leaves the document untouched.
        if (result == JFileChooser.APPROVE_OPTION) {
            File image = chooser.getSelectedFile();
            // Toolkit.createImage with a file name loads the image lazily, so an unreadable file
            // is not detected at this point.
            Image img = Toolkit.getDefaultToolkit().createImage(image.getAbsolutePath());
            String imageId = SketchpadApplication.getApplication().getWorkbook().getMultimediaStore().addEntry(img);
            helper.invokeAction(getId(), "media:///" + imageId);
        }
    }
}
