/*
 * Modal dialog that asks for an import source, either a typed URL or a file picked in an embedded
 * file chooser, plus a text encoding. The constructor renders the form through SwingEngine, which
 * fills the public component fields, and then wires the buttons. The caller shows the dialog and,
 * once it is hidden, reads wasOkPressed, getUrl, getFile and getEncoding. onOk and onCancel are
 * the only methods here that set those results and hide the dialog. When an application object is
 * given, the chooser's last folder and file are read from its global settings on open and written
 * back after a file is accepted.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import app.filefilter.ExtensionFileFilter;
import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

@BundleKey(key = "/rus/sketchpad/gui/dialogs/ImportDialog.xml")
public class ImportDialog extends JDialog {

    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("rus/sketchpad/gui/dialogs/ImportDialog");
    private static final Log log = LogFactory.getLog(ExportAsAppletController.class);
    private static final String title = BUNDLE.getString("title");
    /**
     * These shared filters are offered in the chooser next to the accept-all filter, and each
     * array lists the extensions that filter matches.
     */
    private static final FileFilter imageFileFilter =
            new ExtensionFileFilter(new String[]{"png","jpg","jpeg","gif"}, true, true, BUNDLE.getString("image-files"));
    private static final FileFilter htmlFileFilter =
            new ExtensionFileFilter(new String[]{"html","htm"}, true, true, BUNDLE.getString("html-files"));
    private final IApplicationGlobal application;
    public JTextField txtURL;
    public JRadioButton chkImportURL;
    public JRadioButton chkImportFile;
    public JButton btnOK;
    public JButton btnCANCEL;
    public JButton btnHELP;
    public JComboBox cmbEncodings;
    public JFileChooser fileChooser;
    /**
     * Added as the first combo entry; onOk compares the selected item to this same instance and
     * reports it as a null encoding.
     */
    private static final String autoEncodingLabel = BUNDLE.getString("encoding-auto");
    /**
     * These hold the results of the last close: onOk sets them and onCancel clears them.
     */
    private boolean wasOkPressed;
    private URL url = null;
    private File file = null;
    private String encoding;

    /** Creates a new instance of ImportDialog */
    public ImportDialog(IApplicationGlobal application) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until the
        // dialog is hidden.
        super(SwingFormUtils.getRootFrame(), true);
        setTitle(title);
        this.application = application;
        // initGui must run before the listener wiring below, because the button fields stay null
        // until the form is rendered.
        initGui();

        btnOK.addActionListener(new ImportDialogApproveListener(this));
        btnCANCEL.addActionListener(new ImportDialogCancelListener(this));
        btnHELP.addActionListener(new ImportDialogHelpListener(this));

        this.btnOK.setDefaultCapable(true);
        // Pressing Enter in any field triggers the OK button.
        getRootPane().setDefaultButton(this.btnOK);
        pack();
        SwingFormUtils.centerDialogOnScreen(this);
        setResizable(false);
    }

    private void initGui() {
        final SwingEngine engine = new SwingEngine(this);
        try {
            // render builds the panel and assigns each component with an id to the matching public
            // field, so the steps after it can use fileChooser, cmbEncodings, chkImportURL and
            // txtURL.
            final JPanel jPanel = (JPanel) engine.render(SwingFormUtils.loadFormDocument(getClass()));
            initFileChooser();
            cmbEncodings.addItem(autoEncodingLabel);
            // availableCharsets is sorted by canonical name, so every entry after the auto label
            // appears in alphabetical order.
            for (String charsetName : Charset.availableCharsets().keySet()) {
                cmbEncodings.addItem(charsetName);
            }
            final Map idMap = engine.getIdMap();
            // Only JComponent values of the id map are passed on, each together with the whole
            // map.
            for (Object value : idMap.values()) {
                if (value instanceof JComponent) {
                    SwingFormUtils.applyDependsOn(idMap, (JComponent) value);
                }
            }
            // URL mode is the selection the dialog opens with.
            chkImportURL.setSelected(true);
            txtURL.transferFocus();
            setContentPane(jPanel);
        } catch (Exception ex) {
            log.error("Error in creating mainPanel by XUL", ex);
        }
    }

    private void initFileChooser() {
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.addChoosableFileFilter(imageFileFilter);
        fileChooser.addChoosableFileFilter(htmlFileFilter);
        // Chooser actions, including its own approve button, go to a router that is given this
        // dialog.
        fileChooser.addActionListener(new ImportDialogActionRouter(this));

        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

        fileChooser.addPropertyChangeListener("SelectedFileChangedProperty", new ImportDialogPropertyListener(this));

        // Without an application, as in main, no saved location is restored.
        if (application != null) {
            final StorageReader loadNode = application.getGlobalSettings().getLoadNode();
            try {
                final String lastFolder = loadNode.getChild("last_import_folder").getString(null);
                final String lastFile = loadNode.getChild("last_import_file").getString(null);

                // Each stored path is applied only when present, so on a first run the chooser
                // opens at its default directory.
                if (lastFolder != null) {
                    fileChooser.setCurrentDirectory(new File(lastFolder));
                }

                if (lastFile != null) {
                    fileChooser.setSelectedFile(new File(lastFile));
                }

            } catch (Exception ex) {
                // A failed settings read only loses the remembered location, and the dialog still
                // opens.
                log.error("error loading default folder", ex);
            }
        }
    }

    /**
     * Checks the chosen source and stores the results; every early return keeps the dialog visible
     * and leaves wasOkPressed unchanged.
     */
    final void onOk() {
        if (chkImportURL.isSelected()) {
            try {
                // Text without a known protocol, such as "images/a.png", throws here, so the error
                // is logged and the user can correct the input.
                url = new URL(txtURL.getText());
            } catch (MalformedURLException ex) {
                log.warn("Error in url", ex);
                return;
            }
        } else {
            file = fileChooser.getSelectedFile();
            if (file == null) {
                // A typed name becomes the selected file through the chooser's own approve action,
                // which comes back here by the action router.
                if (fileChooser.getUI() instanceof BasicFileChooserUI) {
                    ((BasicFileChooserUI) fileChooser.getUI()).getApproveSelectionAction().actionPerformed(
                            new ActionEvent(fileChooser, ActionEvent.ACTION_PERFORMED, JFileChooser.APPROVE_SELECTION));
                }
                return;
            }
            try {
                // In file mode the URL comes from the chosen file; for example, /home/u/a.png
                // gives file:/home/u/a.png.
                url = file.toURI().toURL();
            } catch (MalformedURLException ex) {
                log.warn("Error in url", ex);
                return;
            }
            if (application != null) {
                final StorageWriter storeNode = application.getGlobalSettings().getStoreNode();
                try {
                    // Stores both the parent folder and the full path, which initFileChooser reads
                    // back on the next open. A storage failure is only logged and does not stop
                    // the import.
                    storeNode.createChild("last_import_folder").putString(file.getParentFile().getAbsolutePath());
                    storeNode.createChild("last_import_file").putString(file.getAbsolutePath());
                } catch (StorageException ex) {
                    log.warn("Error in store settings", ex);
                }
            }
        }

        encoding = (String) cmbEncodings.getSelectedItem();
        // The reference test works because this label instance itself was added to the combo box.
        // A null encoding tells the caller that no fixed encoding was chosen.
        if (encoding == autoEncodingLabel) encoding = null;
        wasOkPressed = true;
        setVisible(false);
    }

    final void onCancel() {
        // Clears every result, so a caller that ignores wasOkPressed still reads null values.
        url = null;
        file = null;
        encoding = null;
        wasOkPressed = false;
        setVisible(false);
    }

    final void onHelp() {
        // Looks up the help topic from the rendered content pane, and needs a non-null application
        // for its help broker.
        final String helpId = SwingFormUtils.getHelpId((JComponent) getContentPane());
        application.getHelpBroker().showHelp(helpId);
    }

    public URL getUrl() {
        return url;
    }

    /**
     * Only the file branch of onOk sets this field; URL mode leaves it as it was.
     */
    public File getFile() {
        return file;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean wasOkPressed() {
        return wasOkPressed;
    }

    /**
     * Runs the dialog without an application, so settings are neither read nor written.
     */
    public static void main(String[] args) throws Exception {
        SwingFormUtils.setSystemLookAndFeel();

        final ImportDialog newStructureDialog = new ImportDialog(null);
        newStructureDialog.setVisible(true);
    }

}
