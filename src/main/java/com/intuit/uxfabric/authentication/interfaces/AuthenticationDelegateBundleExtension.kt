package com.intuit.uxfabric.authentication.interfaces

import android.os.Bundle
import com.intuit.uxfabric.shared.interfaces.sandbox.DelegateBinderWrapper
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

/**
 * The put and get functions share this key. Changing it stops bundles written with the old key
 * from being read. The get function returns null when the key is missing, the binder is another
 * type, or its data is no IAuthenticationDelegate.
 */
private const val CUSTOM_AUTHENTICATION_DELEGATE = "custom_authentication_delegate"

/**
 * Extension function to add a IAuthenticationDelegate property to a bundle.
 *
 * @receiver The current bundle.
 * @param authenticationDelegate Instance of an object that conforms to the IAuthenticationDelegate protocol
 */
fun Bundle.putAuthenticationDelegate(authenticationDelegate: IAuthenticationDelegate) =
    this.putBinder(
        CUSTOM_AUTHENTICATION_DELEGATE,
        DelegateBinderWrapper(authenticationDelegate as IDelegate)
    )

/**
 * Extension function to retrieve data from an authentication delegate stored in a bundle.
 *
 * @receiver The current bundle.
 */
fun Bundle.getAuthenticationDelegate(): IAuthenticationDelegate? =
    (this.getBinder(CUSTOM_AUTHENTICATION_DELEGATE) as? DelegateBinderWrapper)?.data as? IAuthenticationDelegate
