/*
 * Cached include/exclude result for one experiment: an optional included treatment and excluded
 * treatment ids.
 */
package com.intuit.identity.exptplatform.sdk.engine

import com.fasterxml.jackson.annotation.JsonProperty

data class IncludeExcludeEntry(
    @JsonProperty("includedTreatment")
    var include: Int?,
    @JsonProperty("excludedTreatments")
    var excludes: List<Int>,
)
