package com.brivador.android.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.UIHelper

/**
 * Bottom margins stack in this order: nav bar height, then the 48px magic padding, then the
 * caller's offset in pixels.
 */
object SnackBarManager {
    // Extra bottom padding added on top of the nav bar height for every Snackbar.
    private const val magicPaddingInPx = 48

    /**
     * Read once, the first time the object is used. Any later change to the nav bar height is not
     * picked up.
     */
    private val navBarHeightInPx = BrivaDorMobile.getContext().resources.getNavBarHeight()

    fun showSnackWithoutMagicPad(view: View, message: String, bottomPadInDp: Int) {
        val snack = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_LONG
        )

        // Subtracting the magic padding cancels the 48px that configureSnack adds. Only the nav
        // bar height and the requested padding remain. Example: if toPx() gives 32, the offset is
        // -16, so the margin is navBar + 48 - 16 = navBar + 32.
        displaySnackBarMessage(snack, bottomPadInDp.toPx() - magicPaddingInPx)
    }

    /**
     * Displays a Snack with the given message.
     *
     * @param view a view that will be used to find and display the Snackbar in the proper place on screen.
     * @param message The message to be displayed in the Snackbar.
     */
    @Deprecated(
        message = "This method adds a \"magic\" 48px padding to the bottom " +
            "of the Snackbar. Use showSnackWithoutMagicPad instead, and provide padding if needed."
    )
    /**
     * Lets Java call SnackBarManager.showSnack directly instead of going through INSTANCE.
     */
    @JvmStatic
    fun showSnack(view: View, message: String) {
        val snack = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_LONG
        )

        // Offset 0 puts the bottom margin at navBar + 48px.
        displaySnackBarMessage(snack, 0)
    }

    /**
     * Displays a Snack with the given message.
     *
     * @param view a view that will be used to find and display the Snackbar in the proper place on screen.
     * @param message The message to be displayed in the Snackbar.
     * @param offsetFromDefaultBottomPosition if 0, display the Snackbar above the default "magic" padding.
     * if 48 [magicPaddingInPx], display the Snackbar above your stuff and the padding.
     */
    @Deprecated(
        message = "This method adds a \"magic\" 48px padding to the bottom " +
            "of the Snackbar. Use showSnackWithoutMagicPad instead, and provide padding if needed."
    )
    @JvmStatic
    fun showSnack(view: View, message: String, offsetFromDefaultBottomPosition: Int) {
        val snack = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_LONG
        )

        // The offset is in pixels and is added on top of navBar + 48px. A negative value moves the
        // Snackbar down.
        displaySnackBarMessage(snack, offsetFromDefaultBottomPosition)
    }

    /**
     * Displays a Snack with the given message.
     *
     * @param view a view that will be used to find and display the Snackbar in the proper place on screen.
     * @param message The message to be displayed in the Snackbar.
     * @param actionText An optional string to display in the action button located on the right of the Snackbar.
     * @param actionListener An optional Listener to attach action (defined in param 'actionText') functionality to
     */
    @Deprecated(
        message = "This method adds a \"magic\" 48px padding to the bottom " +
            "of the Snackbar. Use showSnackWithoutMagicPad instead, and provide padding if needed."
    )
    @JvmStatic
    fun showSnack(
        view: View,
        message: String,
        actionText: String?,
        actionListener: View.OnClickListener?
    ) {
        val snack = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_LONG
        )

        // Without text no action is set, so any listener passed alone is ignored.
        if (actionText != null)
            snack.setAction(actionText, actionListener)

        displaySnackBarMessage(snack, 0)
    }

    /**
     * Displays a Snack with the given message.
     *
     * @param anchorView a view that will be used to find and display the Snackbar in the proper place on screen.
     * @param message The message to be displayed in the Snackbar.
     *
     * Example implementation: show a Snackbar over the top of a FloatingActionButton.
     *
     * To show a Snackbar over the top of the FloatingActionButton:
     *
     *          <androidx.coordinatorlayout.widget.CoordinatorLayout ...>
     *              <RecyclerView ... />
     *              <FloatingActionButton
     *                  android:id="@+id/fabServer"
      *                  android:layout_width="wrap_content"
     *                  android:layout_height="wrap_content"
     *                  android:text="@string/fab_server_api_key"/>
     *          </androidx.coordinatorlayout.widget.CoordinatorLayout>
     *
     *  To show a Snackbar at the bottom of the screen:
     *
     *          <androidx.coordinatorlayout.widget.CoordinatorLayout ...>
     *              <ScrollView ... />
     *              <LinearLayout ... />
     *          </androidx.coordinatorlayout.widget.CoordinatorLayout>
     *
     */
    @JvmStatic
    fun showSnackWithAnchor(anchorView: View, message: String) {
        // Unlike the other helpers, this one skips configureSnackView and the bottomBar anchor,
        // and uses LENGTH_SHORT.
        val snack = Snackbar.make(
            anchorView,
            message,
            Snackbar.LENGTH_SHORT
        )
        // Anchoring to the same view places the Snackbar just above it instead of at the bottom of
        // the parent.
        snack.anchorView = anchorView
        snack.show()
    }

    /**
     * Creates an Indefinite Snackbar with the given message without showing it.
     * An Indefinite Snackbar is a Snackbar that does *not* close *automatically*.
     * If the caller chooses to create an Indefinite Snack instead of a regular Snack,
     * The caller must take care to dismiss the Snack themselves.
     *
     * @param view a view that will be used to find and display the Snackbar in the proper place on screen.
     * @param message The message to be displayed in the Snackbar.
     */
    @Deprecated(
        message = "This method adds a \"magic\" 48px padding to the bottom " +
            "of the Snackbar. Use showSnackWithoutMagicPad instead, and provide padding if needed."
    )
    fun makeIndefiniteSnack(view: View, message: String): Snackbar {
        val snack = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_INDEFINITE
        )

        // Configured but not shown. The caller must call show(), and must dismiss it because
        // LENGTH_INDEFINITE never times out.
        return setupSnackBarMessage(snack, 0)
    }

    /**
     * Creates and displays an Indefinite Snackbar with the given message.
     * An Indefinite Snackbar is a Snackbar that does *not* close *automatically*.
     * If the caller chooses to create an Indefinite Snack instead of a regular Snack,
     * The caller must take care to dismiss the Snack themselves.
     *
     * @param view a view that will be used to find and display the Snackbar in the proper place on screen.
     * @param message The message to be displayed in the Snackbar.
     */
    @Deprecated(
        message = "This method adds a \"magic\" 48px padding to the bottom " +
            "of the Snackbar. Use showSnackWithoutMagicPad instead, and provide padding if needed."
    )
    fun showIndefiniteSnack(view: View, message: String): Snackbar {
        val snack = Snackbar.make(
            view,
            message,
            Snackbar.LENGTH_INDEFINITE
        )

        // Returned so the caller can dismiss it later.
        return displaySnackBarMessage(snack, 0)
    }

    /**
     * Displays a Snack with the given message.
     *
     * @param snack The Snackbar instance to be used.
     * @param offsetFromDefaultBottomPosition if 0, display the Snackbar above the default "magic" padding.
     * if 48 [magicPaddingInPx], display the Snackbar above your stuff and the padding.
     */
    private fun displaySnackBarMessage(
        snack: Snackbar,
        offsetFromDefaultBottomPosition: Int
    ): Snackbar {
        val setupSnackBarMessage =
            setupSnackBarMessage(snack, offsetFromDefaultBottomPosition)

        setupSnackBarMessage.show()

        return setupSnackBarMessage
    }

    /**
     * Configures a Snack and anchors it to the bottom bar when there is one.
     *
     * @param snack The Snackbar instance to be used.
     * @param offsetFromDefaultBottomPosition if 0, display the Snackbar above the default "magic" padding.
     * if 48 [magicPaddingInPx], display the Snackbar above your stuff and the padding.
     */
    private fun setupSnackBarMessage(snack: Snackbar, offsetFromDefaultBottomPosition: Int): Snackbar {
        configureSnack(snack, offsetFromDefaultBottomPosition)

        // Material's setAnchorView(id) throws when no bottomBar view is found. It is wrapped in
        // tryOptional for screens without one, which keep only the margin offset.
        tryOptional { snack.setAnchorView(R.id.bottomBar) }

        return snack
    }

    /**
     * Sets margins for the snackbar above the nav bar and the "magic" padding.
     *
     * @param snack The Snackbar instance to be used.
     * @param offsetFromDefaultBottomPosition extra bottom offset in pixels.
     * */
    private fun configureSnack(snack: Snackbar, offsetFromDefaultBottomPosition: Int) {
        // Example: navBar 126 + 48 + offset 0 gives a 174px bottom margin.
        val bottomOffset = navBarHeightInPx + magicPaddingInPx + offsetFromDefaultBottomPosition

        configureSnackView(snack, bottomOffset)
    }

    /**
     * Public so callers can pass a final pixel offset that skips the nav bar and magic padding.
     */
    fun configureSnackView(snack: Snackbar, bottomOffsetInPx: Int) {
        // Assumes the Snackbar view's params are MarginLayoutParams; any other type throws
        // ClassCastException.
        val params = snack.view.layoutParams as ViewGroup.MarginLayoutParams

        // 8dp on each side and no top margin.
        val horizontalPadding = UIHelper.pixelsForDP(8)
        params.setMargins(
            horizontalPadding,
            0,
            horizontalPadding,
            bottomOffsetInPx
        )

        // Assigning layoutParams back requests a layout, so the new margins take effect.
        snack.view.layoutParams = params

        snack.view.setBackgroundResource(R.drawable.bg_snackbar)

        // A high z draws the Snackbar above sibling views in the same parent, such as a bottom
        // bar.
        snack.view.z = 999F
        ViewCompat.setElevation(snack.view, 8F)
    }
}
