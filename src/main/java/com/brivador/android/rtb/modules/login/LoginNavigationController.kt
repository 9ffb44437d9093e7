package com.brivador.android.rtb.modules.login

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intuit.workforcecommons.logging.WLog
import com.qualtrics.R
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorActivity.LeftIconType
import com.brivador.android.modules.navigation.BrivaDorBackStack
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.login.ftu.CustomizingFragment
import com.brivador.android.rtb.modules.login.ftu.GoToWebFragment
import com.brivador.android.rtb.modules.login.ftu.WelcomeFragment
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.utils.TLog
import com.brivador.android.utils.prefs.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The navigation controller for the login and onboarding screens.
 *
 * Note: this is only functionally a navigation controller. It keeps a single modal backstack.
 */
class LoginNavigationController : TSMNavigationController() {
    // Override BrivaDorActivity's left icon type if necessary. When null, we show default icon type.
    private var leftIconTypeOverride: LeftIconType? = null
    private var leftIconVisibility = View.VISIBLE

    /**
     * The single backstack and mCurrentTab are set up before super.onCreate is called, so the base
     * class sees them from the start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        leftIconTypeOverride = null // Remove override.

        // Reset system sign out background to default
        Prefs.systemSignOutBackground = false

        // Only one backstack for the modal activity
        mBackStacks = SparseArray(1)

        // Restore the backstack from the saved state if present
        if (savedInstanceState == null) {
            // With no saved state, start with an empty stack stored at key 0.
            mBackStacks.put(0, BrivaDorBackStack())
        } else if (savedInstanceState.getParcelable<Parcelable?>(
                "stack::" + TabConfiguration.Tabs.Modal
            )?.also { indexStack ->
                mBackStacks.put(0, indexStack as BrivaDorBackStack)
            } == null
        ) {
            // Saved state without a stack under "stack::Modal" also falls back to an empty stack.
            // A saved parcelable of another type makes the cast above throw instead.
            mBackStacks.put(0, BrivaDorBackStack())
        }

        // If the initial backstack was somehow not initialized, create a new backstack
        if (getBackStackFromArray(TabConfiguration.Tabs.Modal, mBackStacks) == null) {
            // Fallback if looking up the Modal tab finds nothing. append with key 0 acts like put
            // here and replaces any entry already at 0.
            TLog.info("Instantiating Modal backstack!")
            val defaultBackStack = BrivaDorBackStack()
            mBackStacks.append(0, defaultBackStack)
        }

        // Key 0 is the only key in mBackStacks, so the current tab must stay 0.
        mCurrentTab = 0 // Only the modal backstack is used
        super.onCreate(savedInstanceState, "TSMModalActivity")
        setContentView(savedInstanceState) // Sets content in BrivaDorActivity

        intent.extras?.let { extras ->
            try {
                // Show/hide left icon.
                leftIconVisibility = View.VISIBLE
                // Visibility is reset to VISIBLE each time. The hide extra takes priority: when it
                // is present, any left-icon-type extra is ignored.
                setLeftToolbarItemIconVisibility(View.VISIBLE)
                if (extras.containsKey(FRAGMENT_HIDE_LEFT_ICON)) {
                    leftIconVisibility = View.GONE
                    setLeftToolbarItemIconVisibility(View.GONE)
                } else if (extras.containsKey(FRAGMENT_LEFT_ICON_TYPE)) {
                    // valueOf throws IllegalArgumentException for an unknown name or a missing one
                    // (the "" fallback). The catch below then also skips the toolbar and fragment
                    // steps.
                    leftIconTypeOverride =
                        LeftIconType.valueOf(extras.getString(FRAGMENT_LEFT_ICON_TYPE) ?: "")
                    setLeftToolbarItemIcon(false, leftIconType)
                }

                // Hide the toolbar.
                if (extras.containsKey(FRAGMENT_NO_TOOLBAR)) setToolbarVisibility(View.GONE)

                // Get fragment name, args.
                val fragmentNames = extras.getStringArrayList(FRAGMENT_CLASSNAMES_KEY)
                    ?.map { Class.forName(it) as Class<*> }?.let { ArrayList(it) }
                // A class name that Class.forName can't resolve throws before this line, so no
                // fragments are started.
                val bundles = extras.getParcelableArrayList<Bundle>(FRAGMENT_BUNDLES_KEY)

                // If both fragment args and names are present, instantiate and start the fragment.
                if (fragmentNames != null && bundles != null) {
                    // Fragments start only when both names and bundles are present. If either is
                    // missing, no fragment is started from the extras.
                    startFragments(fragmentNames, bundles, false, mCurrentTab, false)
                }
            } catch (e: Exception) {
                // Failures are logged and swallowed. Whatever was applied before the failure stays
                // in effect.
                TLog.error("Unable to instantiate fragment in modal activity.")
            }
        }
    }

    override fun abort() {
        TODO("not implemented")
    }

    override fun setTab(tabClass: TabConfiguration.Tabs) {
        TODO("not implemented")
    }

    override fun position(position: Int) {
        // Modal navigation controller should essentially ignore this method
    }

    override fun resetNavigationBarColor() {
        super.resetNavigationBarColor()
        // After the base reset, the action bar background is made transparent.
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(applicationContext, R.color.mtrl_btn_transparent_bg_color)
            )
        )
    }

    /**
     * On the first-time-use screens, back sends the task to the background and leaves the stack as
     * is. On other screens, the fragment is finished only when onBackPressedPublic returns true.
     * Every path except the null-fragment one then sends a local "force_refresh" broadcast.
     */
    override fun onBackPressed() {
        (window)?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val currentFragment = currentFragment
        val clazz = currentFragment?.javaClass
        if (clazz == WelcomeFragment::class.java || clazz == CustomizingFragment::class.java
            || clazz == GoToWebFragment::class.java
        ) {
            // Send to back behavior, hold everything else in place
            moveTaskToBack(true)
        } else if (clazz == null) {
            TLog.info("We somehow got into an odd situation where currentFragment is null.")
            return
        } else {
            val result = this.currentFragment?.onBackPressedPublic()
            if (result != null && result) {
                finishFragment()
            }
        }
        val intent = Intent()
        intent.action = "force_refresh"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // The title is cleared on every redraw.
        title = ""
        hideToolbarDividers()
        setActionMenuItemVisibility(com.brivador.android.hammerhead.R.id.toolbar_barcodeIcon, View.GONE) // Hide barcode scanner
    }

