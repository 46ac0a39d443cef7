package app.identity;

import org.opengis.metadata.citation.Citation;

/*
 *  this interface represents a structure for storing knizhka locator data
 */
public interface Descriptor {
    // get name of knizhka
    public String getCode();
    
    // get authority of knizhka
    public Citation getAuthority();
    
    // get version of knizhka
    public String getVersion();


    // key for code attribute
    public static final String CODE_KEY = "code";

    // key for authority attribute
    public static final String AUTHORITY_KEY = "authority";

    // key for version attribute
    public static final String VERSION_KEY = "version";
}
