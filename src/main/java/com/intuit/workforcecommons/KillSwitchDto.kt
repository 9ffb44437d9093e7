/*
 * Moshi-serialized root object mapping kill-switch names to their entries, defaulting to empty.
 */
package com.intuit.workforcecommons

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KillSwitchDto(
    val killSwitches: Map<String, KillSwitchEntryDto>? = emptyMap()
)
