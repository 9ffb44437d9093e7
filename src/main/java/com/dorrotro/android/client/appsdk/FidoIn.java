package com.dorrotro.android.client.appsdk;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.List;
import java.util.Map;

/**
 * FidoIn represents the input to the FIDO operation.
 */
public class FidoIn {
    /**
     * Extensions to be sent with the FIDO request.
     *
     */
    public IExtensionList extensions;
    /**
     * Application facet id.
     *(eg: www.example.com)
     */
    @Expose
    public String origin;
    /**
     * Url to which the response would be sent.
     */
    @Expose
    public String serverURL;
    /**
     * Channel bindings to be send, should be in the following format.
     * (All values should  represent as base64url encoded strings).
     * <ul>
     * <li>serverEndPoint - Server end point certificate (in DER format)</li>
     * <li>tlsUnique</li>
     * <li>cid_pubkey</li>
     * </ul>
     */
    @Expose
    public Map<String,String> channelBindings;
    /**
     *The user to be authenticated/enrolled.
     */
    public String userName;
    /**
     * User's display name that will be send to the RP server.
     */
    public String userDisplayName;
    /**
     * If true - scanning for a second device will be done.
     * The default is false which means scanning will be done for a local authenticator.
     */
    public boolean remote;
    /**
     * The device signed reply that is delivered by the FIDO server.
     */
    @Expose
    public String fidoRequest;
    /**
     * Set to true to instruct to return embedded policy instead of the assertion.
     */
    @Expose
    public boolean checkPolicyOnly = false;

    @Expose
    public boolean deferredCommit = false;

    public boolean sharedPasskeyEnabled = false;

    public boolean preferImmediatelyAvailableCredentials= false;

    public List<String> credentialAvailability;

    public boolean fallbackToOlderFido2APIs = true;

    /**
     * UAF authenticator intent.
     */
    @Expose
    public String uafIntent;
    /**
     * Additional request params, json string.
     * Not validatated or parsed.
     */
    @Expose
    public String requestParams;


    private Activity activity;

    private ActivityProxy callerActivityProxy;

    private boolean callerActivityProxyFinished = true;

    /**
     * Get submitted {@link ActivityProxy} if not set it will be created from activity
     * @return {@link ActivityProxy} instance
     */
    public ActivityProxy getCallerActivityProxy() {
        if (callerActivityProxy == null) {
            callerActivityProxyFinished = false;
            callerActivityProxy = ActivityProxy.createFromActivity(activity);
        }
        return callerActivityProxy;
    }

    /**
     * Allow SDK finish {@link android.app.Activity} if it was requested to be released
     */
    public void finishActivity() {
        if (!callerActivityProxyFinished) {
            callerActivityProxy.finish();
            callerActivityProxy = null;
            callerActivityProxyFinished = true;
        }
    }

    /**
     * Set {@link Activity} that might be used to run nnl app
     * @param activity Activity instance
     * @return this instance
     * @deprecated use {@link FidoIn#setCallerActivityProxy(ActivityProxy)} instead
     */
    @Deprecated
    public FidoIn setCallerActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    /**
     * Set initializated {@link ActivityProxy}
     * @param proxy {@link ActivityProxy} instance
     * @return this instance
     */
    public FidoIn setCallerActivityProxy(ActivityProxy proxy){
        this.callerActivityProxy = proxy;
        return this;
    }


}
