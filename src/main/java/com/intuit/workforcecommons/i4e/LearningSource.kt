/*
 * Moshi-serialized record pairing an id with its list of learning links.
 */
package com.intuit.workforcecommons.i4e

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LearningSource(val id: String, val links: List<LearningLink>)
