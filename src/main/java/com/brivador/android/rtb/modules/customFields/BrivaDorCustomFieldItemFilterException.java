/*
 * Raised when a custom field item filter cannot be built, loaded or saved; carries only a log
 * message.
 */
package com.brivador.android.rtb.modules.customFields;

import com.brivador.android.rtb.components.BrivaDorObjectException;

public class BrivaDorCustomFieldItemFilterException extends BrivaDorObjectException {
    public BrivaDorCustomFieldItemFilterException(String message) {
        super(message);
    }
}
