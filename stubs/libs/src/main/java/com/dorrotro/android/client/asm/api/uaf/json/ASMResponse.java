// Stand-in for the DorroTro FIDO client SDK: the ASMResponse of the FIDO UAF ASM API (statusCode, responseData, exts).
package com.dorrotro.android.client.asm.api.uaf.json;

import com.dorrotro.android.client.utils.Outcome;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ASMResponse {
    @Expose
    public Short statusCode;
    @Expose
    public JsonObject responseData;
    @Expose
    public List<Extension> exts;

    /** Sets statusCode to the UAF ASM status code of the outcome. */
    public void setOutcome(Outcome outcome) {
        switch (outcome) {
            case SUCCESS: statusCode = 0x00; break;
            case ACCESS_DENIED: statusCode = 0x02; break;
            case CANCELED: statusCode = 0x03; break;
            case INVALID_TRANSACTION_CONTENT: statusCode = 0x04; break;
            case KEY_DISAPPEARED_PERMANENTLY: statusCode = 0x09; break;
            case AUTHENTICATOR_UNAVAILABLE: statusCode = 0x0b; break;
            case USER_NOT_RESPONSIVE: statusCode = 0x0e; break;
            case INSUFFICIENT_AUTHENTICATOR_RESOURCES: statusCode = 0x0f; break;
            case USER_LOCKOUT: statusCode = 0x10; break;
            case USER_NOT_ENROLLED: statusCode = 0x11; break;
            default: statusCode = 0x01; break;
        }
    }
}
