package com.intuit.uxfabric.web.bridge;

/**
 * PromiseKeywords includes constants use to form the complete information for a promise object
 */
public class PromiseKeywords {
    /**
     * Keys and outcome names used to build the promise object sent to the web side.
     */
    public final static String RESULT_KEY = "result";
    public final static String REASON_KEY = "reason";
    public final static String RESOLVE = "resolve";
    public final static String REJECT = "reject";
}
