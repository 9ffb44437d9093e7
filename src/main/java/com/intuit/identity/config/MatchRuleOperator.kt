package com.intuit.identity.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Possible operators for evaluating two different values.
 *
 * This rule could be one of:
 *  [val1 == val2]       Whether two values equal
 *  [val1 != val2]       Whether two values do not equal
 *
 *  [val1 < val2]        Whether one value is less than another
 *  [val1 <= val2]       Whether one value is less than or equal to another
 *  [val1 > val2]        Whether one value is greater than another
 *  [val1 >= val2]       Whether one value is greater than or equal to another
 *
 * @param Equal           "==": val1 equals val2
 * @param NotEqual        "!=": val1 does not equal val2
 * @param LessThan        "<": val1 is less than val2
 * @param LessThanOrEqual "<=": val1 is less than or equal to val2
 * @param GreaterThan     ">": val1 is greater than val2
 * @param GreaterThanOrEqual  ">=": val1 is greater than or equal to val2
 */
@Serializable
enum class MatchRuleOperator {
    /**
     * Each SerialName is the literal operator token in config JSON; constant names can change
     * freely, but changing a string stops existing configs from decoding, and any unlisted token
     * fails to decode.
     */
    @SerialName("==") Equal,
    @SerialName("!=") NotEqual,
    @SerialName("<") LessThan,
    @SerialName("<=") LessThanOrEqual,
    @SerialName(">") GreaterThan,
    @SerialName(">=") GreaterThanOrEqual
}
