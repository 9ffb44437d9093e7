package com.intuit.iip.common

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

/**
 * A lazily created view model of this owner's store. [factory] creates it when given; otherwise a
 * sign-in fragment's model that takes the [IdentityClient] gets the fragment's client, the sign-in
 * activity's model that takes the [AuthorizationClient] gets the activity's, and any other model
 * comes from the owner's default factory.
 */
inline fun <reified VM : ViewModel> ViewModelStoreOwner.provideViewModel(
    noinline factory: (() -> VM)? = null
): Lazy<VM> = ViewModelLazy(VM::class, ViewModelStoreProvider(this), {
    val owner = this
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            factory?.let { return it() as T }
            val withClient = modelClass.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(IdentityClient::class.java)) }
            if (withClient != null && owner is BaseAuthorizationClientActivityFragment) {
                return withClient.newInstance(owner.identityClient) as T
            }
            val withAuthorizationClient = modelClass.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(AuthorizationClient::class.java)) }
            if (withAuthorizationClient != null && owner is AuthorizationClientActivityInteraction) {
                return withAuthorizationClient.newInstance(owner.authorizationClient) as T
            }
            val default = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            return (default ?: ViewModelProvider.NewInstanceFactory()).create(modelClass)
        }
    }
})
