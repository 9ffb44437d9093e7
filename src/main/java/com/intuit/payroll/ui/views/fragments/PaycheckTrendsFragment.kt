/*
 * Renders a monthly paycheck trends bar chart from the states that TrendsViewModel emits on
 * uiData. onCreateView assigns the lateinit binding first, because every other method reads it. It
 * then starts the MonthlyPayChartWorkflow, registers the observer that also requests the data, and
 * applies the color scheme. For each state, the observer switches between the chart container and
 * the error container, crossfades a placeholder chart into the real one, and closes the workflow.
 * startTime is shared by the observer and the retry click handler, so performance events are timed
 * from the latest request.
 */
package com.intuit.payroll.ui.views.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.R
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.databinding.FragmentPaycheckTrendsBinding
import com.intuit.payroll.ui.models.BarChartData
import com.intuit.payroll.ui.models.TrendsBarChartColors
import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.viewModels.TrendsViewModel
import com.intuit.payroll.utils.MonthlyPayChartWorkflow
import com.intuit.workforcecommons.capabilities.hexToColor
import com.intuit.workforcecommons.extensions.gone
import com.intuit.workforcecommons.extensions.visible
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PaycheckTrendsFragment : Hilt_PaycheckTrendsFragment() {

    /**
     * Scoped to this fragment, so the same view model and its uiData outlive view recreation while
     * the fragment lives.
     */
    private val viewModel: TrendsViewModel by viewModels()
    private lateinit var binding: FragmentPaycheckTrendsBinding
    /**
     * Milliseconds from the platform's medium animation time; both halves of the crossfade use it
     * so they finish together.
     */
    private var animationDuration: Int = 0
    private var startTime: Long = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPaycheckTrendsBinding.inflate(inflater, container, false)
        // Lets LiveData referenced in layout binding expressions update with this fragment's
        // lifecycle.
        binding.lifecycleOwner = this
        animationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime)
        // Started before the first request so that the end, fail or noConnection call in the
        // observer closes this run.
        MonthlyPayChartWorkflow.start()

        setupObserver()
        setColorScheme()

        return binding.root
    }

    private fun setupObserver() {
        // Captured when the observer is set up and again on each retry; later non-loading
        // emissions are timed from the most recent of these points.
        startTime = System.currentTimeMillis()
        // These tracking callbacks are handed only to the chart drawn for Success; the Empty chart
        // receives none.
        val onBarClick: (viewBucket: Int?, barDuration: String?, workErrorCode: String?) -> Unit = {viewBucket, barDuration, workErrorCode ->
            viewModel.trackBarClickEvent(viewBucket, barDuration, workErrorCode) }
        val onBarScroll: () -> Unit = { viewModel.trackChartScrolledEvent() }
        viewModel.uiData.observe(viewLifecycleOwner) { data ->
            val workflowAttributes = if (data.dataState != DataState.Loading) mapOf("fromCache" to data.fromCache.toString()) else emptyMap()
            when (data.dataState) {
                DataState.Success -> {
                    // A Success with null uiData draws nothing and leaves the workflow open,
                    // though it is still tracked below.
                    data.uiData?.let {
                        binding.trendsEmptyStateText.gone()
                        crossfadeInBarChart(it, onBarClick, onBarScroll)
                        MonthlyPayChartWorkflow.end(workflowAttributes)
                    }
                }
                // The chart is still drawn for Empty, with the empty-state text shown over it.
                DataState.Empty -> {
                    data.uiData?.let {
                        crossfadeInBarChart(it)
                        binding.trendsEmptyStateText.visible()
                        MonthlyPayChartWorkflow.end(workflowAttributes)
                    }
                }
                // Fills the placeholder chart and makes the data container visible;
                // crossfadeInBarChart later fades this placeholder out.
                DataState.Loading -> {
                    data.uiData?.let {
                        setupLoadingState(it)
                        showChartState(binding)
                    }
                }
                DataState.Error -> {
                    setupErrorState()
                    showErrorState(binding)
                    // A missing connection is reported on its own path; any other reason uses its
                    // message or a fixed fallback text.
                    if (data.failureReason == PayrollFailureReason.NO_CONNECTION) {
                        MonthlyPayChartWorkflow.noConnection(workflowAttributes)
                    } else {
                        val reason = data.failureReason?.message ?: "Payroll Monthly Chart data failed to load"
                        MonthlyPayChartWorkflow.fail(reason, workflowAttributes)
                    }
                }
                else -> {} // no op
            }
            // track events for every state except loading
            if (data.dataState != DataState.Loading) {
                // A null errorCode or errorMessage is sent as an empty string rather than omitted.
                viewModel.trackPerformanceEvent(startTime, data.dataState, "money", data.fromCache,
                mapOf("errorCode" to (data.errorCode ?: ""), "errorMessage" to (data.errorMessage ?: "")))
                viewModel.trackViewEvent("money", data.dataState, mapOf("errorCode" to (data.errorCode ?: ""), "errorMessage" to (data.errorMessage ?: "")))
            }
        }

        // Only starts the load; results come back asynchronously through the uiData observer
        // above.
        viewModel.getFormattedTrendsPaycheckData()
    }

    private fun setColorScheme() {
        val colorScheme = PayrollCapability.colorScheme()
        binding.trendsErrorTitle.setTextColor(colorScheme.secondaryText.hexToColor())
        binding.trendsErrorRetry.setTextColor(colorScheme.accent.hexToColor())
        binding.trendsErrorIcon.setColorFilter(colorScheme.icon.hexToColor())
        binding.trendsEmptyStateText.setTextColor(colorScheme.secondaryText.hexToColor())
        // Both charts share one color set so the placeholder matches the real chart; loading and
        // empty bars use a fixed app color instead of the scheme.
        val chartColors = TrendsBarChartColors(
            textColor = colorScheme.secondaryText.hexToColor(),
            axisColor = colorScheme.secondaryText.hexToColor(),
            selectedBarColor = colorScheme.primaryText.hexToColor(),
            selectedTextColor = colorScheme.primaryText.hexToColor(),
            loadingAndEmptyBarColor = ContextCompat.getColor(requireContext(), R.color.trendsChartEmptyStateBarColor)
        )
        binding.trendsBarChart.chartColors = chartColors
        binding.trendsLoadingBarChart.chartColors = chartColors
    }

    private fun setupLoadingState(chartData: BarChartData) {
        binding.trendsLoadingBarChart.hideNoDataText()
        binding.trendsLoadingBarChart.visible()
        binding.trendsLoadingBarChart.setupBarChart(chartData)
    }

    /**
     * The real chart is made invisible by alpha, not visibility, before its data is set, so it can
     * fade in while the placeholder fades out over the same duration.
     */
    private fun crossfadeInBarChart(updatedData: BarChartData, onBarClick: ((viewBucket: Int?, barDuration: String?, workErrorCode: String?) -> Unit)? = null, onBarScroll: (() -> Unit)? = null) {
        binding.trendsBarChart.hideNoDataText()
        binding.trendsLoadingBarChart.hideNoDataText()

        binding.trendsBarChart.alpha = 0f
        binding.trendsBarChart.visibility = View.VISIBLE
        binding.trendsBarChart.setupBarChart(updatedData, onBarClick, onBarScroll)
        binding.trendsBarChart.animate()
            .alpha(1f)
            .setDuration(animationDuration.toLong())
            .setListener(null)

        binding.trendsLoadingBarChart.animate()
            .alpha(0f)
            .setDuration(animationDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                // Removed from layout only after the fade completes, so the placeholder does not
                // vanish mid-crossfade.
                override fun onAnimationEnd(animation: Animator) {
                    binding.trendsLoadingBarChart.gone()
                }
            })
    }

    private fun setupErrorState() {
        // Restarts the workflow and the timer before re-requesting, so the next non-loading
        // emission is timed from this click.
        binding.trendsErrorRetry.setOnClickListener {
            viewModel.trackRetryEvent()
            MonthlyPayChartWorkflow.start()
            startTime = System.currentTimeMillis()
            viewModel.getFormattedTrendsPaycheckData()
        }
    }

    /**
     * The error and data containers are kept mutually exclusive; showChartState below does the
     * reverse.
     */
    private fun showErrorState(binding: FragmentPaycheckTrendsBinding) {
        binding.trendsErrorState.visible()
        binding.trendsDataState.gone()
    }

    private fun showChartState(binding: FragmentPaycheckTrendsBinding) {
        binding.trendsErrorState.gone()
        binding.trendsDataState.visible()
    }
}
