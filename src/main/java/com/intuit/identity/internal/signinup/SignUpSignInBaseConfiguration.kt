/*
 * Base for sign-up and sign-in configurations that keeps every setting in an Android Bundle, with
 * each property reading and writing its own key. Turning the account experience on also writes the
 * default logo bar, and setLogoBarItems validates and stores a custom one.
 */
package com.intuit.identity.internal.signinup

import android.os.Bundle
import com.intuit.identity.AppearanceConfiguration
import com.intuit.identity.BaseFlowConfiguration
import com.intuit.spc.authorization.ui.OneIntuitAccountUIHelper
import java.security.InvalidParameterException

abstract class SignUpSignInBaseConfiguration(bundle: Bundle = Bundle()) :
    BaseFlowConfiguration(bundle) {

    /**
     * The instance passed in is kept as is, so writes through these properties land in the
     * caller's bundle.
     */
    override val bundle: Bundle = bundle

    var applicationDisplayName by StringPropDelegate(ARG_ONE_INTUIT_ACCOUNT_APP_NAME)
    var applicationOfferingGroupDisplayName by StringPropDelegate(ARG_OFFERING_GROUP_NAME)
    var legacyLogoResource by IntPropDelegate(ARG_LEGACY_LOGO_RESOURCE)
    /**
     * Reads false when the key was never set. Turning it off leaves any stored logo items in
     * place.
     */
    var isOneIntuitAccountExperienceEnabled
        get() = bundle.getBoolean(ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE)
        set(enable) {
            bundle.putBoolean(ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE, enable)
            if (enable) {
                // This overwrites any custom logo items, so call setLogoBarItems after enabling,
                // not before.
                setDefaultLogoBarItems()
            }
        }

    @Throws(InvalidParameterException::class)
    fun setLogoBarItems(items: Array<AppearanceConfiguration.IntuitBrand>?) {
        // Accepts 1 to 3 brands. An empty array or one of 4 throws, and null falls back to the
        // three defaults.
        if (items == null) {
            setDefaultLogoBarItems()
        } else if (items.size > 3 || items.isEmpty()) {
            throw InvalidParameterException("Logo items list must contain 1 to 3 items only")
        } else {
            OneIntuitAccountUIHelper.putOneIntuitAccountLogoArgs(bundle, items)
        }
    }

    private fun setDefaultLogoBarItems() {
        OneIntuitAccountUIHelper.putOneIntuitAccountLogoArgs(
            bundle,
            arrayOf(
                AppearanceConfiguration.IntuitBrand.TurboTax,
                AppearanceConfiguration.IntuitBrand.CreditKarma,
                AppearanceConfiguration.IntuitBrand.QuickBooks
            )
        )
    }

    companion object {
        const val ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE = "ARG_ONE_INTUIT_ACCOUNT_EXPERIENCE"
        const val ARG_ONE_INTUIT_ACCOUNT_APP_NAME = "ARG_ONE_INTUIT_ACCOUNT_APP_NAME"
        const val ARG_OFFERING_GROUP_NAME = "ARG_OFFERING_GROUP_NAME"
        const val ARG_LEGACY_LOGO_RESOURCE = "ARG_LEGACY_LOGO_RESOURCE"
        const val ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS = "ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS"
        const val ARG_USE_GOOGLE_SSO = "ARG_USE_GOOGLE_SSO"
    }
}
