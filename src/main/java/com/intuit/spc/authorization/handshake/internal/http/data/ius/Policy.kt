package com.intuit.spc.authorization.handshake.internal.http.data.ius

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A sign-in policy the identity service evaluates (for example `IDENTIFIER_FIRST`), with its
 * attributes as key/value pairs.
 */
@Parcelize
data class Policy(
    val name: String,
    val attrs: List<Attribute> = emptyList()
) : Parcelable {

    /** One attribute of a policy. */
    @Parcelize
    data class Attribute(
        val key: String,
        val value: String?
    ) : Parcelable
}
