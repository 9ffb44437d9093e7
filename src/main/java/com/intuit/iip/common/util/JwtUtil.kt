package com.intuit.iip.common.util

import android.util.Base64
import com.google.gson.Gson
import com.intuit.identity.IntuitIdentityWrappedException

/**
 * The user id pseudonym (the "sub" claim) of a JSON web token such as an OAuth id token. The
 * token's signature is not checked here.
 */
@Throws(IntuitIdentityWrappedException::class)
fun getPseudonymIdFromToken(token: String): String {
    try {
        val payload = token.split('.')[1]
        val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
        return Gson().fromJson(json, JwtPayload::class.java).sub
            ?: throw IllegalArgumentException("The token has no sub claim")
    } catch (e: Exception) {
        throw IntuitIdentityWrappedException(e, "Unable to read the user id pseudonym from the token")
    }
}
