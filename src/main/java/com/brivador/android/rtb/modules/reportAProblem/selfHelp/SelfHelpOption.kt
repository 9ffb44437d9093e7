/*
 * Defines the self-help tree as Serializable nodes and builds its root level from string
 * resources. Each node carries display text, an analytics key, an optional link label and url, and
 * child nodes. SelfHelpFragment shows one level at a time and passes a tapped node to the next
 * fragment through a Bundle, which is why the class is Serializable. getRootOptions builds four
 * root entries, three with children and one leaf, and then drops any whose visible flag is false.
 */
package com.brivador.android.rtb.modules.reportAProblem.selfHelp

import android.content.res.Resources
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.location.LocationSettingService
import java.io.Serializable

/**
 * An empty subOptions marks a leaf. urlLabel and url are independent: the fragment appends and
 * links the label when urlLabel is non-null, and opens a view intent only when url is non-null.
 * visible is only consulted by the filter in getRootOptions, so it affects root entries alone.
 */
class SelfHelpOption(
    val title: String,
    val description: String,
    val subOptions: List<SelfHelpOption> = emptyList(),
    val analyticsProperty: String,
    val urlLabel: String? = null,
    val url: String? = null,
    var selected: Boolean = false,
    val visible: Boolean = true,
) : Serializable {
    companion object {
        /**
         * Strings are read on each call, so titles follow the current resources, and each call
         * builds fresh instances. The location entry's visibility is taken from
         * LocationSettingService.isLocationTrackingOff() at call time, not when a fragment later
         * redraws. The last entry has no children and no url, so the fragment reaches the contact
         * sheet for it only through its check for the exact title "Other".
         */
        fun getRootOptions(resources: Resources): List<SelfHelpOption> {
            // Filtering after building means hidden entries are still constructed. When
            // isLocationTrackingOff() returns true, the result holds three entries: syncing, time
            // tracking and other, in that order.
            return listOf(
                SelfHelpOption(
                    title = resources.getString(R.string.syncing_self_help_title),
                    description = resources.getString(R.string.sync_self_help_description),
                    subOptions =
                        listOf(
                            SelfHelpOption(
                                title = resources.getString(R.string.syncing_problems),
                                description = resources.getString(R.string.syncing_problems_self_help_description),
                                analyticsProperty = "sync_goto_desktop",
                                urlLabel = resources.getString(R.string.alert_learn_more),
                                url = "https://help.example/",
                            ),
                        ),
                    analyticsProperty = "syncing",
                ),
                SelfHelpOption(
                    title = resources.getString(R.string.time_tracking),
                    description = resources.getString(R.string.time_tracking_self_help_description),
                    subOptions =
                        listOf(
                            SelfHelpOption(
                                title = resources.getString(R.string.mobile_time_tracking_disabled),
                                description =
                                    resources.getString(
                                        R.string.mobile_time_tracking_disabled_self_help_description,
                                    ),
                                analyticsProperty = "time_tracking_mobile_time_disabled",
                                urlLabel = resources.getString(R.string.alert_learn_more),
                                url =
                                    "https://docs.example/learn-support/en-us/manage-users/team-member-permissions/00/380831" +
                                        "?fs=RelatedArticle&l=en_US",
                            ),
                            SelfHelpOption(
                                title = resources.getString(R.string.location_is_required),
                                description = resources.getString(R.string.location_is_required_self_help_description),
                                analyticsProperty = "time_tracking_location_required",
                                urlLabel = resources.getString(R.string.alert_learn_more),
                                url = "https://docs.example/learn-support/en-us/track-worker-time/mobile-gps-troubleshooting/00/380759",
                            ),
                        ),
                    analyticsProperty = "time_tracking",
                ),
                SelfHelpOption(
                    title = resources.getString(R.string.location),
                    description = resources.getString(R.string.gps_points_missing),
                    subOptions =
                        listOf(
                            SelfHelpOption(
                                title = resources.getString(R.string.batter_power_saving_mode),
                                description = resources.getString(R.string.batter_power_saving_mode_self_help_description),
                                analyticsProperty = "location_battery_saver_mode",
                                urlLabel = resources.getString(R.string.alert_learn_more),
                                url = "https://docs.example/learn-support/en-us/track-worker-time/mobile-gps-troubleshooting/00/380759",
                            ),
                        ),
                    analyticsProperty = "location",
                    visible = !LocationSettingService.isLocationTrackingOff(),
                ),
                SelfHelpOption(
                    title = resources.getString(R.string.other),
                    description = resources.getString(R.string.other_self_help_description),
                    analyticsProperty = "other",
                ),
            ).filter { it.visible }
        }
    }
}
