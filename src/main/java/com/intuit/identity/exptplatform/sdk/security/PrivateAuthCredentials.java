package com.intuit.identity.exptplatform.sdk.security;

import java.util.concurrent.CompletableFuture;

import kotlin.NotImplementedError;

/**
 * This is the Private Auth Credentials Class
 */
public class PrivateAuthCredentials implements Credentials {

    String appID;
    String appSecret;

    /**
     * Leaves both fields null and is reachable only through reflection.
     */
    private PrivateAuthCredentials(){}

    public PrivateAuthCredentials(String appID, String appSecret) {
        this.appID = appID;
        this.appSecret =  appSecret;
    }

    /**
     * Override function to get the auth header as a String
     *
     * @return String
     */
    @Override
    public String getAuthorizationHeader() {
        // Fields are separated by ", " and null fields print as "null". For appID "a" and secret
        // "s" this gives "Intuit_IAM_Authentication intuit_appid=a, intuit_app_secret=s".
        return String.format("Intuit_IAM_Authentication intuit_appid=%s, intuit_app_secret=%s", this.appID, this.appSecret);
    }

    /**
     * Override function to get the auth header as a Completable Future of type String
     *
     * @throws NotImplementedError always
     */
    @Override
    public CompletableFuture<String> getAuthorizationHeaderAsync() {
        throw new NotImplementedError();
    }

    /**
     * Returns the appID string
     *
     * @return appID
     */
    public String getAppID() {
        return appID;
    }

    /**
     * Returns the appSecret string
     *
     * @return appSecret
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Set a new appID
     *
     * @param appID -string
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * Set a new appSecret
     *
     * @param appSecret -string
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
