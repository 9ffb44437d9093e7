/*
 * Answers custom field questions for the timecard. It reads whether custom fields are installed
 * from a setting, and collects the custom field ids shown for a local job code. It builds a graph
 * from each selected list field to the local ids of fields it requires. It then decides whether a
 * field is reachable from a valid field through that graph.
 */
package com.brivador.android.rtb.modules.customFields

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import org.json.JSONException

object CustomFieldService {

    /**
     * This limit also stops cycles in the graph from recursing forever. Membership is still tested
     * at depth MAX_DEPTH + 1 before giving up.
     */
    val MAX_DEPTH = 5

    fun isCustomFieldsInstalled(): Boolean {
        // A missing setting defaults to 0, so only a stored 1 counts as installed.
        return SettingService.getInt("customfields",
            "installed", 0) == 1
    }

    @Throws(JSONException::class)
    fun getCustomFieldIdsForLocalJobcode(localJobcodeId: Int): Set<Int> {
        val fields = BrivaDorDataHelper(BrivaDorMobile.getContext()).getTimecardFields(localJobcodeId, hashMapOf())
        // A timecard field without a "type" key makes getString throw JSONException. Repeated ids
        // collapse in the set.
        return fields.filter {
            it.getString("type") == "customfield"
        }.map { cf ->
            cf.getInt("id")
        }.toSet()
    }

    fun createCustomFieldDependencyGraph(customFields: Map<String, String>,
        fieldsTsIdToLocalIds: Map<Long, Int>) : Map<Int, Set<Int>> {

        val dependencies = LinkedHashMap<Int, Set<Int>>()

        // Loads all mapped fields in one query instead of one lookup per selection.
        val allLocalFields = CustomFieldDao.findByIds(fieldsTsIdToLocalIds.values.toSet())

        customFields.forEach {
            val fieldTsId = it.key
            val itemSelected = it.value

            // Keys are BrivaDor ids as strings; a non-numeric or unmapped key matches nothing and
            // that entry is skipped.
            val field = allLocalFields.firstOrNull { cf ->
                val localId = fieldTsId.toLongOrNull()?.let { id -> fieldsTsIdToLocalIds[id]}
                localId != null && cf.localId == localId
            }

            // Only list fields have items, so any other field adds no entry.
            if (field != null && field.customFieldInputType == "list") {
                // The selected value is matched by item name, and a name that matches no item adds
                // nothing.
                CustomFieldItemDao.findByNameAndCustomFieldId(itemSelected, field.localId)?.let { cfItem ->
                    val dependentFields = cfItem.requiredCustomFieldTsIds?.map { id ->
                        id.toLong()
                    }.orEmpty()

                    val requiredFieldIds = field.requiredCustomFieldTsIds?.map { i -> i.toLong() }
                        .orEmpty()
                    // Say the item requires [3] and the field requires [3, 7]. This gives [3, 3,
                    // 7], and the duplicate disappears in the set below.
                    val allRequiredIds = (dependentFields + requiredFieldIds)

                    val localIds = MappingDao.getLocalIdsForBrivaDorIds(allRequiredIds, "customfields")

                    // Only the local ids are kept; the BrivaDor id keys are dropped.
                    val localIdSet = localIds.values.toSet()
                    dependencies[field.localId] = localIdSet
                }
            }
        }
        return dependencies.toMap()
    }

    /**
     * A field is valid when it is in [validCustomFields] or, up to [MAX_DEPTH] levels deep,
     * when any field whose selected item depends on it is valid.
     */
    fun isCustomFieldSelectionValid(customField: Int, validCustomFields: Set<Int>,
        itemDependencies: Map<Int, Collection<Int>>, depth: Int = 0) : Boolean {

        val isValid = validCustomFields.contains(customField)

        if (isValid) {
            return true
        } else if (depth > MAX_DEPTH) {
            return false
        }

        // These are the fields whose dependency sets contain this field.
        val ids = itemDependencies.filter { it.value.contains(customField) }.keys

        return if (ids.isEmpty()) {
            return false
        } else {
            // Say valid = {1} and deps = {1: [2], 2: [3]}. For field 3 the search visits 2, then
            // 1, and returns true at depth 2.
            ids.any {
                isCustomFieldSelectionValid(it, validCustomFields, itemDependencies, depth + 1)
            }
        }
    }

    fun getCustomFieldItemFavoritesCount(): Int {
        return CustomFieldItemDao.getFavoritesCount()
    }
}
