package org.selvevan.util.logging;

/**
 * The levels a Logger can log at.
 */
public enum LogLevel
{
    /**
     * The constants are in alphabetical order, not severity order, so ordinal() and compareTo do
     * not rank severity.
     */
    DEBUG,
    ERROR,
    FATAL,
    INFO,
    TRACE,
    WARNING
}
