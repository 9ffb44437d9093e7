package com.brivador.android.rtb.modules

import androidx.compose.ui.graphics.Color
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldKotlin
import com.brivador.android.rtb.modules.filter.enums.TimeOffFilterType
import com.brivador.android.rtb.modules.filter.enums.isNotOfType
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.projects.api.MentionResponseDto
import com.brivador.android.rtb.modules.settings.payRate.Condition
import com.brivador.android.rtb.modules.settings.payRate.PayRateServiceError
import com.brivador.android.rtb.modules.settings.payRate.PayrateRule
import com.brivador.android.rtb.modules.weekSummary.JobcodeWeekSummary
import com.brivador.android.rtb.modules.weekSummary.TeamWeekJobcode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rules the feature screens rest on (job code filters, custom field selections, the time-off filter,
 * overtime rules, mentions, the week summary's job code colours), through the project's own classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeatureScreenRulesTest {

    // --- job code filters ---

    @Test
    fun jobcodeFiltersSplitPaidUnpaidBreaksAndTimeOff() {
        assertEquals(setOf(JobcodeType.REGULAR, JobcodeType.PTO, JobcodeType.PAID_BREAK), JobcodeType.excludingUnpaid)
        assertEquals(JobcodeType.values().toSet(), JobcodeType.all)
        // every unpaid type is a break or time off, and no paid type is unpaid
        assertEquals(JobcodeType.unpaid, (JobcodeType.breaks + JobcodeType.timeOff) - JobcodeType.excludingUnpaid)
        assertTrue(JobcodeType.excludingUnpaid.none { it in JobcodeType.unpaid })
    }

    // --- custom fields ---

    @Test
    fun pickingACustomFieldItemReplacesOnlyThatFieldsSelection() {
        val existing = mapOf(7 to "100", 9 to "300")
        val picked = JSONObject().put("customfield_id", 7).put("_id", 101)
        val updated = BrivaDorCustomFieldKotlin.addCustomFieldItemSelectionToExistingCustomFields(existing, picked)
        assertEquals(mapOf(7 to "101", 9 to "300"), updated)
        assertEquals("100", existing[7]) // the given selections stay as they were
        val added = BrivaDorCustomFieldKotlin.addCustomFieldItemSelectionToExistingCustomFields(
            existing, JSONObject().put("customfield_id", 12).put("_id", 5)
        )
        assertEquals("5", added[12])
        assertEquals(3, added.size)
    }

    // --- time-off filter ---

    @Test
    fun timeOffIsHiddenByDefaultAndOptionsFollowTheirListPositions() {
        val default = TimeOffFilterType.defaultFilter()
        assertEquals(TimeOffFilterType.HIDE_TIME_OFF, default)
        assertTrue(default.isNotOfType(TimeOffFilterType.INCLUDE_TIME_OFF))
        assertEquals(listOf(0, 1, 2), TimeOffFilterType.values().map { it.filterOptionPosition })
    }

    // --- overtime (pay rate) rules ---

    private fun rule(cycle: String, rate: Double) = PayrateRule(
        payratePolicyId = 1, name = "r", cycle = cycle, rateType = "multiplier", rateValue = rate,
        conditions = listOf(Condition("daily_threshold", "8"))
    )

    @Test
    fun overtimeRulesTheAppCanEditAreSupportedOthersAreNot() {
        val weekly = rule("weekly", 1.5)
        val daily = rule("day_of_week", 1.5)
        val double = rule("day_of_week", 2.0)
        assertNull(PayrateRule.checkUnsupportedRules(emptyList()))
        assertNull(PayrateRule.checkUnsupportedRules(listOf(weekly, daily, double)))
        // double time needs daily overtime beside it
        assertEquals(PayRateServiceError.Unsupported, PayrateRule.checkUnsupportedRules(listOf(double)))
        assertEquals(PayRateServiceError.Unsupported, PayrateRule.checkUnsupportedRules(listOf(weekly, rule("weekly", 1.5))))
        assertEquals(PayRateServiceError.Unsupported, PayrateRule.checkUnsupportedRules(listOf(rule("weekly", 2.0))))
        assertEquals(PayRateServiceError.Unsupported, PayrateRule.checkUnsupportedRules(listOf(rule("day_of_week", 1.75))))
        assertEquals(PayRateServiceError.Unsupported, PayrateRule.checkUnsupportedRules(listOf(rule("monthly", 1.5))))
        assertEquals(PayRateServiceError.Unsupported, PayrateRule.checkUnsupportedRules(listOf(daily, double, rule("day_of_week", 1.5))))
    }

    // --- mentions ---

    @Test
    fun mentionsTakeTheUserIdFromTheTokenWhenTheTypeIdIsMissing() {
        val fromJson = Mention.fromApiResponse(JSONObject().put("type", "users").put("token", "<users_42>").put("display_alias", "Ann"))
        assertEquals(42L, fromJson.typeId)
        assertEquals("@Ann", fromJson.displayAlias)
        assertTrue(fromJson.active)
        val fromDto = Mention.fromApiResponse(MentionResponseDto(type = "users", typeId = 7, displayAlias = "Bo", token = "<users_42>", profileImageUrl = null, active = false))
        assertEquals(7L, fromDto.typeId)
        assertEquals("", fromDto.profileImageUrl)
        assertFalse(fromDto.active)
    }

    // --- week summary ---

    @Test
    fun weekSummaryColoursFollowTheRankingAndTheTheme() {
        val first = JobcodeWeekSummary(listOf(TeamWeekJobcode(1, "Framing")), minutes = 600, ranking = 0, percentage = 0.6f)
        val second = first.copy(ranking = 1)
        assertEquals(Color(0xFF00C1BF), first.color(isDarkTheme = false))
        assertEquals(Color(0xFF00D7D7), first.color(isDarkTheme = true))
        assertTrue(first.color(false) != second.color(false))
    }
}
