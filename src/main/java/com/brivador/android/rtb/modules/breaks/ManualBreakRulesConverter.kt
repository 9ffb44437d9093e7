/*
 * Turns ManualBreakRules into a JSON string and back with Moshi. A null input gives null in both
 * directions without calling Moshi. Parsing is declared to throw IOException, for example on
 * malformed JSON.
 */
package com.brivador.android.rtb.modules.breaks

import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.MoshiUtil

import java.io.IOException

class ManualBreakRulesConverter
{
    @Throws(IOException::class)
    fun toManualBreakRules(manualRules: String?): ManualBreakRules?
    {
        return manualRules?.run{
            MoshiUtil.fromJson<ManualBreakRules>(this, ManualBreakRules::class.java)
        }
    }

    fun fromManualBreakRules(manualRules: ManualBreakRules?): String?
    {
        return manualRules?.run{
            MoshiMoshiConverterFactory.moshi.adapter(ManualBreakRules::class.java).toJson(this)
        }
    }
}
