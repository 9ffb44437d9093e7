/*
 * Shows the onboarding checklist on the overview screen and turns a tap on an item into three
 * steps: mark the item complete, check whether every shown item is complete, and switch to the
 * matching tab. The item list comes from OnboardingProgressListViewModel and is rebuilt in
 * onStart, while completion is kept in PreferenceService under keys built from each item's name.
 * The companion function hides the progress card by rewriting the stored overview display order
 * once all shown items are complete.
 */
package com.brivador.android.rtb.modules.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.OnboardingProgressListFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.PreferenceService

class OnboardingProgressListFragment : BrivaDorFragment(),
    AnalyticsTracking {

    lateinit var viewModel: OnboardingProgressListViewModel
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding makes this fragment its lifecycle owner and stores the RecyclerView in the
        // lateinit field that setupViews and the click callback read later.
        val binding = OnboardingProgressListFragmentBinding.inflate(inflater, container, false)
            .apply {
                lifecycleOwner = this@OnboardingProgressListFragment
                onboadingProgressListRecyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView = this@apply.onboadingProgressListRecyclerView
            }

        viewModel = ViewModelProvider(this).get(OnboardingProgressListViewModel::class.java)

        AnalyticsEngine.shared.trackScreen(
            this, AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD_VIEWED
        )

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Running setupViews on every start builds a fresh adapter, so icons reflect completions
        // stored while the fragment was stopped.
        setupViews()
    }

    private fun setupViews() {
        val adapter = OnboardingProgressListAdapter { itemIndex: Int ->
            val adapter = recyclerView.adapter as OnboardingProgressListAdapter
            // The icon update and completion record come first so that setAnalyticsAndNavigate
            // sees this item as complete when it checks the list.
            updateItemIcon(adapter, itemIndex)
            setAnalyticsAndNavigate(itemIndex)
        }
        adapter.listItems = viewModel.getProgressItems()
        recyclerView.adapter = adapter
    }

    private fun updateItemIcon(adapter: OnboardingProgressListAdapter, position: Int) {
        adapter.listItems?.get(position)?.let {
            // Items are enum entries, so the icon set here stays on the entry itself and not only
            // on this adapter's array.
            it.icon = R.drawable.ic_check_circle_outline

            PreferenceService.completeGettingStartedItem(it.name)

            adapter.listItems?.set(position, it)
            adapter.notifyItemChanged(position)
        }
    }

    private fun setAnalyticsAndNavigate(adapterPosition: Int) {
        // Runs the completion check before navigating, so tapping the last open item can hide the
        // card in the same tap.
        setCompletionAnalyticsAndHide()

        // The tapped position is mapped by recomputing availableProgressItems, which matches the
        // adapter's order as long as the displayed tabs are the same as when setupViews ran; each
        // branch logs its tap label and then switches tab.
        when (OnboardingProgressListViewModel.availableProgressItems()[adapterPosition]) {
            OnboardingProgressItem.TimeCard -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this, AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD, "my_time_card"
                )
                layout.setTab(TabConfiguration.Tabs.TrackTime)
            }
            OnboardingProgressItem.WhosWorking -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this, AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD, "whos_working_map"
                )
                layout.setTab(TabConfiguration.Tabs.WhosWorking)
            }
            OnboardingProgressItem.HoursByTeamMember -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this, AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD, "hours_by_team_member"
                )
                layout.setTab(TabConfiguration.Tabs.HoursByEmployeeReport)
            }
            OnboardingProgressItem.Schedule -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this, AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD, "schedule"
                )
                layout.setTab(TabConfiguration.Tabs.Schedule)
            }
            OnboardingProgressItem.Crew -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this, AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD, "crew"
                )
                layout.setTab(TabConfiguration.Tabs.Crew)
            }
        }
    }

    companion object {
        /**
         * Checks if all of the progress items in OnboardingProgressListViewModel.availableProgressItems() are completed. If complete and the onboarding analytics preference isn't set, tracks the completion and hide events and hides the progress card in the overview display order.
         */
        fun setCompletionAnalyticsAndHide() {
            // Returns at the first item whose stored value is not "complete"; with no available
            // items the loop passes and the card counts as complete.
            OnboardingProgressListViewModel.availableProgressItems().forEach {
                if (PreferenceService.get("OnboardingProgress${it.name}") != "complete") {
                    return
                }
            }

            // Both events and the display-order rewrite happen only while this flag reads false.
            if (!PreferenceService.getBoolean(
                    "preference_onboarding_analytics_already_saved", false
                )
            ) {
                AnalyticsEngine.shared.trackDataEvent(
                    "onboarding",
                    "overview",
                    AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD_COMPLETE,
                    "overview_card"
                )

                AnalyticsEngine.shared.trackDataEvent(
                    "onboarding",
                    "overview",
                    AnalyticsLabel.OVERVIEW_ONBOARDING_PROGRESS_CARD_HIDE,
                    "overview_card"
                )

                // The default is used when nothing is stored and lists the onboarding card first
                // and visible.
                val overviewCardsDisplayOrder: String =
                    PreferenceService.get(
                        "TSMPrefKeyOverviewScreenDisplayOrder",
                        "OnboardingProgress:1,FlaggedActivity:1,TimeClockLabel:1,HoursReport:1,Projects:1,Location:1,Schedule:1,WeekSummary:1,TIMEOFF:1"
                    )

                // Only the exact text "OnboardingProgress:1" changes, so the default becomes
                // "OnboardingProgress:0,FlaggedActivity:1,..." while a stored order without that
                // text is written back unchanged.
                PreferenceService.set(
                    "TSMPrefKeyOverviewScreenDisplayOrder",
                    overviewCardsDisplayOrder.replace(
                        "OnboardingProgress:1",
                        "OnboardingProgress:0"
                    )
                )
            }
        }
    }

    /**
     * These two properties supply the scope area and screen name that AnalyticsTracking uses for
     * this fragment's events.
     */
    override val analyticsScopeArea: String get() {
        return "onboarding"
    }

    override val analyticsScreenName: String get() {
        return "overview"
    }
}
