package com.dorrotro.android.client.appsdk;

import com.google.gson.JsonObject;

/**
 * An AppSDKException can occur when calling or running an application using the AppSDK API.
 * It carries a {@link ResultType}, optionally wraps another Throwable, and can hold a {@link SubSystem}
 * and additional data.
 * Use setAdditionalData in order to add additional data to the exceptions being thrown.
 */
public class AppSDKException extends RuntimeException {
    private SubSystem subSystem;
    private JsonObject additionalData = null;
    private final ResultType resultType;
    public static final String
            KEY_OPERATION_TYPE = "operationType",
            KEY_FACET_ID = "facetId",
            KEY_CORRELATION_ID = "correlationId",
            KEY_TRANSACTION_ID = "transactionID",
            KEY_OUTCOME = "outcome",
            KEY_ADAPTIVE_METHOD = "adaptiveMethod",
            KEY_SERVER_STATUS_CODE = "serverStatusCode",
            KEY_HTTP_STATUS_CODE = "httpStatusCode",
            KEY_ADDITIONAL_ERROR_INFO = "additionalErrorInfo";
                
    public enum SubSystem{
        UAF,
        FIDO2,
        NON_FIDO,
        ADAPTIVE_ENGINE;
    }
    
    @Override
    public String toString() {
        return super.toString() + (additionalData != null?". Additional Data: " + additionalData:"");
    }

    public AppSDKException(ResultType resultType) {
        super(resultType.name());
        this.resultType = resultType;
    }
    public AppSDKException(ResultType resultType, String s) {
        super(resultType.name()+" : "+s);
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType, String message, Throwable cause) {
        super(resultType.name() + " : " + message, cause);
        this.resultType = resultType;
    }
    public AppSDKException(ResultType resultType, Throwable cause) {
        super(resultType.name(), cause);
        this.resultType = resultType;
    }

    public JsonObject getAdditionalData() {
        return additionalData;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public SubSystem getSubSystem() {
        return subSystem;
    }

    public AppSDKException setAdditionalData(JsonObject additionalData) {
        this.additionalData = additionalData;
        return this;
    }
    
    public AppSDKException setSubSystem(SubSystem subSystem){
        this.subSystem = subSystem;
        return this;
    }
}
