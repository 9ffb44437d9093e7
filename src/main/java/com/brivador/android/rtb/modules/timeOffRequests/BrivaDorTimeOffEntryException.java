/*
 * Signals failures to load, parse or save a time-off entry, carrying only a message.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.rtb.components.BrivaDorObjectException;

public class BrivaDorTimeOffEntryException extends BrivaDorObjectException {

    public BrivaDorTimeOffEntryException(String message) {
        super(message);
    }

}
