package com.brivador.android.exceptions;

/**
 * Jobcode-assignment subtype of BrivaDorObjectException. The constructors only forward to the base
 * and add no state.
 */
public class BrivaDorJobcodeAssignmentException extends BrivaDorObjectException {
    public BrivaDorJobcodeAssignmentException(String message) { super(message); }

    public BrivaDorJobcodeAssignmentException(String message, String reasonLabel) { super(message, reasonLabel); }

    public BrivaDorJobcodeAssignmentException(String message, String reasonLabel, String title) { super(message, reasonLabel, title); }
}
