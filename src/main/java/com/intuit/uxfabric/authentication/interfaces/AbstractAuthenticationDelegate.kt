package com.intuit.uxfabric.authentication.interfaces

import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

/**
 * Abstract AuthenticationDelegate model
 */
abstract class AbstractAuthenticationDelegate: BaseDelegate<AbstractAuthenticationDelegate>(), IAuthenticationDelegate
