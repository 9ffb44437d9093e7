package com.brivador.android.exceptions;

/**
 * Setting-specific subtype of BrivaDorObjectException. The constructors only forward to the base
 * and add no state.
 */
public class BrivaDorSettingException extends BrivaDorObjectException {
    public BrivaDorSettingException(String message) {
        super(message);
    }

    public BrivaDorSettingException(String message, String reasonLabel) {
        super(message, reasonLabel);
    }

    public BrivaDorSettingException(String message, String reasonLabel, String title) {
        super(message, reasonLabel, title);
    }
}
