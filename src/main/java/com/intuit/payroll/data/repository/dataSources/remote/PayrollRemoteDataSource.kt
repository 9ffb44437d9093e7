/*
 * Loads payroll data over GraphQL: worker, paycheck details, pay trends, self-setup status, time
 * off, and links to paycheck PDFs. Each public override fixes a widget name, a workflow and, where
 * needed, a payslip filter, then hands off to a private fetch method. The private fetches follow
 * one sequence: an offline check, id lookups from the app sandbox, auth or local preferences, the
 * query, then a typed response that carries a success flag and a failure reason and always has
 * fromCache false. Successful data responses are written to the local cache. Failures are logged,
 * timed through trackNetworkLoadingTimeAndStatus, and exceptions are sorted by processException.
 */
package com.intuit.payroll.data.repository.dataSources.remote

import android.content.Context
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloHttpException
import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.PaycheckPDFDownloadResponse
import com.intuit.payroll.api.PaycheckPDFForDTDownloadResponse
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.api.SelfSetupStatusResponse
import com.intuit.payroll.api.SelfSetupUserInfo
import com.intuit.payroll.api.TimeOffResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.api.getPaycheckId
import com.intuit.payroll.data.repository.dataSources.IPayrollDataSource
import com.intuit.payroll.data.repository.dataSources.local.IPayrollLocalCache
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences
import com.intuit.payroll.utils.DateTimeUtils
import com.intuit.payroll.utils.LatestPaycheckTrendsWorkflow
import com.intuit.payroll.utils.LatestPaycheckWorkflow
import com.intuit.payroll.utils.MonthlyPayChartWorkflow
import com.intuit.payroll.utils.PaycheckDetailsWorkflow
import com.intuit.payroll.utils.PaycheckDownloadRetrieveURLNativeWorkflow
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.payroll.utils.SelfSetupStatusWorkflow
import com.intuit.payroll.utils.TimeOffWorkflow
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.extensions.getCauses
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.analytics.PerformanceEvent

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.datetime.LocalDate

import payroll.queries.GetDTEmployeePaycheckPDFQuery
import payroll.queries.GetEmployeePaycheckPDFQuery
import payroll.queries.GetPaySlipDetailsQuery
import payroll.queries.GetSelfSetupQuery
import payroll.queries.GetTimeOffQuery
import payroll.queries.GetTrendsPayslipsQuery
import payroll.queries.GetWorkerQuery
import payroll.type.DateFilter
import payroll.type.EmployeePayslipConnectionFilter
import payroll.type.PayslipPayDateFilter
import payroll.type.PayslipPresetFilter
import payroll.type.WorkerInput

/**
 * Every constructor field is a val and no call keeps results in the instance. The paycheck,
 * trends, time-off, self-setup and PDF calls need the "payroll_employee_id" preference to be
 * stored already, or they return MISSING_EMPLOYEE_ID. Results reach other code through the local
 * cache, which this class only writes.
 */
