/*
 * Holds one process-wide, replaceable factory that builds a list of IAuthenticatorFilter for a
 * feature name; getInstance returns null until setInstance is called.
 */
package com.dorrotro.android.client.utils;

import java.util.List;

public abstract class AuthenticatorFilterChainFactory {
    private static AuthenticatorFilterChainFactory instance;

    public static void setInstance(AuthenticatorFilterChainFactory instance) {
        synchronized (AuthenticatorFilterChainFactory.class) {
            AuthenticatorFilterChainFactory.instance = instance;
        }
    }

    public static AuthenticatorFilterChainFactory getInstance() {
        return instance;
    }

    public abstract List<IAuthenticatorFilter> createFilterChain(String feature);
}
