/*
 * Closed set of two execution environments, so when-expressions over it can be exhaustive.
 */
package com.intuit.workforce.mobile.pay.kmm.core.sandbox

public sealed class KMMExecutionEnvironment {
    public object E2E : KMMExecutionEnvironment()
    public object PROD : KMMExecutionEnvironment()
}
