package com.intuit.identity.exptplatform.sdk.security;

import java.util.concurrent.CompletableFuture;

import kotlin.NotImplementedError;

/**
 * Offline Auth Credentials
 */
public class OfflineAuthCredentials implements Credentials {

    String appID;
    String appSecret;
    String ticket;
    /**
     * Leaves all fields null and is reachable only through reflection.
     */
    private OfflineAuthCredentials(){}

    public OfflineAuthCredentials(String appID, String appSecret, String ticket) {
        this.appID = appID;
        this.appSecret = appSecret;
        this.ticket = ticket;
    }

    /**
     * Override function to get the auth header as a String
     *
     * @return String
     */
    @Override
    public String getAuthorizationHeader() {
        // Fields are separated by commas with no spaces, and null fields print as "null". For
        // appID "a", secret "s" and ticket "t" the tail is
        // "intuit_appid=a,intuit_app_secret=s,intuit_token=t". Values are inserted as they are, so
        // a comma inside one shifts the fields.
        return String.format("Intuit_IAM_Authentication intuit_token_type=IAM-Offline-Ticket,intuit_appid=%s,intuit_app_secret=%s,intuit_token=%s",
            this.appID, this.appSecret, ticket);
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
     * Returns the ticket string
     *
     * @return ticket
     */
    public String getTicket() {
        return ticket;
    }

    /**
     * Sets the appID string
     *
     * @param appID - appID
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * Sets the appSecret string
     *
     * @param appSecret - appSecret
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Sets the ticket string
     *
     * @param ticket - ticket
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
