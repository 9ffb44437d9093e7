package com.brivador.android.exceptions;

/**
 * User-specific subtype of BrivaDorObjectException. The constructors only forward to the base and
 * add no state.
 */
public class BrivaDorUserException extends BrivaDorObjectException {
    public BrivaDorUserException(String message) {
        super(message);
    }

    public BrivaDorUserException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorUserException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
