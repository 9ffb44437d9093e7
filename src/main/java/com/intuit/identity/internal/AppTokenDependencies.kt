package com.intuit.identity.internal

import com.intuit.identity.IdentityClient
import com.intuit.identity.internal.session.AppSessionController

/**
 *  Contains a single appToken's resolved dependencies
 */
internal class AppTokenDependencies(
    val identityClient: IdentityClient,
    val appSessionController: AppSessionController
)
