package com.brivador.android.exceptions;

/**
 * Crew-specific subtype of BrivaDorObjectException. The constructors only forward to the base and
 * add no state.
 */
public class BrivaDorCrewException extends BrivaDorObjectException {
    public BrivaDorCrewException(String message) {
        super(message);
    }

    public BrivaDorCrewException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorCrewException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
