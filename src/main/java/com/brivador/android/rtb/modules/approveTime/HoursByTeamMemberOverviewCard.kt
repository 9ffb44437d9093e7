/*
 * Builds a summary card with two tabs, week and pay period, whose pages are child fragments
 * showing hours by team member. onCreateView fills the shared card view model with the overline,
 * tab titles and a View report button that records a tap and switches the layout to the
 * hours-by-employee report tab. onStart attaches a fresh pager adapter, a mediator that names tabs
 * from viewModel.tabs, and a page callback that records tab selection. onStop undoes the mediator
 * and callback, so each start needs a matching stop. The page count comes from viewModel.tabs and
 * each page's type from HoursByTeamMemberTabType by position.
 */
package com.brivador.android.rtb.modules.approveTime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brivador.android.components.BaseOverviewCardFragment
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking

import org.apache.commons.lang.WordUtils

class HoursByTeamMemberOverviewCard : BaseOverviewCardFragment(), AnalyticsTracking {

    /**
     * Non-null only between onStart and onStop, so onStop can detach the mediator it created.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Kept so the same instance can be unregistered in onStop; a new callback is registered on
     * every start, and without this they would pile up.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        viewModel.overline = getString(R.string.hours_by_team_member_summary)
        // These titles must stay in the same order as HoursByTeamMemberTabType, because
        // createFragment maps page position to values()[position]; WordUtils.capitalize uppercases
        // the first letter of each word.
        viewModel.tabs =
            mutableListOf(
                WordUtils.capitalize(getString(com.intuit.time.R.string.week)),
                WordUtils.capitalize(getString(R.string.settings_pay_period))
            )
        viewModel.primaryButtonTitle = getString(R.string.view_report)
        // The tap is recorded with the extra value overview_card, and then the whole layout moves
        // to the report tab instead of changing anything inside the card.
        viewModel.primaryButtonClickHandler = {
            AnalyticsEngine.shared.trackButtonTap(
                this@HoursByTeamMemberOverviewCard,
                AnalyticsLabel.HOURS_BY_TEAM_MEMBER_VIEW_REPORT,
                "overview_card"
            )
            layout.setTab(TabConfiguration.Tabs.HoursByEmployeeReport)
        }

        return view
    }

    /**
     * The adapter, the mediator and the page callback are created on every onStart, and onStop
     * detaches the mediator and unregisters the callback.
     */
    override fun onStart() {
        super.onStart()
        // The adapter uses childFragmentManager and this fragment's lifecycle, so the page
        // fragments are children of this card.
        val pagerAdapter = ScreenSlidePagerAdapter(childFragmentManager, lifecycle)
        viewPager.adapter = pagerAdapter

        // attach() creates one tab per page, and each tab's text is read from viewModel.tabs;
        // position 1 gives the capitalized pay period title.
        tabLayoutMediator = TabLayoutMediator(
            tabLayout as TabLayout,
            viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = viewModel.tabs[position]
        }.also { it.attach() }

        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Position 0 and every other position record the same label with the same
                    // arguments; the position itself is not passed on.
                    when (position) {
                        0 -> {
                            AnalyticsEngine.shared.trackButtonTap(
                                AnalyticsLabel.HOURS_BY_TEAM_MEMBER_REPORT_TAB_SELECTED, analyticsScopeArea, analyticsScreenName, "overview_card")
                        } else -> {
                            AnalyticsEngine.shared.trackButtonTap(
                                AnalyticsLabel.HOURS_BY_TEAM_MEMBER_REPORT_TAB_SELECTED, analyticsScopeArea, analyticsScreenName, "overview_card")
                        }
                    }
                    super.onPageSelected(position)
                }
            }.also { pageChangeCallback = it }
        )
    }

    override fun onStop() {
        // Teardown runs in reverse of onStart, callback first and then mediator, and both fields
        // are cleared so the next onStart starts fresh.
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        super.onStop()
    }

    private inner class ScreenSlidePagerAdapter(supportFragmentManager: FragmentManager, lc: Lifecycle):
        FragmentStateAdapter(supportFragmentManager, lc) {

        /**
         * With the two titles set in onCreateView, this gives two pages, at positions 0 and 1.
         */
        override fun getItemCount(): Int = viewModel.tabs.size

        override fun createFragment(position: Int): BrivaDorNestedFragment {
            // Each time a page fragment is created, the shared card view model is marked as
            // loading.
            viewModel.isLoading.value = true
            // A position beyond the enum's size would throw ArrayIndexOutOfBoundsException, so the
            // page count must not be greater than the number of tab types.
            val tab = HoursByTeamMemberTabType.values()[position]

            return HoursByTeamMemberOverviewCardContent.newInstance(tab)
        }
    }

    // AnalyticsTracking Overrides
    override val analyticsScreenName: String get() {
        return "hours_by_team_member"
    }

    override val analyticsScopeArea: String get() {
        return "reporting"
    }
}
