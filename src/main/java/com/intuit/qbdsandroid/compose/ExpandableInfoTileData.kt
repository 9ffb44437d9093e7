package com.intuit.qbdsandroid.compose

/**
 * One section of an [ExpandableInfoTile]: an optional heading over its label/value rows, which
 * are shown in the map's order.
 */
data class ExpandableInfoTileData(
    val sectionTitle: String? = null,
    val sectionData: Map<String, String>,
)
