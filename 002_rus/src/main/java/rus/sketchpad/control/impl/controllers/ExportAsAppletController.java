/*
 * Opens the applet export dialog with the sketch's command definitions merged in. The command
 * element is built once per workbook from the sketch and template resources and cached on the
 * workbook. Each export works on a clone of it, merged again with the sketch resources.
 */
package rus.sketchpad.control.impl.controllers;

import org.jdom.Document;
import org.jdom.Element;

import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.dialogs.ExportAsAppletDialog;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.view.SketchpadViews;

/**
 * Exports sketch as applet.
 */
public class ExportAsAppletController extends AbstractActionController {

    public static final String TYPE_ID = "export-as-applet";
    public static final String EXPORT_ID = TYPE_ID;
    
    private Resource sketchResources; 
    private Resource appletSettings; 
    private Resource templateResources;

    public ExportAsAppletController(Resource sketchResources, Resource appletSettings, Resource templateResources) {
        super(TYPE_ID);
        this.sketchResources = sketchResources;
        this.appletSettings = appletSettings;
        this.templateResources = templateResources;
    }

    public void performAction(ActionControllerEvent firedEvent) {
    	try {
	        final IApplicationGlobal application = getApplication();
	        final IWorkbook workbook = application.getWorkbook();
	        // The merge runs only the first time; later exports reuse the element stored on the
	        // workbook.
	        if(workbook.getCommandsElement() == null){
		            Document doc = SketchpadViews.mergeCommandFiles(sketchResources, templateResources);
		            workbook.setCommandsElement(doc.getRootElement());
	        	}
	        	Element root = workbook.getCommandsElement();
	        	// Cloned so that mergeCommandFile works on a copy and the cached element stays
	        	// unchanged.
	        	root = (Element)root.clone();
	            Document mergedCommands = SketchpadViews.mergeCommandFile(sketchResources, root);
	
	            final ExportAsAppletDialog dialog = new ExportAsAppletDialog(application, sketchResources, appletSettings, mergedCommands.getRootElement()); 
	            dialog.setVisible(true);
    	}catch(Exception e){
    		// Any failure, checked or not, is rethrown unchecked with the original exception as
    		// its cause.
    		throw new RuntimeException(e);
		}
    }

}
