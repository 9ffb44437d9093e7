package com.brivador.android.rtb.modules.breaks

import android.app.Application
import com.brivador.android.rtb.modules.rounding.RoundingDirection
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetKotlin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Break rules of a jobcode, break/regular timesheet types, clock flags as sync sources, rounding directions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BreakAndTimesheetRulesTest {
    private fun rule(config: BreakRuleConfig?) =
        BreakRuleDTO(1, 10L, "Lunch", true, 7, false, true, false, config)

    @Test
    fun breakRuleRequiresAndAutoEndsOnlyWhenItsManualRulesSaySo() {
        val required = rule(BreakRuleConfig(breakDuration = 1800, manualRules = ManualBreakRules(autoEndBreak = true, minRequiredBreak = true)))
        assertTrue(required.isBreakRequired())
        assertTrue(required.isAutoBreak())
        assertEquals(1800, required.getBreakDurationTimeInSeconds())

        val noManualRules = rule(BreakRuleConfig(breakDuration = null, manualRules = null))
        assertFalse(noManualRules.isBreakRequired())
        assertFalse(noManualRules.isAutoBreak())
        assertEquals(0, noManualRules.getBreakDurationTimeInSeconds())
        assertFalse(rule(null).isBreakRequired())
    }

    @Test
    fun timesheetTypesAndClockFlagsMapExactly() {
        assertTrue(BrivaDorTimesheetKotlin.isBreakTimesheet("paid_break"))
        assertTrue(BrivaDorTimesheetKotlin.isBreakTimesheet("unpaid_break"))
        assertFalse(BrivaDorTimesheetKotlin.isBreakTimesheet("regular"))
        assertFalse(BrivaDorTimesheetKotlin.isRegularTimesheet("Regular"))

        assertEquals(SyncSource.CLOCKIN, BrivaDorTimesheetKotlin.mapFlagToSyncSource(200))
        assertEquals(SyncSource.CLOCKOUT, BrivaDorTimesheetKotlin.mapFlagToSyncSource(213))
        assertEquals(SyncSource.TIMESHEET_MODIFIED, BrivaDorTimesheetKotlin.mapFlagToSyncSource(207))
        assertEquals(SyncSource.OTHER, BrivaDorTimesheetKotlin.mapFlagToSyncSource(205))
    }

    @Test
    fun roundingDirectionIsReadIgnoringCaseAndUnknownTextGivesNone() {
        assertEquals(RoundingDirection.NEAREST, RoundingDirection.from("Nearest"))
        assertEquals(RoundingDirection.UP, RoundingDirection.from("up"))
        assertNull(RoundingDirection.from("sideways"))
        assertNull(RoundingDirection.from(null))
    }
}
