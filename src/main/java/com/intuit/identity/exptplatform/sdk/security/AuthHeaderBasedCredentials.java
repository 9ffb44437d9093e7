package com.intuit.identity.exptplatform.sdk.security;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import kotlin.NotImplementedError;

/**
 * This class can be used to preserve the original authorization header value we receive on our controllers
 * This preserves exactly the input and passes it back <b>w/o modifications</b> so it should be only used
 * on the server-side and in places where you expect the last request is for the authorization.
 *
 */
@SuppressWarnings("serial")
public class AuthHeaderBasedCredentials implements Credentials {

    /**
     * Held exactly as given, with no scheme prefix added; getAuthorizationHeader returns this
     * value unchanged.
     */
    String authHeader;

    public AuthHeaderBasedCredentials(String authHeader){
        this.authHeader = authHeader;
    }

    /**
     * Leaves the header null. Nothing in this class calls it, so it is reachable only through
     * reflection.
     */
    @SuppressWarnings("unused")
    private AuthHeaderBasedCredentials(){}

    /**
     * getAuthorizationHeader
     * @return String
     */
    @Override
    public String getAuthorizationHeader() {
        return authHeader;
    }


    /**
     * Changing the header changes hashCode, so do not mutate an instance held in a hash-based
     * collection.
     */
    public void setAuthorizationHeader(String authHeader) {
        this.authHeader = authHeader;
    }

    /**
     * getAuthorizationHeaderAsync
     * @return CompletableFuture (String)
     */
    @Override
    public CompletableFuture<String> getAuthorizationHeaderAsync() {
        throw new NotImplementedError();
    }

    /**
     * @param o the object to compare
     * @return true if the two items have the same auth header value
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can compare equal. Two instances with null
        // headers are equal.
        if (!(o instanceof AuthHeaderBasedCredentials)) return false;
        AuthHeaderBasedCredentials that = (AuthHeaderBasedCredentials) o;
        return Objects.equals(getAuthorizationHeader(), that.getAuthorizationHeader());
    }

    /**
     * @return hashcode of the string header
     */
    @Override
    public int hashCode() {
        return Objects.hash(getAuthorizationHeader());
    }
}
