/*
 * Downloads the logged-in user's custom field item filters page by page and hands each page's data
 * to CustomFieldItemFilterSyncUtil for saving.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.customFields.CustomFieldItemUserFilterGetResponse
import com.brivador.android.rtb.modules.syncEngine.CustomFieldItemFilterSyncUtil
import com.brivador.android.rtb.modules.users.UserService
import java.util.Date

object CustomFieldItemUserFilterSyncStrategy: SyncDownStrategy {
    override val syncType = SyncableEntity.CUSTOM_FIELD_ITEM_USER_FILTERS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Throws NotSignedInException before any request when no user is logged in, because the
        // endpoint is keyed by that user's API ID.
        val userId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        // lastSyncTime is passed as modifiedSince, so a null value sets no modified-since limit on
        // the request.
        iterateApiResponse({ pageToken: Int ->
            RetrofitApi.customFieldItemUserFilters.get(userId, true, modifiedSince = lastSyncTime, page = pageToken)
            }, onPageComplete = { response: CustomFieldItemUserFilterGetResponse ->
                CustomFieldItemFilterSyncUtil.saveApiResponses(response.data)
            }, endpointName = "customfielditem_user_filters")
        return StrategyResult()
    }
}
