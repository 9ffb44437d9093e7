package com.intuit.identity.exptplatform.sdk.security;

import java.util.concurrent.CompletableFuture;

/**
 * Gives the Authorization header sent with calls to the experimentation services.
 */
public interface Credentials {
    String getAuthorizationHeader();

    CompletableFuture<String> getAuthorizationHeaderAsync();
}
