package com.brivador.android.rtb.modules.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brivador.android.hammerhead.R

/**
 * The rows of the "getting started" card on the overview: each leads to a tab, and is marked done
 * (its icon becomes a check) once the user has opened that screen (stored as
 * "OnboardingProgress<name>").
 */
enum class OnboardingProgressItem(
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @DrawableRes var icon: Int
) {
    TimeCard(
        R.string.onboarding_progress_time_card_title,
        R.string.onboarding_progress_time_card_subtitle,
        R.drawable.ic_time_clock
    ),
    WhosWorking(
        R.string.whos_working,
        R.string.onboarding_progress_whos_working_subtitle,
        R.drawable.ic_whos_working_inactive
    ),
    HoursByTeamMember(
        R.string.hours_by_team_member,
        R.string.onboarding_progress_hours_by_team_member_subtitle,
        R.drawable.ic_track_time_inactive
    ),
    Schedule(
        R.string.schedule,
        R.string.onboarding_progress_schedule_subtitle,
        R.drawable.ic_schedule
    ),
    Crew(
        R.string.crew,
        R.string.onboarding_progress_crew_subtitle,
        R.drawable.ic_crew_inactive
    )
}
