package com.brivador.android.exceptions;

/**
 * Location-specific subtype of BrivaDorObjectException. The constructors only forward to the base
 * and add no state.
 */
public class BrivaDorLocationException extends BrivaDorObjectException {
    public BrivaDorLocationException(String message) {
        super(message);
    }

    public BrivaDorLocationException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorLocationException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
