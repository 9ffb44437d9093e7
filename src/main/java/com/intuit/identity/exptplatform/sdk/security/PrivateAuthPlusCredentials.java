package com.intuit.identity.exptplatform.sdk.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.concurrent.CompletableFuture;

import kotlin.NotImplementedError;

/**
 * This is the Private Auth Plus Credentials Class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrivateAuthPlusCredentials implements Credentials {

    /**
     * Unknown JSON properties are skipped on deserialization because of the class-level
     * annotation.
     */
    String appID;
    String appSecret;
    String authID;
    String ticket;

    /**
     * Argument order is appID, appSecret, authID, ticket. All four are Strings, so swapped
     * arguments still compile.
     */
    public PrivateAuthPlusCredentials(String appID, String appSecret, String authID, String ticket) {
        this.appID = appID;
        this.appSecret = appSecret;
        this.authID = authID;
        this.ticket = ticket;
    }

    /**
     * Leaves all fields null and is reachable only through reflection.
     */
    @SuppressWarnings("unused")
    private PrivateAuthPlusCredentials(){}

    /**
     * Override function to get the auth header as a String
     *
     * @return String
     */
    @Override
    public String getAuthorizationHeader() {
        // authID is formatted twice and fills both intuit_userid and x_intuit_authid, so setAuthID
        // changes both. The token type is fixed to IAM-Ticket, and null fields print as "null".
        return String.format("Intuit_IAM_Authentication intuit_appid=%s, intuit_app_secret=%s, intuit_token=%s, intuit_userid=%s, intuit_token_type=IAM-Ticket, x_intuit_authid=%s",
                this.appID, this.appSecret, ticket, this.authID, this.authID);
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
     * Returns the auth ID
     *
     * @return authID
     */
    public String getAuthID() {
        return authID;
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
     * Sets a new appID
     *
     * @param appID -string
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * Sets a new appSecret
     *
     * @param appSecret -string
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Sets a new authID
     *
     * @param authID -string
     */
    public void setAuthID(String authID) {
        this.authID = authID;
    }

    /**
     * Sets a new ticket
     *
     * @param ticket -string
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
