package com.brivador.android.exceptions;

/**
 * File-specific subtype of BrivaDorObjectException. The constructors only forward to the base and
 * add no state.
 */
public class BrivaDorFileException extends BrivaDorObjectException {
    public BrivaDorFileException(String message) {
        super(message);
    }

    public BrivaDorFileException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorFileException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
