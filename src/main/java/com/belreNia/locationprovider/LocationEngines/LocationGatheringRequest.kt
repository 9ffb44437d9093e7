/*
 * Holds one pending request: a source, which ranks it in bestLocationSource, and callbacks for the
 * final and interim points.
 */
package com.belreNia.locationprovider.LocationEngines

import android.location.Location

class LocationGatheringRequest @JvmOverloads constructor(val locationSource: LocationSource,
                                    val onLocationGathered: (Location?) -> Unit = {},
                                    val onTempLocationGathered: (Location) -> Unit = {}
)
