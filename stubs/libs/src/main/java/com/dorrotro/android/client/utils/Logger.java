// Stand-in for the DorroTro FIDO client SDK: its log facade, which hands every line to the logger set by the app.
package com.dorrotro.android.client.utils;

public class Logger {

    public interface ILogger {
        void println(int priority, String tag, String message);

        void println(int priority, String tag, String message, Throwable throwable);
    }

    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;

    private static volatile ILogger logger;

    public static void setLogger(ILogger newLogger) {
        logger = newLogger;
    }

    public static void v(String tag, String message) {
        println(VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        println(DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        println(INFO, tag, message);
    }

    public static void w(String tag, String message) {
        println(WARN, tag, message);
    }

    public static void e(String tag, String message) {
        println(ERROR, tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        println(WARN, tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        println(ERROR, tag, message, throwable);
    }

    private static void println(int priority, String tag, String message, Throwable throwable) {
        ILogger current = logger;
        if (current != null) {
            current.println(priority, tag, message, throwable);
        }
    }

    private static void println(int priority, String tag, String message) {
        ILogger current = logger;
        if (current != null) {
            current.println(priority, tag, message);
        }
    }
}
