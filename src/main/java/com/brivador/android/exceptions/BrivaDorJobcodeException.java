package com.brivador.android.exceptions;

/**
 * Jobcode-specific subtype of BrivaDorObjectException. The constructors only forward to the base
 * and add no state.
 */
public class BrivaDorJobcodeException extends BrivaDorObjectException {
    public BrivaDorJobcodeException(String message) {
        super(message);
    }

    public BrivaDorJobcodeException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorJobcodeException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
