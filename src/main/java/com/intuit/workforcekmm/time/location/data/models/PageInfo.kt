package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

/**
 * Paging state of a location detail page; hasNextPage says whether another page follows.
 */
@Serializable
data class PageInfo(
    val hasNextPage: Boolean,
)
