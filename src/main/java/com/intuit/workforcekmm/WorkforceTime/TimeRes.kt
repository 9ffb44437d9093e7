/*
 * Exposes eight Android string resources as platform-neutral StringResource values under
 * TimeRes.strings, for the moko-resources library. Each property wraps one R.string id, and
 * values() gathers them so callers can list them all.
 */
package com.intuit.workforcekmm.WorkforceTime

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

public object TimeRes {
  public object strings : ResourceContainer<StringResource> {
    /**
     * Built with a no-argument constructor, so no extra platform details are given.
     */
    override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

    /**
     * This list must be kept in step with the properties below, because a new string that is not
     * added here will be left out when the resources are listed.
     */
    override fun values(): List<StringResource> = listOf(
      time_period_today,
      time_period_pay_period,
      time_period_this_month,
      time_period_three_months,
      time_period_six_months,
      time_period_year_to_date,
      time_period_custom,
      rounding_timesheet_string,
    )

    public val time_period_today: StringResource = StringResource(R.string.time_period_today)

    public val time_period_pay_period: StringResource = StringResource(R.string.time_period_pay_period)

    public val time_period_this_month: StringResource = StringResource(R.string.time_period_this_month)

    public val time_period_three_months: StringResource =
        StringResource(R.string.time_period_three_months)

    public val time_period_six_months: StringResource = StringResource(R.string.time_period_six_months)

    public val time_period_year_to_date: StringResource =
        StringResource(R.string.time_period_year_to_date)

    public val time_period_custom: StringResource = StringResource(R.string.time_period_custom)

    public val rounding_timesheet_string: StringResource =
        StringResource(R.string.rounding_timesheet_string)
  }

  private val contentHash: String = "055bd5cb0c95d252c16aca9f44377e58"
}
