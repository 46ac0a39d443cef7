/*
 * Modal Swing dialog that gathers applet export settings (target folder, applet jar, project name,
 * template preset) and hands them to an AppletExporter that publishes the active sheet. The
 * constructor loads the preset list first, then renders the XML form, which fills the public
 * component fields, and then restores the last jar and folder from global settings. Export is
 * started by Enter or by the embedded chooser's listener; export() copies the form into the
 * exporter, saves the jar and folder, checks them and publishes. The browse buttons use
 * chooseFile, which saves the chosen folder under a settings key.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.swixml.SwingEngine;

import app.applet.export.AppletExporter;
import app.filefilter.ExtensionFileFilter;
import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.MessageDialogs;

@BundleKey(key = "/rus/sketchpad/gui/dialogs/ExportAsAppletDialog.xml")
public class ExportAsAppletDialog extends JDialog {
    private final static Log log =
        LogFactory.getLog(ExportAsAppletController.class);
    /**
     * These messages are resolved once, when the class loads, so text changes in ResourceManager
     * after that point are not seen.
     */
    private static final String missingProjectMessage =
        ResourceManager.getString("controllers.export-as-applet."
                + "project-name-path-applet-ommited");
    private static final String templateHintMessage =
        ResourceManager.getString("controllers.export-as-applet."
                + "choose-template-hint");
    private static final String chooseTemplateTitle =
        ResourceManager.getString("controllers.export-as-applet." +
                "choose-template");
    private static final String chooseJarTitle =
        ResourceManager.getString("controllers.export-as-applet." +
                "choose-jar");
    private static final String dialogTitle =
        ResourceManager.getString("controllers.export-as-applet.title");
    private static final String exportButtonText =
        ResourceManager.getString("gui.dialogs.exportasapplet.export");
    private static final String EXPORT_HINT =
        ResourceManager.getString("gui.dialogs.exportasapplet.export-hint");
    /**
     * Used only by the embedded directory chooser; the HTML and jar filters below are passed to
     * chooseFile by the browse buttons.
     */
    private static final FileFilter appletFileFilter = new AppletFileFilter();
    private static final FileFilter htmlFileFilter;
    private static final FileFilter jarFileFilter;
    static {
        htmlFileFilter = new ExtensionFileFilter(
            new String[] { "htm", "html" }, true, true, ResourceManager.getString("gui.dialogs.exportasapplet.html-file-type"));
        jarFileFilter = new ExtensionFileFilter(
            new String[] { "jar" }, true, true, ResourceManager.getString("gui.dialogs.exportasapplet.jar-file-type"));
    }
    private final IApplicationGlobal application;
    
    /**
     * Built in the constructor and reconfigured on each export() call, so values set on one
     * attempt stay until the next attempt overwrites them.
     */
    AppletExporter exporter;

    // FORM COMPONENTS //
    public JButton btnBrowseProject;
    public JTextField txtJarPath;
    public JTextField txtProjectName;
    public JCheckBox chkCopyJar;
    public JButton btnBrowseJar;
    public JComboBox cmbTemplates;
    public JButton btnBrowseTemplate;
    public JTextField txtTemplate = new JTextField();
    public JButton btnExportSettings;

    /**
     * Comes from the form like the components above; it is embedded in the panel, and its approve
     * action leads to export().
     */
    public JFileChooser fileChooser;
    
    private final JButton spareButtonOne = new JButton();
    private final JButton spareButtonTwo = new JButton();
    /**
     * ExportPreset objects filled by choosePreset and copied into the combo model by buildPanel,
     * so it must be filled before buildPanel runs.
     */
    private final List     presets = new ArrayList(10);

    
    public ExportAsAppletDialog(
        IApplicationGlobal application,
        Resource generatorTemplate,
        Resource templateBrowser,
        Element chooseParametersController)
    {
        super(SwingFormUtils.getRootFrame(), dialogTitle, true);
                
        this.application = application;
        
        // The exporter also gets the workbook's macro library, read once here.
        this.exporter = new AppletExporter(generatorTemplate, templateBrowser, chooseParametersController, application.getWorkbook().getMacroLibrary());
        
        // Must precede buildPanel, which builds the combo model from presets; the returned preset
        // is always one of those entries.
        ExportPreset preset = choosePreset(application);
        
        buildPanel();
        
        // Set default copy jar.
        chkCopyJar.setSelected(true);

        // The listener is attached before the initial selection is set, so the template browse
        // button's enabled state is updated for the preselected preset.
        cmbTemplates.addActionListener(new ExportAsAppletBrowseStateListener(this));
        cmbTemplates.setSelectedItem(preset);
        
        final StorageReader settingsReader = this.application.getGlobalSettings().getLoadNode();
        
        try {
            final String lastJar = settingsReader.getChild("last_export_jar").getString(null);
            
            if (lastJar != null) {
                this.txtJarPath.setText(lastJar);
            }
            else {
                // With no saved jar, a path relative to the working directory is the default.
                this.txtJarPath.setText("./export_templates/mathkit-applet.jar");
            }

            // This key holds the full export folder from the last export(); it is applied after
            // setupFileChooser, so its parent directory replaces the one loaded there from
            // last_export_as_applet_folder.
            final String lastFolder = settingsReader.getChild("last_export_as_applet").getString(null);
            
            if (lastFolder != null) {
                final File defaultFolder = new File(lastFolder);
                
                this.fileChooser.setCurrentDirectory(defaultFolder.getParentFile());
                // The folder itself is preselected, so exporting without a new choice reuses it.
                this.fileChooser.setSelectedFile(defaultFolder);
            }
        }
        catch (Exception e) {
            // A settings failure is logged and shown, but the dialog is still built, with the jar
            // field possibly left empty.
            log.error("Error in output", e);
            MessageDialogs.showSendErrorDialog(e);
        }
        
        btnBrowseTemplate.addActionListener(new ExportAsAppletChooseTemplateListener(this));
        btnBrowseJar.addActionListener(new ExportAsAppletChooseJarListener(this));
        btnExportSettings.addActionListener(new ExportAsAppletSettingsListener(this, application));

        pack();
        SwingFormUtils.centerDialogOnScreen(this);
    }

    /**
     * Reads presets from the export/templates node of global settings, adds the workbook's saved
     * preset when no equal one is listed, and returns the saved preset or else the first in the
     * list. For example, with two stored presets and no saved one, the first stored preset is
     * returned.
     */
    private ExportPreset choosePreset(final IApplicationGlobal application) {
        ExportPreset resultPreset = null;
        
        try {
            final StorageReader presetsNode = application.getGlobalSettings().getLoadNode().getChild("export").getChild("templates");
            
            // A missing node gives the empty default list, so the loop runs zero times; each entry
            // is expected to be a StorageNode.
            for (final Iterator presetList = ((List) presetsNode.getObjectOr(Collections.EMPTY_LIST)).iterator(); presetList.hasNext();) {
                final StorageNode presetNode = (StorageNode) presetList.next();
                final ExportPreset preset = ExportPreset.load(presetNode);
            
                presets.add(preset);
            }
            
            final ExportPreset savedPreset = application.getWorkbook().getExportPreset();
            
            if (savedPreset != null) {
                // contains compares with equals, so a saved preset equal to a stored one is not
                // added twice, yet the saved object, not the listed one, is returned.
                if (!presets.contains(savedPreset)) {
                    presets.add(savedPreset);
                }
                
                resultPreset = savedPreset;
            }
        }
        catch (Exception e) {
            // Presets loaded before the failure are kept, and resultPreset stays null, so the
            // first list entry is used.
            MessageDialogs.showSendErrorDialog(e);
        }
        finally {
            // Runs even after an exception, so the list is never empty and presets.get(0) below
            // cannot fail.
            if (presets.isEmpty()) {
                // Fallback preset with an empty path.
                presets.add(new ExportPreset(
                    ResourceManager.getString("gui.dialogs.exportasapplet.default-preset-name"), 
                    ResourceManager.getString("gui.dialogs.exportasapplet.default-preset-descr"), 
                    "",
                    false, false, false));
            }
        }

        if (resultPreset == null)
            resultPreset = (ExportPreset) presets.get(0);
            
        return resultPreset;
    }

    private void buildPanel() {
    	SwingEngine xulBuilder = new SwingEngine(this);
        try {
        // Rendering assigns fileChooser and the other form fields; a failure anywhere in this
        // block is only logged, leaving those fields unset.
        final JPanel mainPanel = (JPanel)xulBuilder.render(SwingFormUtils.loadFormDocument(this.getClass()));
        
        // Must follow render, because fileChooser is only assigned by it.
        setupFileChooser();

        setContentPane(mainPanel);
        // Enter anywhere in the focused dialog window runs export, just like the chooser's approve
        // button.
        mainPanel.registerKeyboardAction(new AbstractAction() {
                public void actionPerformed(final ActionEvent e) { export(); }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.
                    WHEN_IN_FOCUSED_WINDOW);
        
        // Presets appear in the combo in list order: stored presets first, then an added workbook
        // preset.
        DefaultComboBoxModel exportPresetsModel = new DefaultComboBoxModel();
        
        for (Iterator iterator = presets.iterator(); iterator.hasNext();) {
            ExportPreset preset = (ExportPreset) iterator.next();
            exportPresetsModel.addElement(preset);
        }
        
        cmbTemplates.setModel(exportPresetsModel);
        }
        catch (Exception e) {
            log.error("Error in creating mainPanel by XUL", e);
        }
    }
    
    /**
     * Refresh enabled button status according to selected entry.
     *
     */
    final void updateTemplateBrowseState() {
        // The cast relies on there being a selection, which holds because the preset list is never
        // empty.
        final ExportPreset selected = (ExportPreset) cmbTemplates.getSelectedItem();
        
        btnBrowseTemplate.setEnabled(selected.isMutable());
    }

    final void chooseJarFile() {
        try {
            // No approve text and no overwrite warning; the jar's folder is saved under
            // last_export_jar_folder by chooseFile.
            final File file = chooseFile(application, chooseJarTitle, null, "last_export_jar_folder", false, new String[] { "jar" }, "jar", jarFileFilter);

            if (file != null) {
                this.txtJarPath.setText(file.getAbsolutePath());
                
            	final SettingsStorage settingsStorage = this.application.getGlobalSettings();

            	// The full path is also stored under last_export_jar, the key the constructor
            	// reads to prefill the jar field.
            	settingsStorage.getStoreNode().createChild("last_export_jar").putString(file.getAbsolutePath());
                
                settingsStorage.flush();
            }
        }
        catch (Exception e) {
            log.error("Error in output", e);
            MessageDialogs.showSendErrorDialog(e);
        }
    }
    
    final void chooseTemplateFile() {
        try {
            // Same flow as chooseJarFile, with HTML filters and htm as the default extension.
            final File file = chooseFile(application, chooseTemplateTitle, null, "last_export_template_folder", false, new String[] { "htm", "html" }, "htm", htmlFileFilter);

            if (file != null) {
                this.txtTemplate.setText(file.getAbsolutePath());
                
                // For a fixed preset only the text field changes; export() reads the path from the
                // preset, so such a browse does not affect the export.
                final ExportPreset selectedPreset = (ExportPreset) cmbTemplates.getSelectedItem();
                
                // Update template path of mutable preset.
                if (selectedPreset.isMutable()) {
                    selectedPreset.setPath(file.getAbsolutePath());
                }
            }
        }
        catch (Exception e) {
            log.error("Error in output", e);
            MessageDialogs.showSendErrorDialog(e);
        }
    }

    /**
     * Initialize file chooser.
     *
     */
    private JFileChooser setupFileChooser() {
        // Only directories can be chosen, because the export target is a folder.
        fileChooser.setAcceptAllFileFilterUsed(false);    
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setFileFilter(appletFileFilter);
        
        final SettingsStorage settingsStorage = this.application.getGlobalSettings();
        final StorageReader settingsReader = settingsStorage.getLoadNode();
        
        try {
            // Failing to read the folder is only logged, without the error dialog other settings
            // reads show.
            final String lastFolder = settingsReader.getChild("last_export_as_applet_folder").getString(null);
            
            if (lastFolder != null) {
                fileChooser.setCurrentDirectory(new File(lastFolder));
            }
        }
        catch (Exception e) {
            log.error("error loading default folder", e);
        }
        
        fileChooser.setApproveButtonText(exportButtonText);
        fileChooser.setApproveButtonToolTipText(EXPORT_HINT);
        
        // The chooser's approve and cancel actions are delivered to this listener.
        fileChooser.addActionListener(new ExportAsAppletButtonListener(this));
        
        return fileChooser;
    }
    
    /**
     * Copies the form into the exporter, saves the jar and folder, checks required values, sets
     * flags and template from the selected preset, then publishes; only a successful publish hides
     * the dialog.
     */
    final void export() {
        final SettingsStorage settingsStorage = this.application.getGlobalSettings();
        final StorageWriter settingsWriter = settingsStorage.getStoreNode();

        // An empty jar field gives a null jar, which fails the check below; a non-empty one is
        // saved before the check, even if export later stops.
        if (txtJarPath.getText().length() > 0) {
            exporter.setJarFile(new File(txtJarPath.getText()));
            
            try {
                settingsWriter.createChild("last_export_jar").putString(txtJarPath.getText());
                
                settingsStorage.flush();
            }
            catch (Exception e) {
                log.error("Error in output", e);
                MessageDialogs.showSendErrorDialog(e);
            }
        }
        else {
            exporter.setJarFile(null);
        }

        // An empty project name likewise becomes null and stops the export at the check.
        if (txtProjectName.getText().length() > 0) {
            exporter.setProjectName(txtProjectName.getText());
        }
        else {
            exporter.setProjectName(null);
        }

        final File selectedFolder;
        
        // A folder highlighted in the chooser wins; if the user only navigated into a folder, the
        // current directory is used instead.
        if (fileChooser.getSelectedFile() != null) 
            selectedFolder = fileChooser.getSelectedFile();
        else if (fileChooser.getCurrentDirectory() != null) 
            selectedFolder = fileChooser.getCurrentDirectory();
        else
            selectedFolder = null;
        
        exporter.setProjectFolder(selectedFolder);
        
        if (selectedFolder != null) {
            try {
                // Saved before the check, so the constructor preselects this folder next time even
                // if this export is refused.
                settingsWriter.createChild("last_export_as_applet").putString(selectedFolder.getAbsolutePath());
                
                settingsStorage.flush();
            }
            catch (Exception e) {
                log.error("Error in output", e);
                MessageDialogs.showSendErrorDialog(e);
            }
        }
        
        exporter.setCopyJar(chkCopyJar.isSelected());

        // All three values are checked only after every setter has run, so one warning covers any
        // missing value and the dialog stays open.
        if (exporter.getProjectFolder() == null ||
            exporter.getJarFile() == null
            || exporter.getProjectName() == null) 
        {
            MessageDialogs.showWarning(getRootPane(), missingProjectMessage);
            
            return;
        }

        try {
            final ExportPreset selectedPreset = (ExportPreset) cmbTemplates.getSelectedItem();
            
            // Neighbour copying and screenshot creation come from the preset, not from form
            // controls.
            exporter.setCopyNeighbors(selectedPreset.isCopyNeighbours());
            exporter.setCreateScreenshot(selectedPreset.isCreateScreenshot());
            
            // Fixed presets use their stored path. Mutable ones require a browsed path, which the
            // preset keeps, also in the workbook for the next export.
            if (!selectedPreset.isMutable()) {
                final String presetPath = selectedPreset.getPath();
                
                exporter.setTemplateFile(new File(presetPath));
            }
            else {
                final String customTemplatePath = selectedPreset.getPath();
                
                // An empty path on a mutable preset means no template was browsed; the hint
                // warning is shown before the preset is saved to the workbook.
                if (customTemplatePath.length() > 0) {
                    exporter.setTemplateFile(new File(customTemplatePath));
                }
                else {
                    MessageDialogs.showWarning(getRootPane(), templateHintMessage);
                    
                    return;
                }
            }
            
            // Save selection.
            application.getWorkbook().setExportPreset(selectedPreset);
            
            // The active sheet is published using the current view canvas; only a successful call
            // reaches setVisible(false).
            exporter.publish(application.getViewManager().getViewCanvas(), application.getWorkbook().getActiveSheet());

            setVisible(false);
        }
        catch (Exception e) {
            log.error("Error in export", e);
            // The exception's message is shown and the dialog stays open for another attempt.
            MessageDialogs.showError(getRootPane(), e.getMessage());

            return;
        }
    }
    
    /**
     * Показывает диалог выбора файла. Может проверить выбранный файл на перезапись,
     * а также обеспечить стандартное расширение файла.
     * 
     * @param application приложение, из которого берутся настройки пользователя
     * @param dialogTitle заголовок собственно диалога
     * @param approveButtonText надпись на кнопке подтверждения выбора файла,
     * если null, то надпись установлена не будет
     * @param settingsKey ключ, который будет использоваться для сохранения настроек --
     * под этим ключом в настройки пользователя записывается директория выбранного файла
     * @param warnOverwrite нужно ли выводить дополнительное окно подтверждения 
     * перезаписи файла, если такой файл уже существует
     * @param extensions список возможных расширений файла
     * @param defaultExtension расширение по умолчанию
     * @param filter фильтр файл браузра
     * @return выбранный файл
     * @throws StorageException
     */
    private File chooseFile(IApplicationGlobal application, String dialogTitle, String approveButtonText, String settingsKey, boolean warnOverwrite, String[] extensions, String defaultExtension, FileFilter filter) throws StorageException {    	
    	// Shows a fresh chooser in a loop until the user cancels, which returns null, or accepts a
    	// file; the file gets an extension from the given list, and its parent folder is saved
    	// under settingsKey.
    	final SettingsStorage settingsStorage = application.getGlobalSettings();
        final StorageWriter settingsWriter = settingsStorage.getStoreNode();
        final StorageReader settingsReader = settingsStorage.getLoadNode();
        
        final JFileChooser fileChooser = new JFileChooser();
                
        fileChooser.setAcceptAllFileFilterUsed(false);
        
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setFileFilter(filter);
        
        // Инициализация диалога
        final String lastFolder = settingsReader.getChild(settingsKey).getString(null);
        
        if (lastFolder != null) {
            fileChooser.setCurrentDirectory(new File(lastFolder));
        }

        while (true) {
            if (fileChooser.showDialog(this, approveButtonText) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
                        
            final File theFile = fileChooser.getSelectedFile();
            // The returned file, not the raw selection, is used for the existence check, the saved
            // folder and the result.
            final File file = ObjectUtils.ensureExtension(theFile, extensions, defaultExtension);

            if (file.exists() && warnOverwrite) {
                // Only a cancel answer reopens the chooser; any other answer keeps the existing
                // file and goes on.
                if (MessageDialogs.confirmWarning(this, ResourceManager.getString("gui.warning.overwritefile")) == JOptionPane.CANCEL_OPTION) {
                    continue;
                }
            }

            // The parent folder, not the file, is stored; choosing /a/b/x.jar stores /a/b, so the
            // next browse opens there.
            settingsWriter.createChild(settingsKey).putString(file.getParentFile().getAbsolutePath());
            
            settingsStorage.flush();
            
            return file;
        }
    }
}
