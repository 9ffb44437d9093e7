package com.intuit.identity.exptplatform.sdk.exceptions;

/**
 * The assignment request itself was refused (missing credentials, or an experiment that no longer
 * accepts users).
 */
public class BadUserRequestException extends AssignmentException {
    public BadUserRequestException(String message) {
        super(message);
    }
}
