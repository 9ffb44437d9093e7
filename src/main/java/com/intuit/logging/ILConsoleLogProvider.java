package com.intuit.logging;

import android.util.Log;

import com.intuit.logging.config.ILConfiguration;

import java.util.Map;

/**
 * ILConsoleLogProvider is a simple console log provider implementing ILProvider
 * This can be used as the default log provider.
 */
public class ILConsoleLogProvider implements ILProvider {

    private ILConfiguration configuration;

    private String providerName;

    public ILConsoleLogProvider(String providerName, ILConfiguration config) {
        configuration = config;
        this.providerName = providerName;
    }

    /**
     * propStrBuilder is used to convert the property set of strings into a string format which can be attached to
     * a higher level string
     *
     * @param props The property being passed
     * @return The propety as a string
     */
    private StringBuilder propStrBuilder(Map<String, Object> props) {
        // Null or empty props give an empty builder, so the formatted line is just the message
        // part.
        StringBuilder propStr = new StringBuilder();
        if (props != null && props.size() > 0) {
            for (String key : props.keySet()) {
                // The format is ,key=value,key2=value2 ...
                propStr.append("," + key + "=" + (props.get(key)));
            }
        }
        return propStr;
    }

    /**
     * This method helps format the simple log messages
     *
     * @param msg The actual the log message being provided
     * @param props The properties being supplied to the log message
     * @return The formatted log message
     */
    private String logFormat(String msg, Map<String, Object> props) {
        StringBuilder propStr = propStrBuilder(props);
        // For example, msg "hi" with props {a=1} gives "message=hi,a=1". A null msg prints as
        // "message=null".
        return "message=" + msg + propStr.toString();
    }

    /**
     * This is used to format the exception which is passed into the Log Message
     *
     * @param msg The actual the log message being provided
     * @param e The exception being logged
     * @param props The properties being supplied to the log message
     * @return The formatted log message
     */
    private String logExceptionFormat(String msg, final Exception e, Map<String, Object> props) {
        StringBuilder propStr = propStrBuilder(props);
        // The exception comes first, through its toString, then the message and props.
        return "exception=" + e + ",message=" + msg + propStr.toString();
    }

    /**
     * This is used to format the error throwable which is passed into the Log Message
     *
     * @param msg The actual the log message being provided
     * @param error The error being logged
     * @param props The properties being supplied to the log message
     * @return The formatted log message
     */
    private String logErrorFormat(String msg, final Error error, Map<String, Object> props) {
        StringBuilder propStr = propStrBuilder(props);
        return "error=" + error + ",message=" + msg + propStr.toString();
    }

    /**
     * log method is a log API
     *
     * @param tag The tag of the log msg, which will be used to filter logs
     * @param msg The log msg which actually gives us an insight
     * @param level log level of the log msg
     * @param props Any log specific properties defined by the logger (provided by the user) specific to that msg
     */
    @Override
    public void log(String tag, String msg, LogLevel level, Map<String, Object> props) {
        // Format the log message to prefer runtime properties
        Map<String, Object> mergedRunTimeProps = ILLoggingUtility.mergeRunTimeProps(props, configuration, providerName);
        // Props are merged before formatting, so the printed pairs are the merged set, not the
        // caller's map.
        msg = logFormat(msg, mergedRunTimeProps);
        logMessage(tag, msg, level);
    }

    /**
     * logException helps log an exception w.r.t the log message being passed to the Logging API
     *
     * @param tag The tag of the log msg, which will be used to filter logs
     * @param msg The log msg which actually gives us an insight
     * @param e The exception which the log is about.
     * @param level log level of the log msg
     * @param props Any log specific properties defined by the logger (provided by the user) specific to that msg
     */
    @Override
    public void logException(String tag, String msg, Exception e, LogLevel level, Map<String, Object> props) {
        // Format the log message to prefer runtime properties
        Map<String, Object> mergedRunTimeProps = ILLoggingUtility.mergeRunTimeProps(props, configuration, providerName);
        msg = logExceptionFormat(msg, e, mergedRunTimeProps);
        logMessage(tag, msg, level);
    }

    /**
     * logError helps log an error w.r.t the log message being passed to the Logging API
     *
     * @param tag The tag of the log msg, which will be used to filter logs
     * @param msg The log msg which actually gives us an insight
     * @param e The error which the log is about.
     * @param level log level of the log msg
     * @param props Any log specific properties defined by the logger (provided by the user) specific to that msg
     */
    @Override
    public void logError(String tag, String msg, Error e, LogLevel level, Map<String, Object> props) {
        // Format the log message to prefer runtime properties
        Map<String, Object> mergedRunTimeProps = ILLoggingUtility.mergeRunTimeProps(props, configuration, providerName);
        msg = logErrorFormat(msg, e, mergedRunTimeProps);
        logMessage(tag, msg, level);
    }

    /**
     * logMessage writes the message to the Android log at the given level
     *
     * @param tag The tag of the log msg, which will be used to filter logs
     * @param msg The log msg which actually gives us an insight
     * @param level log level of the log msg
     */
    public void logMessage(String tag, String msg, LogLevel level) {
        // A null level throws NullPointerException in the switch.
        switch (level) {
            case INFO:
                // Each tag gets the "LoggingUtility " prefix, so a filter must match the prefixed
                // tag.
                Log.i("LoggingUtility " + tag, msg);
                break;
            case DEBUG:
                Log.d("LoggingUtility " + tag, msg);
                break;
            case WARN:
                Log.w("LoggingUtility " + tag, msg);
                break;
            case ERROR:
                Log.e("LoggingUtility " + tag, msg);
                break;
            // FATAL goes out at error priority, the same as ERROR. A level without a case here
            // writes nothing.
            case FATAL:
                Log.e("LoggingUtility " + tag, msg);
                break;

        }
    }
}
