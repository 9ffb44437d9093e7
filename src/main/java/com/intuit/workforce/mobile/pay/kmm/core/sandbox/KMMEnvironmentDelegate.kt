/*
 * Reports which execution environment, E2E or PROD, the host is running in.
 */
package com.intuit.workforce.mobile.pay.kmm.core.sandbox

public interface KMMEnvironmentDelegate {
    public val environment: KMMExecutionEnvironment
}
