package com.brivador.android.exceptions;

/**
 * Notification-specific subtype of BrivaDorObjectException. The constructors only forward to the
 * base and add no extra state.
 */
public class BrivaDorNotificationException extends BrivaDorObjectException {
    public BrivaDorNotificationException(String message) {
        super(message);
    }

    public BrivaDorNotificationException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorNotificationException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
