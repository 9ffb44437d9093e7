/*
 * Models one pay-rate rule as Moshi reads it from JSON, with snake_case keys mapped onto the
 * properties and the two timestamps parsed as ISO dates. Its companion checks a whole list of
 * rules against the combinations it accepts: only daily or weekly cycles, at most one weekly rule
 * at 1.5, and at most two daily rules at 1.5 or 2.0. The first failed check returns Unsupported,
 * and a list that passes every check, including an empty one, returns null.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class PayrateRule(
    @Json(name = "id") val brivadorId: Int? = null,
    var active: Boolean = true,
    @Json(name = "payrate_policy_id") val payratePolicyId: Int,
    @Json(name = "last_modified") @IsoDate val lastModified: Date? = null,
    @IsoDate val created: Date? = null,
    val name: String,
    val cycle: String,
    @Json(name = "rate_type") val rateType: String,
    @Json(name = "rate_value") val rateValue: Double,
    val conditions: List<Condition>
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and toString, and
     * copy resets it to false.
     */
    var isNew: Boolean = false

    companion object {
        fun checkUnsupportedRules(rules: List<PayrateRule>): PayRateServiceError? {
            val weekly = rules.count { it.cycle == RuleCycle.WEEKLY.cycle }
            val daily = rules.count { it.cycle == RuleCycle.DAILY.cycle }
            // These two counts include only daily rules whose rate type is multiplier, so a daily
            // rule of another type at 1.5 does not count towards x1.
            val x1 = rules.count { it.cycle == RuleCycle.DAILY.cycle && it.rateType == RuleRateType.MULTIPLIER.value && it.rateValue == 1.5}
            val x2 = rules.count { it.cycle == RuleCycle.DAILY.cycle && it.rateType == RuleRateType.MULTIPLIER.value && it.rateValue == 2.0}

            if (rules.count { it.cycle != RuleCycle.DAILY.cycle && it.cycle != RuleCycle.WEEKLY.cycle } > 0) {  //cycle is not daily or weekly
                return PayRateServiceError.Unsupported
            }

            if (weekly > 1) {  //more than 1 weekly
                return PayRateServiceError.Unsupported
            }

            // Rates are compared as exact doubles, and the rate type is not checked here.
            if (rules.count { it.cycle == RuleCycle.WEEKLY.cycle && it.rateValue != 1.5 } > 0) {  //weekly rate value is not 1.5
                return PayRateServiceError.Unsupported
            }

            if (daily > 2) { // more than 2 daily rules
                return PayRateServiceError.Unsupported
            }

            if (x2 > 1) { // more than 1 at 2x
                return PayRateServiceError.Unsupported
            }

            if (rules.count { it.cycle == RuleCycle.DAILY.cycle && it.rateValue != 1.5 && it.rateValue != 2.0 } > 0) {  // daily rate value is not 1.5 or 2.0
                return PayRateServiceError.Unsupported
            }

            // A daily 2.0 rule needs a daily 1.5 multiplier alongside it: a lone 2.0 rule gives x2
            // = 1 and x1 = 0 and is rejected, while adding a 1.5 rule gives daily = 2 and passes.
            if (x2 > 0) { // if have x2 rule
                if (x1 == 0) { // and dont have x1 rule
                    return PayRateServiceError.Unsupported
                }
            }

            return null
        }
    }
}
