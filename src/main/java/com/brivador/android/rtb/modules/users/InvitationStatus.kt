/*
 * Moshi maps JSON "invited", "not sent" and "connected" to these constants.
 */
package com.brivador.android.rtb.modules.users

import com.squareup.moshi.Json

enum class InvitationStatus {
    @Json(name = "invited")
    INVITED,

    @Json(name = "not sent")
    NOT_INVITED,

    @Json(name = "connected")
    CONNECTED
}
