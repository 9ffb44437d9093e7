/*
 * Failure type for user PTO settings, thrown by BrivaDorUserPTOSetting; both constructors pass
 * their arguments straight to BrivaDorObjectException.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import com.brivador.android.rtb.components.BrivaDorObjectException;

public class BrivaDorUserPTOSettingException extends BrivaDorObjectException {
    /**
     * Constructor
     *
     * @param message String
     */
    public BrivaDorUserPTOSettingException(String message) {
        super(message);
    }
    public BrivaDorUserPTOSettingException(String header, String message) {
        super(header, message);
    }
}
