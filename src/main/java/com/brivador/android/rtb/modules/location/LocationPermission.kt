/*
 * Lists location permission states, each with a lowercase display name.
 */
package com.brivador.android.rtb.modules.location

enum class LocationPermission(val displayName: String) {
    ALWAYS("always"),
    APPROXIMATE("approximate"),
    DENIED("denied"),
    PRECISE("precise"),
    UNDETERMINED("undetermined"),
    WHILE_USING("while using")
}
