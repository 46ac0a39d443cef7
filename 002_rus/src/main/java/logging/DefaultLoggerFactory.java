package logging;

/**
 * Logger factory that returns one shared logger for every class.
 */
public class DefaultLoggerFactory implements LoggerFactory {

    private DefaultLogger logger = new DefaultLogger();
    
    /**
     * @param c class for which to generate logger
     */
    public Logger getLogger(Class c) {
        // The class argument is ignored; every caller shares one logger instance.
        return logger;
    }

}
