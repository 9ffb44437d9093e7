package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * Thrown for missing required fields, unparsable json, invalid fields and failed geofence config saves.
 */
class BrivaDorGeofenceConfigException(message: String?) : BrivaDorObjectException(message)
