/*
 * Turns custom field item filter responses from the API into local filter rows. Each response
 * names an entity by type and API ID, and maps custom field API IDs to lists of custom field item
 * API IDs. All of these are translated to local IDs up front in batched lookups. The flatMap chain
 * then deletes old filters for each resolved entity and field pair and builds the new rows. Only
 * after the whole chain has run does forEach save them, so every delete comes before every save,
 * even when two responses target the same entity and field.
 */
package com.brivador.android.rtb.modules.syncEngine

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.customFields.CustomFieldItemFilterDao
import com.brivador.android.rtb.modules.customFields.CustomFieldItemFilterResponseDto
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItemFilter
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.MultiReferenceMappingService
import com.brivador.android.utils.TLog

object CustomFieldItemFilterSyncUtil {
    /*
        Saves the custom field item filters from the API response. For every response entity the existing
        filters of each custom field are removed first, then the filters from the response are inserted.
     */
    fun saveApiResponses(customFieldItemFilterResponseDtos: List<CustomFieldItemFilterResponseDto>) {

        /*
            A map grouping "type" with its children.
         */
        val outerMap = customFieldItemFilterResponseDtos.groupBy { it.type }

        // Keyed by type, then by entity API ID, giving the local ID in the table chosen by
        // typeToTable.
        val localToRemoteId = outerMap.mapValues { (type, children) ->
            MultiReferenceMappingService.getLocalIdsForApiIds(typeToTable(type), children.map { it.entityApiId }).toMutableMap()
        }.toMutableMap()

        /*
            Client filters map the API ID 0 to the local ID 0.
         */
        val clientMap = localToRemoteId.getOrPut("client") { mutableMapOf() }
        clientMap[0] = 0

        // Keys of filteredCustomFieldItems are custom field API IDs, resolved against the
        // customfields mapping in one call.
        val customFieldRemoteToLocalIdMap = MappingDao
            .getLocalIdsForBrivaDorIds(customFieldItemFilterResponseDtos.flatMap { it.filteredCustomFieldItems.keys }, "customfields")
        // Item API IDs from every response and field are flattened so that all items resolve in a
        // single lookup.
        val customFieldItemRemoteToLocalIdMap = MappingDao
            .getLocalIdsForBrivaDorIds(customFieldItemFilterResponseDtos.flatMap { source ->
                source.filteredCustomFieldItems.values.flatMap { it }
            }, "customfielditems")

        customFieldItemFilterResponseDtos
            .flatMap { dto ->

                dto.filteredCustomFieldItems.flatMap { (customFieldRemoteId, customFieldItemRemoteIds) ->

                    val customFieldLocalId = customFieldRemoteToLocalIdMap[customFieldRemoteId] // The local field id


                    val table = typeToTable(dto.type)
                    // Null when the entity has no local mapping; then nothing is deleted and the
                    // new rows get appliesToId 0.
                    val dependentId = localToRemoteId[dto.type]?.get(dto.entityApiId)

                    // Clean "the table/dependent_id/field_id" of its filters *FIRST*
                    if (dependentId != null && customFieldLocalId != null) {
                        CustomFieldItemFilterDao.bulkDelete(table, dependentId, customFieldLocalId)
                    }

                    customFieldItemRemoteIds.mapNotNull { customFieldItemRemoteId ->
                        val entry = BrivaDorCustomFieldItemFilter(BrivaDorMobile.getContext()).apply {
                            appliesTo = table
                            appliesToId = dependentId ?: 0
                        }

                        // A missing field mapping drops every item of that field, with one
                        // critical log line per item.
                        if (customFieldLocalId == null) {
                            TLog.crit("Unable to find local custom field ID for API ID=$customFieldRemoteId while syncing custom field item filter with ${dto.type} ID=${dto.entityApiId}")
                            return@mapNotNull null
                        } else {
                            entry.customFieldId = customFieldLocalId
                            val customFieldItemLocalId = customFieldItemRemoteToLocalIdMap[customFieldItemRemoteId]
                            if (customFieldItemLocalId != null) {
                                entry.customFieldItemId = customFieldItemLocalId
                                entry.mTime = dto.lastModified
                                return@mapNotNull entry
                            } else {
                                TLog.crit(
                                    "Unable to find local custom field item ID for API ID=$customFieldItemRemoteId while syncing custom field item filter with ${dto.type} ID=${dto.entityApiId}"
                                )
                                return@mapNotNull null
                            }
                        }
                    }
                }
            }.forEach {
                CustomFieldItemFilterDao.save(it)
            }
    }

    /**
     * Both client and user map to users, and group maps to groups; null or any other value falls
     * through to jobcodes.
     */
    private fun typeToTable(type: String?): String {
        return when (type) {
            "client" -> "users"
            "user" -> "users"
            "group" -> "groups"
            else -> "jobcodes"
        }
    }
}
