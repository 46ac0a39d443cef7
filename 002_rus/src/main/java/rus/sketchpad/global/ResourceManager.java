/*
 * Static holder for localized strings and cursors; init must run first, because getString, format,
 * getResourceBundle and getCursor throw IllegalStateException until it has loaded the message and
 * cursor bundles through LocaleManager. String lookups fall back to the key itself when the bundle
 * lacks it, and format passes the result to MessageFormat after turning labelled objects, canvas
 * objects and strings into HTML-trimmed text. Cursors are built on demand from image paths in the
 * cursor bundle and kept in a cache that putCursor can also fill.
 */
package rus.sketchpad.global;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.SketchpadFrame;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.view.HtmlUtils;

public class ResourceManager
{
	private static final Log log = LogFactory.getLog(ResourceManager.class);

	/**
	 * Hotspot used for every cursor built from the bundle or by createCursor.
	 */
	private static final Point cursorHotspot = new Point(5, 5);

	private static ResourceBundle bundle;
	/**
	 * Copy of the bundle's keys, letting getString test membership instead of getting
	 * MissingResourceException from the bundle.
	 */
	private static final Set bundleKeys = new HashSet(100);

	private static ResourceBundle cursorBundle;
	private static final Set cursorKeys = new HashSet(100);
	/**
	 * Cursor name to built Cursor; holds RESIZE_CURSOR from init plus any cursor loaded or put
	 * later.
	 */
	private static final Map cursorCache = new HashMap();

	private static boolean initialized = false;

	public static void init(String bundleName, String cursorsBundle)
	{
		bundle = LocaleManager.getBundle(bundleName);
		for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			bundleKeys.add(key);
		}

		cursorBundle = LocaleManager.getBundle(cursorsBundle);
		// RESIZE_CURSOR is preloaded as a system resize cursor, so it needs no image entry in the
		// bundle.
		cursorCache.put("RESIZE_CURSOR", new Cursor(Cursor.SE_RESIZE_CURSOR));
		cursorKeys.add("RESIZE_CURSOR");
		for (Enumeration keys = cursorBundle.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			cursorKeys.add(key);
		}

		initialized = true;
	}

	public static ResourceBundle getResourceBundle()
	{
		checkInitialized();
		return bundle;
	}

	/**
	 * Does not check initialization; before init it returns false for every key.
	 */
	public static boolean containsKey(String key)
	{
		return bundleKeys.contains(key);
	}

	public static String getString(String key)
	{
		checkInitialized();
		// Unknown keys come back unchanged, e.g. getString("no.such.key") returns "no.such.key".
		if (!bundleKeys.contains(key)) {
			return key;
		} else {
			return bundle.getString(key);
		}
	}

	private static void checkInitialized()
	{
		if (!initialized) {
			throw new IllegalStateException("Resources not initialized yet");
		}
	}

	public static String format(String message, Object... args)
	{
		String formatMessage = getString(message);

		// Arguments are copied so the caller's array is left as it was.
		Object[] newArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			newArgs[i] = args[i];
			// A labelable with a non-empty label is replaced by that label, which, being a String,
			// then goes through the HTML step below.
			if (newArgs[i] instanceof ILabelable) {
				ILabelable labelable = (ILabelable) newArgs[i];
				if (labelable.getLabel() != null && labelable.getLabel().length() > 0) {
					newArgs[i] = labelable.getLabel();
				}
			}
			// Canvas objects without a usable label become their toString text, which the next
			// step also reduces.
			if (newArgs[i] instanceof ICanvasObject) {
				newArgs[i] = ((ICanvasObject) newArgs[i]).toString();
			}
			if (newArgs[i] instanceof String) {
				// Every string argument, labels included, is reduced by the two HtmlUtils calls
				// before formatting; numbers and other objects pass as they are.
				newArgs[i] = HtmlUtils.paragraphToFont(HtmlUtils.extractBody((String) newArgs[i]));
			}
		}
		return MessageFormat.format(formatMessage, newArgs);
	}

	public static String formatForItems(String baseMsgName, Collection items)
	{
		// Exactly one item uses the key ending in .single with the item itself; zero or several
		// use .group with the count, e.g. three items give format(base + ".group", 3).
		if (items.size() == 1) {
			return ResourceManager.format(baseMsgName + ".single", items.iterator().next());
		} else {
			return ResourceManager.format(baseMsgName + ".group", items.size());
		}
	}

	public static String formatForObjects(String baseMessageName, Object... objects)
	{
		// Same rule as formatForItems but over the varargs array; a call with no objects picks
		// .group with 0.
		if (objects.length == 1) {
			return ResourceManager.format(baseMessageName + ".single", objects[0]);
		} else {
			return ResourceManager.format(baseMessageName + ".group", objects.length);
		}

	}

	public static ImageIcon loadIcon(String imageLocation)
	{
		// Resolved relative to the SketchpadFrame class, so a path without a leading slash is
		// looked up in that class's package.
		URL url = SketchpadFrame.class.getResource(imageLocation);
		if (url == null) {
			log.error("Can't load icon '" + imageLocation + "'");
			// A missing resource is logged and then fails with IllegalArgumentException.
			throw new IllegalArgumentException("Can't load icon '" + imageLocation + "'");
		}
		return new ImageIcon(url);
	}

	public static Image getImage(String imageLocation)
	{
		URL url = SketchpadFrame.class.getResource(imageLocation);
		if (url == null) {
			log.error("Can't load icon '" + imageLocation + "'");
			throw new IllegalArgumentException("Can't load icon '" + imageLocation + "'");
		}
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public static Cursor loadCursor(String imageLocation, Point hotSpot, String name)
	{
		final Image img = getImage(imageLocation);
		return Toolkit.getDefaultToolkit().createCustomCursor(img, hotSpot, name);
	}

	public static Cursor createCursor(Image image, String name)
	{
		return Toolkit.getDefaultToolkit().createCustomCursor(image, cursorHotspot, name);
	}

	public static Cursor getCursor(String name)
	{
		checkInitialized();
		// The cache is checked first, so a cursor put by putCursor wins over a bundle entry of the
		// same name.
		if (cursorCache.containsKey(name)) {
			return (Cursor) cursorCache.get(name);
		}
		if (cursorKeys.contains(name)) {
			// The trimmed bundle value is the image path; the built cursor is cached for later
			// calls.
			Cursor cur = ResourceManager.loadCursor(cursorBundle.getString(name).trim(), cursorHotspot, name);
			cursorCache.put(name, cur);
			return cur;
		}
		// Unknown names log and dump a stack trace, then return whatever is cached as
		// DEFAULT_CURSOR, which is null unless that name was cached earlier.
		log.error("There is no such cursor: '" + name + "' -- use default one");
		Thread.dumpStack();
		return (Cursor) cursorCache.get("DEFAULT_CURSOR");
	}

	public static void putCursor(String name, Cursor cursor)
	{
		cursorCache.put(name, cursor);
	}

}
