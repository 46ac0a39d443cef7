package logging;

/**
 * Generates loggers for Class.
 */
public abstract interface LoggerFactory {

    /**
     * @param c class for which to generate logger
     */
    public abstract Logger getLogger(Class c);

}
