/*
 * Declares the application-wide access point through which other code reaches shared settings and
 * construction defaults, the open workbook, the GUI managers, the object factory registry and the
 * global scripting context, together with host services such as opening URLs, running host
 * commands, sending mail and showing help.
 */
package rus.sketchpad.global;

import java.net.URL;

import help.HelpBroker;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SettingsStorage;

public interface IApplicationGlobal
{
	SettingsStorage getGlobalSettings();

	ApplicationSettings getApplicationSettings();

	ConstructionDefaults getConstructionDefaults();

	IWorkbook getWorkbook();

	IActionDispatcher getActionDispatcher();

	ModeSettings getModeSettings();

	IViewManager getViewManager();

	IGlobalFactory getGlobalFactory();

	ScriptingContext getGlobalContext();

	boolean openURL(URL url);

	Object executeHostCommand(String command) throws Exception;

	boolean sendMail(String to, String subject, String body, String copyTo) throws Exception;

	void showHelp(String topic);

	HelpBroker getHelpBroker();

	/**
	 * Workbook.resetSheets calls this after every sheet has been destroyed and the old scripting
	 * context detached, so implementations run while the workbook holds no sheets.
	 */
	void refresh();
}
