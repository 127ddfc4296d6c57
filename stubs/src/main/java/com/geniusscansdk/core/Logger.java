// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.core;

/**
 * Receives the SDK's log lines.
 */
public abstract class Logger {

    public abstract void log(String message, LoggerSeverity severity);
}
