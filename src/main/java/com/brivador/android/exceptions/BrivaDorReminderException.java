package com.brivador.android.exceptions;

/**
 * Reminder-specific subtype of BrivaDorObjectException. The constructors only forward to the base
 * and add no state.
 */
public class BrivaDorReminderException extends BrivaDorObjectException {
    public BrivaDorReminderException(String message) {
        super(message);
    }

    public BrivaDorReminderException(String message, String reasonLabel) { super(message, reasonLabel);
    }

    public BrivaDorReminderException(String message, String reasonLabel, String title) { super(message, reasonLabel, title);
    }
}
