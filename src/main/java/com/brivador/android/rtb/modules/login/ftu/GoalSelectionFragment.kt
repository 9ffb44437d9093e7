/*
 * Lets a first-time user pick one or more goals from a grid, saves the choices as preference
 * flags, and then opens CustomizingFragment with the chosen goal titles. onCreateView first
 * decides which options to show from the "GetToKnowMe" preference, then builds the grid, then
 * wires up the continue button. Tapping a grid item toggles that goal in selectedTypes.
 * trackGoalOptions and continueToCustomizing both read that set, in that order, once the user
 * continues with at least one goal. Manager options appear in a random order for each fragment
 * instance, while the just-me options keep a fixed order.
 */
package com.brivador.android.rtb.modules.login.ftu

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.GridLayout
import android.widget.Toast
import com.intuit.workforcecommons.Utils
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentFtuGoalSelectionBinding
import com.brivador.android.hammerhead.databinding.ItemFtuGoalBinding
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.TLog
import com.brivador.android.utils.TSToast

class GoalSelectionFragment : BrivaDorFragment(), AnalyticsTracking {

    /**
     * Assigned in onCreateView, so updateOptions and the click handlers can only run after
     * inflation.
     */
    private lateinit var binding: FragmentFtuGoalSelectionBinding
    /**
     * Goals the user has toggled on. Being a set, a goal cannot appear twice. mutableSetOf keeps
     * insertion order, so the titles in the bundle follow the order of the taps.
     */
    var selectedTypes: MutableSet<SelectionType> = mutableSetOf()
    /**
     * Shuffled once when the fragment is constructed. On the just-me path setAvailableSelections
     * replaces it. The list order fixes each item's grid position, which in turn fixes its margins
     * and the index it reports.
     */
    var availableSelections: List<SelectionType> = listOf<SelectionType>(
        SelectionType.ManagerTrackTime,
        SelectionType.ManagerTrackLocation,
        SelectionType.ManagerScheduleAndAssign,
        SelectionType.ManagerTrackQuickBooks
    ).shuffled()

    override val analyticsScreenName: String = "goal_selection"
    override val analyticsScopeArea: String = "onboarding"

    /**
     * Each goal carries its title string resource, its unselected icon, its analytics label and a
     * mutable index. The index starts at -1 and is overwritten with the grid position on each tap.
     * Because it lives on the enum constant, every fragment instance shares that value.
     */
    enum class SelectionType(
        var text: Int,
        var image: Int,
        var label: AnalyticsLabel,
        var index: Int
    ) {
        ManagerScheduleAndAssign(
            text = R.string.ftu_goal_manager_selection_schedule,
            image = R.drawable.il_schedule_96,
            label = AnalyticsLabel.Goal_track_schedule_and_assign_work,
            index = -1
        ),
        ManagerTrackQuickBooks(
            text = R.string.ftu_goal_manager_selection_track_quickbooks,
            image = R.drawable.il_track_quickbooks,
            label = AnalyticsLabel.Goal_track_quickbooks,
            index = -1
        ),
        ManagerTrackTime(
            text = R.string.ftu_goal_manager_selection_track_time,
            image = R.drawable.il_track_time_96,
            label = AnalyticsLabel.Goal_track_time,
            index = -1
        ),
        ManagerTrackLocation(
            text = R.string.ftu_goal_manager_selection_track_location,
            image = R.drawable.il_track_time_location_96,
            label = AnalyticsLabel.Goal_track_location,
            index = -1
        ),
        JustMeTrackTimeAndLocation(
            text = R.string.ftu_goal_just_me_selection_track_and_location,
            image = R.drawable.il_track_time_location_96,
            label = AnalyticsLabel.Goal_track_time_and_location,
            index = -1
        ),
        JustMeInvoices(
            text = R.string.ftu_goal_just_me_selection_invoices,
            image = R.drawable.il_track_breaks_96,
            label = AnalyticsLabel.Goal_track_time_to_invoice,
            index = -1
        ),
        JustMeProjects(
            text = R.string.ftu_goal_just_me_selection_projects,
            image = R.drawable.il_reports_96,
            label = AnalyticsLabel.Goal_track_project_report,
            index = -1
        ),
        JustMeSchedule(
            text = R.string.ftu_goal_just_me_selection_schedule,
            image = R.drawable.il_schedule_96,
            label = AnalyticsLabel.Goal_track_schedule_work,
            index = -1
        )
    }

