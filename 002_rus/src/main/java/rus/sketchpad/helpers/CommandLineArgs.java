package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class represents command line arguments. It is capable
 * of separating the options (parameters names beginning with "-" and ending with an optional
 * "=" and value) from the params.
 * <p/>
 * To use this class pass the array of Strings to the CommandLineArgs constructor. Once parsed, the full set
 * of parameters, set of options (name-value pairs) and the value of any single parameter may be obtained.
 */
public final class CommandLineArgs {
    /** Map of name-value pairs that have appeared on the command line. */
    private final Map options = new HashMap();

    /** List of parameter values that have appeared on the command line. */
    private final List params = new ArrayList();

    /**
     * Load the command line args as options and params.
     * @param args array of command line args
     */
    public CommandLineArgs(String args[]) {
        parse(args);
    }

    /**
     * Parse the specified array of command line args into options and parameters loading
     * those maps we are retaining references to via the <tt>options</tt> and <tt>params</tt>
     * variables.
     * @param args array of command line args
     */
    private void parse(String args[]) {
        // Tokens are read left to right; a repeated option name keeps the value from its last
        // occurrence.
        for (int i = 0; i < args.length; i++) {
            // Any token starting with "-" is an option, so a negative number such as "-5" becomes
            // an option named "5", never a param.
            if (args[i].startsWith("-")) {
                // an argument
                String tmp[] = args[i].substring(1).split("\\=", 2);
                // an empty value, as in "-a=", is stored as a null value, the same as "-a".
                if (tmp.length == 1 || tmp[1].length() == 0) {
                    // an option without a value
                    options.put(tmp[0], null);
                } else {
                    // have something to put in the options Map
                    options.put(tmp[0], tmp[1]);
                }
            } else {
                // this is NOT an argument, is must be a parameter
                params.add(args[i]);
            }
        }
    }

    /**
     * Retrieves the list of params passed on the command line.
     * @return an unmodifiable List object
     */
    public List getParams() {
        // Read-only view over the live list, so it reflects later changes but callers cannot
        // modify it.
        return Collections.unmodifiableList(params);
    }

    /**
     * Shortcut for the parameter at the specified <tt>idx</tt> in the params array.
     * @return the parameter value at <tt>idx</tt>
     */
    public String getParam(int idx) {
        return (String) params.get(idx);
    }

    /**
     * Shortcut for determing whether we have any params (vs. options) or not.
     * @return true if there are any parameters, false otherwise
     */
    public boolean hasParams() {
        return !params.isEmpty();
    }

    /**
     * Retrieves a map of the options that were present on the command line. The keys are the names of
     * the options (without the "-" prefix and value if passed with the option) and values are the values.
     * If the option existed as a name only without a value then the value will be null.
     * @return an unmodifiable Map object
     */
    public Map getOptions() {
        // Read-only view over the live map; options given without a value map to null.
        return Collections.unmodifiableMap(options);
    }

    /**
     * Copies the options that were present on the command line into a Properties object. The keys are the names of
     * the options (without the "-" prefix and value if passed with the option) and values are the values.
     * Properties hold no null values, so options given without a value are left out.
     * @return a Properties object
     */
    public Properties toProperties() {
        Properties props = new Properties();
        for (Object o : options.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getValue() != null) {
                props.put(entry.getKey(), entry.getValue());
            }
        }
        return props;
    }

}
