/*
 * Keeps a policy's overtime rules in a map keyed by rule type, for the settings screen to read,
 * edit, create and save. parseOvertimeRules fills the map and must run before reads or edits.
 * updateRule then changes rules in place, or adds rules flagged new through createOvertime using
 * the policy's id. updateCreateRules sends both groups to PayrateService, and checkOvertimeAddon
 * reports a missing add-on through serviceError and stores a local summary.
 */
package com.brivador.android.rtb.modules.settings.payRate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.BrivaDorSettingException
import com.brivador.android.rtb.modules.settings.payroll.UnsupportedSettingsModel
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.takeIfNotBlank
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class OvertimeViewModel : ViewModel() {
    val serviceError: MutableLiveData<PayRateServiceError> by lazy { MutableLiveData() }
    val rules = mutableMapOf<RuleType, PayrateRule>()

    var assignments : List<PayratePolicyAssignment>? = null

    var policy : PayratePolicies? = null
    /**
     * Rebuilds the map from scratch, so a null or empty list leaves it empty. Branch order
     * matters: a daily multiplier rule at exactly 2.0 goes to DOUBLE, other daily rules to DAILY,
     * and weekly ones to WEEKLY. Other cycles are dropped, and with two rules of one type the last
     * wins.
     */
    fun parseOvertimeRules(ruleList: List<PayrateRule>?) {
        rules.clear()
        ruleList?.forEach {
            when {
                it.cycle == RuleCycle.WEEKLY.cycle -> rules[RuleType.WEEKLY] = it
                it.cycle == RuleCycle.DAILY.cycle && it.rateType == RuleRateType.MULTIPLIER.value && it.rateValue == 2.0 -> rules[RuleType.DOUBLE] = it
                it.cycle == RuleCycle.DAILY.cycle -> rules[RuleType.DAILY] = it
            }
        }
    }

     fun updateCreateRules(completion: (Boolean) -> Unit){
         // Splits on isNew so created and edited rules reach the service separately; with an empty
         // map nothing is sent and the callback gets true at once.
         val (newRules, existingrules) = rules.values.partition { it.isNew }
         if(newRules.isEmpty() && existingrules.isEmpty()) {
             completion(true)
             return
         }
         // The completion callback runs on the IO dispatcher, not Main, so callers touching views
         // have to switch threads.
         viewModelScope.launch(Dispatchers.IO){
             val success = PayrateService.updateRules(newRules.toMutableList(), existingrules.toMutableList())
             if(success){
                 // Copy back the server values
                 withContext(Dispatchers.Main) { parseOvertimeRules(newRules+existingrules) }
             }
             completion(success)
         }
    }

    /**
     * Returns (weekly, daily, double), each null when the rule or its condition is missing; the
     * double-time rule also uses daily_threshold. Example: a lone weekly rule holding "40" gives
     * ("40", null, null).
     */
    fun getOvertimeRuleValues(): Triple<String?, String?, String?>{
        val weekly = rules[RuleType.WEEKLY]?.conditions?.firstOrNull { condition ->
            condition.key == "weekly_threshold"
        }?.value

        val daily = rules[RuleType.DAILY]?.conditions?.firstOrNull { condition ->
            condition.key == "daily_threshold"
        }?.value

        val double = rules[RuleType.DOUBLE]?.conditions?.firstOrNull { condition ->
            condition.key == "daily_threshold"
        }?.value

        return Triple(weekly, daily, double)
    }

    /**
     * Disabling keeps the stored value. With no rule, nothing happens unless active is true and
     * value is non-null; value must then parse as an Int, e.g. "8" creates a rule whose condition
     * is "8".
     */
    fun updateRule(ruleType: RuleType, value: String?, active: Boolean = true) {
        val existingRule = rules[ruleType]
        if (existingRule != null && active){
            // Only the condition matching the type's key is edited; if there is none, the value is
            // dropped. The rule is turned on either way.
            val condition =  existingRule.conditions.firstOrNull { it.key == ruleType.conditionKey }
            condition?.value = value
            existingRule.active = true
        } else if (existingRule != null && !active) {
            existingRule.active = false
        } else if (existingRule == null && active && value != null){
            // Create new rule otherwise
            createOvertime(ruleType, value.toInt())
        }

    }

    /**
     * The rule has no server id and is flagged isNew, so updateCreateRules sends it as a create;
     * without a policy id it only logs and the edit is lost.
     */
    private fun createOvertime(ruleType: RuleType, defaultValue:Int){
        val policyId = policy?.brivadorId
        if(policyId != null){
            val condition = Condition(ruleType.conditionKey, defaultValue.toString())
            val conditions = if(ruleType.hasDowCondition) listOf(
                condition,
                Condition("dow", "1111111")
            ) else listOf(condition)

            val newRule = PayrateRule(
                brivadorId = null,
                active = true,
                payratePolicyId = policyId.toInt(),
                name = ruleType.ruleName,
                cycle = ruleType.ruleCycle.cycle,
                rateType = ruleType.rateType.value,
                rateValue = ruleType.defaultRate,
                conditions = conditions
            )
            newRule.isNew = true
            rules[ruleType] = newRule
        } else {
            WLog.error("Policy id is null")
        }
    }

    /**
     * Unavailable and Unsupported map to their blocker title and body, with empty text when no
     * context exists; null or any other error gives an all-empty model.
     */
    fun getUnsupportedSettingsModel(error: PayRateServiceError?) : UnsupportedSettingsModel {
        val context = BrivaDorMobile.getContext()
        return when {
            error == PayRateServiceError.Unavailable -> UnsupportedSettingsModel(
                context?.getString(R.string.settings_pay_rate_unavailable_blocker_title) ?: "",
                context?.getString(R.string.settings_pay_rate_unavailable_blocker_body) ?: "",
                false
            )
            error == PayRateServiceError.Unsupported -> UnsupportedSettingsModel(
                context?.getString(R.string.settings_pay_rate_blocker_title) ?: "",
                context?.getString(R.string.settings_pay_rate_blocker_body) ?: "",
                false
            )
            else -> UnsupportedSettingsModel("","",false)
        }
    }

    /**
     * True only when the installed setting equals 1; any other value, or a
     * BrivaDorSettingException, posts Unavailable and saves the summary. Setting the LiveData
     * value needs the main thread.
     */
    fun checkOvertimeAddon(): Boolean {
        return try {
            val addonInstalled = SettingService.getInt("payrate_engine", "installed") == 1
            if (!addonInstalled){
                serviceError.value = PayRateServiceError.Unavailable
                saveTempOvertimeSettings()
            }
            addonInstalled
        } catch (e: BrivaDorSettingException) {
            serviceError.value = PayRateServiceError.Unavailable
            saveTempOvertimeSettings()
            false
        }
    }

    /**
     * If the payrate_engine key is absent, rule names joined by ", " are written under general;
     * otherwise the distinct cycles joined by "," go under payrate_engine, so two daily rules
     * store their cycle once. A blank result, as from an empty map, stores the none string.
     */
    fun saveTempOvertimeSettings(){
        // Keeps a local record of the active overtime rules when the add-on isn't available
        if(SettingService.get("payrate_engine", "active_rule_cycle_types") == null){
            val ruleNames = rules.values.map { it.name }.joinToString(", ")
            SettingService.set(
                UserService.getLoggedInUserId(), "general", "active_rule_cycle_types", ruleNames.takeIfNotBlank() ?: BrivaDorMobile.getContext().getString(R.string.settings_pay_rate_none))
        } else {
            val ruleCycles = rules.values.map { it.cycle }.distinct().joinToString(",")
            SettingService.set(
                UserService.getLoggedInUserId(), "payrate_engine", "active_rule_cycle_types", ruleCycles.takeIfNotBlank() ?: BrivaDorMobile.getContext().getString(R.string.settings_pay_rate_none))

        }
    }
}
