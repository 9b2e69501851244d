/*
 * Contract for the sinks Logger fans messages out to, with level codes running from 1 (alert) to 7
 * (debug).
 */
package velneto.Logger;

public interface LoggerI {
    public static final int LEVEL_ALERT  = 1;
    public static final int LEVEL_CRIT   = 2;
    public static final int LEVEL_ERR    = 3;
    public static final int LEVEL_WARN   = 4;
    public static final int LEVEL_NOTICE = 5;
    public static final int LEVEL_INFO   = 6;
    public static final int LEVEL_DEBUG  = 7;

    /**
     * Sits past every message level.
     */
    public static final int LEVEL_NONE   = 8;

    public void log(int level, String message);
}



//
// VelneTo End of File
////
