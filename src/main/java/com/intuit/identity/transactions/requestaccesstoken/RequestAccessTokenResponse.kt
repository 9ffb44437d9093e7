/*
 * Decodes a token response's JSON bytes into nullable fields when the object is constructed, and
 * callers then read the public properties. If the bytes cannot be parsed, the error is logged
 * instead of thrown.
 */
package com.intuit.identity.transactions.requestaccesstoken

import com.intuit.identity.Logger
import org.json.JSONException
import org.json.JSONObject

class RequestAccessTokenResponse(content: ByteArray) {
    var accessToken: String? = null
    var tokenType: String? = null
    var expiresIn: Long? = null
    var idToken: String? = null
    var refreshToken: String? = null
    var refreshTokenExpiresIn: Long? = null
    var scope: String? = null

    init {
        val responseJSON = String(content)

        try {
            val jsonObject = JSONObject(responseJSON)
            // Missing keys give "" from optString and 0 from optLong, not null. So a null field
            // only means the JSONObject constructor threw before that assignment.
            accessToken = jsonObject.optString("access_token")
            tokenType = jsonObject.optString("token_type")
            expiresIn = jsonObject.optLong("expires_in")
            idToken = jsonObject.optString("id_token")
            refreshToken = jsonObject.optString("refresh_token")
            refreshTokenExpiresIn = jsonObject.optLong("x_refresh_token_expires_in")
            scope = jsonObject.optString("scope")
        } catch (e: JSONException) {
            Logger.getInstance().logError(javaClass.simpleName + ": Failed to parse server response! " + "Exception:" + e)
        }

    }
}
