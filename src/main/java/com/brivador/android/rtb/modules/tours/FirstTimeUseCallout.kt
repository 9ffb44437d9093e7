/*
 * Enumerates six first-time-use callouts, and declaration order fixes each ordinal.
 */
package com.brivador.android.rtb.modules.tours

enum class FirstTimeUseCallout {
    TrackTimeShiftTotal,
    TopToolbarProfile,
    TopToolbarAddTimesheet,
    ManageCrew,
    NearbyJobcodes,
    Projects;
}
