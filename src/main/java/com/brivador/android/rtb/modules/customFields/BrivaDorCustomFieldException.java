package com.brivador.android.rtb.modules.customFields;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Custom field error; an optional user message and title go to BrivaDorObjectException with the log
 * message.
 */
public class BrivaDorCustomFieldException extends BrivaDorObjectException {

    public BrivaDorCustomFieldException(String message) {
        super(message);
    }

    public BrivaDorCustomFieldException(String message, String messageToUser) {
        super(message, messageToUser);
    }

    public BrivaDorCustomFieldException(String message, String userMessage, String userTitle) {
        super(message, userMessage, userTitle);
    }
}
