package help;

import java.net.URL;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * Opens help topics. A topic id names the page /help/&lt;id&gt;.html on the class path (a null id
 * names the index page); the page is shown through the application's openURL, so an applet shows
 * it in the browser.
 */
public class HelpBroker
{
	public static final String INDEX_TOPIC = "index";

	private final IApplicationGlobal application;

	public HelpBroker(IApplicationGlobal application)
	{
		this.application = application;
	}

	/**
	 * Returns the page of the topic, or null when there is none.
	 */
	public URL getTopicURL(String id)
	{
		return HelpBroker.class.getResource("/help/" + (id == null ? INDEX_TOPIC : id) + ".html");
	}

	/**
	 * Returns false when the topic has no page or it could not be opened.
	 */
	public boolean open(String id)
	{
		URL url = getTopicURL(id);
		return url != null && application.openURL(url);
	}

	public boolean showTopic(String id)
	{
		return open(id);
	}

	/**
	 * Like open, but a topic that can't be shown is reported to the user by the application.
	 */
	public void showHelp(String id)
	{
		application.showHelp(id);
	}
}
