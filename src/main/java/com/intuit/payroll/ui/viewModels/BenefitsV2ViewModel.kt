/*
 * Loads the Benefits tab's cards, learning resources and view-all link on the IO dispatcher and
 * publishes them as one BenefitsV2Data snapshot through uiState. Observers receive nothing until
 * setup finishes. If any load throws, the exception reaches the caller and nothing is posted. URL
 * building and the enrollment day count are delegated to the use case and DateTimeUtils. The click
 * handlers record engaged events under the "benefits_tab" widget name.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.domain.IBenefitsUseCase
import com.intuit.payroll.ui.models.BenefitsCardData
import com.intuit.payroll.ui.models.BenefitsURLResult
import com.intuit.payroll.utils.DateTimeUtils
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforcecommons.i4e.I4EService
import com.intuit.workforcecommons.i4e.I4ESource
import com.intuit.workforcecommons.i4e.LearningLink
import com.intuit.workforcecommons.i4e.LearningSource
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ViewModel for the Benefits V2 screen.
 */
class BenefitsV2ViewModel @Inject constructor(
    app: Application, private val useCase: IBenefitsUseCase,
    private val payrollManager: PayrollManager, analyticsHelper: PayrollNativeAnalyticsHelper
) : BasePayrollViewModel(app, analyticsHelper) {

    /**
     * Updates use postValue because setup writes from an IO thread.
     */
    private val _uiState = MutableLiveData<BenefitsV2Data>()
    val uiState: LiveData<BenefitsV2Data>
        get() = _uiState

    override var widgetName: String = "benefits_tab"

    suspend fun setup() {
        withContext(Dispatchers.IO) {
            // Perform the data load
            val supplementCardData = useCase.getSupplementCardsData()
            val otherCardData = useCase.getOtherCardsData()
            // Learning resources and the view-all URL stay null unless the I4E benefits flag is
            // on. The flag is read separately before each fetch.
            var insuranceCards: LearningSource? = null
            var personalFinanceCards: LearningSource? = null
            if (payrollManager.isI4EBenefitsTabEnabled) {
                insuranceCards = I4EService.getLearningResources(I4ESource.Benefits)
            }
            if (payrollManager.isI4EBenefitsTabEnabled) {
                personalFinanceCards = I4EService.getLearningResources(I4ESource.BenefitsVideos)
            }
            var personalFinanceAllUrl: String? = null
            if (payrollManager.isI4EBenefitsTabEnabled) {
                personalFinanceAllUrl = I4EService.getPersonalFinanceResourcesLink()
            }
            _uiState.postValue(
                BenefitsV2Data(
                    supplementCardData,
                    otherCardData,
                    insuranceCards,
                    personalFinanceCards,
                    personalFinanceAllUrl
                )
            )
        }
    }

    fun getEnrollmentDaysRemaining(): Int {
        return DateTimeUtils.getBenefitRemainingDays()
    }


    /**
     * Builds the external URL for the given benefit card.
     *
     * @param card The benefit card to build the URL for.
     */
    fun getFormattedExternalUrl(card: BenefitsCardData): BenefitsURLResult {
        return useCase.constructBenefitsUrl(card)
    }

    fun trackVideoCardClick(link: LearningLink, index: Int) {
        // With two non-null Strings and a map, this call resolves to the screen overload, so
        // widgetName becomes the object detail. The index is sent as a string, for example 2
        // becomes "2".
        trackEngagedEvent(widgetName, "video_button", mapOf("title" to link.title, "tileIndex" to index.toString()))
    }

    fun trackLinkCardClick(link: LearningLink, index: Int) {
        trackEngagedEvent(widgetName, "topic_button", mapOf("title" to link.title, "tileIndex" to index.toString()))
    }

    fun trackPersonalFinancesViewAllClick() {
        trackEngagedEvent(widgetName, "view_all_topics_button")
    }

    fun onFeedbackLinkClicked(activity: Activity) {
        // The literal equals the default widgetName, but it will not follow an override of
        // widgetName.
        trackEngagedEvent("benefits_tab", "feedback_link")
        // If uiDelegate is null, the survey is not shown, but the event above is still tracked.
        PayrollManager.uiDelegate?.showBenefits2Survey(activity)
    }
}
