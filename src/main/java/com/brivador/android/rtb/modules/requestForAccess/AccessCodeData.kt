package com.brivador.android.rtb.modules.requestForAccess

import java.util.Date

/**
 * Access code details: the code itself, its links and the time after which it expires.
 */
data class AccessCodeData(
    val code: String,
    val link: String,
    val shareLink: String,
    var expiresAt: Date,
)
