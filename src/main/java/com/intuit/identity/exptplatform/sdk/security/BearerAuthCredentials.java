package com.intuit.identity.exptplatform.sdk.security;

import java.util.concurrent.CompletableFuture;

/**
 * Bearer Auth Credentials
 */
public class BearerAuthCredentials implements Credentials {

    String token;

    /**
     * Override function to get the auth header as a Bearer Auth String
     *
     * @return String
     */
    @Override
    public String getAuthorizationHeader() {
        // A null token gives the literal "Bearer null" rather than an exception. Token "abc" gives
        // "Bearer abc".
        return String.format("Bearer %s", getToken());
    }

    /**
     * Override function to get the auth header as a Completable Future of type String
     *
     * @return CompletableFuture - string
     */
    @Override
    public CompletableFuture<String> getAuthorizationHeaderAsync() {
        // The token is read when the task runs, not when this method is called.
        return CompletableFuture.supplyAsync(this::getAuthorizationHeader);
    }

    /**
     * Returns the token string
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * Sets the token string
     *
     * @param token - takes in token as a param
     */
    public void setToken(String token) {
        this.token = token;
    }
}
