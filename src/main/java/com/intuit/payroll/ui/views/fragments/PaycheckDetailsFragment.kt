/*
 * Shows one paycheck's details as Compose content inside a fragment and runs the paycheck PDF
 * download. onCreateView reads the paycheck id and access point from the parent fragment's
 * arguments, asks the activity-scoped view model to load formatted data, and renders loading,
 * success or error UI from the view model's uiState. A download runs from the download button's
 * action through a storage-permission check on older Android versions to
 * FileUtil.savePDFToDownloads. A DownloadManager completion receiver, registered only between
 * onStart and onStop, then opens the file or records the failure. Failures are posted as
 * paycheckDownloadState values that an observer turns into alert dialogs, and workflow objects are
 * started, ended or failed at each step for tracking.
 */
package com.intuit.payroll.ui.views.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType
import com.intuit.payroll.ui.viewModels.PaycheckDetailsState
import com.intuit.payroll.ui.viewModels.PaycheckDetailsStates
import com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsBreakdown
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsBreakdownState
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsEarnings
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsEarningsState
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsEmpContribution
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsEmpContributionsState
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsMemo
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsPaycheckInfo
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsPaycheckInfoState
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsSegmentedControl
import com.intuit.payroll.ui.views.composables.paycheckDetails.PaycheckDetailsSegmentedControlState
import com.intuit.payroll.utils.PaycheckDetailsWorkflow
import com.intuit.payroll.utils.PaycheckDownloadEndToEndNativeWorkflow
import com.intuit.payroll.utils.PaycheckDownloadPerformDownloadNativeWorkflow
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.i4e.I4ELinks
import com.intuit.workforcecommons.i4e.LearningSource
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcecommons.permissions.FilePermission
import com.intuit.workforcecommons.permissions.PermissionHelper
import com.intuit.workforcecommons.util.FileUtil
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import androidx.compose.material3.SnackbarDuration
import com.intuit.workforceresources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import com.intuit.qbdsandroid.compose.QbdsColor
import android.net.Uri
import android.provider.Settings
import com.intuit.workforcecommons.compose.ErrorState
import androidx.compose.runtime.MutableState
import com.intuit.workforcecommons.i4e.I4EService
import com.intuit.workforcecommons.i4e.I4ESource

/**
 * Screen fragment that extends the Hilt-generated base class by its full name and exposes a
 * TrackableWorkflow for the screen load through IWorkflowFragment.
 */
