/*
 * Reports whether a saved geolocation is flagged; JvmName sets its Java class name.
 */
@file:JvmName("GeolocationServiceKt")

package com.brivador.android.rtb.modules.geolocation

import com.brivador.android.rtb.modules.flags.FlagMappingDao
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation

fun BrivaDorGeolocation.isFlagged(): Boolean {
	// Points with localId zero or below are never flagged.
	return if (localId > 0) {
		GeolocationService.isGeofencingBetaEnabled() &&
			FlagMappingDao.isEntityFlagged("geolocations", localId)
	} else {
		false
	}
}
