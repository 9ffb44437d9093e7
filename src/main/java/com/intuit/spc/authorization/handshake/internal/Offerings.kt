/*
 * Maps Android offering id strings to short product referrer groups and answers yes/no questions
 * about an offering id, mostly whether it belongs to a tax offering. Product pairs each enum
 * constant with one of the id constants below and a group code, and forOfferingId scans those
 * constants in declaration order. The predicates compare ids case-insensitively, while
 * forOfferingId uses exact equality, so a differently cased id finds no group there.
 */
package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.AssetAlias

public object Offerings {
    /**
     * Several constants share a group ("qb" for five, "tt" for two), so a group code alone does
     * not identify one product.
     */
    public enum class Product(offeringId: String, productReferrerGroup: String) {
        /**
         * This uses the Android offering id, not brivadorOfferingId, so
         * forOfferingId(brivadorOfferingId) returns null.
         */
        T_SHEETS(brivadorAndroidOfferingId, "ts"),

        TURBO(turboOfferingId, "tb"),
        TURBOTAX(turboTaxOfferingId, "tt"),
        TURBOTAX_CANADA(turboTaxCanadaOfferingId, "tt"),

        QUICKBOOKS(quickbooksOfferingId, "qb"),
        QUICKBOOKS_SELF_EMPLOYED(quickbooksSelfEmployedOfferingId, "qb"),
        QUICKBOOKS_MONEY(quickbooksMoneyOfferingId, "qb"),
        QUICKBOOKS_PAYROLL(quickbooksPayrollOfferingId, "qb"),
        QUICKBOOKS_GO_PAYMENT(quickbooksGoPaymentOfferingId, "qb"),
        QUICKBOOKS_ZERO_PAPER(quickbooksZeroPaperOfferingId, "zp"),
        ;

        public val offeringId: String = offeringId
        public val productReferrerGroup: String = productReferrerGroup

        public companion object {

            /**
             * Linear scan over values() that returns the group of the first constant whose id
             * matches exactly, or null when none does; expertPlatformOfferingId and
             * brivadorOfferingId both give null because no constant uses them.
             */
            public fun forOfferingId(offeringId: String): String? {
                values().forEach {
                    if (it.offeringId == offeringId) {
                        return it.productReferrerGroup
                    }
                }
                return null
            }
        }
    }

    public const val turboOfferingId: String = "Intuit.tax.openplatformnativeapps.turboandroid"
    public const val turboTaxOfferingId: String = "intuit.cg.turbotax_universal_android"
    public const val turboTaxCanadaOfferingId: String = "Intuit.filing.turbotaxcanadaandroid"
    public const val brivadorOfferingId: String = "Intuit.qbshared.brivador"
    public const val brivadorAndroidOfferingId: String = "Intuit.qbshared.brivador.android"
    public const val quickbooksOfferingId: String = "Intuit.sbg.qbm.qbmandroid"

    public const val quickbooksSelfEmployedOfferingId: String = "Intuit.smallbusiness.qbself-employed.qbse.android"
    public const val quickbooksMoneyOfferingId: String = "Intuit.payments.apps.qbmoneyandroid"
    public const val quickbooksGoPaymentOfferingId: String = "Intuit.sbg.gp.gpandroid"
    public const val quickbooksPayrollOfferingId: String = "Intuit.platform.iopm.iopmclientandroid"
    public const val quickbooksZeroPaperOfferingId: String = "Intuit.smallbusiness.quickbookszeropaper.android"

    public const val expertPlatformOfferingId: String = "Intuit.expertnetwrk.portal.iepandroid"
    public const val authorizationClientDemoOfferingId: String = "Intuit.tax.ctodevdemoapps.ctodevdemoapp-android"

    /**
     * True for the US or the Canadian tax id in any letter case.
     */
    public fun isTaxOfferingId(offeringId: String): Boolean {
        return offeringId.equals(turboTaxOfferingId, ignoreCase = true) ||
            offeringId.equals(turboTaxCanadaOfferingId, ignoreCase = true)
    }

    /**
     * Only the US tax offering qualifies; the Canadian tax id returns false.
     */
    public fun shouldShowUserId(assetAlias: AssetAlias): Boolean {
        return isUnitedStatesTaxOffering(assetAlias.value)
    }

    // note: this is "username", not "prefilled email"
    public fun useEmailAsUsername(offeringId: String): Boolean {
        // Plain negation of isUnitedStatesTaxOffering, so the Canadian tax offering also uses
        // email as username.
        return !isUnitedStatesTaxOffering(offeringId)
    }

    public fun isUnitedStatesTaxOffering(offeringId: String): Boolean {
        return offeringId.equals(turboTaxOfferingId, ignoreCase = true)
    }
}