@AndroidEntryPoint
class PaycheckDetailsFragment :
    com.intuit.payroll.ui.views.fragments.Hilt_PaycheckDetailsFragment(),
    IWorkflowFragment {
    /**
     * Scoped to the host activity through activityViewModels, so selectionType, the card flags and
     * the download state are shared with other fragments of that activity and outlive this
     * fragment's view.
     */
    internal val viewModel: PaycheckDetailsViewModel by activityViewModels()

    /**
     * Set by registerReceiver in onStart and reset to null by unregisterReceiver in onStop; null
     * means no receiver is registered.
     */
    private var openFileBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Screen-load workflow: PaycheckDetailsUI ends it when data arrives and fails it on error.
     */
    override val workflow: TrackableWorkflow = PaycheckDetailsWorkflow
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The arguments come from the parent fragment, not this one. A missing id becomes "N/A",
        // which is still passed to getFormattedData below.
        val paycheckId = parentFragment?.arguments?.getString("paycheckId") ?: "N/A"
        val tabAccessPoint = parentFragment?.arguments?.getString("tab_access_point") ?: "n/a"
        // The load is requested before the Compose content is set, so the first composition can
        // already show the Loading branch.
        viewModel.getFormattedData(paycheckId)
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again on each onCreateView.
        setPaycheckAlertObserver()
        // All UI is Compose, hosted in an AppComposeView built on the fragment's context.
        return AppComposeView(requireContext()).apply {
            setContent {
                PaycheckDetailsUI(
                    paycheckId,
                    viewModel,
                    tabAccessPoint
                )
            }
        }
    }

    @Composable
    private fun PaycheckDetailsUI(
        paycheckId: String,
        model: PaycheckDetailsViewModel,
        accessPoint: String,
    ) {
        // Chooses the screen from the current uiState value: a spinner for Loading, the detail
        // cards for Success, and a retry screen for Error.
        when (model.uiState.value) {
            is PaycheckDetailsState.Loading -> {
                FullScreenCircularProgressIndicator(AppColors.backgroundPrimary.color())
            }
            is PaycheckDetailsState.Success -> {
                PaycheckDetailsSuccessState(paycheckId)
                // Records a success view event for the access point and ends the screen-load
                // workflow once the success content is composed.
                model.trackViewEvent(accessPoint, DataState.Success)
                workflow.end()
            }
            is PaycheckDetailsState.Error -> {
                // No workflow cancellation or end is being called so we just mark fail.
                val errorUiState = model.uiState.value as PaycheckDetailsState.Error
                // When failureReason or its message is null, a fixed text is reported as the
                // failure.
                workflow.fail(errorUiState.failureReason?.message ?: "Paycheck Details fail to load")
                // Missing error codes or messages are sent as empty strings, so the props map
                // always holds both keys.
                model.trackViewEvent(
                    uiAccessPoint = accessPoint,
                    dataState = DataState.Error,
                    additionalProps = mapOf<String, String>(
                        "errorCode" to (errorUiState.errorCode ?: ""),
                        "errorMessage" to (errorUiState.errorMessage ?: "")
                    )
                )
                // Only the error content is wrapped in AppTheme in this function.
                AppTheme {
                    PaycheckDetailsError(model, paycheckId)
                }
            }
            else -> {}
        }
        // Only states not already tracked in the branches above are tracked here. Equality against
        // Loading, not a type check, so Loading is compared as a single instance.
        if (model.uiState.value != PaycheckDetailsState.Loading &&
            model.uiState.value !is PaycheckDetailsState.Success &&
            model.uiState.value !is PaycheckDetailsState.Error
        ) {
            // Every other state is passed as the tracked data state itself.
            model.trackViewEvent(accessPoint, model.uiState.value)
        }
    }

    @Composable
    private fun PaycheckDetailsSuccessState(paycheckId: String) {
        // The snackbar state and coroutine scope are remembered across recompositions. The scope
        // is needed because showSnackbar suspends, and the download callback shows the snackbar
        // from outside composition.
        val snackbarHostState = remember { SnackbarHostState() }
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        // The custom snackbar host picks its text color by theme. See PaycheckSnackbarHost.
        Scaffold(snackbarHost = {
            PaycheckSnackbarHost(snackbarHostState, context)
        }, containerColor = AppColors.backgroundPrimary.color()) { contentPadding ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(222.dp)
                    .background(color = AppColors.backgroundPrimary.color())
            )
            // The scroll modifier comes before padding, so the Scaffold's content padding sits
            // inside the scrolling area and scrolls with the cards.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Safe cast: if uiState is no longer Success when this runs, the column stays
                // empty instead of throwing.
                val successState = viewModel.uiState.value as? PaycheckDetailsState.Success

                successState?.let {
                    // Changing the segment writes viewModel.selectionType. Every card below reads
                    // that value, so one selection switches the whole breakdown, earnings and
                    // contribution view.
                    PaycheckDetailsSegmentedControl(
                        PaycheckDetailsSegmentedControlState(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            selectedType = viewModel.selectionType.value,
                            onSelection = onSelectionTypeChanged()
                        )
                    )
                    // The dropdown callback only reports expand and collapse events for tracking
                    // and does not change state here.
                    PaycheckDetailsBreakdown(
                        PaycheckDetailsBreakdownState(
                            chartUiData = successState.uiData.chartData,
                            selectionType = viewModel.selectionType.value
                        ),
                        onDropDownChanged()
                    )

                    // Learning links are shown only when this PayrollManager flag is on.
                    if (PayrollManager.isI4EPaycheckDetailsEnabled) {
                        Learnings(modifier = Modifier.padding(bottom = 16.dp))
                    }

                    PaycheckDetailsEarnings(
                        PaycheckDetailsEarningsState(
                            successState.uiData.earningsData,
                            viewModel.selectionType.value
                        )
                    )

                    // The employer contribution card appears only when the view model's flag
                    // allows it.
                    if (viewModel.shouldShowEmpConCard.value) {
                        PaycheckDetailsEmpContribution(
                            PaycheckDetailsEmpContributionsState(
                                successState.uiData.empContributionData,
                                viewModel.selectionType.value
                            ),
                        )
                    }

                    // The memo and the paycheck info card with its download button appear only for
                    // the PAYCHECK selection. Any other selection hides them.
                    if (viewModel.selectionType.value == PaycheckDetailsSelectionType.PAYCHECK) {
                        if (viewModel.shouldShowMemoCard.value) {
                            PaycheckDetailsMemo(memoText = successState.uiData.memo)
                        }
                        // The download button is enabled from shouldShowDownloadButton. The
                        // download action sets it false, and onResume or a successful completion
                        // broadcast sets it true again.
                        PaycheckDetailsPaycheckInfo(
                            PaycheckDetailsPaycheckInfoState(
                                data = successState.uiData.paycheckInfoData,
                                onDownload = downloadPaycheckAction(paycheckId, successState, scope, snackbarHostState),
                                isEnabled = viewModel.shouldShowDownloadButton.value
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the learning links once a learning source has been loaded; nothing is shown while it is null.
     */
    @Composable
    private fun Learnings(modifier: Modifier = Modifier) {
        // Starts as null, so nothing is drawn until loadLearningResources sets a value.
        val source = remember { mutableStateOf<LearningSource?>(null) }
        // A constant key makes the load run once each time Learnings enters composition, not on
        // every recomposition. The coroutine is cancelled when Learnings leaves composition.
        LaunchedEffect(null) {
            loadLearningResources(source)
        }
        source.value?.let {
            // A link click is logged, tracked with its position, and opened in a web view through
            // Navigation.delegate. If the delegate is null, the safe call launches nothing.
            I4ELinks(modifier, it) { learning, index ->
                WLog.info("Link learning clicked: ${learning.title}, index: $index")
                viewModel.trackLinkCardClick(learning, index)
                Navigation.delegate?.launchWebView(learning.article_url)
            }
        }
    }

    /**
     * On API 29 (Q) and lower, storage permission is checked first, and the save runs only if it
     * is granted. On newer versions the save starts directly. shouldShowSnackBar receives true
     * when a download request goes out and false when the download manager is disabled.
     */
    internal fun performPaycheckPDFDownload(paycheckId: String, payDate: String, shouldShowSnackBar: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            PermissionHelper.isPermissionGranted(
                requireActivity(),
                FilePermission.necessaryFilePermission
            ) { hasPermission ->
                if (hasPermission) {
                    savePDFToDownloads(paycheckId, payDate, shouldShowSnackBar)
                } else {
                    // A denied permission cancels the end-to-end workflow and posts
                    // ShowFilePermissionAlert. The observer turns that state into a dialog with a
                    // settings shortcut.
                    PaycheckDownloadEndToEndNativeWorkflow.cancel("No file permission was granted")
                    viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.ShowFilePermissionAlert)
                }
            }
        } else {
            savePDFToDownloads(paycheckId, payDate, shouldShowSnackBar)
        }
    }

    private fun savePDFToDownloads(paycheckId: String, payDate: String, shouldShowSnackBar: (Boolean) -> Unit) {
        // The timestamp is taken now, before the URL is fetched, as hyphen-separated year, month,
        // day, hour, minute and second. It makes each saved file name distinct even when the same
        // pay date is downloaded twice.
        val formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        val currentTimestamp: String = formatter.format(Date())

        // Nothing is requested unless the system download manager is enabled on the device.
        if (FileUtil.checkIfDownloadManagerIsEnabled(requireContext())) {
            // The "downloading" snackbar is requested before the file URL has been fetched.
            shouldShowSnackBar(true)
            // The callback runs after the view model has a file URL. If the fragment is no longer
            // attached to an activity by then, it returns without saving.
            viewModel.getPaycheckPDFDownload(paycheckId, payDate) { fileUrl ->
                val activity = getActivity() ?: return@getPaycheckPDFDownload
                PaycheckDownloadPerformDownloadNativeWorkflow.start()
                // The file name comes from the download_paycheck_file_name resource, formatted
                // with the pay date and the timestamp. The save returns a nullable Boolean, so all
                // three cases are handled.
                when (
                    FileUtil.savePDFToDownloads(
                        String.format(
                            this@PaycheckDetailsFragment.getString(
                                com.intuit.workforceresources.R.string.download_paycheck_file_name
                            ),
                            payDate,
                            currentTimestamp
                        ),
                        fileUrl,
                        activity
                    )
                ) {
                    // A null result leaves both workflows as they are.
                    null -> {}
                    // true ends both the perform-download step and the end-to-end workflow here,
                    // before the completion broadcast arrives.
                    true -> {
                        PaycheckDownloadPerformDownloadNativeWorkflow.end()
                        PaycheckDownloadEndToEndNativeWorkflow.end()
                    }
                    // false fails the perform step with ERROR_DOWNLOADING_FILE, ends the
                    // end-to-end workflow and posts DownloadFailure for the alert.
                    false -> {
                        PaycheckDownloadPerformDownloadNativeWorkflow.fail(
                            PayrollFailureReason.ERROR_DOWNLOADING_FILE.message,
                            mapOf("downloadFailureReason" to "Error downloading file")
                        )
                        PaycheckDownloadEndToEndNativeWorkflow.end()
                        viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                    }
                }
            }
        } else {
            // With the download manager disabled, the snackbar is skipped (false), a dedicated
            // dialog state is posted and the full workflow is failed.
            WLog.error("Download Manager is not enabled on the device")
            shouldShowSnackBar(false)
            viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadManagerDisabled)
            PaycheckDownloadPerformDownloadNativeWorkflow.failFullWorkflow(
                PayrollFailureReason.DOWNLOAD_MANAGER_DISABLED.message,
                mapOf("downloadFailureReason" to "Download Manager is disabled")
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The receiver exists only while the fragment is started, so a completion broadcast sent
        // while it is stopped is not handled here.
        registerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the download button whenever the fragment resumes, for example after
        // returning from the settings screen.
        viewModel.shouldShowDownloadButton.value = true
    }

    private fun registerReceiver() {
        // A new receiver is created on each start. It handles only DownloadManager completion
        // intents and maps the download's status to workflow results and dialog states.
        openFileBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                if (android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
                    // A missing download id extra yields -1, which is treated as an invalid
                    // broadcast further down.
                    val downloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                    if (downloadId != -1L) {
                        // Queries this one download by id. A null cursor skips all handling, and
                        // use closes the cursor when the block ends.
                        val query: Cursor? = downloadManager.query(android.app.DownloadManager.Query().setFilterById(downloadId))
                        query?.apply {
                            use {
                                when {
                                    // An empty result (moveToFirst false) goes to the "failed to
                                    // get cursor" branch.
                                    moveToFirst() -> {
                                        val statusIndex = getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)
                                        val reasonIndex = getColumnIndex(android.app.DownloadManager.COLUMN_REASON)

                                        // getColumnIndex returns -1 for a missing column. Both
                                        // status and reason must be present before either is read.
                                        if (statusIndex != -1 && reasonIndex != -1) {
                                            when (getInt(statusIndex)) {
                                                android.app.DownloadManager.STATUS_SUCCESSFUL -> {
                                                    // The URI can be null even on success. That case
                                                    // fails the workflow through the outer run block.
                                                    val uri = downloadManager.getUriForDownloadedFile(downloadId)
                                                    uri?.let {
                                                        // With no attached activity, the failure is recorded
                                                        // and return@use leaves the block, so the button
                                                        // reset below is skipped on this path.
                                                        val activity = activity ?: run {
                                                            WLog.error("No activity found to handle the download")
                                                            updateDownloadFailureWorkflow(
                                                                PayrollFailureReason.NO_ACTIVITY_FOUND,
                                                                "No activity found to handle the download"
                                                            )
                                                            return@use
                                                        }

                                                        // The file is opened through the activity. Success
                                                        // ends the full download workflow, and failure
                                                        // records ERROR_OPENING_FILE and shows the generic
                                                        // failure dialog.
                                                        when (FileUtil.openFile(it, activity)) {
                                                            true -> {
                                                                PaycheckDownloadPerformDownloadNativeWorkflow.endFullWorkflow()
                                                            }
                                                            false -> {
                                                                updateDownloadFailureWorkflow(
                                                                    PayrollFailureReason.ERROR_OPENING_FILE,
                                                                    "Error opening file"
                                                                )
                                                                viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                            }
                                                        }
                                                    } ?: run {
                                                        updateDownloadFailureWorkflow(
                                                            PayrollFailureReason.NULL_URI_DOWNLOAD_FAILURE,
                                                            "Failed to download file as Uri was null"
                                                        )
                                                        viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                    }
                                                    // After a successful status, the button is
                                                    // re-enabled whether the file opened or the URI was
                                                    // null.
                                                    viewModel.shouldShowDownloadButton.value = true
                                                }

                                                // Failed downloads are split by reason.
                                                // ERROR_DEVICE_NOT_FOUND and
                                                // ERROR_INSUFFICIENT_SPACE show the storage dialog,
                                                // and every other reason shows the generic failure
                                                // dialog. All of them then fail the full workflow.
                                                android.app.DownloadManager.STATUS_FAILED -> {
                                                    val reason = getInt(reasonIndex)
                                                    WLog.info("Download failed. Reason: $reason")
                                                    when (reason) {
                                                        android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND -> {
                                                            WLog.info("Download failed due to external storage like SD card not mounted")
                                                            viewModel.onPaycheckDownloadStateChangedEvent(
                                                                PaycheckDetailsStates.InsufficientStorageDuringDownload
                                                            )
                                                        }

                                                        android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE -> {
                                                            WLog.info("Download failed due to insufficient space to complete the download")
                                                            viewModel.onPaycheckDownloadStateChangedEvent(
                                                                PaycheckDetailsStates.InsufficientStorageDuringDownload
                                                            )
                                                        }

                                                        android.app.DownloadManager.ERROR_TOO_MANY_REDIRECTS -> {
                                                            WLog.info("Download failed due to too many redirects")
                                                            viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                        }

                                                        android.app.DownloadManager.ERROR_HTTP_DATA_ERROR -> {
                                                            WLog.info("Download failed due to HTTP data error, possibly due to timeout")
                                                            viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                        }

                                                        android.app.DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> {
                                                            WLog.info("Download failed due to unhandled HTTP code")
                                                            viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                        }

                                                        else -> {
                                                            WLog.info("Download failed due to unknown reason. Reason: $reason")
                                                            viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                        }
                                                    }
                                                    // No message is passed here, so
                                                    // updateDownloadFailureWorkflow records "n/a" as the
                                                    // failure reason and logs nothing.
                                                    updateDownloadFailureWorkflow(PayrollFailureReason.PAYCHECK_PDF_DOWNLOAD_FAILURE)
                                                }

                                                // Pending is only logged, and the workflow stays
                                                // open.
                                                android.app.DownloadManager.STATUS_PENDING -> {
                                                    WLog.info("Download manager is in pending status.")
                                                }

                                                // A paused download is treated as a failure: the
                                                // failure dialog state is posted first, then the
                                                // pause reason is logged, then the workflow is
                                                // failed.
                                                android.app.DownloadManager.STATUS_PAUSED -> {
                                                    val reason = getInt(reasonIndex)
                                                    WLog.info("Download manager is paused. Reason: $reason")
                                                    viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                                    when (reason) {
                                                        android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI -> {
                                                            WLog.info("Download paused due to queued for wifi")
                                                        }

                                                        android.app.DownloadManager.PAUSED_WAITING_FOR_NETWORK -> {
                                                            WLog.info("Download paused due to no network connection")
                                                        }

                                                        else -> {
                                                            WLog.info("Download paused due to unknown reason. Reason: $reason")
                                                        }
                                                    }
                                                    updateDownloadFailureWorkflow(PayrollFailureReason.PAYCHECK_PDF_DOWNLOAD_FAILURE)
                                                }

                                                else -> {
                                                    // Any other status, such as running, is only logged.
                                                    WLog.error("Download status: ${getInt(statusIndex)}")
                                                }
                                            }
                                        } else {
                                            // Missing status or reason columns count as a download
                                            // failure.
                                            updateDownloadFailureWorkflow(
                                                PayrollFailureReason.ERROR_DOWNLOADING_FILE,
                                                "DownloadManager query failed to get status or reason"
                                            )
                                            viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                        }
                                    }

                                    else -> {
                                        // A cursor with no row for this id is treated as a
                                        // failure.
                                        updateDownloadFailureWorkflow(
                                            PayrollFailureReason.ERROR_DOWNLOADING_FILE,
                                            "DownloadManager query failed to get cursor"
                                        )
                                        viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached when the broadcast carried no download id (the -1 default).
                        updateDownloadFailureWorkflow(
                            PayrollFailureReason.ERROR_DOWNLOADING_FILE,
                            "Invalid download ID received"
                        )
                        viewModel.onPaycheckDownloadStateChangedEvent(PaycheckDetailsStates.DownloadFailure)
                    }
                }
            }
        }

        // The filter matches only ACTION_DOWNLOAD_COMPLETE, so other intents never reach
        // onReceive.
        val filter = IntentFilter().apply {
            addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        }
        // The receiver is registered on the host activity, and only if the fragment is attached to
        // one. If not, the field is set but nothing is registered.
        activity?.let {
            it.registerReceiverWithApiCheck(openFileBroadcastReceiver, filter)
        }
    }

    /**
     * Unregisters from the activity it was registered on and always clears the field, even when no
     * activity is attached.
     */
    private fun unregisterReceiver() {
        openFileBroadcastReceiver?.let {
            activity?.unregisterReceiver(it)
        }
        openFileBroadcastReceiver = null
    }

    /**
     * Maps each download alert state to a dialog. clearState is called before each dialog is
     * shown. LiveData redelivers its latest value to an observer that becomes active again, so a
     * state left in place would show its dialog again after the view is recreated.
     */
    private fun setPaycheckAlertObserver() {
        viewModel.paycheckDownloadState.observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    PaycheckDetailsStates.ShowFilePermissionAlert -> {
                        viewModel.clearState()
                        // Only the permission dialog has a positive action, which opens this app's
                        // system settings page so the user can grant storage access.
                        Utils.showAlertDialog(
                            requireContext(),
                            com.intuit.workforceresources.R.string.file_experience_write_storage_permission_title,
                            com.intuit.workforceresources.R.string.file_experience_write_storage_permission_message,
                            com.intuit.workforceresources.R.string.close,
                            positiveAction = openAppSettingsAction()
                        )
                    }

                    PaycheckDetailsStates.DownloadManagerDisabled -> {
                        viewModel.clearState()
                        Utils.showAlertDialog(
                            requireContext(),
                            com.intuit.workforceresources.R.string.download_manager_disabled_title,
                            com.intuit.workforceresources.R.string.download_manager_disabled_message,
                            com.intuit.workforceresources.R.string.close
                        )
                    }

                    PaycheckDetailsStates.InsufficientStorageDuringDownload -> {
                        viewModel.clearState()
                        Utils.showAlertDialog(
                            requireContext(),
                            com.intuit.workforceresources.R.string.download_storage_issue_title,
                            com.intuit.workforceresources.R.string.download_storage_issue_message,
                            com.intuit.workforceresources.R.string.close
                        )
                    }

                    // Covers every generic failure posted by savePDFToDownloads and the completion
                    // receiver.
                    PaycheckDetailsStates.DownloadFailure -> {
                        viewModel.clearState()
                        Utils.showAlertDialog(
                            requireContext(),
                            com.intuit.workforceresources.R.string.download_failure_title,
                            com.intuit.workforceresources.R.string.download_failure_message,
                            com.intuit.workforceresources.R.string.close
                        )
                    }

                    else -> {}
                }
            }
        )
    }

    /**
     * Logs the message if one is given and fails the whole download workflow with the reason's
     * message. A null message is recorded as "n/a", so
     * updateDownloadFailureWorkflow(PAYCHECK_PDF_DOWNLOAD_FAILURE) logs nothing and sends
     * downloadFailureReason = "n/a".
     */
    fun updateDownloadFailureWorkflow(failureReason: PayrollFailureReason, downloadFailureMessage: String? = null) {
        downloadFailureMessage?.let {
            WLog.error(it)
        }
        PaycheckDownloadPerformDownloadNativeWorkflow.failFullWorkflow(
            failureReason.message,
            mapOf("downloadFailureReason" to (downloadFailureMessage ?: "n/a"))
        )
    }
}

/**
 * File-private extensions reach the internal viewModel. The toggle event is tracked before
 * selectionType changes, so the change recomposes every card that reads it.
 */
private fun PaycheckDetailsFragment.onSelectionTypeChanged(): (PaycheckDetailsSelectionType) -> Unit {
    return { paycheckDetailsType ->
        viewModel.trackToggleEvent()
        viewModel.selectionType.value = paycheckDetailsType
    }
}

/**
 * Only forwards dropdown expand state and category to tracking.
 */
private fun PaycheckDetailsFragment.onDropDownChanged(): (expanded: Boolean, category: String) -> Unit {
    return { expanded: Boolean, category: String ->
        viewModel.trackDropDownEvent(expanded, category)
    }
}

/**
 * Builds the download button's click action. The Success state passed in is the one captured at
 * composition, and its downloadData is what reaches the save step.
 */
private fun PaycheckDetailsFragment.downloadPaycheckAction(
    paycheckId: String,
    uiState: PaycheckDetailsState.Success,
    coScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
): () -> Unit {
    return {
        // Starts the end-to-end workflow and disables the button before the permission check, so a
        // second tap cannot start another download meanwhile.
        PaycheckDownloadEndToEndNativeWorkflow.start()
        viewModel.shouldShowDownloadButton.value = false
        // downloadData is passed in the payDate position and ends up in the saved file name.
        performPaycheckPDFDownload(paycheckId, uiState.uiData.downloadData) {
            if (it) {
                // showSnackbar suspends until the snackbar is dismissed, so it runs in the
                // remembered scope. It is shown only when the download request actually went out.
                coScope.launch {
                    snackbarHostState.showSnackbar(
                        message = getString(R.string.downloading_paycheck_text),
                        duration = SnackbarDuration.Long,
                    )
                }
            }
        }
        // The click is tracked after the download has been started, whatever path it takes.
        viewModel.trackDownloadClickEvent()
    }
}

@Composable
private fun PaycheckSnackbarHost(snackbarHostState: SnackbarHostState, context: Context) {
    // Text color follows the device theme: textInverse in dark theme, textComplementary otherwise,
    // on a fixed neutral container color.
    SnackbarHost(hostState = snackbarHostState, modifier = Modifier.padding(16.dp)) {
        val textColor = if (Utils.isDarkThemeOn(context)) color(AppColors.textInverse) else QbdsColor.textComplementary.asColor()
        Snackbar(snackbarData = it, containerColor = QbdsColor.dataNeutral400.asColor(), contentColor = textColor)
    }
}

/**
 * Opens this app's details page in system settings through a package: URI. FLAG_ACTIVITY_NEW_TASK
 * launches it as a separate task.
 */
private fun PaycheckDetailsFragment.openAppSettingsAction(): () -> Unit {
    return {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + requireContext().applicationContext.packageName)
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }
}

@Composable
private fun PaycheckDetailsError(viewModel: PaycheckDetailsViewModel, paycheckId: String) {
    // Retry tracks the event, then reloads the same paycheck id, which sends uiState back through
    // the view model's load.
    ErrorState(refresh = {
        viewModel.trackRetryEvent()
        viewModel.getFormattedData(paycheckId)
    })
}

/**
 * Runs inside Learnings' LaunchedEffect. Setting the state makes Learnings show the links, and a
 * null result keeps them hidden.
 */
private suspend fun loadLearningResources(resources: MutableState<LearningSource?>) {
    val learningSources = I4EService.getLearningResources(I4ESource.PaycheckDetails)
    resources.value = learningSources
}
