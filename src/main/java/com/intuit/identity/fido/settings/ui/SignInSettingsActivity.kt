/*
 * Hosts the sign-in settings screen for one app token. start puts the token's value into an intent
 * extra and launches this activity. onCreate reads the token back, sets the secure-window flag
 * when that token's identity client configuration asks for it, and adds a SignInSettingsFragment
 * built for the token.
 */
package com.intuit.identity.fido.settings.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import com.intuit.identity.AppToken
import com.intuit.identity.getIdentityClient
import com.intuit.iip.common.requireStringExtra
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ActivitySignInSettingsBinding

internal class SignInSettingsActivity() : FragmentActivity() {

    companion object {
        private const val ARG_APP_TOKEN = "ARG_APP_TOKEN"

        fun start(context: Context, appToken: AppToken) {
            Intent(context, SignInSettingsActivity::class.java).apply {
                putExtra(ARG_APP_TOKEN, appToken.value)

                // A context that is not an activity has no task to join, so NEW_TASK is added;
                // without it, startActivity from such a context throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        val binding = ActivitySignInSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Rebuilds the token from the extra written by start, so this activity must be launched
        // through start or with the same extra.
        val token = AppToken(requireStringExtra(ARG_APP_TOKEN).value)

        // FLAG_SECURE is passed as both value and mask, so only that bit changes; it blocks
        // screenshots and display on non-secure screens.
        if (getIdentityClient(token).configuration.windowManagerSecureFlag) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // A non-null savedInstanceState means the fragment manager is restoring the earlier
        // fragment, so adding another here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragmentContainerView,
                    SignInSettingsFragment(token)
                )
                .commit()
        }
    }
}
