package com.brivador.android.rtb.modules.subscription

import androidx.preference.PreferenceManager
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService

object SubscriptionService {

    /**
     * Shown only to admins, and never for exempt, paying or payroll-sync-only accounts.
     */
    fun shouldShowBanner(subscription: DbSubscription?, user: DbUser? = UserService.getLoggedInUser(), ignoreDismiss: Boolean = false): Boolean {
        // With no user, id 0 is checked.
        if (!PermissionService.isAdmin(user?.id ?: 0)) return false

        if (subscription == null) return false

        // ignoreDismiss lets callers skip the stored dismissal flag.
        val hasUserDismissedBanner = if (ignoreDismiss) {
            false
        } else {
            PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext()).getBoolean(
                "hasDismissedTrialBanner",
                false,
            )
        }

        if (subscription.isExemptFromBilling) {
            // The instance is exempt from billing, so it doesn't make sense to have a trial.
            return false
        }

        if (subscription.isPaying) {
            // Don't bother with the important notification if they've already paid.
            return false
        }

        if (SettingService.get("quickbooks", "connector_type", "") == "payroll_single_sku") {
            // We don't show the banner for the limited QuickBooks payroll sync
            return false
        }

        // A dismissal holds only while more than 5 days remain; at 5 or fewer, the banner returns.
        if (hasUserDismissedBanner && subscription.timeUntilTrialExpires() > 5) {
            // Don't spam them if they're not on deadline and they've dismissed the banner
            return false
        }

        return true
    }

    fun shouldShowBillingInfoOutOfDateSyncMessage(subscription: DbSubscription, errorCode: Int): Boolean {
        if (errorCode != 402) return false // Payment required
        if (subscription.isExemptFromBilling) return false
        return subscription.isPaying || subscription.hasEverPaid
    }

    fun shouldShowTrialEndedSyncMessage(subscription: DbSubscription, errorCode: Int): Boolean {
        if (errorCode != 402) return false // Payment required
        if (subscription.isExemptFromBilling) return false
        // Never true together with the billing message: payment history decides which 402 message
        // applies.
        return subscription.trialEnded() && !subscription.isPaying && !subscription.hasEverPaid
    }
}
