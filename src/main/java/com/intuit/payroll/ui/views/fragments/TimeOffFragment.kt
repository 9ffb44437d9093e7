/*
 * Shows a payroll time-off card that switches between loading, empty, error and row-list views as
 * the view model's LiveData emits. onCreateView starts the TimeOffWorkflow trace, attaches the
 * observer and then requests data, and onStart recolors the views from PayrollCapability's color
 * scheme. Every emission other than Loading records whether it came from cache, sends performance
 * and view analytics, and closes the workflow on Empty or non-null Success, or fails it on Error.
 * The error card's retry button restarts the workflow and requests again, and the same observer
 * handles the new result.
 */
package com.intuit.payroll.ui.views.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.R
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.databinding.FragmentTimeOffBinding
import com.intuit.payroll.ui.models.TimeOffRow
import com.intuit.payroll.ui.models.TimeOffUiData
import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.viewModels.TimeOffViewModel
import com.intuit.payroll.ui.views.TimeOffRowView
import com.intuit.payroll.utils.TimeOffWorkflow
import com.intuit.workforcecommons.capabilities.hexToColor
import com.intuit.workforcecommons.extensions.gone
import com.intuit.workforcecommons.extensions.visible
import com.intuit.workforcecommons.setSafeOnClickListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TimeOffFragment : Hilt_TimeOffFragment() {
    private val viewModel: TimeOffViewModel by viewModels()
    private lateinit var binding: FragmentTimeOffBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTimeOffBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        // The workflow is started before the observer exists, so it is already open when the
        // observer later calls end, fail or noConnection.
        TimeOffWorkflow.start()
        setupObserver()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Colors are read again every time the fragment starts rather than once at creation.
        setColorScheme()
    }

    private fun setupObserver() {
        // Captured once, so performance events after a retry still measure from when the observer
        // was attached, not from the retry tap.
        val startMillis = System.currentTimeMillis()
        viewModel.uiData.observe(viewLifecycleOwner) { uiData ->
            if (uiData.dataState != DataState.Loading) {
                TimeOffWorkflow.addProperty("fromCache", uiData.fromCache.toString())
            }
            when (uiData.dataState) {
                DataState.Loading -> showLoadingState(binding)
                DataState.Empty -> {
                    showEmptyState(binding)
                    TimeOffWorkflow.end()
                }

                DataState.Error -> {
                    showErrorState(binding)
                    setupErrorState()
                    // Lost connectivity is reported through its own call; any other failure uses
                    // the reason's message, or the fixed text when no reason is set.
                    if (uiData.failureReason == PayrollFailureReason.NO_CONNECTION) {
                        TimeOffWorkflow.noConnection()
                    } else {
                        TimeOffWorkflow.fail(uiData.failureReason?.message ?: "Payroll time off data failed to load")
                    }
                }

                DataState.Success -> {
                    // A Success with null row data shows nothing new and leaves the workflow open.
                    uiData.uiData?.let {
                        setupCardRows(it)
                        TimeOffWorkflow.end()
                    }
                }

                else -> {}
            }
            // Analytics fire once per settled emission; a missing error code or message is sent as
            // an empty string.
            if (uiData.dataState != DataState.Loading) {
                viewModel.trackPerformanceEvent(
                    startMillis,
                    uiData.dataState,
                    "payroll_time_off",
                    uiData.fromCache,
                )
                viewModel.trackViewEvent(
                    "payroll_time_off",
                    uiData.dataState,
                    mapOf(
                        "errorCode" to (uiData.errorCode ?: ""),
                        "errorMessage" to (uiData.errorMessage ?: ""),
                    ),
                )
            }
        }
        // The request is issued only after the observer is attached.
        viewModel.getTimeOffData()
    }

    private fun setColorScheme() {
        val colorScheme = PayrollCapability.colorScheme()
        binding.timeOffEmptyStateTitle.setTextColor(hexToColor(colorScheme.primaryText))
        binding.timeOffEmptyStateImage.setImageResource(
            if (colorScheme.isDarkThemeOn) R.drawable.ic_time_off_empty_state_image_dark
            else R.drawable.ic_time_off_empty_state_image
        )
        // The error card's children are looked up by id inside the timeOffErrorState view, and the
        // same ids are used again in setupErrorState.
        binding.timeOffErrorState.findViewById<AppCompatTextView>(R.id.widgetErrorCardTitle)
            .setTextColor(hexToColor(colorScheme.primaryText))
        binding.timeOffErrorState.findViewById<AppCompatImageView>(R.id.widgetErrorCardImage)
            .setColorFilter(hexToColor(colorScheme.icon))
        binding.timeOffErrorState.findViewById<AppCompatTextView>(R.id.widgetErrorCardMessage)
            .setTextColor(hexToColor(colorScheme.secondaryText))
        binding.timeOffErrorState.findViewById<AppCompatButton>(R.id.widgetErrorCardRetry)
            .setTextColor(hexToColor(colorScheme.accent))
        binding.timeOffCard.setCardBackgroundColor(hexToColor(colorScheme.primaryBackground))
        binding.timeOffCard.strokeColor = hexToColor(colorScheme.divider)
        // outlineSpotShadowColor exists only from API 28 (P), so older devices keep the default
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.timeOffCard.outlineSpotShadowColor = hexToColor(colorScheme.shadow)
        }
        binding.timeOffCardTitle.setTextColor(hexToColor(colorScheme.secondaryText))
    }

    /**
     * The container is emptied first, so a repeated Success does not add the rows twice. For 3
     * rows rowCount is 3, so only index 2 counts as last, and dividers follow rows 0 and 1.
     */
    private fun setupCardRows(uiData: TimeOffUiData) {
        val rowCount = uiData.rows.size
        binding.timeOffRowContainer.removeAllViews()
        uiData.rows.forEachIndexed { index, row ->
            addTimeOffRow(row, isLast = index == rowCount - 1)
        }
        showDataState(binding)
    }

    private fun addTimeOffRow(row: TimeOffRow, isLast: Boolean) {
        // If the fragment has no context (detached), the row and its divider are skipped without
        // error.
        val ctx = context ?: return
        binding.timeOffRowContainer.addView(TimeOffRowView(ctx, row))
        // Rows other than the last one are followed by a 1px divider
        if (!isLast) {
            val divider = android.view.View(ctx).apply {
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1
                )
                setBackgroundColor(hexToColor(PayrollCapability.colorScheme().divider))
            }
            binding.timeOffRowContainer.addView(divider)
        }
    }

    /**
     * This runs on every Error emission, setting the title, the message and a retry handler that
     * logs the retry, reopens the workflow and fetches again.
     */
    private fun setupErrorState() {
        binding.timeOffErrorState.findViewById<AppCompatTextView>(R.id.widgetErrorCardTitle).text =
            getString(R.string.time_off_card_title)
        binding.timeOffErrorState.findViewById<AppCompatTextView>(R.id.widgetErrorCardMessage).text =
            getString(R.string.time_off_error_message)
        binding.timeOffErrorState.findViewById<View>(R.id.widgetErrorCardRetry).setSafeOnClickListener {
            viewModel.trackRetryEvent()
            TimeOffWorkflow.start()
            viewModel.getTimeOffData()
        }
    }

    /**
     * Each of the four show functions sets all five containers explicitly, so no view from the
     * previous state stays visible. Loading, error and data keep the card shown and swap what is
     * inside it.
     */
    private fun showLoadingState(binding: FragmentTimeOffBinding) {
        binding.timeOffEmptyStateContainer.gone()
        binding.timeOffCard.visible()
        binding.timeOffLoadingState.visible()
        binding.timeOffSuccessStateContainer.gone()
        binding.timeOffErrorState.gone()
    }

    /**
     * Empty is the only state that hides the card and shows the separate empty-state container
     * instead.
     */
    private fun showEmptyState(binding: FragmentTimeOffBinding) {
        binding.timeOffEmptyStateContainer.visible()
        binding.timeOffCard.gone()
        binding.timeOffLoadingState.gone()
        binding.timeOffSuccessStateContainer.gone()
        binding.timeOffErrorState.gone()
    }

    private fun showErrorState(binding: FragmentTimeOffBinding) {
        binding.timeOffEmptyStateContainer.gone()
        binding.timeOffCard.visible()
        binding.timeOffLoadingState.gone()
        binding.timeOffSuccessStateContainer.gone()
        binding.timeOffErrorState.visible()
    }

    private fun showDataState(binding: FragmentTimeOffBinding) {
        binding.timeOffEmptyStateContainer.gone()
        binding.timeOffCard.visible()
        binding.timeOffLoadingState.gone()
        binding.timeOffSuccessStateContainer.visible()
        binding.timeOffErrorState.gone()
    }
}
