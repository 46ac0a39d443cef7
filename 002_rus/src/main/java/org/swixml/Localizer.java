package org.swixml;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Localizer {
    /** the separator used to split Resource Keys. */
    private static String separator = ",";

    /** The Locale. */
    private Locale locale;

    /** The Name of the Resource Bundle. */
    private String bundleName;

    /** The Resource Bundle. */
    private ResourceBundle bundle;

    private ClassLoader cl;

    public Localizer() {
        locale = Locale.getDefault();
        cl = Localizer.class.getClassLoader();
    }

    /**
     * The separator is static and shared by every instance. String.split treats it as a regular
     * expression.
     */
    public static void setSeparator( String s ){
        separator = s ;
    }

    /** Gets the String belonging to a Locale and Resource Bundle.
     * @param key The Key of the String to retrieve.
     * @return The String, or the Key (in case of an error).
     */
    public String getString(String key) {
        // The key is returned unchanged until both a locale and a bundle are set.
        if( !isUsable() ){
            return key ;
        }

        String val = "" ;
        String[] segments ;

        try {
            val = bundle.getString(key);
        } catch ( MissingResourceException e ) {
            // A missing key made of two or more segments is resolved piece by piece. For example,
            // "ok,cancel" becomes getString("ok") + "," + getString("cancel"). The pieces are
            // rejoined with "," whatever the separator is.
            segments = key.split( separator );
            if ( 2 <= segments.length ) {
                for ( int i = 0; i < segments.length; i++ ) {
                    val += i == 0 ? getString( segments[i] ) : "," + getString( segments[i] );
                }
            } else {
                val = key;
            }
        } catch( Exception ex ) {
            val = key ;
        }
        return val;
    }

    /** Sets the Locale for this String Lookup.
     * @param l The Locale to use.
     */
    public void setLocale ( Locale l ) {
        // A null locale also forgets the bundle name. A later setLocale then loads no bundle until
        // setResourceBundle is called again.
        if ( null == l ) {
            // means, we will not localize
            locale = null ;
            bundle = null ;
            bundleName = null ;
        } else if ( locale != l ) {
            locale = l;

            // The locales are compared by reference, so an equal but distinct Locale still reloads
            // the bundle. The reload may throw MissingResourceException.
            setResourceBundle( bundleName );
        }
    }

    /** Sets the Resource Bundle.
     * @param bn The Name of the Resource Bundle to use.
     * @throws MissingResourceException From the ResourceBundle functions.
     */
    public void setResourceBundle ( String bn ) throws MissingResourceException {
        bundleName = bn;

        if ( null == locale ) {
            // if there's no locale yet, use the system default locale
            locale = Locale.getDefault();
        }
        if ( null != bundleName ) {
            // Loads through cl, so a new class loader takes effect only at the next bundle load.
            bundle = ResourceBundle.getBundle( bundleName, locale, cl );
        } else {
            bundle = null ;
        }
    }

    public boolean isUsable(){
        return ( null !=  locale ) && ( null != bundle );
    }

    public ClassLoader getClassLoader(){return cl;}
    void setClassLoader(ClassLoader cl) {
        this.cl = cl;
    }
}
