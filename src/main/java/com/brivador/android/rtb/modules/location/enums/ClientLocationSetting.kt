/*
 * Lists the client location settings required, optional and off, each with a lowercase display
 * name.
 */
package com.brivador.android.rtb.modules.location.enums

enum class ClientLocationSetting(val displayName: String) {
    REQUIRED("required"),
    OPTIONAL("optional"),
    OFF("off")
}
