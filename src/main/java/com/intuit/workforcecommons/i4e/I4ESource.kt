/*
 * Names each learning-resource section and the id used to find it.
 */
package com.intuit.workforcecommons.i4e

enum class I4ESource(val source: String) {
    PaycheckDetails("paycheck-details"),
    Benefits("benefits-inline"),
    BenefitsVideos("benefits-videos");
}
