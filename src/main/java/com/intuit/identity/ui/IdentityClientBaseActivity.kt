/*
 * Base activity that hosts authorization fragments in one container and serves as their
 * interaction callback. Subclasses are launched through the companion's start, which puts the app
 * token into the intent; the lazy identityClient is built from that extra on first access.
 * Fragments deriving from BaseAuthorizationClientActivityFragment get this activity as their
 * interaction when attached. They navigate by calling pushFragmentOntoStack, which replaces the
 * container's content, retries some failed commits with a state-loss commit, and otherwise
 * finishes the activity. Most contract methods are empty here and open for subclasses to override.
 */
package com.intuit.identity.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.intuit.identity.AppToken
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.getIdentityClient
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.iip.common.requireStringExtra
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import com.intuit.spc.authorization.ui.captcha.CaptchaFragment
import com.intuit.spc.authorization.ui.common.AlertDialogFragment
import com.intuit.spc.authorization.ui.welcomeback.WelcomeBackFragment

abstract class IdentityClientBaseActivity : FragmentActivity(), AuthorizationClientActivityInteraction {

    /**
     * Built once, on first access, from the ARG_APP_TOKEN extra that start puts into the intent;
     * every later access returns the same client.
     */
    override val identityClient: IdentityClient by lazy {
        getIdentityClient(
            AppToken(
                this.requireStringExtra(
                    ARG_APP_TOKEN
                ).value
            )
        )
    }

    /**
     * Not stored: each read goes through identityClient, so the first read also triggers that lazy
     * build.
     */
    override val authorizationClient: AuthorizationClient
        get() = identityClient.authorizationClient

    /**
     * A plain View created on first access; this class never adds it to a layout.
     */
    override val backButtonView: View by lazy { View(this) }

