/*
 * Returns a new map holding the existing selections plus the item's customfield_id mapped to its
 * _id as text.
 */
package com.brivador.android.rtb.modules.customFields

import org.json.JSONObject

object BrivaDorCustomFieldKotlin {

    fun addCustomFieldItemSelectionToExistingCustomFields(
        existingFields: Map<Int, String>,
        customFieldItem: JSONObject
    ): Map<Int, String> {
        val customFieldId = customFieldItem.getInt("customfield_id")
        val customFieldItemServerId = customFieldItem.getInt("_id").toString()

        // plus replaces any earlier selection for that field id.
        return existingFields.plus(customFieldId to customFieldItemServerId)
    }

}
