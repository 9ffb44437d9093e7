package com.intuit

import com.intuit.identity.AppToken
import com.intuit.identity.IdentityClient
import com.intuit.identity.UsersController
import com.intuit.identity.internal.session.AppSessionController

/**
 * What one app token's [IdentityClient] and its users share: the client itself, the app
 * session controller and the users controller.
 */
class IdentityDependencies internal constructor(
    val appToken: AppToken,
    internal val appSessionController: AppSessionController,
) {
    /** Set once the client made with these dependencies exists. */
    lateinit var identityClient: IdentityClient
        internal set

    val usersController: UsersController by lazy { UsersController(appToken) }

    /** Settings of the SDK that the app does not configure through IdentityConfiguration. */
    val internalConfig: InternalConfig = InternalConfig()

    class InternalConfig {
        /** The redirect URI the sign-in page called back with, once the app received it. */
        var intentUriCallback: String? = null
    }
}
