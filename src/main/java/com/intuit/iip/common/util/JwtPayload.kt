/*
 * Gson-mapped holder for a token's "sub" claim.
 */
package com.intuit.iip.common.util

import com.google.gson.annotations.SerializedName

data class JwtPayload(
    @SerializedName("sub") val sub: String
)