class PayrollRemoteDataSource @Inject constructor(
    private val graphQLClient: PayrollGraphQLClient,
    private val auth: Auth,
    private val context: Context,
    private val logger: WLog,
    private val localCache: IPayrollLocalCache,
    private val localPreferences: IPayrollLocalPreferences,
    private val analyticsHelper: PayrollNativeAnalyticsHelper,
) :
    IPayrollDataSource {

    /**
     * The fixed widget name is the analytics key and also the workflow's "source" property. When
     * workflow is null, no workflow events are sent. Unlike every other call here, exceptions from
     * the query are rethrown to the caller.
     */
    override suspend fun getWorkerData(
        sourceType: GetWorkerSourceType,
        workflow: TrackableWorkflow?
    ) =
        getWorkerFromRemote(sourceType, "payroll_get_worker", workflow)

    /**
     * Asks for payslips with the ALL_PAYSLIPS_PAID_BONUS preset. This is the only call that sets
     * shouldCacheId, so the id of the paycheck it returns is also stored as the latest paycheck
     * id.
     */
    override suspend fun getLatestPaycheckDetails() =
        getPaycheckDetailsFromRemote(
            EmployeePayslipConnectionFilter(
                preset = Input.fromNullable(PayslipPresetFilter.ALL_PAYSLIPS_PAID_BONUS),
            ),
            "latest_paycheck_details",
            LatestPaycheckWorkflow,
            shouldCacheId = true
        )

    /**
     * Filters on a single payslip id. A successful result is cached as paycheck details, but its
     * id is not saved as the latest one.
     */
    override suspend fun getPaycheckDetailsFromId(paycheckId: String) =
        getPaycheckDetailsFromRemote(
            EmployeePayslipConnectionFilter(
                payslipId = Input.fromNullable(paycheckId),
            ),
            "paycheck_details_by_id",
            PaycheckDetailsWorkflow
        )

    /**
     * Both trends calls send the same query over the same range from getYearDateRangeValues. They
     * differ only in widget name and workflow, which keeps their logs and analytics apart.
     */
    override suspend fun getLatestPaycheckTrendsData() =
        getTrendsPaycheckFromRemote("latest_paycheck_insight", LatestPaycheckTrendsWorkflow)

    override suspend fun getMonthlyTrendsPaycheckData() =
        getTrendsPaycheckFromRemote("paycheck_trends_chart", MonthlyPayChartWorkflow)

    /**
     * Uses the same company and employee ids as the other employee-scoped calls. The response it
     * builds also carries the employee's names.
     */
    override suspend fun getSelfSetupStatus() =
        getSelfSetupFromRemote("self_setup", SelfSetupStatusWorkflow)

    /**
     * getPaycheckPDFFromRemote reads only payslipId back out of this filter, so the other filter
     * fields are left unset here.
     */
    override suspend fun getPaycheckPDFDownload(paycheckId: String) =
        getPaycheckPDFFromRemote(
            EmployeePayslipConnectionFilter(payslipId = Input.fromNullable(paycheckId)),
            "paycheck_PDF_download",
            PaycheckDownloadRetrieveURLNativeWorkflow
        )

    /**
     * The same payDate is given for both DateFilter arguments, and the PayslipPayDateFilter is
     * passed positionally as the filter's first argument. getPaycheckPDFForDTFromRemote then sends
     * the whole filter with the query.
     */
    override suspend fun getPaycheckPDFDownloadForDT(payDate: String) =
        getPaycheckPDFForDTFromRemote(
            EmployeePayslipConnectionFilter(
                Input.fromNullable(
                    PayslipPayDateFilter(
                        Input.fromNullable(DateFilter(Input.fromNullable(payDate), Input.fromNullable(payDate)))
                    )
                )
            ),
            "paycheck_PDF_download_for_DT",
            PaycheckDownloadRetrieveURLNativeWorkflow
        )

    /**
     * Time-off policies are fetched with the same realm and employee-id lookup as paycheck
     * details.
     */
    override suspend fun getTimeOffData() =
        getTimeOffFromRemote("payroll_time_off", TimeOffWorkflow)

    /**
     * Exceptions from the query and from response handling are caught and turned into a failure
     * response instead of being passed on. The checks run in a fixed order: connection, realm id,
     * employee id, GraphQL errors, then the worker, employee and payslips levels. The first one
     * that fails decides the failureReason.
     */
    private suspend fun getPaycheckDetailsFromRemote(
        filterBy: EmployeePayslipConnectionFilter,
        widgetName: String,
        workflow: TrackableWorkflow,
        shouldCacheId: Boolean = false,
    ): PaySlipDetailsResponse {
        // This returns before the timer starts, so no timing analytics or status line are sent for
        // the offline case.
        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            return PaySlipDetailsResponse(
                payslipDetails = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        // Start time for the duration that trackNetworkLoadingTimeAndStatus reports. The realm-id
        // and employee-id failures below send it too, with success false.
        val loadingTimeStart = System.currentTimeMillis()

        // Null whenever the sandbox has no realm info; see getRealmId.
        val realmId = getRealmId()
        if (realmId == null) {
            logger.error("($widgetName) Realm ID is null from App Shell sandbox!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return PaySlipDetailsResponse(
                payslipDetails = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_REALM_ID
            )
        }

        // Both values come from preferences that are written elsewhere. Only the employee id is
        // required; the desktop flag goes straight into the query as isDesktop.
        val employeeId = localPreferences.getString("payroll_employee_id")
        val isDesktopId = localPreferences.getBoolean("payroll_desktop_id_key")
        if (employeeId == null) {
            logger.error("($widgetName) Employee id is null from local preferences!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return PaySlipDetailsResponse(
                payslipDetails = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_EMPLOYEE_ID
            )
        }

        // Decides whether timing analytics are sent after the try. It becomes true once the query
        // returns, and in the catch it takes processException's verdict, which is false for
        // cancellation and no-internet failures.
        var trackNetworkAnalytic: Boolean
        var response: PaySlipDetailsResponse
        try {
            // Only this fetch logs a call-start line, so the other widgets have no start entry in
            // the logs.
            trackNetworkCallStart(widgetName)

            val getWorker = WorkerInput(
                companyId = Input.fromNullable(realmId),
                employeeId = Input.fromNullable(employeeId),
            )
            val detailsQuery = GetPaySlipDetailsQuery(
                input = Input.fromNullable(getWorker),
                isDesktop = isDesktopId,
                filterBy = Input.fromNullable(filterBy),
            )

            // Suspends until Apollo answers. Transport and HTTP failures arrive as exceptions and
            // go to the catch below.
            val queryResponse = graphQLClient.client().query(detailsQuery).await()

            trackNetworkAnalytic = true

            // GraphQL errors win over any data: when the list is not empty, the data is ignored.
            // errorCode is the first error's custom "code" attribute, or "N/A" when that attribute
            // is missing. For example, one error with code 403 and message Denied gives errorCode
            // "403" and errorMessage "Denied".
            response = if (queryResponse.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, queryResponse.errors)
                PaySlipDetailsResponse(
                    payslipDetails = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = queryResponse.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = queryResponse.errors?.firstOrNull()?.message
                )
            } else {
                // A null worker list gives worker null and MISSING_WORKER_DATA. An empty list
                // makes first() throw NoSuchElementException, which goes to the catch and is
                // sorted by processException.
                val worker = queryResponse.data?.workersByUserId?.first()
                val employee = worker?.asEmployee
                val payslips = employee?.payslips

                // The checks go from outer to inner, so the reason names the first level that is
                // missing.
                when {
                    worker == null -> {
                        logger.error("Worker data is null for $widgetName!")
                        PaySlipDetailsResponse(
                            payslipDetails = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_WORKER_DATA
                        )
                    }

                    employee == null -> {
                        logger.error("Employee is null for $widgetName!")
                        PaySlipDetailsResponse(
                            payslipDetails = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_EMPLOYEE_DATA
                        )
                    }

                    payslips == null -> {
                        logger.error("Pay slips is null for $widgetName!")
                        PaySlipDetailsResponse(
                            payslipDetails = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_PAYSLIP_DATA
                        )
                    }

                    else -> {
                        // Only a complete response reaches the cache. This method writes nothing
                        // to the cache on any failure path.
                        PaySlipDetailsResponse(
                            payslipDetails = payslips,
                            success = true,
                            fromCache = false,
                        ).also { responseDetails ->
                            localCache.savePaycheckDetailsData(responseDetails)
                            // The id comes from the response just built, and it is stored only for
                            // the latest-paycheck call.
                            if (shouldCacheId) localCache.saveLatestPaycheckId(responseDetails.getPaycheckId())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // processException has already logged and sorted the exception. This response takes
            // only its failure reason, so errorCode and errorMessage are not set here.
            val errorResponse = processException(e, widgetName, workflow)

            trackNetworkAnalytic = errorResponse.trackNetworkAnalytic
            response = PaySlipDetailsResponse(
                payslipDetails = null,
                success = false,
                fromCache = false,
                failureReason = errorResponse.failureReason
            )
        }
        // Null error fields are sent as empty strings, so the analytics map always has both keys,
        // even on success.
        if (trackNetworkAnalytic) {
            trackNetworkLoadingTimeAndStatus(
                loadingTimeStart,
                widgetName,
                response.success,
                additionalProps = mapOf(
                    "errorCode" to (response.errorCode ?: ""),
                    "errorMessage" to (response.errorMessage ?: "")
                )
            )
        }
        return response
    }

    /**
     * Unlike the other fetches, this one reports noConnection and fail to the workflow, with the
     * widget name as "source". It needs the auth user id instead of realm and employee ids. After
     * classifying an exception it rethrows it instead of returning a failure response.
     */
    private suspend fun getWorkerFromRemote(
        sourceType: GetWorkerSourceType,
        widgetName: String,
        workflow: TrackableWorkflow?,
    ): GetWorkerResponse {
        // This map is sent as the props of every workflow event from this method, so those events
        // can be traced back to this widget.
        val workflowProperties = mapOf("source" to widgetName)
        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            workflow?.noConnection(props = workflowProperties)
            return GetWorkerResponse(
                workerData = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        // Taken after the offline check, so the offline return sends no timing analytics, the same
        // as in the other fetches.
        val loadingTimeStart = System.currentTimeMillis()

        // The query below is built before the null check, but it is only sent when userId is not
        // null.
        val userId = auth.getUserId(context)
        val getWorker = WorkerInput(
            userId = Input.fromNullable(userId),
            companyId = Input.absent(),
            employeeId = Input.absent()
        )
        val query = GetWorkerQuery(Input.fromNullable(getWorker))

        // A missing user id is reported three ways: an error log, timing analytics with success
        // false, and a workflow fail carrying MISSING_USER_ID's message.
        if (userId == null) {
            logger.error("($widgetName) User id is null!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            workflow?.fail(
                reason = PayrollFailureReason.MISSING_USER_ID.message,
                props = workflowProperties
            )
            return GetWorkerResponse(
                workerData = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_USER_ID
            )
        }

        // Declared without an analytics flag. Every path through the try either assigns it or
        // throws, so the timing call after the try runs for every response this method returns.
        val response: GetWorkerResponse
        try {
            // The query carries only the user id; companyId and employeeId are sent as absent
            // inputs.
            val result = graphQLClient.client().query(query).await()

            // GraphQL errors also fail the workflow with API_RESPONSE_ERRORS. The error code and
            // message are taken from the first error, as in the other fetches.
            response = if (result.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, result.errors)
                workflow?.fail(
                    reason = PayrollFailureReason.API_RESPONSE_ERRORS.message,
                    props = workflowProperties
                )
                GetWorkerResponse(
                    workerData = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = result.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = result.errors?.firstOrNull()?.message
                )
            } else {
                // result.data is passed as a whole, with no worker-level null checks. Success is
                // therefore true whenever the error list is null or empty, even if data itself is
                // null.
                GetWorkerResponse(
                    workerData = result.data,
                    success = true,
                    fromCache = false,
                ).also { responseDetails ->
                    if (sourceType != GetWorkerSourceType.REALM_BIND) {
                        // Skipped for REALM_BIND calls, so their result never replaces the worker
                        // data that other calls have cached.
                        localCache.saveGetWorkerData(responseDetails)
                    }
                }
            }
        } catch (e: Exception) {
            // processException may already have sent cancel or noConnection to the workflow; fail
            // is reported here as well. When the reason is null, UNKNOWN's message is used.
            val failureReason = processException(e, widgetName, workflow).failureReason
            workflow?.fail(
                failureReason?.message ?: PayrollFailureReason.UNKNOWN.message,
                workflowProperties
            )
            // Rethrown, so callers of getWorkerData must handle every exception, cancellation
            // included. Only processException's failed-status line is logged; no timing analytics
            // are sent on this path.
            throw e
        }

        // sourceType is passed on, so the log's "source" field tells the kinds of worker call
        // apart. All other fetches log the default PAYROLL_DATA.
        trackNetworkLoadingTimeAndStatus(
            loadingTimeStart,
            widgetName,
            response.success,
            sourceType,
            additionalProps = mapOf(
                "errorCode" to (response.errorCode ?: ""),
                "errorMessage" to (response.errorMessage ?: "")
            ),
        )
        return response
    }

    /**
     * Follows the same steps and failure mapping as getPaycheckDetailsFromRemote, but with no
     * payslip level, no call-start log and no desktop flag.
     */
    private suspend fun getTimeOffFromRemote(
        widgetName: String,
        workflow: TrackableWorkflow,
    ): TimeOffResponse {
        // The offline return comes before the timer and sends no analytics.
        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            return TimeOffResponse(
                policies = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        val loadingTimeStart = System.currentTimeMillis()

        // A realm-id failure sends timing analytics with success false before returning.
        val realmId = getRealmId()
        if (realmId == null) {
            logger.error("($widgetName) Realm ID is null from App Shell sandbox!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return TimeOffResponse(
                policies = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_REALM_ID
            )
        }

        // The same preference key as the other employee-scoped calls; a missing value ends the
        // call before any query is built.
        val employeeId = localPreferences.getString("payroll_employee_id")
        if (employeeId == null) {
            logger.error("($widgetName) Employee id is null from local preferences!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return TimeOffResponse(
                policies = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_EMPLOYEE_ID
            )
        }

        // The same analytics flag as in the paycheck fetch: true once the query returns, otherwise
        // processException's verdict.
        var trackNetworkAnalytic: Boolean
        var response: TimeOffResponse
        try {
            val getWorker = WorkerInput(
                companyId = Input.fromNullable(realmId),
                employeeId = Input.fromNullable(employeeId)
            )
            // The worker input holds the company and employee ids; no user id is sent.
            val query = GetTimeOffQuery(Input.fromNullable(getWorker))
            val result = graphQLClient.client().query(query).await()

            trackNetworkAnalytic = true

            // As in the other fetches, a non-empty error list ignores any data and takes its code
            // and message from the first error.
            response = if (result.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, result.errors)
                TimeOffResponse(
                    policies = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = result.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = result.errors?.firstOrNull()?.message
                )
            } else {
                // An empty worker list throws from first() and is handled by the catch; a null
                // list leads to MISSING_WORKER_DATA.
                val worker = result.data?.workersByUserId?.first()
                val employee = worker?.asEmployee

                // There is no separate check on timeOffPolicies. Whatever the employee carries is
                // returned as a success and cached.
                when {
                    worker == null -> {
                        logger.error("Worker data is null for $widgetName!")
                        TimeOffResponse(
                            policies = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_WORKER_DATA
                        )
                    }

                    employee == null -> {
                        logger.error("Employee is null for $widgetName!")
                        TimeOffResponse(
                            policies = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_EMPLOYEE_DATA
                        )
                    }

                    else -> {
                        // The success response is cached before it is returned, so readers of the
                        // cache get the same object this call hands back.
                        TimeOffResponse(
                            policies = employee.timeOffPolicies,
                            success = true,
                            fromCache = false,
                        ).also { timeOffResponse ->
                            localCache.saveTimeOffData(timeOffResponse)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The response keeps only the failure reason; the details of the exception stay in the
            // logs written by processException.
            val errorResponse = processException(e, widgetName, workflow)

            trackNetworkAnalytic = errorResponse.trackNetworkAnalytic
            response = TimeOffResponse(
                policies = null,
                success = false,
                fromCache = false,
                failureReason = errorResponse.failureReason
            )
        }
        // Skipped for cancellation and no-internet exceptions. In every other case the duration
        // and success are reported, with empty error strings when there were none.
        if (trackNetworkAnalytic) {
            trackNetworkLoadingTimeAndStatus(
                loadingTimeStart,
                widgetName,
                response.success,
                additionalProps = mapOf(
                    "errorCode" to (response.errorCode ?: ""),
                    "errorMessage" to (response.errorMessage ?: "")
                )
            )
        }
        return response
    }

    /**
     * Has the same failure mapping as paycheck details, but sends a date range instead of a
     * payslip filter. Both trends widgets use it.
     */
    private suspend fun getTrendsPaycheckFromRemote(
        widgetName: String,
        workflow: TrackableWorkflow,
    ): TrendsPaySlipResponse {
        // Offline returns with no timing.
        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            return TrendsPaySlipResponse(
                payslips = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        val loadingTimeStart = System.currentTimeMillis()

        // A missing realm id is reported with timing and success false.
        val realmId = getRealmId()
        if (realmId == null) {
            logger.error("($widgetName) Realm ID is null from App Shell sandbox!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return TrendsPaySlipResponse(
                payslips = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_REALM_ID
            )
        }

        // A missing employee id is reported the same way as a missing realm id.
        val employeeId = localPreferences.getString("payroll_employee_id")
        if (employeeId == null) {
            logger.error("($widgetName) Employee id is null from local preferences!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return TrendsPaySlipResponse(
                payslips = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_EMPLOYEE_ID
            )
        }

        // Worked out once per call from today's date, before the query. The first value is sent as
        // startDate and the second as endDate.
        val (beginAt, endAt) = getYearDateRangeValues()

        var trackNetworkAnalytic: Boolean
        var response: TrendsPaySlipResponse
        try {
            val getWorker = WorkerInput(
                companyId = Input.fromNullable(realmId),
                employeeId = Input.fromNullable(employeeId)
            )

            // The worker input and both range bounds are wrapped as defined inputs.
            val query = GetTrendsPayslipsQuery(
                input = Input.fromNullable(getWorker),
                startDate = Input.fromNullable(beginAt),
                endDate = Input.fromNullable(endAt)
            )
            val result = graphQLClient.client().query(query).await()

            trackNetworkAnalytic = true

            // A non-empty error list ignores the data and reports the first error's code and
            // message.
            response = if (result.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, result.errors)
                TrendsPaySlipResponse(
                    payslips = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = result.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = result.errors?.firstOrNull()?.message
                )
            } else {
                // An empty list throws from first() and goes to the catch.
                val worker = result.data?.workersByUserId?.first()
                val employee = worker?.asEmployee
                val payslips = employee?.payslips

                // Three levels are checked in order: worker, employee, payslips.
                when {
                    worker == null -> {
                        logger.error("Worker data is null for $widgetName!")
                        TrendsPaySlipResponse(
                            payslips = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_WORKER_DATA
                        )
                    }

                    employee == null -> {
                        logger.error("Employee is null for $widgetName!")
                        TrendsPaySlipResponse(
                            payslips = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_EMPLOYEE_DATA
                        )
                    }

                    payslips == null -> {
                        logger.error("Pay slips is null for $widgetName!")
                        TrendsPaySlipResponse(
                            payslips = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_PAYSLIP_DATA
                        )
                    }

                    else -> {
                        // Only a complete trends response is cached.
                        TrendsPaySlipResponse(
                            payslips = payslips,
                            success = true,
                            fromCache = false,
                        ).also { trendsResponse ->
                            localCache.saveTrendsData(trendsResponse)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation and no-internet failures turn off the timing analytics through
            // processException's flag.
            val errorResponse = processException(e, widgetName, workflow)

            trackNetworkAnalytic = errorResponse.trackNetworkAnalytic
            response = TrendsPaySlipResponse(
                payslips = null,
                success = false,
                fromCache = false,
                failureReason = errorResponse.failureReason
            )
        }
        // Reports the duration of a completed query or an error that counts for analytics.
        if (trackNetworkAnalytic) {
            trackNetworkLoadingTimeAndStatus(
                loadingTimeStart,
                widgetName,
                response.success,
                additionalProps = mapOf(
                    "errorCode" to (response.errorCode ?: ""),
                    "errorMessage" to (response.errorMessage ?: "")
                )
            )
        }
        return response
    }

    /**
     * Needs realm and employee ids. The employee id is read into a variable named userId and sent
     * as employeeId. Success also needs an employeeSetup level, and the response adds the
     * employee's first and preferred first names taken from the same reply.
     */
    private suspend fun getSelfSetupFromRemote(
        widgetName: String,
        workflow: TrackableWorkflow,
    ): SelfSetupStatusResponse {
        // Offline returns with no timing.
        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            return SelfSetupStatusResponse(
                selfSetup = null,
                userInfo = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        val loadingTimeStart = System.currentTimeMillis()

        // A missing realm id is reported with timing and success false.
        val realmId = getRealmId()
        if (realmId == null) {
            logger.error("($widgetName) Realm ID is null from App Shell sandbox!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return SelfSetupStatusResponse(
                selfSetup = null,
                userInfo = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_REALM_ID
            )
        }

        // This is the employee-id preference, despite the variable's name, and it is checked the
        // same way as in the other fetches.
        val userId = localPreferences.getString("payroll_employee_id")
        if (userId == null) {
            logger.error("($widgetName) Employee id is null from local preferences!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return SelfSetupStatusResponse(
                selfSetup = null,
                userInfo = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_EMPLOYEE_ID
            )
        }

        var trackNetworkAnalytic: Boolean
        var response: SelfSetupStatusResponse
        try {
            val getWorker = WorkerInput(
                companyId = Input.fromNullable(realmId),
                employeeId = Input.fromNullable(userId)
            )
            val query = GetSelfSetupQuery(Input.fromNullable(getWorker))
            // Suspends until the reply; failures go to the catch.
            val result = graphQLClient.client().query(query).await()

            trackNetworkAnalytic = true

            // A non-empty error list ignores the data and reports the first error's code and
            // message.
            response = if (result.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, result.errors)
                SelfSetupStatusResponse(
                    selfSetup = null,
                    userInfo = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = result.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = result.errors?.firstOrNull()?.message
                )
            } else {
                // An empty list throws from first() and goes to the catch.
                val worker = result.data?.workersByUserId?.first()
                val employee = worker?.asEmployee
                val employeeSetup = employee?.employeeSetup

                when {
                    worker == null -> {
                        logger.error("Worker data is null for $widgetName!")
                        SelfSetupStatusResponse(
                            selfSetup = null,
                            userInfo = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_WORKER_DATA
                        )
                    }

                    employee == null -> {
                        logger.error("Employee is null for $widgetName!")
                        SelfSetupStatusResponse(
                            selfSetup = null,
                            userInfo = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_EMPLOYEE_DATA
                        )
                    }

                    // The fourth check; without it, the success branch could not read
                    // payrollSelfSetup.
                    employeeSetup == null -> {
                        logger.error("Employee self setup is null for $widgetName!")
                        SelfSetupStatusResponse(
                            selfSetup = null,
                            userInfo = null,
                            success = false,
                            fromCache = false,
                            failureReason = PayrollFailureReason.MISSING_EMPLOYEE_SETUP_DATA
                        )
                    }

                    else -> {
                        // Builds the user info from the same employee object, so the status and
                        // names in one response always come from a single reply.
                        SelfSetupStatusResponse(
                            selfSetup = employeeSetup.payrollSelfSetup,
                            userInfo = SelfSetupUserInfo(
                                firstName = employee.firstName,
                                preferredFirstName = employee.preferredFirstName
                            ),
                            success = true,
                            fromCache = false,
                        ).also { statusResponse ->
                            localCache.saveSelfSetupStatus(statusResponse)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The failure response carries no user info or status, only the reason.
            val errorResponse = processException(e, widgetName, workflow)

            trackNetworkAnalytic = errorResponse.trackNetworkAnalytic
            response = SelfSetupStatusResponse(
                selfSetup = null,
                userInfo = null,
                success = false,
                fromCache = false,
                failureReason = errorResponse.failureReason
            )
        }
        // Skipped for cancellation and no-internet exceptions.
        if (trackNetworkAnalytic) {
            trackNetworkLoadingTimeAndStatus(
                loadingTimeStart,
                widgetName,
                response.success,
                additionalProps = mapOf(
                    "errorCode" to (response.errorCode ?: ""),
                    "errorMessage" to (response.errorMessage ?: "")
                )
            )
        }
        return response
    }

    /**
     * Needs no realm id: the query takes only the employee id and a payslip id. The timer starts
     * before the offline check, but the offline return sends no analytics. Unlike the data
     * fetches, the PDF link is never cached.
     */
    private suspend fun getPaycheckPDFFromRemote(
        filterBy: EmployeePayslipConnectionFilter,
        widgetName: String,
        workflow: TrackableWorkflow,
    ): PaycheckPDFDownloadResponse {
        val loadingTimeStart = System.currentTimeMillis()

        // Offline returns with no timing, even though the start time was already taken.
        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            return PaycheckPDFDownloadResponse(
                paycheckPDFDownload = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        // The employee-id preference is the only id this fetch looks up.
        val userId = localPreferences.getString("payroll_employee_id")
        if (userId == null) {
            logger.error("($widgetName) Employee id is null from local preferences!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return PaycheckPDFDownloadResponse(
                paycheckPDFDownload = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_EMPLOYEE_ID
            )
        }

        var trackNetworkAnalytic: Boolean
        var response: PaycheckPDFDownloadResponse
        try {
            // Only filterBy.payslipId is read out of the filter; its value is wrapped again as the
            // paycheckId input.
            val query = GetEmployeePaycheckPDFQuery(
                employeeId = userId,
                paycheckId = Input.fromNullable(filterBy.payslipId.value)
            )
            val result = graphQLClient.client().query(query).await()

            trackNetworkAnalytic = true

            // A non-empty error list ignores the data and reports the first error's code and
            // message.
            response = if (result.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, result.errors)
                PaycheckPDFDownloadResponse(
                    paycheckPDFDownload = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = result.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = result.errors?.firstOrNull()?.message
                )
            } else {
                // This path goes through company.employee instead of workersByUserId, so there is
                // no first() call and no risk of an exception from an empty list here. Any null
                // level gives MISSING_PAYSLIP_DATA.
                val pdf = result.data?.company?.employee?.payslips?.renderings?.pdf

                if (pdf == null) {
                    logger.error("Paycheck PDF is null $widgetName")
                    PaycheckPDFDownloadResponse(
                        paycheckPDFDownload = null,
                        success = false,
                        fromCache = false,
                        failureReason = PayrollFailureReason.MISSING_PAYSLIP_DATA
                    )
                } else {
                    PaycheckPDFDownloadResponse(
                        paycheckPDFDownload = pdf,
                        success = true,
                        fromCache = false,
                    )
                }
            }
        } catch (e: Exception) {
            // Classified by processException; only the reason goes into the response.
            val errorResponse = processException(e, widgetName, workflow)

            trackNetworkAnalytic = errorResponse.trackNetworkAnalytic
            response = PaycheckPDFDownloadResponse(
                paycheckPDFDownload = null,
                success = false,
                fromCache = false,
                failureReason = errorResponse.failureReason
            )
        }
        // Skipped for cancellation and no-internet exceptions.
        if (trackNetworkAnalytic) {
            trackNetworkLoadingTimeAndStatus(
                loadingTimeStart,
                widgetName,
                response.success,
                additionalProps = mapOf(
                    "errorCode" to (response.errorCode ?: ""),
                    "errorMessage" to (response.errorMessage ?: "")
                )
            )
        }
        return response
    }

    /**
     * Needs both the realm id and the employee id, and sends the whole filter, including the
     * pay-date filter. The timer starts before the offline check. The PDF link is not cached.
     */
    private suspend fun getPaycheckPDFForDTFromRemote(
        filterBy: EmployeePayslipConnectionFilter,
        widgetName: String,
        workflow: TrackableWorkflow,
    ): PaycheckPDFForDTDownloadResponse {
        val loadingTimeStart = System.currentTimeMillis()

        if (NetworkUtil.isNetworkOffline()) {
            logger.error("($widgetName) no connection!")
            return PaycheckPDFForDTDownloadResponse(
                paycheckPDFDTDownload = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.NO_CONNECTION
            )
        }

        // A missing realm id is reported with timing and success false.
        val realmId = getRealmId()
        if (realmId == null) {
            logger.error("($widgetName) Realm ID is null from App Shell sandbox!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return PaycheckPDFForDTDownloadResponse(
                paycheckPDFDTDownload = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_REALM_ID
            )
        }

        // A missing employee id is reported the same way.
        val userId = localPreferences.getString("payroll_employee_id")
        if (userId == null) {
            logger.error("($widgetName) Employee id is null from local preferences!")
            trackNetworkLoadingTimeAndStatus(loadingTimeStart, widgetName, success = false)
            return PaycheckPDFForDTDownloadResponse(
                paycheckPDFDTDownload = null,
                success = false,
                fromCache = false,
                failureReason = PayrollFailureReason.MISSING_EMPLOYEE_ID
            )
        }

        var trackNetworkAnalytic: Boolean
        var response: PaycheckPDFForDTDownloadResponse
        try {
            // companyId and employeeId are passed directly, not wrapped in a WorkerInput.
            val query = GetDTEmployeePaycheckPDFQuery(
                companyId = realmId,
                employeeId = userId,
                filterBy = Input.fromNullable(filterBy)
            )
            val result = graphQLClient.client().query(query).await()

            trackNetworkAnalytic = true

            // A non-empty error list ignores the data and reports the first error's code and
            // message.
            response = if (result.errors?.isNotEmpty() == true) {
                logResponseErrors(widgetName, result.errors)
                PaycheckPDFForDTDownloadResponse(
                    paycheckPDFDTDownload = null,
                    success = false,
                    fromCache = false,
                    failureReason = PayrollFailureReason.API_RESPONSE_ERRORS,
                    errorCode = result.errors?.first()?.let { it.customAttributes["code"] ?: "N/A" }
                        ?.toString(),
                    errorMessage = result.errors?.firstOrNull()?.message
                )
            } else {
                // Any null level gives MISSING_PAYSLIP_DATA. An empty worker list throws from
                // first() and goes to the catch instead.
                val pdf = result.data?.workersByUserId?.first()?.asEmployee?.payslips?.renderings?.pdf

                if (pdf == null) {
                    logger.error("Paycheck PDF for DT is null $widgetName")
                    PaycheckPDFForDTDownloadResponse(
                        paycheckPDFDTDownload = null,
                        success = false,
                        fromCache = false,
                        failureReason = PayrollFailureReason.MISSING_PAYSLIP_DATA
                    )
                } else {
                    PaycheckPDFForDTDownloadResponse(
                        paycheckPDFDTDownload = pdf,
                        success = true,
                        fromCache = false,
                    )
                }
            }
        } catch (e: Exception) {
            // Classified by processException; only the reason goes into the response.
            val errorResponse = processException(e, widgetName, workflow)

            trackNetworkAnalytic = errorResponse.trackNetworkAnalytic
            response = PaycheckPDFForDTDownloadResponse(
                paycheckPDFDTDownload = null,
                success = false,
                fromCache = false,
                failureReason = errorResponse.failureReason
            )
        }
        // Skipped for cancellation and no-internet exceptions.
        if (trackNetworkAnalytic) {
            trackNetworkLoadingTimeAndStatus(
                loadingTimeStart,
                widgetName,
                response.success,
                additionalProps = mapOf(
                    "errorCode" to (response.errorCode ?: ""),
                    "errorMessage" to (response.errorMessage ?: "")
                )
            )
        }
        return response
    }

    /**
     * Duration is now minus the caller's start time; for example, a start of 1000 ms and an end of
     * 1350 ms give 350. It is sent to the log, then to the analytics helper as TIME_TO_LOAD with
     * fromCache false, and finally to trackNetworkResultStatus. sourceType defaults to
     * PAYROLL_DATA, so only the worker fetch sends a different source.
     */
    private fun trackNetworkLoadingTimeAndStatus(
        loadingTimeStart: Long,
        widgetName: String,
        success: Boolean,
        sourceType: GetWorkerSourceType = GetWorkerSourceType.PAYROLL_DATA,
        additionalProps: Map<String, String>? = null,
    ) {
        val loadingEndTime = System.currentTimeMillis()
        val loadingDuration = loadingEndTime - loadingTimeStart
        logger.info(
            "Payroll network call loading time, " +
                "widgetName: $widgetName, duration: $loadingDuration (ms), " +
                "call success?: $success",
            mapOf(
                "callDuration" to loadingDuration.toString(),
                "widgetName" to widgetName,
                "callSuccess" to success.toString(),
                "source" to sourceType.toString()
            )
        )
        // additionalProps may be null; that happens for the early realm-id and id failures, which
        // send no error fields.
        analyticsHelper.trackPerformance(
            widgetName,
            performanceEvent = PerformanceEvent.TIME_TO_LOAD,
            success = success,
            durationMs = loadingDuration,
            fromCache = false,
            additionalProps = additionalProps
        )
        trackNetworkResultStatus(widgetName, success)
    }

    /**
     * Also called by processException on every exception, in addition to the call from
     * trackNetworkLoadingTimeAndStatus.
     */
    private fun trackNetworkResultStatus(widgetName: String, success: Boolean) {
        logger.info(
            "Payroll network call status, " +
                "widgetName: $widgetName, " +
                "call success?: $success",
            mapOf(
                "widgetName" to widgetName,
                "callSuccess" to success.toString()
            )
        )
    }

    /**
     * Only getPaycheckDetailsFromRemote calls this.
     */
    private fun trackNetworkCallStart(widgetName: String) {
        logger.info(
            "Payroll network call started for $widgetName",
            mapOf(
                "widgetName" to widgetName,
            )
        )
    }

    /**
     * The sandbox's context delegate or realm info may be unset. A NullPointerException from that
     * chain becomes null, which callers report as MISSING_REALM_ID.
     */
    private fun getRealmId() =
        try {
            AppFabricSandbox.contextDelegate.realmInfo.realmId
        } catch (e: NullPointerException) {
            null
        }

    // First: end of the current month, second: start of the month one year ago plus one month.
    private fun getYearDateRangeValues(): Pair<String, String> {
        // Both bounds come from this one date, so they match within a call even if the month turns
        // over during it.
        val today = LocalDate.current()
        val beginAt = with(DateTimeUtils) { today.getEndOfCurrentMonth() }
        val endAt = with(DateTimeUtils) { today.getStartOfYearAgoNextMonth() }
        // Converted to strings because the query takes the range bounds as plain string inputs.
        return Pair(beginAt.toString(), endAt.toString())
    }
    /**
     * Sorts an exception in a fixed order, where the first match wins: cancellation, then no
     * internet, then Apollo HTTP, then anything else. Every case logs the error with its code and
     * reason and logs a failed status. It returns whether the caller should still send timing
     * analytics, together with the failure reason.
     */
    private fun processException(
        e: Exception,
        widgetName: String,
        workflow: TrackableWorkflow? = null,
    ): PayrollApiExceptionResult {
        val exceptionProperties = mutableMapOf<String, String>()
        val trackNetworkAnalytic: Boolean
        val errorCode: String
        val failureReason: PayrollFailureReason
        when {
            // Checked first, so a cancelled call is reported as CANCELLATION and never as a
            // network or unknown failure. The workflow is told it was cancelled, and no timing is
            // sent.
            e is CancellationException -> {
                WLog.info("Cancellation exception during API call for widgetName: $widgetName")
                workflow?.cancel("${workflow.name} cancelled on background thread")
                trackNetworkAnalytic = false
                errorCode = "cancellation exception"
                failureReason = PayrollFailureReason.CANCELLATION
            }

            // The workflow gets noConnection. Timing is skipped, the same as for the offline check
            // done before a call.
            e.isNoInternetException() -> {
                WLog.error("No internet during API call for widgetName: $widgetName")
                workflow?.noConnection()
                trackNetworkAnalytic = false
                errorCode = "no internet"
                failureReason = PayrollFailureReason.NO_CONNECTION
            }

            // The error code is the HTTP status; for example, status 500 gives "500". Timing
            // analytics still run.
            e is ApolloHttpException -> {
                WLog.error("Apollo exception during API call for widgetName: $widgetName, error: ${e.message()}")
                trackNetworkAnalytic = true
                errorCode = e.code().toString()
                failureReason = PayrollFailureReason.APOLLO_EXCEPTION
            }

            else -> {
                // Only this case adds the exception's class, stack trace and chain of causes to
                // the log properties, with the causes joined by " ---- ".
                trackNetworkAnalytic = true
                exceptionProperties["exceptionType"] = e::class.java.name
                exceptionProperties["stackTrace"] = e.stackTraceToString()
                exceptionProperties["exceptionCauses"] = e.getCauses().joinToString(" ---- ")
                errorCode = "unknown"
                failureReason = PayrollFailureReason.UNKNOWN
            }
        }
        // e.message may be null; toString then stores the text "null".
        exceptionProperties["errorMessage"] = e.message.toString()
        exceptionProperties["errorCode"] = errorCode
        exceptionProperties["failureReason"] = failureReason.name
        logger.error(
            "Exception requesting data for $widgetName with errorMessage: " +
                e.message + ", errorCode: " + errorCode,
            exceptionProperties
        )
        // Logged for every exception, whatever the analytics flag says.
        trackNetworkResultStatus(widgetName, false)
        return PayrollApiExceptionResult(
            trackNetworkAnalytic = trackNetworkAnalytic,
            failureReason = failureReason
        )
    }

    /**
     * Logs one line per GraphQL error, with its "code" attribute or "N/A". The list gathers each
     * error's message and serves as the counter: when more than one error came back, a summary
     * line with the count and the whole error list is logged. A null or empty list logs nothing.
     */
    private fun logResponseErrors(widgetName: String, errors: List<Error>?) {
        val errorCodes = arrayListOf<String?>()
        errors?.forEach { error ->
            val errorCode = error.customAttributes["code"] ?: "N/A"
            errorCodes.add(error.message)
            logger.error(
                "Error getting $widgetName with error code " +
                    "$errorCode and error message: ${error.message}"
            )
        }
        // A single error is covered by its own line above, so the summary is only logged for two
        // or more.
        if (errorCodes.size > 1) {
            logger.error(
                "Multiple API errors for $widgetName! Number of errors: ${errorCodes.size}",
                mapOf("errors" to errors.toString())
            )
        }
    }

    /**
     * Carries processException's verdict back to the fetch methods: whether timing analytics
     * should still be sent, and which failure reason to put in the response.
     */
    private data class PayrollApiExceptionResult(
        val trackNetworkAnalytic: Boolean,
        val failureReason: PayrollFailureReason?,
    )
}
