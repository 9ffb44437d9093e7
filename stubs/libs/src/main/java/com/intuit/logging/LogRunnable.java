// Stand-in for the IntuitLogging SDK: hands one log call to one provider (plain, exception or error form).
package com.intuit.logging;

import android.util.Log;

import com.intuit.logging.exception.ILException;

import java.util.Map;

public class LogRunnable implements Runnable {
    private final String tag;
    private final ILProvider provider;
    private final String message;
    private final Throwable throwable;
    private final LogLevel level;
    private final Map<String, Object> props;

    public LogRunnable(String tag, ILProvider provider, String message, Throwable throwable, LogLevel level, Map<String, Object> props) {
        this.tag = tag;
        this.provider = provider;
        this.message = message;
        this.throwable = throwable;
        this.level = level;
        this.props = props;
    }

    @Override
    public void run() {
        try {
            if (throwable instanceof Exception) {
                provider.logException(tag, message, (Exception) throwable, level, props);
            } else if (throwable instanceof Error) {
                provider.logError(tag, message, (Error) throwable, level, props);
            } else {
                provider.log(tag, message, level, props);
            }
        } catch (ILException e) {
            Log.e("Logging", "Log message could not be handed to its provider", e);
        }
    }
}
