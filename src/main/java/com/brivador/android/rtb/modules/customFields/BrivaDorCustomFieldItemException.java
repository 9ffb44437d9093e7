package com.brivador.android.rtb.modules.customFields;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Custom field item error; an optional user-facing message and title pass through to
 * BrivaDorObjectException.
 */
public class BrivaDorCustomFieldItemException extends BrivaDorObjectException {
    public BrivaDorCustomFieldItemException(String message) {
        super(message);
    }

    public BrivaDorCustomFieldItemException(String message, String messageToUser) {
        super(message, messageToUser);
    }

    public BrivaDorCustomFieldItemException(String message, String userMessage, String userTitle) {
        super(message, userMessage, userTitle);
    }
}
