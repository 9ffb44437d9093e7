/*
 * Exception type for the notification module; it adds no fields or logic, so any handler for
 * BrivaDorObjectException also catches it.
 */
package com.brivador.android.rtb.modules.notification;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Notification error type. Every constructor passes its arguments unchanged to
 * BrivaDorObjectException.
 */
public class BrivaDorNotificationException extends BrivaDorObjectException {

    public BrivaDorNotificationException (String message) {
        super (message);
    }

    public BrivaDorNotificationException (String message, String reason) {
        super (message, reason);
    }

    public BrivaDorNotificationException (String message, String reason, String title) {
        super (message, reason, title);
    }

}
