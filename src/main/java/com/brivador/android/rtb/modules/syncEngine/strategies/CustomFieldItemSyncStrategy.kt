/*
 * Downloads the custom field items for every active custom field except free-form ones, walking
 * one paged endpoint per field and storing each page locally as it is handled. Each walk returns a
 * count that is added to the running page count, and that total is fed into the next walk as its
 * starting count. Every page goes through save, which resolves local IDs through the mapping table
 * before writing.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.customFields.CustomFieldDao
import com.brivador.android.rtb.modules.customFields.CustomFieldItemDao
import com.brivador.android.rtb.modules.customFields.CustomFieldItemGetResponse
import com.brivador.android.rtb.modules.customFields.CustomFieldItemResponseDto
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.MappingDao
import org.json.JSONObject
import java.util.Date

object CustomFieldItemSyncStrategy: SyncDownStrategy {
    override val syncType = SyncableEntity.CUSTOM_FIELD_ITEMS

    /**
     * A null lastSyncTime means a full sync that asks only for active items. Otherwise both active
     * and inactive items changed since that time are requested, so items that went inactive also
     * arrive.
     */
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        var pageCount = 0
        // Free-form custom fields are skipped
        val customFields = CustomFieldDao.findAllActive().filter { it.type != "free-form" }
        // Fields are walked one after another, and each page is saved from onPageComplete rather
        // than collected first.
        customFields.forEach { customField ->
            pageCount += iterateApiResponse({ pageToken: Int ->
                    RetrofitApi.customFieldItems.get(customField.brivadorId.toInt(),
                        if(lastSyncTime == null) Active.YES else Active.BOTH, lastSyncTime, false, page = pageToken)
                    }, onPageComplete = { response: CustomFieldItemGetResponse ->
                        save(response.data)
                    }, endpointName = "customfielditems", startingSyncCount = pageCount)
        }

        return StrategyResult()
    }

    /**
     * IDs are looked up in one batch per page before any entity is built: the items' own IDs, then
     * their parent custom fields' IDs.
     */
    private fun save(customFieldItemResponseDtos: List<CustomFieldItemResponseDto>) {
        val apiIds = customFieldItemResponseDtos.map { it.apiId }
        val localIds = MappingDao.getLocalIdsForBrivaDorIds(apiIds, "customfielditems")
        val customFieldApiIds = customFieldItemResponseDtos.map {
            it.customFieldBrivaDorId.toLong()
        }
        val customFieldLocalIds = MappingDao.getLocalIdsForBrivaDorIds(customFieldApiIds, "customfields")

        val customFieldItems = customFieldItemResponseDtos
            .map { customFieldItemResponseDto ->
                val customFieldItem = BrivaDorCustomFieldItem(BrivaDorMobile.getContext())
                // Keeps the full API payload by serializing the DTO with the shared Moshi instance
                // and parsing the result back into a JSONObject.
                customFieldItem.rawApiJSONObject = JSONObject(MoshiMoshiConverterFactory.moshi
                    .adapter(CustomFieldItemResponseDto::class.java).toJson(customFieldItemResponseDto))

                customFieldItem.brivadorId = customFieldItemResponseDto.apiId.toInt()
                // Falls back to 0 when the BrivaDor ID has no local mapping yet.
                customFieldItem.localId = localIds[customFieldItemResponseDto.apiId] ?: 0
                customFieldItem.name = customFieldItemResponseDto.name
                val customFieldLocalId = customFieldLocalIds[customFieldItemResponseDto.customFieldBrivaDorId.toLong()]
                // An item whose parent custom field has no local mapping cannot be linked, so it
                // is logged and dropped. For example, with three DTOs where one parent is
                // unmapped, two items reach bulkSave.
                if(customFieldLocalId == null) {
                    WLog.crit( "Unable to find local custom field ID for BrivaDor ID=${customFieldItemResponseDto.customFieldBrivaDorId} while syncing custom field item with BrivaDor ID=${customFieldItemResponseDto.apiId}")
                    null
                } else {
                    customFieldItem.customFieldId = customFieldLocalId
                    customFieldItem.active = customFieldItemResponseDto.active
                    customFieldItem.mTime = customFieldItemResponseDto.lastModified
                    // Flags the item as synchronized, since every value set here comes straight
                    // from the server response.
                    customFieldItem.setSynchronized(true)
                    customFieldItem
                }
            }.filterNotNull()

        CustomFieldItemDao.bulkSave(customFieldItems)
    }
}
