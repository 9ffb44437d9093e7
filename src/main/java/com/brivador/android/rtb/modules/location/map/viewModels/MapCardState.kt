/*
 * Lists the states a map card can be in, from loading data to missing permission.
 */
package com.brivador.android.rtb.modules.location.map.viewModels

enum class MapCardState {
    LoadingData,
    GatheringLocations,
    UnableToGetPoint,
    Good,
    NetworkError,
    NoLocations,
    NoLocationPermission
}
