/*
 * Opens the export settings dialog for the current workbook. performAction merges the export style
 * with the workbook's own commands element, or with the default style when the workbook has none.
 * It then hands the export style, the export options, the merged root element and the workbook's
 * macro library to an AppletExporter shown in ExportSettingsDialog. The three resources are fixed
 * at construction.
 */
package rus.sketchpad.control.impl.controllers;

import org.jdom.Document;
import org.jdom.Element;

import controller.AbstractActionController;
import app.applet.export.AppletExporter;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.dialogs.ExportSettingsDialog;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.view.SketchpadViews;

public class ExportSettingsController extends AbstractActionController {

	public static final String TYPE_ID = "settings-of-export";

	// required resources
	private Resource exportStyle;

	private Resource exportOptions;

	private Resource defaultStyle;

	public ExportSettingsController(Resource exportStyle, Resource exportOptions, Resource defaultStyle) {
		super(TYPE_ID);
		this.exportStyle = exportStyle;
		this.exportOptions = exportOptions;
		this.defaultStyle = defaultStyle;
	}

	public void performAction(ActionControllerEvent event) {
		IApplicationGlobal global = getApplication();
		Element commandsElement = global.getWorkbook().getCommandsElement();
		Document document;
		try {
			// A null commands element means the workbook carries no commands of its own.
			if (commandsElement != null) {
				// use commands from workbook
				document = SketchpadViews.mergeCommandFile(exportStyle, commandsElement);
			} else {
				// workbook does not have commands, use default
				document = SketchpadViews.mergeCommandFiles(exportStyle, defaultStyle);
			}
		} catch (Exception e) {
			// A merge failure is rethrown unchecked, so no dialog opens and the error reaches the
			// caller of performAction.
			throw new RuntimeException(e);
		}

		AppletExporter exporter = new AppletExporter(exportStyle, exportOptions, document.getRootElement(), global
				.getWorkbook().getMacroLibrary());

		ExportSettingsDialog dlg = new ExportSettingsDialog(global, exporter);
		dlg.setVisible(true);
	}
}
