package com.intuit.identity

/**
 * Configuration object for instance customization.
 *
 * @property associatedBrands List<IntuitBrand>
 */
data class AppearanceConfiguration(
    val associatedBrands: List<IntuitBrand>? = null
) {

    /**
     * Supported Intuit brands.
     *
     */
    enum class IntuitBrand {
        /**
         * TurboTax
         *
         */
        TurboTax,

        /**
         * QuickBooks
         *
         */
        QuickBooks,

        /**
         * Credit Karma
         *
         */
        CreditKarma,

        /**
         * MailChimp
         *
         */
        Mailchimp
    }
}