    private val logger = TaggedIdentityLogger("Identity/View/Activity")

    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Only fragments of this base type receive the interaction reference; other fragments
        // attach without it.
        if (fragment is BaseAuthorizationClientActivityFragment) {
            fragment.authorizationClientActivityInteraction = this
        }
    }

    /*
     * Convenience methods for pushing a Fragment onto the activity's hierarchy.
     *
     * @param fragment The Fragment to be added to the activity's hierarchy.
     * @param shouldAddToBackStack Boolean indicating whether or not this Fragment should be stored
     * onto the activity's back stack (see Fragment.addToBackStack()).
     */
    override fun pushFragmentOntoStack(
        fragment: Fragment,
        shouldAddToBackStack: Boolean,
        allowStateLoss: Boolean
    ) {
        if (fragment == null) {
            return
        }

        try {
            // dismissKeyboard is empty in this class, so the keyboard is hidden only if a subclass
            // overrides it.
            dismissKeyboard()

            val fragmentManager = getSupportFragmentManager()
            val fragmentTransaction = getFragmentTransaction(
                fragmentManager,
                fragment,
                shouldAddToBackStack
            )
            try {
                // commit throws IllegalStateException once the activity's state has been saved.
                // commitAllowingStateLoss skips that check, but the change can be lost if the
                // activity is later restored.
                if (allowStateLoss) {
                    fragmentTransaction.commitAllowingStateLoss()
                } else {
                    fragmentTransaction.commit()
                }
            } catch (illegalStateException: IllegalStateException) {
                /*
                 * Retry with commitAllowingStateLoss() when the state was already saved, or when the
                 * fragment is a CaptchaFragment or WelcomeBackFragment; otherwise rethrow.
                 */
                if (illegalStateException.message.equals(
                        "Can not perform this action after onSaveInstanceState",
                        true
                    ) ||
                    fragment is CaptchaFragment ||
                    fragment is WelcomeBackFragment
                ) {
                    // The message is compared ignoring case. For example, a CaptchaFragment whose
                    // commit fails with any message is retried here, while any other fragment
                    // failing with a different message is rethrown.
                    logger.w("fragmentTransaction.commit() failed for ${fragment.javaClass.name}; attempting to use commitAllowingStateLoss()")
                    val fallbackFragmentManager = supportFragmentManager
                    // A new transaction is built instead of reusing the one whose commit threw.
                    val fallbackFragmentTransaction = getFragmentTransaction(
                        fallbackFragmentManager,
                        fragment,
                        shouldAddToBackStack
                    )
                    fallbackFragmentTransaction.commitAllowingStateLoss()
                } else {
                    // Goes to the outer catch, which logs it and calls bailout.
                    throw illegalStateException
                }
            }
        } catch (e: Throwable) {
            // Every failure ends here, including one from the fallback commit, and bailout then
            // finishes the activity.
            logger.e("Failed to push fragment onto stack", e)
            bailout()
        }
    }

    companion object {
        /**
         * The same key is written by start and read by identityClient.
         */
        const val ARG_APP_TOKEN = "ARG_APP_TOKEN"
        inline fun <reified T: IdentityClientBaseActivity> start(
            context: Context,
            appToken: AppToken,
            config: Intent.() -> Unit = {}
        ) {
            // Because T is reified, callers write start<SomeActivity>(context, token) and never
            // pass a Class object.
            Intent(context, T::class.java).apply {
                putExtra(ARG_APP_TOKEN, appToken.value)

                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                // config runs after the token and flag are set, so it can add more extras or flags
                // and can also overwrite ARG_APP_TOKEN.
                config()
                context.startActivity(this)
            }
        }
    }

    /*
     * Helper method to create a FragmentTransaction.
     *
     * @param fragmentManager The instance of FragmentManager to use for the transaction.
     * @param fragment The Fragment to set onto the FragmentTransaction.
     * @param shouldStoreInBackStack Boolean indicating whether or not this Fragment should be
     * stored onto the back stack (see Fragment.addToBackStack()).
     * @return The FragmentTransaction created using the provided parameters.
     */
    private fun getFragmentTransaction(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        shouldStoreInBackStack: Boolean
    ): FragmentTransaction {
        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace removes any fragment already in the container and tags the new one with its
        // class name, so findFragmentByTag with that name finds it.
        fragmentTransaction.replace(
            R.id.authorization_client_activity_fragment_container,
            fragment,
            fragment.javaClass.name
        )
        if (shouldStoreInBackStack) {
            // The back stack entry carries the same class name, so popping by that name returns to
            // the state before this fragment.
            fragmentTransaction.addToBackStack(fragment.javaClass.name)
        }
        return fragmentTransaction
    }

    /*
        START CONTRACT
     */
    override fun activityShouldFinish(callingFragment: Fragment?) {
        // Finishes whichever fragment asked; callingFragment is not used.
        finish()
    }

    /**
     * Empty here, like the dialog, keyboard, scroll and sign-in methods below; they do nothing
     * unless a subclass overrides them.
     */
    override fun dismissAlertDialog(alertDialogFragmentTag: String, onDismiss: (() -> Unit)?) {
    }

    override fun <T> presentAlertDialog(
        alertDialogFragmentArguments: Bundle,
        fragmentPresentingAlertDialog: T?,
        alertDialogFragmentTag: String
    ) where T : Fragment, T : AlertDialogFragment.OnClickListener {
    }

    override fun dismissKeyboard() {
    }

    override fun scrollToYPosition(
        y: Int,
        isAnimated: Boolean
    ) {
    }

    override fun bailout() {
        // Called by pushFragmentOntoStack on any failure, so a broken navigation closes the whole
        // activity.
        this.finish()
    }

    override fun scrollToBottom(isAnimated: Boolean) {
    }

    override fun scrollToTop(isAnimated: Boolean) {
    }

    override fun signInAgain(message: String?, isError: Boolean) {
    }

    override fun signInAgain(
        message: String?,
        isError: Boolean,
        shouldClearUsername: Boolean
    ) {
    }

    override fun signUpInUpdateMode(skipFidoSuggestionPrompt: Boolean?) {
    }
    /*
    END CONTRACT
     */
}
