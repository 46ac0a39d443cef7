package rus.sketchpad.global;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.GroupVisitor;

import controller.KeybindingLoader;
import controller.KeyboardDispatcher;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.impl.controllers.DefaultController;
import rus.sketchpad.gui.SketchpadMainPanel;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.SketchpadViews;
import rus.sketchpad.view.impl.SheetCanvasView;

/**
 * Makes the program's GUI around the main panel. The commands come from the command definitions
 * and layout, with the commands a workbook carries laid over them; from them it makes the
 * toolbars (the groups of "toolbars", placed by their "location"), the menu bar ("mainmenu"), the
 * pages toolbar ("pages-group") and the keyboard shortcuts. Each sheet is shown on the canvas by
 * a view of its own, the one of the active sheet at a time.
 */
public class ViewManager implements IViewManager
{
	private static final Log log = LogFactory.getLog(ViewManager.class);

	public static final String TOOLBARS_GROUP = "toolbars";
	public static final String MAIN_MENU_GROUP = "mainmenu";

	final Workbook workbook;
	/** Modified flag and source last shown. */
	boolean modified;
	DocumentSource source;
	/** The command definitions and layout, without the workbook's commands. */
	final Element guiState;

	private final ApplicationSettings applicationSettings;
	private final CommandManager template;
	private final KeybindingLoader keybindings;
	private final SketchpadMainPanel mainPanel;
	private final boolean deferredRepainting;
	private final boolean ownsWindow;

	private CommandManager commandManager;
	/** The workbook's commands that the command manager was made with. */
	private Element appliedCommands;
	private KeyboardDispatcher keyboard;
	private IActionDispatcher dispatcher;

	/** Holds the canvas scroll pane in its center and the toolbars around it. */
	private final JPanel toolbarPanel = new JPanel(new BorderLayout());

	private final Map views = new HashMap();
	private ISheet viewedSheet;
	private SheetCanvasView activeView;

	/**
	 * @param deferredRepainting whether the sheet views repaint in the background
	 * @param ownsWindow whether the window holding the main panel is the program's own, so that it
	 *                   gets the menu bar and shows the workbook's name and modified state as title
	 */
	public ViewManager(Workbook workbook, ApplicationSettings applicationSettings, CommandManager template,
			Resource keys, Resource definition, Resource layout, SketchpadMainPanel mainPanel,
			boolean deferredRepainting, boolean ownsWindow) throws Exception
	{
		this.workbook = workbook;
		this.applicationSettings = applicationSettings;
		this.template = template;
		this.mainPanel = mainPanel;
		this.deferredRepainting = deferredRepainting;
		this.ownsWindow = ownsWindow;

		this.keybindings = new KeybindingLoader(keys);
		this.guiState = SketchpadViews.mergeCommandFiles(definition, layout).getRootElement();
		this.appliedCommands = workbook.getCommandsElement();
		this.commandManager = SketchpadViews.reloadCommands(guiState, appliedCommands, template);

		this.modified = workbook.isModified();
		this.source = workbook.getSource();

		toolbarPanel.add(mainPanel.getScrollPane(), BorderLayout.CENTER);
		mainPanel.add(toolbarPanel, BorderLayout.CENTER);

		mainPanel.addHierarchyListener(new HierarchyVisibilityListener(this));
		final WorkbookStateListener listener = new WorkbookStateListener(this);
		workbook.addWorkbookChangeListener(listener);
		workbook.addWorkbookSheetsListener(listener);
		onActiveSheetChanged();
	}

