/*
 * Loads one paycheck's details from the repository, formats them through the use cases, and
 * publishes the result as Compose state, with the page title and download status as LiveData.
 * getFormattedData sets uiState to Loading, then to Success or Error from a coroutine on the
 * injected dispatcher, and sets the memo and employer contribution card flags from the formatted
 * data. getPaycheckPDFDownload picks a desktop or non-desktop repository call and adds an API key
 * query to the returned URL. It then passes that URL to the caller's callback, or it posts
 * DownloadFailure and fails or cancels the download workflow. The track methods send engaged
 * events tagged with widgetName.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.domain.IPaycheckDetailsUseCases
import com.intuit.payroll.utils.PaycheckDownloadRetrieveURLNativeWorkflow
import com.intuit.payroll.utils.PayrollBuildConfig
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforcecommons.i4e.LearningLink
import com.intuit.workforcecommons.logging.WLog

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class PaycheckDetailsViewModel @Inject constructor(
    app: Application,
    private val repository: IPayrollRepository,
    private val useCases: IPaycheckDetailsUseCases,
    private val dispatcher: CoroutineDispatcher,
    private val analyticsHelper: PayrollNativeAnalyticsHelper
) : BasePayrollViewModel(app, analyticsHelper = analyticsHelper) {
    override var widgetName = "native_paycheck_details"

    /**
     * The first element is the visible title and the second its accessibility text; both stay
     * empty until a load succeeds.
     */
    val pageTitle = MutableLiveData(Pair("", ""))
    var uiState = mutableStateOf<PaycheckDetailsState>(PaycheckDetailsState.Loading)
    var selectionType = mutableStateOf(PaycheckDetailsSelectionType.PAYCHECK)
    var shouldShowMemoCard = mutableStateOf(false)
    var shouldShowEmpConCard = mutableStateOf(false)
    var shouldShowDownloadButton = mutableStateOf(true)
    /**
     * Private mutable backing field, so outside code reads the download status through
     * paycheckDownloadState but changes it only through this class's methods.
     */
    private val _paycheckDownloadState = MutableLiveData(PaycheckDetailsStates.None)
    val paycheckDownloadState: LiveData<PaycheckDetailsStates> = _paycheckDownloadState

    fun getFormattedData(paycheckId: String) {
        // Set before the coroutine starts, so a reload shows Loading instead of the previous
        // Success or Error.
        uiState.value = PaycheckDetailsState.Loading
        viewModelScope.launch(dispatcher) {
            val response = repository.getPaycheckDetailsData(paycheckId)
            if (response.success) {
                // Only the first edge's node is used; a null payslipDetails, empty edges or a null
                // node all fall through to the EMPTY_PAYSLIP_EDGES error.
                response.payslipDetails?.edges?.firstOrNull()?.node?.let {
                    val formattedData =
                        useCases.getFormattedData(it)
                    // fromCache is passed through so the screen can tell cached data from fresh
                    // data.
                    uiState.value = PaycheckDetailsState.Success(formattedData, response.fromCache)
                    // postValue can be called from the dispatcher's thread, unlike setValue.
                    pageTitle.postValue(Pair(formattedData.title, formattedData.titleAccessibility))
                    // A null, empty or whitespace-only memo hides the memo card.
                    shouldShowMemoCard.value = !formattedData.memo.isNullOrBlank()
                    shouldShowEmpConCard.value = !formattedData.empContributionData.paycheckEmpConData.empContribution.isEmpty()
                } ?: run {
                    uiState.value = PaycheckDetailsState.Error(PayrollFailureReason.EMPTY_PAYSLIP_EDGES)
                }
            } else {
                // Reason, code and message from the failed response are forwarded unchanged for
                // the error screen.
                uiState.value = PaycheckDetailsState.Error(
                    response.failureReason,
                    response.errorCode,
                    response.errorMessage
                )
            }
        }
    }

    fun getPaycheckPDFDownload(
        paycheckId: String,
        payDate: String,
        onURLRetrieved: (String) -> Unit
    ) {
        // The workflow starts before the coroutine; each branch below closes it with end,
        // failFullWorkflow or cancelFullWorkflow.
        PaycheckDownloadRetrieveURLNativeWorkflow.start()
        var paycheckPdfURL = ""
        var apiErrorMessage = ""
        viewModelScope.launch(dispatcher) {
            // Desktop requests are keyed by pay date, all others by paycheck id.
            if (PayrollCapability.isDesktop) {
                val response = repository.getPaycheckPDFDataForDT(payDate)
                // A null payload and an unsuccessful response both go to the else branch, so the
                // nested success check below is always true when reached.
                if (response.paycheckPDFDTDownload != null && response.success) {
                    if (response.success) {
                        paycheckPdfURL = response.paycheckPDFDTDownload.fileUrl

                        // A blank URL counts as a failure, even though the response succeeded.
                        if (paycheckPdfURL.isBlank()) {
                            WLog.error("API returned an empty Paycheck PDF file url")
                            _paycheckDownloadState.postValue(PaycheckDetailsStates.DownloadFailure)
                            PaycheckDownloadRetrieveURLNativeWorkflow.failFullWorkflow(
                                PayrollFailureReason.EMPTY_PAYCHECK_PDF_URL.message
                            )
                        } else {
                            var updatedPaycheckPdfURL = paycheckPdfURL
                            // For example, ".../a.pdf" becomes ".../a.pdf?intuit_apikey=" followed
                            // by the configured key.
                            updatedPaycheckPdfURL += getPaycheckPDFAPIKey()
                            PaycheckDownloadRetrieveURLNativeWorkflow.end()
                            // The workflow ends before the callback runs, and the callback runs
                            // inside the coroutine on the injected dispatcher.
                            onURLRetrieved(updatedPaycheckPdfURL)
                        }
                    }
                } else {
                    _paycheckDownloadState.postValue(PaycheckDetailsStates.DownloadFailure)
                    // The fallback text is used only when the response carries no failureReason.
                    apiErrorMessage = response.failureReason?.message ?: "Paycheck PDF download for Desktop user is null"
                    // DownloadFailure is posted in both cases, but a cancellation is recorded as a
                    // cancelled workflow, not a failed one.
                    if (response.failureReason != PayrollFailureReason.CANCELLATION) {
                        PaycheckDownloadRetrieveURLNativeWorkflow.failFullWorkflow(apiErrorMessage)
                    } else {
                        PaycheckDownloadRetrieveURLNativeWorkflow.cancelFullWorkflow("Cancelled Paycheck PDF download workflow for Desktop - $apiErrorMessage")
                    }
                }
            } else {
                // Mirrors the desktop branch, with different request data and fallback messages.
                val response = repository.getPaycheckPDFData(paycheckId = paycheckId)
                if (response.paycheckPDFDownload != null && response.success) {
                    if (response.success) {
                        paycheckPdfURL = response.paycheckPDFDownload.fileUrl

                        if (paycheckPdfURL.isBlank()) {
                            WLog.error("API returned an empty Paycheck PDF file url")
                            _paycheckDownloadState.postValue(PaycheckDetailsStates.DownloadFailure)
                            PaycheckDownloadRetrieveURLNativeWorkflow.failFullWorkflow(
                                PayrollFailureReason.EMPTY_PAYCHECK_PDF_URL.message
                            )
                        } else {
                            var updatedPaycheckPdfURL = paycheckPdfURL
                            updatedPaycheckPdfURL += getPaycheckPDFAPIKey()
                            PaycheckDownloadRetrieveURLNativeWorkflow.end()
                            onURLRetrieved(updatedPaycheckPdfURL)
                        }
                    }
                } else {
                    _paycheckDownloadState.postValue(PaycheckDetailsStates.DownloadFailure)

                    // Fallback text used when the non-desktop response has no failureReason.
                    apiErrorMessage = response.failureReason?.message ?: "Paycheck PDF download is null"
                    if (response.failureReason != PayrollFailureReason.CANCELLATION) {
                        PaycheckDownloadRetrieveURLNativeWorkflow.failFullWorkflow(apiErrorMessage)
                    } else {
                        PaycheckDownloadRetrieveURLNativeWorkflow.cancelFullWorkflow("Cancelled Paycheck PDF download workflow - $apiErrorMessage")
                    }
                }
            }
        }
    }

    /**
     * Lets the UI push any download state, for example after it handles the URL itself.
     */
    fun onPaycheckDownloadStateChangedEvent(paycheckDetailsStates: PaycheckDetailsStates) {
        _paycheckDownloadState.postValue(paycheckDetailsStates)
    }

    /**
     * Returns a query fragment that begins with "?", to be appended straight to the file URL.
     */
    private fun getPaycheckPDFAPIKey() =
        "?intuit_apikey=${PayrollBuildConfig.paycheckPDFAPIKey}"

    /** analytics track event **/
    fun trackToggleEvent() {
        // The toggle text sent is the current selectionType's value at click time.
        analyticsHelper.trackEngagedEvent(
            widgetType = widgetName,
            uiObject = "button",
            uiObjectDetail = "paycheck_details_toggle",
            uiAction = "clicked",
            additionalProps = mapOf("toggleText" to selectionType.value.value)
        )
    }

    /**
     * isExpanded is the accordion's state after the click, reported as "expanded" or "collapsed".
     */
    fun trackDropDownEvent(isExpanded: Boolean, title: String) {
        val data = mapOf(
            "breakdownRowTitle" to title,
            "toggleText" to selectionType.value.value,
            "state" to if (isExpanded) "expanded" else "collapsed"
        )
        analyticsHelper.trackEngagedEvent(
            widgetType = widgetName,
            uiObject = "accordion",
            uiObjectDetail = "paycheck_breakdown",
            uiAction = "clicked",
            additionalProps = data
        )
    }

    fun trackDownloadClickEvent() {
        analyticsHelper.trackEngagedEvent(
            widgetType = widgetName,
            uiObject = "button",
            uiObjectDetail = "paycheck_download",
            uiAction = "clicked"
        )
    }

    /**
     * Sent through the base class's trackEngagedEvent instead of analyticsHelper directly; the
     * index is converted to a string.
     */
    fun trackLinkCardClick(link: LearningLink, index: Int) {
        trackEngagedEvent(
            screenName = widgetName,
            eventName = "topic_button",
            eventParams = mapOf("title" to link.title, "tileIndex" to "$index")
        )
    }

    /**
     * Resets download status to None and shows the download button again, so the next download
     * starts from a clean state.
     */
    fun clearState() {
        _paycheckDownloadState.postValue(PaycheckDetailsStates.None)
        shouldShowDownloadButton.value = true
    }
}
