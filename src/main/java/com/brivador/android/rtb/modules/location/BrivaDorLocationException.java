package com.brivador.android.rtb.modules.location;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Raised by BrivaDorLocation for a missing local record, invalid or incomplete JSON, and failed
 * validation.
 */
public class BrivaDorLocationException
        extends BrivaDorObjectException
{

    public BrivaDorLocationException(String message) {
        super(message);
    }

    public BrivaDorLocationException(String message, String errorDescription) {
        super(message, errorDescription);
    }

    public BrivaDorLocationException(String message, String errorDescription, String alertString) {
        super(message, errorDescription, alertString);
    }
}
