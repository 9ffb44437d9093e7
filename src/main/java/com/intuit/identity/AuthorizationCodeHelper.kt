package com.intuit.identity

import android.net.Uri

/**
 * Reads the authorization code out of the redirect URI the sign-in page called back with.
 */
internal class AuthorizationCodeHelper {
    fun getAuthorizationCode(callbackUri: String): String =
        Uri.parse(callbackUri).getQueryParameter("code")
            ?: throw IntuitIdentityException(message = "The callback URI carries no authorization code")
}