    /**
     * Whether the fragment is root comes from isFragmentRoot, not from the isRoot argument.
     */
    override fun setLeftToolbarItemIcon(isRoot: Boolean, leftIconType: LeftIconType) {
        // Use icon type passed in through the intent extras if available.
        leftIconTypeOverride?.let {
            super.setLeftToolbarItemIcon(false, it, false, false)
        } ?: run {
            // Else, use this icon based on whether it's a root fragment (root fragment, X, else back arrow).
            super.setLeftToolbarItemIcon(
                false,
                if (isFragmentRoot) LeftIconType.CANCEL else LeftIconType.BACK,
                false,
                false
            )
        }
    }

    /**
     * Presses are dropped whenever the hide extra was given, whatever state the view is in.
     */
    override fun leftToolbarItemPressed(v: View?) {
        // Do nothing if the icon is supposed to be gone
        if (leftIconVisibility == View.GONE) return

        super.leftToolbarItemPressed(v)
    }

    /** Shows/hides the transparent loading view on the main thread.
     * @param showing Whether or not the transparent loader should show.
     */
    suspend fun updateTransparentLoading(showing: Boolean) {
        // Switches to Main because this updates a view, and callers may be on any dispatcher.
        withContext(Dispatchers.Main) {
            WLog.info("Updating loading state to $showing")
            updateTransparentLoadingView(showing)
        }
    }

    /** Hands off to [OnboardingCoordinator] to move the user on from this controller. */
    suspend fun proceedToApplication(isFromRFA: Boolean, signUp: Boolean = false) {
        OnboardingCoordinator.proceedToApplication(this, isFromRFA, signUp)
    }

    companion object {
        const val FRAGMENT_CLASSNAMES_KEY = "fragmentClassnamesKey"
        const val FRAGMENT_BUNDLES_KEY = "fragmentBundlesKey"
        const val FRAGMENT_NO_TOOLBAR = "fragmentNoToolbar"
        const val FRAGMENT_HIDE_LEFT_ICON = "fragmentLeftIconGone"
        const val FRAGMENT_LEFT_ICON_TYPE = "fragmentLeftIconType"
    }
}
