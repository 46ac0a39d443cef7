package logging;

/**
 * Client interface to Logging framework.
 */
public abstract interface Logger {

    /**
     * TRACE is the finest level of logging.
     * 
     * @return true if logging at TRACE is enabled
     */
    public abstract boolean isTraceEnabled();

    /**
     * DEBUG is the debugger level of logging.
     * 
     * @return true if logging at DEBUG is enabled
     */
    public abstract boolean isDebugEnabled();

    /**
     * INFO level of message logging.
     * 
     * @return true if logging at INFO is enabled
     */
    public abstract boolean isInfoEnabled();

    /**
     * WARN is a warning level of logging.
     * 
     * @return true if logging at WARN is enabled
     */
    public abstract boolean isWarnEnabled();

    /**
     * ERROR is the error level of logging.
     * 
     * @return true if logging at ERROR is enabled
     */
    public abstract boolean isErrorEnabled();

    /**
     * FATAL is the highest level logging.
     * 
     * @return true if logging at FATAL is enabled
     */
    public abstract boolean isFatalEnabled();
    
    /**
     * Logging for entering a method.
     * 
     * @param jp details of the entered method
     */
    public abstract void enter(Object jp);

    /**
     * @return true if Method ENTER tracing is enabled
     */
    public abstract boolean isEnterEnabled();
    
    /**
     * Logging for exiting a method.
     * 
     * @param value return value (can be null)
     */
    public abstract void exit(Object value);

    /**
     * @return true if Method EXIT tracing is enabled
     */
    public abstract boolean isExitEnabled();
    
    /**
     * Logging for parameter values.
     * 
     * @param name parameter name
     * @param value parameter value (can be null)
     */
    public abstract void param(String name, Object value);

    /**
     * @return true if Method PARAM tracing is enabled
     */
    public abstract boolean isParamEnabled();

    /**
     * Logging for returned values.
     * 
     * @param value return value (can be null)
     */
    public abstract void returned(Object value);

    /**
     * @return true if Method RETURNED tracing is enabled
     */
    public abstract boolean isReturnedEnabled();
    
    /**
     * @param msg The message object to log.
     */
    public abstract void debug(Object msg);
    
    /**
     * @param msg The message object to log.
     */
    public abstract void info(Object msg);
    
    /**
     * @param msg The message object to log.
     * @param throwable The throwable to log.
     */
    public abstract void info(Object msg, Throwable throwable);
    
    /**
     * @param msg The message object to log.
     */
    public abstract void warn(Object msg);

}
