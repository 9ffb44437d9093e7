/*
 * Downloads custom fields from the API one page at a time and stores each page locally as it
 * arrives. syncDown passes a page-number lambda to iterateApiResponse, which hands each page's
 * data to save. save looks up local ids for the whole page in one MappingDao call, builds one
 * BrivaDorCustomField per DTO and writes them all with a single CustomFieldDao.bulkSave call. With
 * no previous sync time, only active fields are requested; after that, both active and inactive
 * fields changed since lastSyncTime are requested.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.customFields.AppliesTo
import com.brivador.android.rtb.modules.customFields.CustomFieldDao
import com.brivador.android.rtb.modules.customFields.CustomFieldResponseDto
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.database.MappingDao
import org.json.JSONObject
import java.util.Date

object CustomFieldSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.CUSTOM_FIELDS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        iterateApiResponse(
            request = {
                RetrofitApi.customFields.get(
                    active = if(lastSyncTime == null) {
                            Active.YES
                        } else {
                            Active.BOTH
                        },
                    appliesTo = AppliesTo.ALL,
                    modifiedSince = lastSyncTime,
                    supplementalData = false,
                    page = it
                )
            },
            onPageComplete = { save(it.data) },
            endpointName = "customfields"
        )
        // Returns an empty StrategyResult once iterateApiResponse has finished every page.
        return StrategyResult()
    }

    fun save(customFieldResponseDtos: List<CustomFieldResponseDto>) {
        // One batch lookup per page under the "customfields" mapping type; an apiId with no
        // mapping is missing from the map.
        val brivaDorIdsToLocalIds = MappingDao.getLocalIdsForBrivaDorIds(
                customFieldResponseDtos.map { it.apiId }, "customfields")

        val brivaDorCustomFields = customFieldResponseDtos.map {
            BrivaDorCustomField(BrivaDorMobile.getContext()).apply {
                // Keeps the full server payload by serializing the DTO back to JSON with the same
                // Moshi instance used for parsing.
                rawApiJSONObject = JSONObject(MoshiMoshiConverterFactory.moshi.adapter(
                    CustomFieldResponseDto::class.java).toJson(it))
                // The Long apiId is narrowed to Int here, while the mapping lookup above uses the
                // Long value.
                brivadorId = it.apiId.toInt()
                // Falls back to 0 when the field has no local mapping yet.
                localId = brivaDorIdsToLocalIds[it.apiId] ?: 0
                active = it.active
                name = it.name
                type = it.type
                required = it.required
                regexFilter = it.regexFilter
                // The list is copied into a new ArrayList before it is handed to the setter.
                setRequiredCustomFieldTsIds(ArrayList(it.requiredCustomFieldBrivaDorIds))
                mTime = it.lastModified
                // Each record is marked synchronized because it was built directly from the server
                // response.
                setSynchronized(true)
            }
        }
        CustomFieldDao.bulkSave(brivaDorCustomFields)
    }
}
