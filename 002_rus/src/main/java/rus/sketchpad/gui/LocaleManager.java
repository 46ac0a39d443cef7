package rus.sketchpad.gui;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Возвращает локаль по-умолчанию.
 */
public class LocaleManager {

	private static final Log log = LogFactory.getLog(LocaleManager.class);

	private static Locale defaultLocale;


	/**
	 * Return default locale
	 *
	 * @return the default
	 */
	public static Locale getDefault() {
		if (defaultLocale == null) {
			// Until setDefault is called, this follows the JVM default locale.
			return Locale.getDefault();
		} else {
			return defaultLocale;
		}
	}

	/**
	 * Set default locale
	 *
	 * @param l the locale
	 */
	public static void setDefault(Locale l) {
		// The locale is kept even if the JVM default cannot be changed, so getDefault and
		// getBundle still use it.
		defaultLocale = l;
		try {
			Locale.setDefault(l);
		} catch (SecurityException ex) {
			log.error("Set default locale is not allowed:" + ex.getMessage());
		}
	}


	/**
	 * Return UI bundle
	 *
	 * @param bundleName the bundle name
	 * @return the bundle
	 */
	public static ResourceBundle getBundle(String bundleName) {
		// Bundles are resolved for this manager's locale, not necessarily the JVM default.
		return ResourceBundle.getBundle(bundleName, getDefault());
	}

}
