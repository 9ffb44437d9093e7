package com.intuit.identity.config

import kotlinx.serialization.Serializable

/**
 * Used to compare a version string against a rule string.
 *
 *  e.g. a version matches the rule if "{version} {operator} {value}" holds,
 *  so a greater-or-equal operator with value "3.0.0" matches versions >= 3.0.0
 */
@Serializable
data class VersionMatchRule (val operator: MatchRuleOperator, val value: String)
