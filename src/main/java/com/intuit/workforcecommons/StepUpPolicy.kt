/*
 * Enumerates step-up policy names passed to the identity client.
 */
package com.intuit.workforcecommons

enum class StepUpPolicy(val policy: String){
    COLLECT_EMAIL("COLLECT_EMAIL")
}
