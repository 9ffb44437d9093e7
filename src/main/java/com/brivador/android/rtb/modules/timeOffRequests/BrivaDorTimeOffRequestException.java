package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Raised for time off request failures; the message goes unchanged to BrivaDorObjectException.
 */
public class BrivaDorTimeOffRequestException extends BrivaDorObjectException {
    /**
     * Constructor
     *
     * @param message String
     */
    public BrivaDorTimeOffRequestException(String message) {
        super(message);
    }
}
