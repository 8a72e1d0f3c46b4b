/*
 * In-memory log collector: when both logging and buffering are on, each log call builds one line
 * from skCExn pieces, the TAG from VXPDefaultConfig, a source class name or tag, and the message
 * or exception text, then appends it and a separator to logBuffer. Both switches start off, so
 * nothing is recorded until setLogEnabled(true) and setBufferEnabled(true) have both been called.
 * Any failure while building an entry, such as a null source, drops that entry.
 */
package com.brarador.vexemphim.common;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.config.VXPDefaultConfig;

public class Logger {
    /**
     * StringBuffer methods are synchronized, so each single append from different threads stays
     * whole.
     */
    public static StringBuffer logBuffer = new StringBuffer();
    private static boolean logEnabled = false;
    private static boolean bufferEnabled = false;
    private static String entrySeparator = "";
    static {
        // Set once when the class loads: a system property value followed by another skCExn
        // string.
        entrySeparator = System.getProperty(Application.skCExn("")) + Application.skCExn("");
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        Logger.logEnabled = logEnabled;
    }

    public static boolean isBufferEnabled() {
        return bufferEnabled;
    }

    public static void setBufferEnabled(boolean bufferEnabled) {
        Logger.bufferEnabled = bufferEnabled;
    }

    public static void checkMessageLength(Object source, String msg) {
        if(msg.length() > 3000){
        }
    }

    public static void appendToBuffer(String msg) {
        // Checked here as well as logEnabled in callers, so buffering can stop while logging stays
        // on.
        if(bufferEnabled) logBuffer.append(msg).append(entrySeparator);
    }

    public static void logDebug(Object source, String msg){
        try {
            if(logEnabled) {
                // getClass().getName() gives the caller object's fully qualified class name; a
                // null source throws, and the catch drops the entry.
                appendToBuffer(Application.skCExn("") + VXPDefaultConfig.getConfig().getTAG() + Application.skCExn("") + source.getClass().getName() + Application.skCExn("") + msg);
            }
        } catch (Exception e) { }
    }

    public static void logException(Object source, Exception ex){
        try {
            if(logEnabled) {
                appendToBuffer(Application.skCExn("") + VXPDefaultConfig.getConfig().getTAG() + Application.skCExn("") + source.getClass().getName() + Application.skCExn("") + ex.toString());
            }
        } catch (Exception e) { }
    }

    public static void logWithTag(String tag, String msg) {
        try {
            if(logEnabled) {
                appendToBuffer(Application.skCExn("") + VXPDefaultConfig.getConfig().getTAG() + Application.skCExn("") + tag + Application.skCExn("") + msg);
            }
        } catch (Exception e) { }
    }

    public static void logExceptionWithTag(String tag, Exception ex) {
        try {
            if(logEnabled) {
                appendToBuffer(Application.skCExn("") + VXPDefaultConfig.getConfig().getTAG() + Application.skCExn("") + tag + Application.skCExn("") + ex.toString());
            }
        } catch (Exception e) { }
    }
}
