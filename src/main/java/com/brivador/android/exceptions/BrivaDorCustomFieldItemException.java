/*
 * Custom-field-item subtype of BrivaDorObjectException whose three constructors pass message,
 * reason label and title straight to the base, so callers can catch it on its own or as any object
 * exception.
 */
package com.brivador.android.exceptions;

/**
 * Extend our BrivaDorObjectException class to capture exception details for BrivaDorCustomFieldItems.
 */
public class BrivaDorCustomFieldItemException extends BrivaDorObjectException {
    public BrivaDorCustomFieldItemException(String message) {
        super(message);
    }

    public BrivaDorCustomFieldItemException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorCustomFieldItemException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
