// Stand-in for the DorroTro FIDO client SDK: the UAF ASM behind AsmActivity. No authenticator kernel ships here, so the ASM has no authenticators: GetInfo lists none and every request for an authenticator fails with UAF_ASM_STATUS_ERROR.
package com.dorrotro.android.client.asm.core.uaf;

import android.content.Context;

import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.StrictTypeAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class AsmFactory {

    public interface Asm {
        String process(String message, ActivityProxy activityProxy, String callerPackageName);
    }

    private AsmFactory() {
    }

    public static Asm createAsmInstance(Context context) {
        return (message, activityProxy, callerPackageName) -> {
            JsonElement requestType = JsonParser.parseString(message).getAsJsonObject().get("requestType");
            ASMResponse response = new ASMResponse();
            if (requestType != null && "GetInfo".equals(requestType.getAsString())) {
                response.setOutcome(Outcome.SUCCESS);
                response.responseData = new JsonObject();
                response.responseData.add("Authenticators", new JsonArray());
            } else {
                Logger.w("AsmFactory", "No authenticator for request " + requestType + " from " + callerPackageName);
                response.setOutcome(Outcome.FAILURE);
            }
            return StrictTypeAdapter.GsonBuilder().create().toJson(response);
        };
    }
}
