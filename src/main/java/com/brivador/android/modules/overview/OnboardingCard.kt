/*
 * Shows one onboarding card on the Overview screen. On start it asks OnboardingSuccessCardManager
 * which card is due. It then fills the card's view-model fields with the text and icon for that
 * type, and wires the button back to onClick, which logs a tap and switches the app to the
 * matching tab. The chosen type is kept in cardType so that setup and clicks agree.
 */
package com.brivador.android.modules.overview

import android.view.View
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.TLog

class OnboardingCard : SimpleOverviewCard(), View.OnClickListener, AnalyticsTracking {
    /**
     * Null when the manager returns nothing or a SuccessCardType, because the safe cast drops any
     * value that is not an OnboardingCardType.
     */
    private var cardType: OnboardingCardType? = null

    override fun onStart() {
        super.onStart()
        cardType = OnboardingSuccessCardManager.shared.getCurrentCardType() as? OnboardingCardType
        if (cardType == null) {
            TLog.error("OnboardingCard was invoked when there was no OnboardingCardType to show. There is likely a blank white rectangle on the Overview screen")
        }
        // With a null type, cardSetup matches no branch and leaves the view-model untouched.
        cardSetup()
    }

    override fun onClick(view: View) {
        // Both branches log analytics before changing tab; a null type ignores the click.
        when (cardType) {
            OnboardingCardType.WHOSWORKING -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this,
                    AnalyticsLabel.OVERVIEW_SUCCESS_CARD_WHOSWORKING,
                    "overview_onboarding_card_whosworking"
                )
                layout.setTab(TabConfiguration.Tabs.WhosWorking)
            }
            OnboardingCardType.HOURSBYTEAMMEMBER -> {
                AnalyticsEngine.shared.trackButtonTap(
                    this,
                    AnalyticsLabel.OVERVIEW_SUCCESS_CARD_HOURS_BY_TEAM_MEMBER,
                    ""
                )
                layout.setTab(TabConfiguration.Tabs.HoursByEmployeeReport)
            }
            else -> {}
        }
    }

    private fun cardSetup() {
        when (cardType) {
            OnboardingCardType.WHOSWORKING -> setupWhosWorkingCard()
            OnboardingCardType.HOURSBYTEAMMEMBER -> setupHoursByTeamMember()
            else -> {}
        }
    }

    private fun setupWhosWorkingCard() {
        vm.title.value = resources.getText(R.string.onboarding_card_title)
        vm.description.value = resources.getText(R.string.onboarding_card_description)
        vm.buttonText.value = resources.getText(R.string.onboarding_card_button_title)
        vm.icon.value = R.drawable.il_markers
        // Routes the button back to this card, so onClick sees the same cardType that chose this
        // content.
        vm.onButtonClick = ::onClick
    }

    private fun setupHoursByTeamMember() {
        vm.title.value = resources.getText(R.string.hours_by_team_member)
        vm.description.value = resources.getText(R.string.hours_by_team_member_overview_description)
        vm.buttonText.value = resources.getText(R.string.explore_report)
        vm.icon.value = R.drawable.il_charts
        vm.onButtonClick = ::onClick
    }

    /**
     * Values this card exposes as an AnalyticsTracking, which onClick passes to trackButtonTap.
     */
    override val analyticsScopeArea: String = "first_time_use"
    override val analyticsScreenName: String = "overview_onboarding_cards"
}
