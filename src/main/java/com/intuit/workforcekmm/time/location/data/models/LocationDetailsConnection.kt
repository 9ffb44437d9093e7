/*
 * Serializable page of results pairing a list of edges with its PageInfo.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationDetailsConnection(
    val edges: List<LocationDetailsEdge>,
    val pageInfo: PageInfo,
)
