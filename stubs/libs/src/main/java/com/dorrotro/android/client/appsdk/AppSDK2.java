// Stand-in for the DorroTro FIDO client SDK (AppSDK2): no FIDO client or authenticator is on this device, so every operation answers NOT_INSTALLED.
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.google.gson.JsonObject;

public class AppSDK2 {

    public enum Operation {
        REG,
        AUTH,
        DELETE_REG
    }

    /** Relying-party settings handed to every operation. */
    public static class RPData {
        public transient ActivityProxy callerActivityProxy;
        public ExtensionList extensions;
        public boolean qrSupported;
        public boolean preferImmediatelyAvailableCredentials;
        public boolean fallbackToOlderFido2APIs;
        public String userName;
        public String userDisplayName;
        public String origin;

        public RPData setCallerActivityProxy(ActivityProxy proxy) {
            callerActivityProxy = proxy;
            return this;
        }

        public RPData setCallerActivity(Activity activity) {
            callerActivityProxy = ActivityProxy.createFromActivity(activity);
            return this;
        }
    }

    /** Outcome of an operation: the status and, on success, the message for the server. */
    public static class ResponseData {
        public ResultType status;
        public String message;
        public boolean isPlatformAuthenticator;
        public JsonObject additionalData;

        public ResponseData(ResultType status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    private final Context context;
    private final ProtocolType protocolType;

    public AppSDK2(Context context, ProtocolType protocolType) {
        this.context = context;
        this.protocolType = protocolType;
    }

    public ResponseData initOperation(Operation operation, RPData rpData) {
        return notInstalled(operation.name());
    }

    public ResponseData process(RPData rpData, String message) {
        return notInstalled("process");
    }

    /** Nothing can have been registered locally, so there is nothing to clear. */
    public void clearLocalRegistrations(ActivityProxy activityProxy, String userName, String appId) {
    }

    private ResponseData notInstalled(String step) {
        ResponseData response = new ResponseData(ResultType.NOT_INSTALLED, null);
        response.additionalData = new JsonObject();
        response.additionalData.addProperty("operation", step);
        response.additionalData.addProperty("protocol", protocolType.name());
        response.additionalData.addProperty("reason", "no FIDO client on this device");
        return response;
    }
}
