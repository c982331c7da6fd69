/*
 * Wraps a commons-logging Log per class name and keeps every Logger in a shared static list, so
 * that a Log can be attached after the instance is built. The public constructor registers the
 * instance under the list's lock, and attaches its Log at once if initialization has already run.
 * It then calls initializeLoggers, which on its first run attaches a Log to each registered Logger
 * and sets the flag. Each forwarding method checks the Log for null and passes message.toString()
 * on, and the two log overloads dispatch on LogLevel to those methods. Only debug(Object) can be
 * called from outside the class.
 */
package org.selvevan.util.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps a commons-logging Log that is created lazily; every call is a no-op until the wrapped Log
 * has been attached, which the first Logger made for a class does for all.
 */
public class Logger
{
    private static LogLevel debugLevel;
    private static LogLevel errorLevel;
    private static LogLevel fatalLevel;
    private static LogLevel infoLevel;
    private static LogLevel traceLevel;
    private static LogLevel warningLevel;
    /**
     * Stays null until initializeLog sets it from LogFactory, and each forwarding method and each
     * is*Enabled check tests it first.
     */
    private Log             log = null;
    /**
     * Class name handed to LogFactory.getLog; it is set once, in the private constructor.
     */
    private String          name = null;

    /**
     * Every Logger constructed, in creation order; its monitor also guards loggersInitialized.
     */
    private static Collection loggers = new ArrayList();

    /**
     * Boolean that keeps track of whether the added loggers have been
     * initialized or not.
     */
    private static boolean loggersInitialized = false;

    /**
     * Registers the instance before any Log exists so that initializeLoggers can reach it; if
     * initialization already ran, the Log is attached here instead.
     */
    private Logger(String name)
    {
        this.name = name;

        synchronized (loggers)
        {
            loggers.add(this);
            if (loggersInitialized)
            {
                initializeLog(this);
            }
        }
    }

    public Logger(final Class clazz)
    {
        this(clazz.getName());
        // Runs after registration, so the first call covers this instance too; later calls find
        // the flag set and do nothing.
        initializeLoggers();
    }

    /**
     * Initialize all the known Logger objects.  This is only done once.
     */
    private static void initializeLoggers()
    {
        synchronized (loggers)
        {
            if (! loggersInitialized)
            {
                Iterator it = loggers.iterator();
                while (it.hasNext())
                {
                    Logger l = (Logger) it.next();
                    initializeLog(l);
                }

                // Set only after the loop and still under the lock, so a constructor on another
                // thread either waits or sees the flag and attaches its own Log.
                loggersInitialized = true;
            }
        }
    }

    /**
     * With no Log attached the message is dropped and toString is never called, so a null message
     * fails only once a Log exists.
     */
    public final void debug(final Object message)
    {
        if (log != null)
            log.debug( message.toString());
    }

    private void debug(final Object message,
                      final Throwable t)
    {
        if (log != null)
            log.debug(message.toString(), t);
    }

    private void error(final Object message)
    {
        if (log != null)
            log.error(message.toString());
    }

    private void error(final Object message,
                      final Throwable t)
    {
        if (log != null)
            log.error(message.toString(), t);
    }

    private void fatal(final Object message)
    {
        if (log != null)
            log.fatal(message.toString());
    }

    private void fatal(final Object message,
                      final Throwable t)
    {
        if (log != null)
            log.fatal(message.toString(), t);
    }

    private void info(final Object message)
    {
        if (log != null)
            log.info(message.toString());
    }

    private void info(final Object message,
                      final Throwable t)
    {
        if (log != null)
            log.info(message.toString(), t);
    }

    /**
     * A null level makes the enum switch throw NullPointerException, and the default branch fails
     * only when assertions are enabled.
     */
    private void log(final LogLevel level,
                    final Object message)
    {
        switch (level)
        {
            case DEBUG:
                debug(message);
                break;

            case ERROR:
                error(message);
                break;

            case FATAL:
                fatal(message);
                break;

            case INFO:
                info(message);
                break;

            case TRACE:
                trace(message);
                break;

            case WARNING:
                warn(message);
                break;

            default:
                assert(false);
        }
    }

    /**
     * Same dispatch as the two-argument form, with the Throwable forwarded as well.
     */
    private void log(final LogLevel level,
                    final Object message,
                    final Throwable t)
    {
        switch (level)
        {
            case DEBUG:
                debug(message, t);
                break;

            case ERROR:
                error(message, t);
                break;

            case FATAL:
                fatal(message, t);
                break;

            case INFO:
                info(message, t);
                break;

            case TRACE:
                trace(message, t);
                break;

            case WARNING:
                warn(message, t);
                break;

            default:
                assert(false);
        }
    }

    private void trace(final Object message)
    {
        if (log != null)
            log.trace(message.toString());
    }

    private void trace(final Object message,
                      final Throwable t)
    {
        if (log != null)
            log.trace(message.toString(), t);
    }

    private void warn(final Object message)
    {
        if (log != null)
            log.warn(message.toString());
    }

    private void warn(final Object message,
                      final Throwable t)
    {
        if (log != null)
            log.warn(message.toString(), t);
    }

    /**
     * Returns false instead of failing before a Log is attached; the other is*Enabled methods
     * follow the same rule.
     */
    private boolean isDebugEnabled()
    {
        if (log == null)
            return false;

        return log.isDebugEnabled();
    }

    private boolean isErrorEnabled()
    {
        if (log == null)
            return false;

        return log.isErrorEnabled();
    }

    private boolean isFatalEnabled()
    {
        if (log == null)
            return false;

        return log.isFatalEnabled();
    }

    private boolean isInfoEnabled()
    {
        if (log == null)
            return false;

        return log.isInfoEnabled();
    }

    private boolean isTraceEnabled()
    {
        if (log == null)
            return false;

        return log.isTraceEnabled();
    }

    private boolean isWarnEnabled()
    {
        if (log == null)
            return false;

        return log.isWarnEnabled();
    }

    /**
     * Both callers already hold the loggers lock, so locks are always taken list first and logger
     * second; the null check keeps an attached Log from being replaced.
     */
    private static void initializeLog(final Logger logger)
    {
        synchronized (logger)
        {
            if (logger.log == null)
                logger.log = LogFactory.getLog(logger.name);
        }
    }

}
