/*
 * Loads the latest paycheck and its trend payslips for one card, and publishes each load as
 * LiveData that moves from Loading to Error, Empty or Success. Both loaders post Loading right
 * away, then call the repository on the injected dispatcher. Each maps the response to a state
 * object that carries the fromCache flag, and reports the outcome to its own analytics workflow.
 * The comparison helper is synchronous and works on trend edges the caller already holds, such as
 * those from insightData. getPaycheckId reads the last applied paycheck value, so it is null until
 * a posted Success has reached the main thread.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.domain.ICompareNetPayUseCase
import com.intuit.payroll.domain.IPaycheckInsightUseCases
import com.intuit.payroll.domain.IPaycheckUseCases
import com.intuit.payroll.ui.models.LatestPaycheckComparisonData
import com.intuit.payroll.ui.models.LatestPaycheckUiData
import com.intuit.payroll.utils.LatestPaycheckTrendsWorkflow
import com.intuit.payroll.utils.LatestPaycheckWorkflow
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Only app and analyticsHelper go to the base class; every other dependency stays private to this
 * view model.
 */
class LatestPaycheckViewModel @Inject constructor(
    app: Application,
    private val repository: IPayrollRepository,
    private val useCases: IPaycheckUseCases,
    private val insightUseCases: IPaycheckInsightUseCases,
    private val compareNetPayUseCase: ICompareNetPayUseCase,
    private val payrollManager: PayrollManager,
    private val dispatcher: CoroutineDispatcher,
    analyticsHelper: PayrollNativeAnalyticsHelper
) : BasePayrollViewModel(app, analyticsHelper) {

    /**
     * Written by getFormattedPaycheckData and postLiveDataValue; observers get only the read-only
     * uiData view.
     */
    private val _uiData = MutableLiveData<LPResponseData>()
    val uiData: LiveData<LPResponseData> = _uiData

    private val _insightsData = MutableLiveData<LPInsightResponseData>()
    val insightData: LiveData<LPInsightResponseData> = _insightsData

    /**
     * Overrides the base widgetName with this card's identifier.
     */
    override var widgetName: String = "latest_paycheck_card"

    fun getFormattedPaycheckData() {
        // Loading is posted before the coroutine starts, so observers see it even if the coroutine
        // returns early. fromCache is false because nothing has been read yet.
        _uiData.postValue(LPResponseData(dataState = DataState.Loading, uiData = null, fromCache = false))
        viewModelScope.launch(dispatcher) {
            // The forced path waits 3000 ms, then posts Error without calling the repository or
            // any workflow event.
            if (payrollManager.shouldForceErrorStates) {
                delay(3000)
                _uiData.postValue(LPResponseData(dataState = DataState.Error, uiData = null, fromCache = false))
                return@launch
            }
            val latestPaycheckDetailsResponse = repository.getLatestPaycheckDetailsData()
            val latestPaycheckDetails = latestPaycheckDetailsResponse.payslipDetails
            // The flag becomes the string "true" or "false". The same map goes with every workflow
            // event from this run.
            val analyticsMetaData = mapOf("fromCache" to "${latestPaycheckDetailsResponse.fromCache}")
            // Failure is checked before null details, so a failed response is always Error, never
            // Empty.
            if (!latestPaycheckDetailsResponse.success) {
                _uiData.postValue(
                    LPResponseData(
                        dataState = DataState.Error,
                        uiData = null,
                        fromCache = latestPaycheckDetailsResponse.fromCache,
                        failureReason = latestPaycheckDetailsResponse.failureReason,
                        errorCode = latestPaycheckDetailsResponse.errorCode,
                        errorMessage = latestPaycheckDetailsResponse.errorMessage
                    )
                )
                // Inside the CANCELLATION branch the reason is known to be non-null, so its
                // message is read directly. The else branch uses a fixed text when the reason is
                // null.
                when (latestPaycheckDetailsResponse.failureReason) {
                    PayrollFailureReason.NO_CONNECTION -> LatestPaycheckWorkflow.noConnection(analyticsMetaData)
                    PayrollFailureReason.CANCELLATION -> LatestPaycheckWorkflow.cancel(latestPaycheckDetailsResponse.failureReason.message, analyticsMetaData)
                    else -> LatestPaycheckWorkflow.fail(latestPaycheckDetailsResponse.failureReason?.message ?: "Payroll latest paycheck data failed to load", analyticsMetaData)
                }
                return@launch
            }
            // A successful response with no details counts as Empty and still ends the workflow
            // normally.
            if (latestPaycheckDetails == null) {
                _uiData.postValue(LPResponseData(dataState = DataState.Empty, uiData = null, fromCache = latestPaycheckDetailsResponse.fromCache))
                LatestPaycheckWorkflow.end(analyticsMetaData)
                return@launch
            }
            // Only the first edge is used: for edges [A, B], A is formatted. A null list, an empty
            // list or a null first node all lead to the Empty branch.
            val latestPaycheck = latestPaycheckDetails.edges?.firstOrNull()?.node
            if (latestPaycheck != null) {
                val formattedPaycheckData =
                    useCases.getPaycheckFormattedData(latestPaycheck)
                _uiData.postValue(
                    LPResponseData(
                        dataState = DataState.Success,
                        uiData = formattedPaycheckData,
                        fromCache = latestPaycheckDetailsResponse.fromCache
                    )
                )
                // Success and Empty both close with end(), so analytics does not tell them apart.
                LatestPaycheckWorkflow.end(analyticsMetaData)
            } else {
                _uiData.postValue(
                    LPResponseData(
                        dataState = DataState.Empty,
                        uiData = null,
                        fromCache = latestPaycheckDetailsResponse.fromCache
                    )
                )
                LatestPaycheckWorkflow.end(analyticsMetaData)
            }
        }
    }

    fun getLatestPaycheckInsightsData() {
        // Same Loading-first pattern as the paycheck loader, but with its own LiveData.
        _insightsData.postValue(LPInsightResponseData(dataState = DataState.Loading, edges = null, fromCache = false))
        viewModelScope.launch(dispatcher) {
            val latestPaycheckTrendsDataResponse = repository.getLatestPaycheckTrendsData()
            val insightsData = latestPaycheckTrendsDataResponse.payslips
            val analyticsMetaData = mapOf("fromCache" to "${latestPaycheckTrendsDataResponse.fromCache}")
            // As with the paycheck, failure wins over null payslips and carries the error code and
            // message to the UI.
            if (!latestPaycheckTrendsDataResponse.success) {
                _insightsData.postValue(
                    LPInsightResponseData(
                        dataState = DataState.Error,
                        edges = null,
                        fromCache = latestPaycheckTrendsDataResponse.fromCache,
                        failureReason = latestPaycheckTrendsDataResponse.failureReason,
                        errorCode = latestPaycheckTrendsDataResponse.errorCode,
                        errorMessage = latestPaycheckTrendsDataResponse.errorMessage
                    )
                )
                when (latestPaycheckTrendsDataResponse.failureReason) {
                    PayrollFailureReason.NO_CONNECTION -> LatestPaycheckTrendsWorkflow.noConnection(analyticsMetaData)
                    PayrollFailureReason.CANCELLATION -> LatestPaycheckTrendsWorkflow.cancel(latestPaycheckTrendsDataResponse.failureReason.message, analyticsMetaData)
                    else -> LatestPaycheckTrendsWorkflow.fail(latestPaycheckTrendsDataResponse.failureReason?.message ?: "Unable to load trends data", analyticsMetaData)
                }
                return@launch
            }
            if (insightsData == null) {
                _insightsData.postValue(LPInsightResponseData(dataState = DataState.Empty, edges = null, fromCache = latestPaycheckTrendsDataResponse.fromCache))
                LatestPaycheckTrendsWorkflow.end(analyticsMetaData)
                return@launch
            }
            val edges = insightsData.edges
            // filterNotNull drops holes, so [e1, null, e2] becomes [e1, e2]. An empty list still
            // counts as Success with zero edges, unlike the paycheck path.
            if (edges != null) {
                _insightsData.postValue(
                    LPInsightResponseData(
                        dataState = DataState.Success,
                        edges = edges.filterNotNull(),
                        fromCache = latestPaycheckTrendsDataResponse.fromCache
                    )
                )
                LatestPaycheckTrendsWorkflow.end(analyticsMetaData)
            } else {
                _insightsData.postValue(LPInsightResponseData(dataState = DataState.Empty, edges = null, fromCache = latestPaycheckTrendsDataResponse.fromCache))
                LatestPaycheckTrendsWorkflow.end(analyticsMetaData)
            }

        }
    }

    /**
     * Runs on the caller's thread and reads no LiveData. The caller passes in the trend edges,
     * usually from insightData.
     */
    fun getComparisonInsightData(
        latestPaycheckId: String,
        latestPaycheckRawNewPay: Double,
        edges: List<GetTrendsPayslipsQuery.Edge>?
    ):LatestPaycheckComparisonData? {
        // The insight for the given id is built from the edges. Its rawNetPay is then compared
        // with the latest paycheck's raw net pay.
        val latestPaycheckInsgihtData = insightUseCases.getPaycheckInsightData(latestPaycheckId, edges)
        // The nullable result is whatever compareNetPay returns for the two amounts.
        return compareNetPayUseCase.compareNetPay(latestPaycheckRawNewPay, latestPaycheckInsgihtData.rawNetPay)
    }

    fun getPaycheckId() : String? {
        // Null while no Success value has been applied, and also after any Loading, Error or Empty
        // value replaces it.
        return uiData.value?.uiData?.paycheckId
    }

    /**
     * Posts straight to the paycheck LiveData without any loader. A loader still running may post
     * later and overwrite this value.
     */
    fun postLiveDataValue(data: LPResponseData) {
        _uiData.postValue(data)
    }

    /**
     * The loaders fill failureReason, errorCode and errorMessage only for Error states; every
     * other state leaves them null.
     */
    data class LPResponseData(
        val dataState: DataState,
        val uiData: LatestPaycheckUiData?,
        val fromCache: Boolean,
        val failureReason: PayrollFailureReason? = null,
        val errorCode: String? = null,
        val errorMessage: String? = null,
    )

    /**
     * Holds the non-null trend edges on Success. Error fields follow the same rule as
     * LPResponseData.
     */
    data class LPInsightResponseData(
        val dataState: DataState,
        val edges: List<GetTrendsPayslipsQuery.Edge>?,
        val fromCache: Boolean,
        val failureReason: PayrollFailureReason? = null,
        val errorCode: String? = null,
        val errorMessage: String? = null,
    )
}
