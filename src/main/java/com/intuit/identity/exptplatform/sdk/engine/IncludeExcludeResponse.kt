/*
 * Remote reply item for one experiment id, cached as an entry without expId.
 */
package com.intuit.identity.exptplatform.sdk.engine

import com.fasterxml.jackson.annotation.JsonProperty

data class IncludeExcludeResponse(
    @JsonProperty("expId")
    var expId: Int,
    @JsonProperty("includedTreatment")
    var include: Int?,
    @JsonProperty("excludedTreatments")
    var excludes: List<Int>,
)