    /**
     * After the base redraw, sets the left toolbar icon to the BACK type, passing
     * layout.isFragmentRoot through unchanged.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setLeftToolbarItemIcon(
            layout.isFragmentRoot,
            BrivaDorActivity.LeftIconType.BACK
        )
    }

    /**
     * Logs one button tap per selected goal and maps each goal to its localized title. The
     * QuickBooks title is then removed by string comparison, for example {TrackTime, QuickBooks}
     * leaves only the track-time title. Any goal whose title equals that string would be removed
     * too.
     */
    fun continueToCustomizing() {
        // don't show the quickbooks selection on next screen
        val selections = selectedTypes.map {
            // item_index is the grid position from the goal's most recent tap. A goal added only
            // by the UI-testing pre-select still reports -1.
            AnalyticsEngine.shared.trackButtonTap(
                this,
                it.label,
                "${it.label}_button",
                hashMapOf(
                    "item_index" to it.index.toString()
                )
            )
            getString(it.text)
        }.filter { it != getString(SelectionType.ManagerTrackQuickBooks.text) }
        val bundle = Bundle()
        bundle.putStringArrayList("selections", ArrayList(selections))
        layout.startFragment(CustomizingFragment::class.java, bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentFtuGoalSelectionBinding.inflate(inflater, container, false)

        // availableSelections must be final before updateOptions builds the grid from it.
        setAvailableSelections()
        updateOptions()

        binding.continueButton.setSafeOnClickListener {
            // With nothing selected the user stays on this screen and sees a toast, and no
            // preferences are written.
            if (selectedTypes.count() > 0) {
                TLog.debug("Continue button was selected")
                // Writes the goal flags before navigating, so they are already stored when the
                // next screen starts.
                trackGoalOptions()
                continueToCustomizing()
            } else { // Error condition, must select at least one option
                TSToast.makeText(
                    context,
                    getString(R.string.ftu_goal_must_select_one_toast),
                    Toast.LENGTH_SHORT,
                    false
                ).show()
            }
        }
        redrawNavigationBar()

        return binding.root
    }

    /**
     * Reads "GetToKnowMe" with "manager" as the default. Only the exact value "justMe" swaps in
     * the four just-me goals in a fixed order. Any other value keeps the shuffled manager list.
     */
    private fun setAvailableSelections() {
        // Only display user selections if on the "Just Me" path
        val selection = PreferenceService.get("GetToKnowMe", "manager")
        if (selection == "justMe") {
            availableSelections = listOf(
                SelectionType.JustMeTrackTimeAndLocation,
                SelectionType.JustMeInvoices,
                SelectionType.JustMeProjects,
                SelectionType.JustMeSchedule
            )
        }
    }

    /**
     * Rebuilds the grid with one inflated item per available goal. An item already in
     * selectedTypes shows the check icon instead of its own image.
     */
    private fun updateOptions() {
        val grid = binding.ftuGoalSelectionGrid

        // Converts 74dp and 40dp to pixels for the current screen density. At density 2.0 they
        // become 148px and 80px.
        val horizontalMargins = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 74f, resources.displayMetrics
        ).toInt()
        val verticalMargins = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics
        ).toInt()

