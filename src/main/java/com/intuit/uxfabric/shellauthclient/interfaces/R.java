package com.intuit.uxfabric.shellauthclient.interfaces;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int app_version = 2131952001;
    }
}
