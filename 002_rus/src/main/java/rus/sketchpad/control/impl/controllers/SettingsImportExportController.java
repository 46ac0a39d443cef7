/*
 * Exports the stored application preferences to an XML file and imports them back, choosing the
 * direction from the action event's hint. Both paths flush the global settings storage first and
 * then let the user pick a file in a Swing file chooser; cancelling the chooser does nothing.
 * Import writes the file into the preferences, refreshes the global storage, and copies the
 * imported colours, templates, selection spot and palette into the settings objects already in
 * use. Read and write failures are logged and shown in an error dialog rather than thrown.
 */
package rus.sketchpad.control.impl.controllers;

import java.io.File;

import javax.swing.JFileChooser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.filefilter.FileResource;
import actions.ActionCommandFactory;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.TemplateKind;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.storage.impl.PreferencesStorage;
import rus.sketchpad.storage.impl.StreamXmlStorage;
import rus.sketchpad.view.MessageDialogs;

/**
 * Импортирует и экспортирует настройки приложения
 */
public class SettingsImportExportController extends AbstractActionController {

    private static final Log log = LogFactory
            .getLog(SettingsImportExportController.class);

    /** Идентификатор в диспетчере */
    public static final String TYPE_ID = "settings-export-import";

    /**
     * These two hints both name and select the actions; any other hint makes performAction throw.
     */
    public static final String EXPORT_HINT = "export-settings";
    public static final String IMPORT_HINT = "import-settings";

    public SettingsImportExportController() {
        super(TYPE_ID);
    }

    @Override
    protected void registerWithDispatcher() {

        // The created factories are not kept, since this controller sets no selected or enabled
        // state on them.
        ActionCommandFactory.create(this.getActionDispatcher(), EXPORT_HINT,
                getTypeID(), EXPORT_HINT);

        ActionCommandFactory.create(this.getActionDispatcher(), IMPORT_HINT,
                getTypeID(), IMPORT_HINT);
    }

    public void performAction(ActionControllerEvent event) {

        Object hint = event.getDefaultHint();
        // The flush runs before either branch, and even before an unknown hint throws, so the
        // preferences read on export hold the current values.
        SettingsStorage storage = getApplication().getGlobalSettings();

        // force to preferences to store data
        storage.flush();
        
        if (EXPORT_HINT.equals(hint)) {
            
            JFileChooser chooser = new JFileChooser();
            
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setAcceptAllFileFilterUsed(true);
            
            if (chooser.showSaveDialog(SwingFormUtils.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
                    
                File selected = chooser.getSelectedFile();
                
                try {
                    // Export reads the whole preferences root rather than the storage object,
                    // which is why the flush above comes first.
                    StorageNode node = new PreferencesStorage().loadRoot();
                    new StreamXmlStorage(new FileResource(selected)).writeTo(node);
                }
                catch( Exception exc ) {
                    log.error( "Error in export settings", exc );
                    MessageDialogs.showErrorOnRootFrame(ResourceManager
                            .format("error.settings-export",
                                    ExceptionHelper.describe(exc)));
                }
            }
        }
        
        else if (IMPORT_HINT.equals(hint)) {
            
            JFileChooser chooser = new JFileChooser();
            
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setAcceptAllFileFilterUsed(true);
            
            if (chooser.showOpenDialog(SwingFormUtils.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
                    
                File selected = chooser.getSelectedFile();
                try {
                    // The file is parsed completely before the preferences are touched, so a file
                    // that fails to load leaves them unchanged.
                    StorageNode node = new StreamXmlStorage(
                            new FileResource(selected)).loadRoot();

                    new PreferencesStorage().writeTo(node);
                    
                    // Refresh comes before the ApplicationSettings and ConstructionDefaults below
                    // are built from storage, so they read the values just written.
                    storage.refresh();

                    // The settings and defaults in use were read at start; they take the imported
                    // values, or the next commit (at the latest on exit) writes the old ones back.
                    ApplicationSettings settings = getApplication().getApplicationSettings();
                    ApplicationSettings imported = new ApplicationSettings(storage);
                    settings.setHiddenColor(imported.getHiddenColor());
                    settings.setRolloverColor(imported.getRolloverColor());
                    settings.setHighlightColor(imported.getHighlightColor());
                    ConstructionDefaults defaults = getApplication().getConstructionDefaults();
                    ConstructionDefaults importedDefaults = new ConstructionDefaults(storage);
                    // Copies every TemplateKind value, so the loop covers all kinds without
                    // listing them.
                    for (TemplateKind kind : TemplateKind.values()) {
                        defaults.setTemplate(kind, importedDefaults.getTemplate(kind));
                    }
                    defaults.setSelectionSpot(importedDefaults.getSelectionSpot());
                    // The palette is loaded straight from the storage's "construction-defaults"
                    // child node, not through importedDefaults.
                    defaults.getPalette().load(storage.getLoadNode().getChild("construction-defaults"));
                }
                catch( Exception exc ) {
                    log.error( "Error in import settings", exc );
                    MessageDialogs.showErrorOnRootFrame(ResourceManager
                            .format("error.settings-import",
                                    ExceptionHelper.describe(exc)));
                }
                
            }
        }
        
        else {
            // Reached for any hint other than the two above.
            throw new IllegalArgumentException("Illegal hint:" + hint);
        }
    } 
}
