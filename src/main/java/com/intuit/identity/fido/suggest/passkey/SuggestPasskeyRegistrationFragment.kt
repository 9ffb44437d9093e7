/*
 * Shows a screen that suggests registering a passkey and forwards the user's choices to a view
 * model. The companion `invoke` stores an optional sign-up object and two flags as fragment
 * arguments. The factory's view model reads the same arguments back when the fragment's
 * `viewModel` is first used. If the automatic flag is set, `onAttach` starts the flow without
 * waiting for input. The Compose content redraws from the view model's progress state.
 */
package com.intuit.identity.fido.suggest.passkey

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelLazy
import com.intuit.identity.AppToken
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.identity.ui.compose.bootstrap.IdentityComposeFragment

class SuggestPasskeyRegistrationFragment : IdentityComposeFragment() {
    /**
     * Falls back to false when the fragment has no arguments.
     */
    private val triggerAutomatically: Boolean by lazy {
        arguments?.getBoolean(ARG_TRIGGER_AUTOMATICALLY) ?: false
    }
    /**
     * Arguments must be set before first access, because the factory reads them when the view
     * model is created.
     */
    private val viewModel: SuggestPasskeyRegistrationViewModel by ViewModelLazy(
        SuggestPasskeyRegistrationViewModel::class,
        { viewModelStore },
        { SuggestPasskeyRegistrationViewModelFactory(this) }
    )

    companion object {
        // The factory reads these keys as literal strings, so any rename must change both places.
        private const val ARG_SIGN_UP_INFO_OBJECT = "ARG_SIGN_UP_INFO_OBJECT"
        private const val ARG_IS_AFTER_AUTOMATIC_UAF = "ARG_IS_AFTER_AUTOMATIC_UAF"
        private const val ARG_TRIGGER_AUTOMATICALLY = "ARG_TRIGGER_AUTOMATICALLY"

        operator fun invoke(
            appToken: AppToken,
            signUpInfoObject: SignUpSignInInfoObject? = null,
            triggerAutomatically: Boolean = false,
            isAfterAutomaticUaf: Boolean = false
        ): SuggestPasskeyRegistrationFragment {
            val result = SuggestPasskeyRegistrationFragment()
            result.init(appToken) {
                // When this is skipped, the factory's `as?` cast yields null sign-up info.
                if (signUpInfoObject != null) {
                    putSerializable(ARG_SIGN_UP_INFO_OBJECT, signUpInfoObject)
                }
                putBoolean(ARG_TRIGGER_AUTOMATICALLY, triggerAutomatically)
                putBoolean(ARG_IS_AFTER_AUTOMATIC_UAF, isAfterAutomaticUaf)
            }
            return result
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (triggerAutomatically) {
            viewModel.autoTrigger(requireActivity())
        }
    }

    /**
     * Renders the passkey registration suggestion screen using
     * [SuggestPasskeyRegistrationContent], driven by the observed progress state of the
     * [viewModel] and forwarding user actions back to it.
     */
    @Composable
    override fun ComposeContent() {
        val state = viewModel.progressState.collectAsState().value
        SuggestPasskeyRegistrationContent(
            progressState = state,
            onAccept = { viewModel.addAPasskey(requireActivity()) },
            onDecline = { viewModel.skip(requireActivity()) },
            onWhyInfoClick = { viewModel.onClickWhyInfo() },
            onWhereInfoClick = { viewModel.onClickWhereInfo() }
        )
    }
}
