/*
 * Converts a break rule config between JSON text and the data class using the shared Moshi
 * instance. A null input gives a null output in both directions.
 */
package com.brivador.android.rtb.modules.breaks

import com.squareup.moshi.Types
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory

/**
 * Converts [BreakRuleConfig] objects to json string and vice versa.  Uses Moshi converter factory
 */
class BreakRuleConfigConverter {

    fun toBreakRuleConfig(breakRuleConfig: String?): BreakRuleConfig? {
        if (breakRuleConfig == null) return null

        val type = Types.newParameterizedType(BreakRuleConfig::class.java, BreakRuleConfig::class.java)

        // Malformed JSON makes fromJson throw. The JSON literal null makes it return null, and the
        // !! then throws.
        return MoshiMoshiConverterFactory.moshi.adapter<BreakRuleConfig>(type).fromJson(breakRuleConfig)!!
    }

    fun fromBreakRuleConfig(breakRuleConfig: BreakRuleConfig?): String? {
        if (breakRuleConfig == null) return null

        val adapter = MoshiMoshiConverterFactory.moshi.adapter(BreakRuleConfig::class.java)

        return adapter.toJson(breakRuleConfig)
    }
}
