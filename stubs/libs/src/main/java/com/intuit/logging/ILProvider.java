// Stand-in for the IntuitLogging SDK: a log destination (console or remote).
package com.intuit.logging;

import com.intuit.logging.exception.ILException;

import java.util.Map;

public interface ILProvider {
    void log(String tag, String msg, LogLevel level, Map<String, Object> props) throws ILException;

    void logException(String tag, String msg, Exception e, LogLevel level, Map<String, Object> props) throws ILException;

    void logError(String tag, String msg, Error e, LogLevel level, Map<String, Object> props) throws ILException;
}
