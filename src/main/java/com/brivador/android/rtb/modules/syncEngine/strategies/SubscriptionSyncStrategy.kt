package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.subscription.DbSubscription
import com.brivador.android.rtb.modules.subscription.SubscriptionGetResponse
import com.brivador.android.rtb.modules.subscription.SubscriptionResponseDto
import com.brivador.android.rtb.modules.syncEngine.SyncMessageEvent
import java.util.Date

/**
 * A strategy for syncing subscription data from the API to the local database.
 *
 * Only admins sync the subscription. It fetches the subscription details, saves
 * them and posts a `SyncMessageEvent` upon completion.
 *
 * `lastSyncTime` is not used, so every sync fetches the full subscription.
 */
object SubscriptionSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.SUBSCRIPTIONS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Non-admins get an empty result with no network call, no save and no event.
        if (!PermissionService.isCurrentUserAdmin()) return StrategyResult()

        val subscriptionGetResponse = RetrofitApi.getSubscriptions().get()
        saveSubscription(subscriptionGetResponse.results.subscription)
        // The deprecated post is kept so listeners still receive the subscription completion
        // event.
        @Suppress("DEPRECATION")
        EventBusUtils.post(SyncMessageEvent("subscription", 1))
        return StrategyResult()
    }

    private fun saveSubscription(subscriptionResponseDto: SubscriptionResponseDto) {
        // The single local row's id is reused, so the save updates that row. The id falls back to
        // 0 when no row exists yet.
        val existingDbSubscription = TimeDatabase.subscriptionDao.getLocalSubscription()
        val dbSubscription = DbSubscription(
            id = existingDbSubscription?.id ?: 0,
            trialExpirationDateTime = subscriptionResponseDto.trialExpirationDateTime,
            isPaying = subscriptionResponseDto.isPaying,
            hasEverPaid = (existingDbSubscription?.hasEverPaid == true) || subscriptionResponseDto.isPaying,
            isExemptFromBilling = subscriptionResponseDto.isExemptFromBilling
        )
        TimeDatabase.subscriptionDao.save(dbSubscription)
    }
}
