package com.intuit.identity.fido.suggest.passkey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.signinup.SignUpSignInInfoObject

/**
 * A factory for creating instances of [SuggestPasskeyRegistrationViewModel].
 *
 * This factory is used by [SuggestPasskeyRegistrationFragment] to provide a configured
 * view model for the passkey registration suggestion. It extracts relevant fragment arguments,
 * such as sign-up metadata and automatic UAF flag, to be passed to the view model.
 *
 * @property fragment The [SuggestPasskeyRegistrationFragment] serving as the context.
 */
internal class SuggestPasskeyRegistrationViewModelFactory(
    private val fragment: SuggestPasskeyRegistrationFragment
) : ViewModelProvider.Factory {

    /**
     * Creates a [SuggestPasskeyRegistrationViewModel] instance if requested.
     *
     * @param modelClass The class of the ViewModel requested.
     * @return A [SuggestPasskeyRegistrationViewModel] instance.
     * @throws IllegalArgumentException If the requested class cannot hold a [SuggestPasskeyRegistrationViewModel].
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches requests for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(SuggestPasskeyRegistrationViewModel::class.java)) {
            val identity = fragment.identityClient
            // These keys must match the private constants in the fragment's companion. A mismatch
            // silently gives null or false instead of failing.
            val signUpInfo = fragment.arguments?.getSerializable(
                "ARG_SIGN_UP_INFO_OBJECT"
            ) as? SignUpSignInInfoObject

            // A missing key or a missing bundle both give false.
            val isAfterAutomaticUaf = fragment.arguments?.getBoolean(
                "ARG_IS_AFTER_AUTOMATIC_UAF"
            ) ?: false

            return SuggestPasskeyRegistrationViewModel(
                identity,
                signUpInfo,
                isAfterAutomaticUaf
            ) as T
        } else {
            // Any other requested class is rejected rather than built.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
