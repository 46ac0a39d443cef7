/*
 * Forwards every call to one commons-logging Log, keeping nothing else. The enter, exit, param and
 * returned traces, and their isXxxEnabled checks, all follow the TRACE level, so a caller can test
 * the check first and skip building the traced text.
 */
package logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The shared logger of {@link DefaultLoggerFactory}: writes through commons-logging; method
 * entries, exits, parameters and returned values are traced at TRACE level.
 */
final class DefaultLogger implements Logger {
    /**
     * The Log is named after the Logger interface, not this class, so its level is set under the
     * Logger interface's name.
     */
    private final Log log = LogFactory.getLog(Logger.class);

    public boolean isTraceEnabled() {
        return log.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return log.isWarnEnabled();
    }

    public boolean isErrorEnabled() {
        return log.isErrorEnabled();
    }

    public boolean isFatalEnabled() {
        return log.isFatalEnabled();
    }

    public void enter(Object jp) {
        // The message string is built before the Log decides whether TRACE is on, so it is built
        // even when tracing is off unless the caller checks isEnterEnabled first.
        log.trace("enter " + jp);
    }

    public boolean isEnterEnabled() {
        return log.isTraceEnabled();
    }

    public void exit(Object value) {
        log.trace("exit " + value);
    }

    public boolean isExitEnabled() {
        return log.isTraceEnabled();
    }

    public void param(String name, Object value) {
        log.trace("param " + name + "=" + value);
    }

    public boolean isParamEnabled() {
        return log.isTraceEnabled();
    }

    public void returned(Object value) {
        log.trace("returned " + value);
    }

    public boolean isReturnedEnabled() {
        return log.isTraceEnabled();
    }

    /**
     * In this class only info takes a Throwable; debug and warn pass the message alone.
     */
    public void debug(Object msg) {
        log.debug(msg);
    }

    public void info(Object msg) {
        log.info(msg);
    }

    public void info(Object msg, Throwable throwable) {
        log.info(msg, throwable);
    }

    public void warn(Object msg) {
        log.warn(msg);
    }
}
