/*
 * Reads and writes the list of brand logos under a single Bundle key, so both functions must use
 * the same key.
 */
package com.intuit.spc.authorization.ui

import android.os.Bundle

import com.intuit.identity.AppearanceConfiguration.IntuitBrand

internal object OneIntuitAccountUIHelper {

    fun getOneIntuitAccountLogoArgs(bundle: Bundle?): Array<IntuitBrand> {
        // If the value is missing, has the wrong type or is empty, three default brands are
        // returned.
        val oneIntuitAccountLogoItems = bundle?.getSerializable("ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS") as? Array<IntuitBrand>

        return if (oneIntuitAccountLogoItems.isNullOrEmpty()) {
            arrayOf(IntuitBrand.TurboTax, IntuitBrand.CreditKarma, IntuitBrand.QuickBooks)
        } else {
            oneIntuitAccountLogoItems
        }
    }

    fun putOneIntuitAccountLogoArgs(bundle: Bundle, logoItems: Array<IntuitBrand>?) {
        // A null or empty array is not stored, so reading the bundle later gives the defaults.
        if (!logoItems.isNullOrEmpty()) {
            bundle.putSerializable("ARG_ONE_INTUIT_ACCOUNT_LOGO_ITEMS", logoItems)
        }
    }
}
