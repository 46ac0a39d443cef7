/*
 * Central application object that holds the workbook, view manager, action dispatcher, settings,
 * factory and scripting context, and hands itself to them when constructed. It also reaches
 * outside the program: it evaluates JavaScript in the hosting page through the applet, opens URLs
 * and mailto links through either the applet context or a browser launcher, and opens help topics.
 * The most recently constructed instance is kept in a static field that getApplication returns.
 */
package rus.sketchpad.global;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import help.HelpBroker;
import help.HelpBrokerFactory;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.helpers.BrowserLauncher;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.storage.ApplicationSettings;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.SettingsStorage;
import rus.sketchpad.view.MessageDialogs;

public final class SketchpadApplication implements IApplicationGlobal
{
    private static final Log log = LogFactory.getLog(SketchpadApplication.class);

    /**
     * Placeholders in order: recipient, sender, subject, body; sendMail URL-encodes only subject
     * and body.
     */
    public static final String MAILTO_URL_FORMAT = "mailto:%1$s?from=%2$s&subject=%3$s&body=%4$s";
    /**
     * Charset name given to URLEncoder for mail subject and body.
     */
    public static final String MAIL_ECONDING = "Cp1251";

	private final HelpBroker helpBroker;

	private final IWorkbook workbook;

	private final IViewManager viewManager;

	private final IActionDispatcher actionDispatcher;

	private final SettingsStorage globalSettings;

    private final ApplicationSettings applicationSettings;

    private final ConstructionDefaults constructionDefaults;

	private final ModeSettings modeSettings;

	private final IGlobalFactory globalFactory;

	private final ScriptingContext globalContext;

	private final boolean runningAsApplet;

	public SketchpadApplication(IGlobalFactory globalFactory, IViewManager viewManager, IWorkbook document, IActionDispatcher dispatcher,
			SettingsStorage globalSettings, ConstructionDefaults constructionDefaults, ApplicationSettings applicationSettings, ModeSettings modeSettings, ScriptingContext globalContext, boolean runningAsApplet) throws Exception
	{
		this.runningAsApplet = runningAsApplet;

		this.globalFactory = globalFactory;
		this.globalSettings = globalSettings;
        this.applicationSettings = applicationSettings;
        this.constructionDefaults = constructionDefaults;
		this.viewManager = viewManager;

		this.globalContext = globalContext;
		this.globalContext.setScopeObject(this);
		this.globalContext.setName("application");

		this.workbook = document;
		// Workbook and dispatcher receive this object before construction finishes; at that point
		// helpBroker is still null and the static instance still points to any earlier
		// application.
		this.workbook.setApplication(this);

		this.modeSettings = modeSettings;

		this.actionDispatcher = dispatcher;
		actionDispatcher.attach(this);

		((Workbook) document).setModified(false);

		helpBroker = HelpBrokerFactory.create(this);

		// A second construction replaces the earlier instance with only a warning.
		if (instance != null) {
			log.warn("previous instance overwritten:" + instance);
		}
		instance = this;
	}

	public ScriptingContext getGlobalContext()
	{
		return globalContext;
	}


	public ApplicationSettings getApplicationSettings()
	{
		return applicationSettings;
	}


    public ConstructionDefaults getConstructionDefaults()
    {
        return constructionDefaults;
    }

	public SettingsStorage getGlobalSettings()
	{
		return globalSettings;
	}

	public IActionDispatcher getActionDispatcher()
	{
		return actionDispatcher;
	}


	public IViewManager getViewManager()
	{
		return viewManager;
	}

	public IWorkbook getWorkbook()
	{
		return workbook;
	}

	public ModeSettings getModeSettings()
	{
		return modeSettings;
	}

	public IGlobalFactory getGlobalFactory()
	{
		return globalFactory;
	}

	// -------------------------------------------------------------------------
	public Object executeHostCommand(String command) throws Exception
	{
		// Finds the applet enclosing the view canvas; outside an applet this is null and the
		// method throws.
		Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, viewManager.getViewCanvas().getComponent());
		if (applet != null) {
			// Loaded by reflection, so JSObject is only needed when this method runs inside an
			// applet.
			Class JSObject = Class.forName("netscape.javascript.JSObject");
			Method getWindow = JSObject.getMethod("getWindow", Applet.class);
			@SuppressWarnings("unused")
			Method call = JSObject.getMethod("call", String.class, Object[].class);
			Method eval = JSObject.getMethod("eval", String.class);

			// getWindow is static, hence the null target; eval then runs the command in that
			// window and its result is returned unchanged.
			Object jswindow = getWindow.invoke(null, applet);
			log.info(command);
			Object returnValue = eval.invoke(jswindow, command);
			log.info(" -> '" + returnValue + "'");
			return returnValue;
		} else {
			throw new Exception("Can't find Applet ancestor");
		}
	}

	// -------------------------------------------------------------------------
	public boolean openURL(URL url)
	{
		// In applet mode the URL opens in a new browser window through the applet context; any
		// failure, including no applet ancestor, shows an error dialog and returns false.
		if (runningAsApplet) {
			try {
				((Applet) SwingUtilities.getAncestorOfClass(Applet.class, viewManager.getViewCanvas().getComponent()))
					.getAppletContext().showDocument(url, "_blank");
				return true;
			} catch (Throwable t) {
				MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.opening-url", url, ExceptionHelper.describe(t)));
				return false;
			}
		} else {
			// Otherwise the browser launcher is used, with the same error handling.
			try {
				return BrowserLauncher.open(url.toExternalForm());
			} catch (Throwable t) {
				MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.opening-url", url, ExceptionHelper.describe(t)));
				return false;
			}
		}
	}

	public boolean sendMail(String to, String from, String subject, String body) throws Exception {
		// URLEncoder writes spaces as plus signs, which are replaced by %20 for the mailto URI,
		// e.g. "a b" becomes "a%20b".
		String encodedBody = URLEncoder.encode(body, MAIL_ECONDING).replaceAll("\\+","%20");
		String encodedSubj = URLEncoder.encode(subject, MAIL_ECONDING).replaceAll("\\+","%20");
		if (runningAsApplet) {
			// In applet mode the mailto URL goes through openURL, so failures become dialogs; in
			// the other branch BrowserLauncher exceptions reach the caller.
			URL url = new URL(String.format(MAILTO_URL_FORMAT, to,from,encodedSubj,encodedBody));
			return openURL(url);
		} else {
			URL url = new URL(String.format(MAILTO_URL_FORMAT, to,from,encodedSubj,encodedBody));
			return BrowserLauncher.open(url.toExternalForm());
		}
	}

	// -------------------------------------------------------------------------

	public void showHelp(String id)
	{
		try {
			// A false result from the broker shows a localized error; an exception shows its
			// message and is logged.
			if (!helpBroker.open(id)) {
				MessageDialogs.showErrorOnRootFrame(ResourceManager.format("error.help.cant-open", id));
			}
		} catch (Exception e) {
			MessageDialogs.showErrorOnRootFrame(e.getMessage());
			log.error("Error opening help '" + id + "'", e);
		}
	}

	public HelpBroker getHelpBroker()
	{
		return helpBroker;
	}



	public void refresh()
	{
		globalContext.refresh();
	}

	// -------------------------------------------------------------------------

	private static SketchpadApplication instance;

	/**
	 * Returns null until an application has been constructed, and the latest one after that.
	 */
	public static SketchpadApplication getApplication()
	{
		return instance;
	}
}
