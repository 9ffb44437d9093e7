package com.brivador.android.rtb.modules.location;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Geolocation failure carrying a message, and optionally an error description and alert text for
 * BrivaDorObjectException.
 */
public class BrivaDorGeolocationException
        extends BrivaDorObjectException
{

    public BrivaDorGeolocationException(String message) {
        super(message);
    }

    public BrivaDorGeolocationException(String message, String errorDescription) {
        super(message, errorDescription);
    }

    public BrivaDorGeolocationException(String message, String errorDescription, String alertString) {
        super(message, errorDescription, alertString);
    }
}
