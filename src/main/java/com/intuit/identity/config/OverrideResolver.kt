/*
 * Builds the effective configuration by layering conditional overrides onto a base JSON config.
 * The resolver holds the device, package, asset alias and version values it was built with, and
 * each override's match rules are checked against them. Overrides whose rules all pass are merged
 * over the base in list order, using a recursive JSON object merge. Version rules are compared
 * through ComparableVersion, and a comparison that throws counts as no match.
 */
package com.intuit.identity.config

import com.intuit.identity.telemetry.logging.IdentityLogger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class OverrideResolver(
    private val deviceId: String,
    private val packageName: String,
    private val assetAlias: String,
    private val appVersion: String,
    private val identityLibraryVersion: String,
    private val logger: IdentityLogger,
) {
    /**
     * Iterate through the list of overrides, checking the properties that are set,
     * and if they all match what was passed into this resolver then merge the override's config
     * on top of the base config.
     */
    fun applyOverrides(baseConfig: JsonObject, overrides: List<ConfigOverride>?): JsonObject {
        // Matching overrides keep their list order; a null overrides list leaves this empty, so
        // the base config is returned unchanged.
        val gateKeptOverrides = mutableListOf<JsonObject>()
        // Every rule that is set must match and an unset (null) rule matches anything; assetAlias
        // is compared ignoring case, the other string rules exactly.
        overrides?.forEach { override ->
            if (
                (override.matchRules.deviceId == null
                    || override.matchRules.deviceId == deviceId)
                && (override.matchRules.packageName == null
                    || override.matchRules.packageName == packageName)
                && (override.matchRules.assetAlias == null
                    || override.matchRules.assetAlias.equals(assetAlias, true))
                && (override.matchRules.appVersion == null
                    || matches(override.matchRules.appVersion, appVersion))
                && (override.matchRules.identityLibraryVersion == null
                    || matches(override.matchRules.identityLibraryVersion, identityLibraryVersion))
            ) {
                gateKeptOverrides.add(override.config)
            }
        }
        var result = baseConfig
        // Folding in list order means a later matching override wins over an earlier one on any
        // shared key.
        for (override in gateKeptOverrides) {
            result = merge(result, override)
        }
        return result
    }

    private fun matches(rule: VersionMatchRule, version: String): Boolean {
        val inputVersion = ComparableVersion(version)
        val ruleValue = ComparableVersion(rule.value)
        // Stays false if compareTo throws, so a version that cannot be compared never satisfies
        // the rule.
        var gate = false
        try {
            // Comparing the value sent into the Override processor with the value from the rule itself
            val comparison = inputVersion.compareTo(ruleValue)
            // The input version is the left operand: a rule of < 2.0 matches app version 1.5,
            // because 1.5 compared to 2.0 is negative.
            gate = when (rule.operator) {
                MatchRuleOperator.Equal -> comparison == 0
                MatchRuleOperator.NotEqual -> comparison != 0
                MatchRuleOperator.LessThan -> comparison < 0
                MatchRuleOperator.LessThanOrEqual -> comparison <= 0
                MatchRuleOperator.GreaterThan -> comparison > 0
                MatchRuleOperator.GreaterThanOrEqual -> comparison >= 0
            }
        } catch (e: Exception) {
            logger.e("Exception during version comparison", e)
        }
        return gate
    }

    /**
     * Recursively merges two [JsonObject]s. If a key exists in both
     * inputs, use the value from the second.
     */
    fun merge(
        object1: JsonObject,
        object2: JsonObject
    ): JsonObject {
        // Only nested objects are merged deeply; arrays and primitives are replaced, so
        // {a:{x:1,y:2},b:[1]} merged with {a:{y:3},b:[2]} gives {a:{x:1,y:3},b:[2]}.
        return JsonObject(
            (object1.keys + object2.keys).associateWith { key ->
                val entry1 = object1[key]
                val entry2 = object2[key]
                when {
                    entry1 is JsonObject && entry2 is JsonObject -> merge(entry1, entry2)
                    entry2 != null -> entry2
                    entry1 != null -> entry1
                    else -> {
                        logger.e("""Couldn't find key '$key' in either object. This should be impossible.""")
                        return@associateWith null
                    }
                }
            }.filterValues { it != null } as Map<String, JsonElement>
        )
    }
}
