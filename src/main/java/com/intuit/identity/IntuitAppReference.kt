/*
 * Catalogs the known apps as enum entries, each bundling an app group, an asset alias, a package
 * name, a display name and an optional drawable icon. Lazy properties derive each entry's sign-in
 * tenants and appearance brand from when-branches over the constants. The companion builds two
 * lookup maps from values() once, when the class initializes, so callers can go back from an asset
 * alias or a package name to an entry. Alias lookup returns null on a miss, while package lookup
 * throws.
 */
package com.intuit.identity

import androidx.annotation.DrawableRes
import com.intuit.spc.authorization.R

/**
 * applicationIcon defaults to null, so OneIntuitReferenceApp, QuickBooksWorkforce,
 * QuickBooksMoney, ExpertPlatform and IntuitInsight carry no icon, and readers of this field must
 * handle null.
 */
enum class IntuitAppReference(
    val intuitAppGroup: IntuitAppGroup,
    val assetAlias: String,
    val packageName: String,
    val displayName: String,
    @DrawableRes val applicationIcon: Int? = null,
)
{
    ExampleApp(
        intuitAppGroup = IntuitAppGroup.Identity,
        assetAlias = "Intuit.tax.ctodevdemoapps.ctodevdemoapp-android",
        packageName = "com.intuit.spc.authorization.demo",
        displayName = "IdentityClient Example App",
        applicationIcon = R.drawable.authclient_app_sso_demo_icon,
    ),

    Testing(
        intuitAppGroup = IntuitAppGroup.Identity,
        assetAlias = "Intuit.tax.ctodevdemoapps.ctodevdemoapp-android",
        packageName = "com.intuit.spc.authorization.test",
        displayName = "IdentityClient Example App",
        applicationIcon = R.drawable.authclient_app_sso_demo_icon,
    ),


    OneIntuitReferenceApp(
        intuitAppGroup = IntuitAppGroup.Identity,
        assetAlias = "Intuit.app.shell.oneintuitandroidreferencea",
        packageName = "com.intuit.android.oneintuitreferenceapp",
        displayName = "One Intuit Reference App",
    ),



    TurboTaxUnitedStates(
        intuitAppGroup = IntuitAppGroup.TurboTax,
        assetAlias = "intuit.cg.turbotax_universal_android",
        packageName = "com.intuit.turbotax.mobile",
        displayName = "TurboTax",
        applicationIcon = R.drawable.ic_authclient_app_sso_turbotax_icon
    ),
    TurboTaxCanada(
        intuitAppGroup = IntuitAppGroup.TurboTax,
        assetAlias = "Intuit.filing.turbotaxcanadaandroid",
        packageName = "ca.intuit.tto.mobile",
        displayName = "TurboTax",
        applicationIcon = R.drawable.ic_authclient_app_sso_turbotax_icon
    ),

    QuickBooksAccounting(
        intuitAppGroup = IntuitAppGroup.QuickBooksOnline,
        assetAlias = "Intuit.sbg.qbm.qbmandroid",
        packageName = "com.intuit.quickbooks",
        displayName = "QuickBooks",
        applicationIcon = R.drawable.ic_authclient_app_sso_quickbooks_icon,
    ),

    QuickBooksSelfEmployed(
        intuitAppGroup = IntuitAppGroup.QuickBooksSelfEmployed,
        assetAlias = "Intuit.smallbusiness.qbself-employed.qbse.android",
        packageName = "com.intuit.qbse",
        displayName = "QuickBooks Self-Employed",
        applicationIcon = R.drawable.ic_authclient_app_sso_qbse_icon,
    ),

    QuickBooksWorkforce(
        intuitAppGroup = IntuitAppGroup.QuickBooksWorkforce,
        assetAlias = "Intuit.qbshared.brivador.android",
        packageName = "com.brivador.android.hammerhead",
        displayName = "QuickBooks Workforce",
    ),

    QuickBooksGoPayment(
        intuitAppGroup = IntuitAppGroup.QuickBooksGoPayment,
        assetAlias = "Intuit.sbg.gp.gpandroid",
        packageName = "com.intuit.intuitgopayment",
        displayName = "QuickBooks GoPayment",
        applicationIcon = R.drawable.ic_authclient_app_sso_go_payment_icon,
    ),

    QuickBooksMoney(
        intuitAppGroup = IntuitAppGroup.QuickBooksMoney,
        assetAlias = "Intuit.payments.apps.qbmoneyandroid",
        packageName = "com.intuit.qbmoney",
        displayName = "QuickBooks Money",
    ),

    CreditKarma(
        intuitAppGroup = IntuitAppGroup.CreditKarma,
        assetAlias = "Intuit.identity.authn.ckandroid",
        packageName = "",
        displayName = "Credit Karma",
        applicationIcon = R.drawable.ic_authclient_credit_karma,
    ),

    ExpertPlatform(
        intuitAppGroup = IntuitAppGroup.VirtualExpertPlatform,
        assetAlias = "Intuit.expertnetwrk.portal.iepandroid",
        packageName = "com.intuit.iep_android_app",
        displayName = "Intuit Expert Platform",
    ),

    IntuitInsight(
        intuitAppGroup = IntuitAppGroup.IntuitInsight,
        assetAlias = "Intuit.peoplemgmt.wfmgmt.insightandroidapp",
        packageName = "com.intuit.android.insightandroidapp",
        displayName = "Insight",
    );

    /**
     * Computed once per constant on first read. Only IntuitInsight and ExpertPlatform resolve to
     * the workforce tenant; every other entry falls to the customer tenant, including any new
     * entry without its own branch here.
     */
    val identityTenant by lazy {
        when (this) {
            IntuitInsight -> IdentityTenant.IntuitWorkforce
            ExpertPlatform -> IdentityTenant.IntuitWorkforce
            else -> IdentityTenant.IntuitCustomer
        }
    }

    /**
     * Uses the same split as identityTenant, wrapped in a one-element list, so the two must be
     * edited together; for example, ExpertPlatform yields listOf(IdentityTenant.IntuitWorkforce).
     */
    val identityTenantsSignIn by lazy {
        when (this) {
            IntuitInsight -> listOf(IdentityTenant.IntuitWorkforce)
            ExpertPlatform -> listOf(IdentityTenant.IntuitWorkforce)
            else -> listOf(IdentityTenant.IntuitCustomer)
        }
    }

    /**
     * Nullable: ExampleApp, Testing, OneIntuitReferenceApp, ExpertPlatform and IntuitInsight reach
     * the else branch and get null.
     */
    val intuitBrand by lazy {
        when (this) {
            TurboTaxUnitedStates -> AppearanceConfiguration.IntuitBrand.TurboTax
            TurboTaxCanada -> AppearanceConfiguration.IntuitBrand.TurboTax
            QuickBooksAccounting -> AppearanceConfiguration.IntuitBrand.QuickBooks
            QuickBooksSelfEmployed -> AppearanceConfiguration.IntuitBrand.QuickBooks
            QuickBooksWorkforce -> AppearanceConfiguration.IntuitBrand.QuickBooks
            QuickBooksGoPayment -> AppearanceConfiguration.IntuitBrand.QuickBooks
            QuickBooksMoney -> AppearanceConfiguration.IntuitBrand.QuickBooks
            CreditKarma -> AppearanceConfiguration.IntuitBrand.CreditKarma
            else -> null
        }
    }

    companion object {
        /**
         * associateBy keeps the last entry for a repeated key, so the alias shared by ExampleApp
         * and Testing maps to Testing.
         */
        private val assetAliasMap = values().associateBy { it.assetAlias }

        /**
         * A fixed list of four entries, separate from the lookup maps; membership is decided only
         * here, not by any field on the entry.
         */
        val appAppSsoEnrolledApps = listOf(
            ExampleApp,
            OneIntuitReferenceApp,
            QuickBooksAccounting,
            QuickBooksSelfEmployed,
        )

        /**
         * Exact, case-sensitive map lookup; an alias that no entry declares gives null rather than
         * an error.
         */
        fun fromAssetAlias (assetAlias: String): IntuitAppReference? {
            return assetAliasMap[assetAlias]
        }

        /**
         * Built the same way as assetAliasMap; the package names of the listed entries are all
         * distinct, so each key maps to exactly one entry.
         */
        private val packageMap = values().associateBy { it.packageName }

        /**
         * Unlike fromAssetAlias, an unknown package name makes requireNotNull throw
         * IllegalArgumentException, so callers must pass a name taken from an entry or catch the
         * exception.
         */
        fun fromPackageName (packageName: String): IntuitAppReference {
            return requireNotNull(packageMap[packageName])
        }
    }
}
