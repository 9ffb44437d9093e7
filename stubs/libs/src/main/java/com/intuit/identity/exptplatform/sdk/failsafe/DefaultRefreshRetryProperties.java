// Stand-in for the IXP experimentation SDK's failsafe defaults: the stand-in client makes no remote calls, so nothing is retried.
package com.intuit.identity.exptplatform.sdk.failsafe;

import com.intuit.identity.exptplatform.sdk.client.RetryProperties;

public class DefaultRefreshRetryProperties {

    public static RetryProperties buildProperties() {
        return RetryProperties.builder().enableRetries(false).enableCircuitBreaker(false).build();
    }
}
