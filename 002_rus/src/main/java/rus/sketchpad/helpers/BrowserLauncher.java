package rus.sketchpad.helpers;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the system's browser, or a mailto URL in its mail program.
 */
public final class BrowserLauncher
{
	private BrowserLauncher()
	{
	}

	/**
	 * Returns false when the system offers no way to open the URL.
	 */
	public static boolean open(String url) throws Exception
	{
		if (!Desktop.isDesktopSupported()) {
			return false;
		}
		Desktop desktop = Desktop.getDesktop();
		URI uri = new URI(url);
		if ("mailto".equalsIgnoreCase(uri.getScheme())) {
			if (!desktop.isSupported(Desktop.Action.MAIL)) {
				return false;
			}
			desktop.mail(uri);
		} else {
			if (!desktop.isSupported(Desktop.Action.BROWSE)) {
				return false;
			}
			desktop.browse(uri);
		}
		return true;
	}
}
