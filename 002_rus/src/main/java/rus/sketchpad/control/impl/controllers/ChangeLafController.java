/*
 * Adds one menu command for each installed Swing look and feel, and switches the look and feel
 * when one of them is chosen. On attach, every installed LookAndFeelInfo becomes a command whose
 * hint is its class name and whose label is its display name. performAction reads that class name
 * back from the event, installs it and restyles all frames; on failure it shows an error dialog
 * and logs.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.Face;
import org.pietschy.command.CommandManager;

import actions.ActionCommandFactory;
import controller.AbstractActionController;
import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.view.MessageDialogs;

public class ChangeLafController extends AbstractActionController {

	private static final Log log = LogFactory.getLog(ChangeLafController.class);

	public static final String TYPE_ID = "change-laf";

	public static final String GROUP_ID = "change-laf-group";


	public ChangeLafController() {
		super(TYPE_ID);
	}

	@Override
	public void attach(IApplicationGlobal global, IActionDispatcher dispatcher) {
		super.attach(global, dispatcher);
		UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		CommandManager commandManager = getApplication().getViewManager().getCommandManager();
		// If the command manager has no such group, no look-and-feel commands are created at all.
		if (commandManager.hasGroup(GROUP_ID)) {
			CommandGroup group = commandManager.getGroup(GROUP_ID);
			for (int i = 0; i < lafs.length; i++) {
				UIManager.LookAndFeelInfo laf = lafs[i];
				ActionCommandFactory factory = ActionCommandFactory.create(getActionDispatcher(), TYPE_ID, laf
						.getClassName());
				Face face = factory.getDefaultFace(true);
				face.setText(laf.getName());
				group.add(factory);
			}
		}
	}

	public void performAction(ActionControllerEvent event) {
		try {
			// The hint is the look-and-feel class name that attach passed when creating the
			// command.
			String laf = (String) event.getDefaultHint();
			UIManager.setLookAndFeel(laf);
			// setLookAndFeel alone does not restyle components already on screen, so every open
			// frame is refreshed afterwards.
			SwingFormUtils.updateAllFramesUI();
		} catch (Exception ex) {
			MessageDialogs.showErrorOnRootFrame("Can't change L&F:" + ex.getMessage());
			log.error("Error in changing L&F", ex);
		}
	}
}