        // Clearing first keeps a repeated call from adding a second copy of every item.
        grid.removeAllViews()
        availableSelections.forEachIndexed { index, selectionType ->
            val entryBinding = ItemFtuGoalBinding.inflate(
                layoutInflater,
                grid,
                false
            )

            entryBinding.ftuItemTitle.text = getString(selectionType.text)
            entryBinding.selectionButton.setImageResource(
                if (selectedTypes.contains(selectionType)) R.drawable.il_selected_check else selectionType.image
            )

            val layoutParams = entryBinding.root.layoutParams

            // Margins are applied only when the inflated item's params are GridLayout params.
            // Otherwise the item keeps its params as inflated.
            if (layoutParams is GridLayout.LayoutParams) {
                // Positions 0 and 2 get a right gap plus a bottom gap, and every other position
                // gets only the bottom gap. With four goals, items 1 and 3 therefore have no right
                // gap.
                when (index) {
                    0,
                    2 -> layoutParams.setMargins(0, 0, horizontalMargins, verticalMargins)
                    else -> layoutParams.setMargins(0, 0, 0, verticalMargins)
                }
            }

            // Each item loads its own fade-in, shortened to 500 ms, and replays it on every tap.
            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in)
            anim.duration = 500

            // Records the tapped position on the enum constant, then toggles membership in
            // selectedTypes. The icon switches between the check and the goal's own image to
            // match.
            entryBinding.selectionButton.setOnClickListener {
                selectionType.index = index
                if (selectedTypes.contains(selectionType)) {
                    TLog.debug("${selectionType.text} was deselected")
                    entryBinding.selectionButton.setImageResource(selectionType.image)
                    selectedTypes.remove(selectionType)
                } else {
                    TLog.debug("${selectionType.text} was selected")
                    selectedTypes.add(selectionType)
                    entryBinding.selectionButton.setImageResource(R.drawable.il_selected_check)
                }
                entryBinding.selectionButton.startAnimation(anim)
            }

            grid.addView(entryBinding.root)

            // Pre-select every option when running UI tests
            if (Utils.isUiTesting) {
                selectedTypes.add(selectionType)
            }
        }
    }

    /**
     * Every goal value is first reset to false, then the selected ones are set to true. Both
     * schedule options share one key, and the just-me time-and-location option sets two keys.
     * QuickBooks is stored here even though it is dropped from the bundle.
     */
    private fun trackGoalOptions() {
        listOf(
            "GoalSelectionTrackTime",
            "GoalSelectionTrackLocation",
            "GoalSelectionSchedule",
            "GoalSelectionQuickBooks",
            "GoalSelectionInvoices",
            "GoalSelectionProjects"
        ).forEach { PreferenceService.set(it, false) }
        // Because every key was reset just above, a goal deselected on a later visit ends up
        // stored as false rather than keeping an old true.
        for (type in selectedTypes) {
            when (type) {
                SelectionType.ManagerTrackTime -> PreferenceService.set(
                    "GoalSelectionTrackTime",
                    true
                )
                SelectionType.ManagerTrackLocation -> PreferenceService.set(
                    "GoalSelectionTrackLocation",
                    true
                )
                SelectionType.ManagerScheduleAndAssign -> PreferenceService.set(
                    "GoalSelectionSchedule",
                    true
                )
                SelectionType.ManagerTrackQuickBooks -> PreferenceService.set(
                    "GoalSelectionQuickBooks",
                    true
                )
                SelectionType.JustMeTrackTimeAndLocation -> {
                    PreferenceService.set("GoalSelectionTrackTime", true)
                    PreferenceService.set("GoalSelectionTrackLocation", true)
                }
                SelectionType.JustMeInvoices -> PreferenceService.set(
                    "GoalSelectionInvoices",
                    true
                )
                SelectionType.JustMeProjects -> PreferenceService.set(
                    "GoalSelectionProjects",
                    true
                )
                SelectionType.JustMeSchedule -> PreferenceService.set(
                    "GoalSelectionSchedule",
                    true
                )
            }
        }
    }
}
