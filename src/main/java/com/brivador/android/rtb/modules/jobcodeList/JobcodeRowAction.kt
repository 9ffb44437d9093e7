/*
 * Handles a tap on a jobcode row as a no-argument function. A parent row that the view model
 * agrees to treat as a parent opens a new instance of the same list fragment and copies the
 * current fragment's flags into its arguments. Any other row is recorded for analytics, then
 * returned to the calling screen through finishFragment with the view model's root class.
 */
package com.brivador.android.rtb.modules.jobcodeList

import android.os.Build
import android.os.Bundle
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

class JobcodeRowAction(
    private val isParent: Boolean,
    private val fragment: BetterJobcodeListFragment,
    private val jobcode: BrivaDorJobcode,
    private val isNearbyJob: Boolean
) : () -> Unit {
    override operator fun invoke() {
        // Because of &&, displayAndTreatAsParentJobcode is called only for rows where isParent is
        // true.
        if (isParent && fragment.viewModel.displayAndTreatAsParentJobcode(jobcode.localId)) {

            // This step is skipped when the fragment has no arguments.
            fragment.arguments?.putString(
                "navigationSource",
                fragment.getNavigationSource()
            )
            fragment.viewModel.moveToJobcode(jobcode)
            val bundle = Bundle()
            // If the fragment has no arguments, every copied flag defaults to false.
            bundle.putBoolean("for_switch", fragment.arguments?.getBoolean("for_switch") ?: false)
            fragment.arguments?.let { arguments ->
                val rootClass = if (Build.VERSION.SDK_INT >= 33) {
                    // The typed getSerializable overload exists from API 33 on. Older versions use
                    // the untyped call with a safe cast, so a stored value that is not a Class
                    // becomes null and is not copied.
                    arguments.getSerializable("rootClass", Class::class.java)
                } else {
                    arguments.getSerializable("rootClass") as? Class<*>
                }
                rootClass?.let { bundle.putSerializable("rootClass", it) }
            }
            bundle.putBoolean(
                "force_display_parent_clockin",
                fragment.arguments?.getBoolean("force_display_parent_clockin") ?: false
            )
            bundle.putBoolean(
                "location_ui_override",
                fragment.arguments?.getBoolean("location_ui_override") ?: false
            )
            bundle.putBoolean(
                "show_project_tasks",
                fragment.arguments?.getBoolean("show_project_tasks") ?: false
            )
            // Rows from the nearby section report "from_nearby" instead of the view model's
            // analytic source.
            bundle.putString("source", if (isNearbyJob) "from_nearby" else fragment.viewModel.analyticSource)
            fragment.layout.startFragment(BetterJobcodeListFragment::class.java, bundle)
        } else {
            fragment.trackJobcodeSelection(
                isGeofence = isNearbyJob,
                jobcode = jobcode,
                fromFavorites = fragment.viewModel.showingFavoritesOnly
            )

            // Hand the selected jobcode back to the screen this list was opened from
            val bundle = Bundle()
            bundle.putParcelable("selectedJobcode", jobcode)
            bundle.putBoolean("for_switch", fragment.arguments?.getBoolean("for_switch") ?: false)
            bundle.putBoolean(
                "force_display_parent_clockin",
                fragment.viewModel.forceDisplayParentClockin
            )
            // forceDisplayParentClockin has already been copied into the bundle before reset runs.
            fragment.viewModel.reset()
            fragment.layout.finishFragment(bundle, fragment.viewModel.rootClass)
        }
    }
}
