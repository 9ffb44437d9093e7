package com.brivador.android.exceptions;

/**
 * Geolocation-specific subtype of BrivaDorObjectException. The constructors only forward to the
 * base and add no state.
 */
public class BrivaDorGeolocationException extends BrivaDorObjectException {
    public BrivaDorGeolocationException(String message) {
        super(message);
    }

    public BrivaDorGeolocationException(String message, String reasonLabel) { super(message, reasonLabel); }

    public BrivaDorGeolocationException(String message, String reasonLabel, String title) { super(message, reasonLabel, title); }
}