	/**
	 * Lays out the commands that the dispatcher's controllers have registered. The first time,
	 * the main panel's input goes to the dispatcher, after the keyboard shortcuts.
	 */
	public void attach(IActionDispatcher provider)
	{
		if (this.dispatcher != provider) {
			this.dispatcher = provider;
			mainPanel.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					dispatchShortcut(e);
				}

				@Override
				public void keyReleased(KeyEvent e) {
					dispatchShortcut(e);
				}
			});
			mainPanel.attach(provider);
		}
		keyboard = keybindings.createProcessor(commandManager);
		installToolBars();
		installMenuBar();
		mainPanel.installPagesGroup(commandManager);
	}

	final void dispatchShortcut(KeyEvent e)
	{
		if (keyboard != null && !e.isConsumed() && keyboard.dispatchKeyEvent(e)) {
			e.consume();
		}
	}

	private void installToolBars()
	{
		final Component[] old = toolbarPanel.getComponents();
		for (int i = 0; i < old.length; i++) {
			if (old[i] != mainPanel.getScrollPane()) {
				toolbarPanel.remove(old[i]);
			}
		}
		if (commandManager.hasGroup(TOOLBARS_GROUP)) {
			final CommandGroup toolbars = commandManager.getGroup(TOOLBARS_GROUP);
			toolbars.visit(new ToolBarBuilder(this, GroupVisitor.SHALLOW, toolbars, toolbarPanel));
		}
		toolbarPanel.revalidate();
		toolbarPanel.repaint();
	}

	private void installMenuBar()
	{
		final JRootPane rootPane = SwingUtilities.getRootPane(mainPanel);
		if (ownsWindow && rootPane != null && commandManager.hasGroup(MAIN_MENU_GROUP)) {
			rootPane.setJMenuBar(commandManager.getGroup(MAIN_MENU_GROUP).createMenuBar());
			rootPane.revalidate();
		}
	}

	/**
	 * Shows the workbook's name and modified state as the title of the window holding the main
	 * panel. A window that has just received the panel also gets the menu bar.
	 */
	void updateModified(DocumentSource source, boolean modified)
	{
		if (!ownsWindow) {
			return;
		}
		final Window window = SwingUtilities.getWindowAncestor(mainPanel);
		if (window instanceof Frame) {
			final String name = source != null ? source.getName() : ResourceManager.getString("gui.mainframe.untitled");
			((Frame) window).setTitle(ResourceManager.format("gui.mainframe.title", name, modified ? "*" : ""));
		}
		final JRootPane rootPane = SwingUtilities.getRootPane(mainPanel);
		if (rootPane != null && rootPane.getJMenuBar() == null) {
			installMenuBar();
		}
	}

	/**
	 * Makes the command manager again when the workbook's commands have changed; the controllers
	 * then register their commands in it and the GUI is laid out again. The editor keeps its own
	 * commands: the workbook's are those of the exported applet.
	 */
	void applyGuiState(Element definitions)
	{
		final Element commands = workbook.getModeSettings().isEditorMode() ? null : workbook.getCommandsElement();
		if (commands == appliedCommands) {
			return;
		}
		try {
			commandManager = SketchpadViews.reloadCommands(definitions, commands, template);
			appliedCommands = commands;
		} catch (Exception e) {
			log.error("Can't load the workbook's commands", e);
			MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.loading-commands", ExceptionHelper.describe(e)));
			return;
		}
		if (dispatcher != null) {
			dispatcher.reinitControllersGUI();
		}
	}

	void onSheetListChanged()
	{
		for (Iterator it = views.keySet().iterator(); it.hasNext();) {
			if (!workbook.getSheets().contains(it.next())) {
				it.remove();
			}
		}
		onActiveSheetChanged();
	}

	/**
	 * The canvas passes from the view of the sheet shown before to the view of the active sheet;
	 * the selection tool then starts again on that sheet, as the page commands end the tool at
	 * work on the sheet left.
	 */
	void onActiveSheetChanged()
	{
		final ISheet active = workbook.getActiveSheet();
		if (active == viewedSheet) {
			return;
		}
		if (activeView != null) {
			// detaches the view from the canvas
			activeView.getCanvas();
			activeView = null;
		}
		viewedSheet = active;
		if (active != null) {
			SheetCanvasView view = (SheetCanvasView) views.get(active);
			if (view == null) {
				view = new SheetCanvasView(active, applicationSettings, deferredRepainting);
				views.put(active, view);
			}
			// The page list's bar may have come or gone: the view reads the viewport's final size.
			mainPanel.getScrollPane().validate();
			view.setCanvas(mainPanel.getCanvasPanel());
			// Laid out only now that a page sized by the window has taken the window's size: a
			// layout at the page's former size would show scroll bars, and their going would
			// resize the page again, a change made after New or Open has cleared the flag.
			mainPanel.getCanvasPanel().revalidate();
			activeView = view;
			final IActionDispatcher provider = dispatcher;
			if (provider != null && !provider.invokeActionController(DefaultController.TYPE_ID)) {
				// While a dialog picks objects the dispatcher is off: the tool starts once it closes.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						provider.invokeActionController(DefaultController.TYPE_ID);
					}
				});
			}
		}
	}

	public CommandManager getCommandManager()
	{
		return commandManager;
	}

	public InteractiveCanvasView getViewCanvas()
	{
		return activeView;
	}

	public void showStatus(String status)
	{
		mainPanel.showStatus(status);
	}

	public void showCoords(double xCoord, double yCoord)
	{
		mainPanel.showCoords(xCoord, yCoord);
	}

	public JScrollPane getScrollPane()
	{
		return mainPanel.getScrollPane();
	}
}
