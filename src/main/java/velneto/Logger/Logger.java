/*
 * Static fan-out point for logging: each level helper passes its message to log, which hands it to
 * every registered LoggerI in the order they were added. All methods synchronize on the class, so
 * one message reaches every logger before the next starts, and other threads cannot change the
 * list mid-delivery.
 */
package velneto.Logger;

import java.util.Vector;

public class Logger {

    /**
     * Created on the first addLogger; until then log drops every message.
     */
    public static Vector loggers = null;

    public static synchronized void debug(String msg) {
        log(LoggerI.LEVEL_DEBUG, msg);
    }

    public static synchronized void error(String msg) {
        log(LoggerI.LEVEL_ERR, msg);
    }

    public static synchronized void warn(String msg) {
        log(LoggerI.LEVEL_WARN, msg);
    }

    public static synchronized void info(String msg) {
        log(LoggerI.LEVEL_INFO, msg);
    }

    public static synchronized void alert(String msg) {
        log(LoggerI.LEVEL_ALERT, msg);
    }

    public static synchronized void notice(String msg) {
        log(LoggerI.LEVEL_NOTICE, msg);
    }

    public static synchronized void critical(String msg) {
        log(LoggerI.LEVEL_CRIT, msg);
    }

    public static synchronized void log(int level, String msg) {
        if (loggers == null) return;
        int cnt = loggers.size();
        for(int i = 0; i < cnt; i++) {
            ((LoggerI)loggers.elementAt(i)).log(level, msg);
        }
    }

    public static synchronized void addLogger(LoggerI logger) {
        if (loggers == null) {
            loggers = new Vector();
        }
        loggers.addElement(logger);
    }

    public static synchronized void delLogger(LoggerI logger) {
        if (loggers == null) return;
        // Removes only the first matching entry, so a logger added twice keeps one registration.
        loggers.remove(logger);
    }

}




//
// VelneTo End of File
////
