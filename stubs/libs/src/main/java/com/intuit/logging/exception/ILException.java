// Stand-in for the IntuitLogging SDK: its checked exception.
package com.intuit.logging.exception;

public class ILException extends Exception {
    public ILException(String message) {
        super(message);
    }

    public ILException(Throwable cause) {
        super(cause);
    }
}
