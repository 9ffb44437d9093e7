package com.intuit.spc.authorization.analytics

import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal

/**
 * Adds the offering info the app set to the attributes of a metrics event.
 */
internal fun AuthorizationClientInternal.putExtraData(attributes: MutableMap<String, String>) {
    attributes.putAll(offeringInfo)
}
