/*
 * Gives remediation screens a fragment-hosting activity that resolves its IdentityClient from the
 * "AppToken" intent extra on first use and acts as the AuthorizationClientActivityInteraction for
 * its fragments. onCreate reads the client's configuration, so the extra must be present by the
 * time the activity is created; the lazy identityClient then backs authorizationClient. Attached
 * BaseAuthorizationClientActivityFragment instances get this activity as their interaction,
 * through which they can swap the fragment in the container or finish the activity. The scroll,
 * sign-in, keyboard and dialog requests return Unit and have no effect.
 */
package com.intuit.identity.http.remediation

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.intuit.identity.AppToken
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.getIdentityClient
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment

/**
 * Abstract base class for all [FragmentActivity] utilized, needs an [IdentityClient] instance to
 * pull functionality from. Implements [AuthorizationClientActivityInteraction] because our
 * [IdentityClient] can provide us an [AuthorizationClient] instance. It does not fully implement
 * [AuthorizationClientActivityInteraction] however, meaning some functions do nothing when called.
 */
abstract class IdentityClientActivity : FragmentActivity(), AuthorizationClientActivityInteraction {
    /** [IdentityClient] instance being used by this [IdentityClientActivity] */
    override val identityClient by lazy {
        // A missing extra makes the first access throw IntuitIdentityInternalException, and since
        // onCreate touches identityClient, that happens during creation.
        val appToken = intent.getStringExtra("AppToken")?.let { AppToken(it) }
            ?: throw IntuitIdentityInternalException(message = "Missing AppToken extra")
        getIdentityClient(appToken)
    }

    /** [AuthorizationClient] instance utilized by underlying [IdentityClient] */
    override val authorizationClient get() = identityClient.authorizationClient

    /** Placeholder [View] used as the back button view. */
    override val backButtonView by lazy { View(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the configuration asks for it, the window is marked secure, which blocks
        // screenshots and display on non-secure screens, before the content view is set.
        if (identityClient.configuration.windowManagerSecureFlag) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        // This layout must supply the container id that pushFragmentOntoStack replaces into.
        setContentView(R.layout.authorization_client_activity)
    }

    // region AuthorizationClientActivityInteraction

    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Only BaseAuthorizationClientActivityFragment instances receive this activity as their
        // interaction; other fragments attach unchanged.
        if (fragment is BaseAuthorizationClientActivityFragment) fragment.authorizationClientActivityInteraction = this
    }

    override fun pushFragmentOntoStack(fragment: Fragment, shouldAddToBackStack: Boolean, allowStateLoss: Boolean) {
        if (fragment == null) return
        // Each push replaces whatever fragment occupies the container and tags it with the
        // fragment's class name, so two fragments of the same class share one tag.
        supportFragmentManager.beginTransaction()
            .replace(R.id.authorization_client_activity_fragment_container, fragment, fragment.javaClass.name)
            .commit()
    }

    /**
     * Both this and bailout close the activity, whichever fragment asked.
     */
    override fun activityShouldFinish(callingFragment: Fragment?) {
        finish()
    }

    override fun bailout() {
        finish()
    }

    override fun signInAgain(message: String?, isError: Boolean) =
        Unit

    override fun signInAgain(
        message: String?,
        isError: Boolean,
        shouldClearUsername: Boolean
    ) =
        Unit

    override fun signUpInUpdateMode(skipFidoSuggestionPrompt: Boolean?) =
        Unit

    override fun scrollToTop(isAnimated: Boolean) =
        Unit

    override fun scrollToBottom(isAnimated: Boolean) =
        Unit

    override fun scrollToYPosition(y: Int, isAnimated: Boolean) =
        Unit

    override fun dismissKeyboard() =
        Unit

    override fun <T> presentAlertDialog(
        alertDialogFragmentArguments: Bundle,
        fragmentPresentingAlertDialog: T?,
        alertDialogFragmentTag: String
    ) where T : Fragment, T : AlertDialogFragment.OnClickListener =
        Unit

    override fun dismissAlertDialog(alertDialogFragmentTag: String, onDismiss: (() -> Unit)?) =
        Unit

    // endregion AuthorizationClientActivityInteraction
}
