package com.intuit.spc.authorization.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.spc.authorization.ui.common.AlertDialogFragment

// *****************************************************************************
// AuthorizationClientActivityInteraction
// *****************************************************************************

// Defines the helper functions provided by 'AuthorizationClientActivity' that can be invoked
// from the various 'BaseAuthorizationClientActivityFragment' implementations
interface AuthorizationClientActivityInteraction {

    // *************************************************************************
    // Constants
    // *************************************************************************

    companion object {
        // Intent Parameter Constants
        const val INTENT_AUTHORIZATION_FLOW_TYPE: String                  = "INTENT_AUTHORIZATION_FLOW_TYPE"
        /**
         * Each key's value equals its own name. Any new key keeps the set unique as long as its
         * name differs.
         */
        const val INTENT_AUTHORIZED_IDENTITY_SLOT: String                 = "INTENT_AUTHORIZED_IDENTITY_SLOT"
        const val INTENT_EMAIL: String                                    = "INTENT_EMAIL"
        const val INTENT_FRAGMENT_ARGUMENTS: String                       = "INTENT_FRAGMENT_ARGUMENTS"
        const val INTENT_SCREEN_ORIENTATION_OVERRIDE: String              = "INTENT_SCREEN_ORIENTATION_OVERRIDE"
        const val INTENT_SHOULD_DISPLAY_BACK_ICON: String                 = "INTENT_SHOULD_DISPLAY_BACK_ICON"
        const val INTENT_WINDOW_MANAGER_FLAG_SECURE: String               = "INTENT_WINDOW_MANAGER_FLAG_SECURE"
        /**
         * Readers and writers of an intent must use these constants rather than literal strings,
         * so that both sides agree on the keys.
         */
        const val INTENT_PHONE_NUMBER: String                             = "INTENT_PHONE_NUMBER"
    }

    // *************************************************************************
    // Properties
    // *************************************************************************

    // The 'AuthorizationClient' used to perform any requests initiated as part of an
    // 'AuthorizationClientActivity' flow
    val authorizationClient: AuthorizationClient?

    // The 'IdentityClient' used to perform any requests initiated as part of an
    // 'AuthorizationClientActivity' flow
    val identityClient: IdentityClient?

    // The instance of the 'View' that will be used in animations where
    // the 'Back' icon is being transformed into a 'Close' icon.
    val backButtonView: View?

    // *************************************************************************
    // Functions
    // *************************************************************************

    // Dismisses the current keyboard, if any
    fun dismissKeyboard()

    // Allows the client to explicitly trigger an automatic scroll up to the top of the screen or down to the bottom of the screen.
    fun scrollToBottom(isAnimated: Boolean)
    /**
     * Use scrollToTop and scrollToBottom for the screen edges, and scrollToYPosition for an
     * explicit offset. Each takes isAnimated to choose between an animated and an immediate
     * scroll.
     */
    fun scrollToTop(isAnimated: Boolean)
    /**
     * The units and bounds of y are defined by the implementing activity.
     */
    fun scrollToYPosition(y: Int, isAnimated: Boolean)

    // Presents an 'AlertDialogFragment' built from the provided arguments to the user.  The provided
    // tag is necessary to identify this 'AlertDialogFragment'.
    fun <T>presentAlertDialog(
        alertDialogFragmentArguments: Bundle,
        fragmentPresentingAlertDialog: T?,
        alertDialogFragmentTag: String
    ) where T : Fragment, T : AlertDialogFragment.OnClickListener

    // Dismisses any currently displayed 'AlertDialogFragment' for the associated tag
    fun dismissAlertDialog(alertDialogFragmentTag: String, onDismiss: (()->Unit)?)

    // This method can be invoked when the 'Authorization' flow has reached a terminal state
    // such that the 'AuthorizationClientActivity' should be finished
    fun activityShouldFinish(callingFragment: Fragment?)

    // This method can be invoked when the 'Authorization' flow has failed and is not recoverable.
    fun bailout()

    // Restarts the sign in flow, optionally clearing the username
    fun signInAgain(message: String?, isError: Boolean)
    /**
     * This overload also decides whether the username is cleared. The two-argument form leaves
     * that choice to the implementation.
     */
    fun signInAgain(message: String?, isError: Boolean, shouldClearUsername: Boolean)

    // Use a standard navigation method to move to another Fragment in the
    // 'AuthorizationClientActivity'
    fun pushFragmentOntoStack(
        fragment: Fragment,
        shouldAddToBackStack: Boolean,
        allowStateLoss: Boolean
    )

    /**
     * The parameter is nullable, so callers may pass no value at all. How null is treated is up to
     * the implementing activity.
     */
    fun signUpInUpdateMode(skipFidoSuggestionPrompt: Boolean?)
}
