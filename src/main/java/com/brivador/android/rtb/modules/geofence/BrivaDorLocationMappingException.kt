/*
 * Exception type for location mapping failures; each constructor passes its message, and an
 * optional reason and title, straight to BrivaDorObjectException.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.components.BrivaDorObjectException

class BrivaDorLocationMappingException : BrivaDorObjectException {

    constructor(message: String) : super(message) {}

    constructor(message: String, reason: String) : super(message, reason) {}

    constructor(message: String, reason: String, title: String) : super(message, reason, title) {}
}
