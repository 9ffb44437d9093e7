/*
 * Shows the latest paycheck card: a loading, success, error or empty layout chosen from the
 * paycheck state held in the activity-scoped view model, plus an optional comparison chip built
 * from the insight data. onCreateView inflates the binding and reads the access point from the
 * arguments. It then starts two workflows, registers one observer over the merged paycheck and
 * insight LiveData, requests both loads, and wires the click handlers. onStart applies the
 * capability color scheme each time the fragment starts. Each settled paycheck state sends
 * performance and view tracking events timed from startTime, which a retry resets.
 */
package com.intuit.payroll.ui.views.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.R
import com.intuit.payroll.databinding.FragmentLatestPaycheckNativeBinding
import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel
import com.intuit.payroll.utils.LatestPaycheckTrendsWorkflow
import com.intuit.payroll.utils.LatestPaycheckWorkflow
import com.intuit.payroll.utils.PaycheckDetailsWorkflow
import com.intuit.workforcecommons.MergedLiveData
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.capabilities.CapabilityColorScheme
import com.intuit.workforcecommons.capabilities.hexToColor
import com.intuit.workforcecommons.extensions.gone
import com.intuit.workforcecommons.extensions.safeLet
import com.intuit.workforcecommons.extensions.visible
import com.intuit.workforcecommons.setSafeOnClickListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LatestPaycheckFragment : Hilt_LatestPaycheckFragment() {

    /**
     * Assigned in onCreateView; setColorScheme in onStart and every handler read it, so none of
     * them may run before the view is created.
     */
    private lateinit var binding: FragmentLatestPaycheckNativeBinding

    /**
     * Scoped to the host activity, so this fragment shares the view model instance and its
     * LiveData with anything else in that activity that uses activityViewModels.
     */
    private val viewModel: LatestPaycheckViewModel by activityViewModels()

    /**
     * Stays "n/a" unless the "tab_access_point" argument is present; it is passed to every
     * tracking call and to the details navigation.
     */
    private var accessPoint: String = "n/a"
    private var startTime: Long = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLatestPaycheckNativeBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this

        arguments?.getString("tab_access_point")?.let {
            accessPoint = it
        }

        // Both workflows are started on every view creation with the same access point property,
        // before any data is requested.
        LatestPaycheckWorkflow.start(mapOf("accessPoint" to accessPoint))
        LatestPaycheckTrendsWorkflow.start(mapOf("accessPoint" to accessPoint))

        setObservers()
        setButtonClickHandler()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Reads PayrollCapability.colorScheme() again on every start, so the colors follow
        // whatever scheme the capability reports at that moment.
        setColorScheme()
    }

    private fun setColorScheme() {
        val cs = PayrollCapability.colorScheme() as CapabilityColorScheme
        // The error card and the empty card are included layouts, so their children are looked up
        // by id instead of through generated binding fields.
        binding.latestPaycheckErrorCard.findViewById<AppCompatTextView>(R.id.widgetErrorCardTitle)
            .setTextColor(hexToColor(cs.primaryText))
        binding.latestPaycheckErrorCard.findViewById<AppCompatImageView>(R.id.widgetErrorCardImage)
            .setColorFilter(
                hexToColor(cs.icon)
            )
        binding.latestPaycheckErrorCard.findViewById<AppCompatTextView>(R.id.widgetErrorCardMessage)
            .setTextColor(
                hexToColor(cs.secondaryText)
            )
        binding.latestPaycheckErrorCard.findViewById<AppCompatButton>(R.id.widgetErrorCardRetry)
            .setTextColor(
                hexToColor(cs.accent)
            )
        binding.latestPaycheckEmptyCard.findViewById<TextView>(R.id.latestPaycheckEmptyStateTitle)
            .setTextColor(
                hexToColor(cs.secondaryText)
            )
        binding.latestPaycheckEmptyCard.findViewById<TextView>(R.id.latestPaycheckEmptyStateMessage)
            .setTextColor(
                hexToColor(cs.secondaryText)
            )
        binding.latestPaycheckBase.setBackgroundColor(
            hexToColor(cs.primaryBackground)
        )
        binding.latestPaycheckTitle.setTextColor(
            hexToColor(cs.secondaryText)
        )
        binding.latestPaycheckPayPeriod.setTextColor(
            hexToColor(cs.secondaryText)
        )
        binding.latestPaycheckNetPayValue.setTextColor(
            hexToColor(cs.primaryText)
        )
        binding.latestPaycheckNetPayTitle.setTextColor(
            hexToColor(cs.secondaryText)
        )
        binding.latestPaycheckHoursWorkedValue.setTextColor(
            hexToColor(cs.primaryText)
        )
        binding.latestPaycheckHoursWorkedTitle.setTextColor(
            hexToColor(cs.secondaryText)
        )
        binding.latestPaycheckDivider.setBackgroundColor(
            hexToColor(cs.divider),
        )

        binding.latestPaycheckInsightText.setTextColor(
            hexToColor(cs.secondaryText)
        )
        binding.latestPaycheckInsightDirection.imageTintList = ColorStateList.valueOf(
            hexToColor(cs.secondaryText)
        )

        // The chip background follows the scheme's own isDarkThemeOn flag, while setupEmptyState
        // decides dark mode from Utils.isDarkThemeOn on the context.
        val backgroundColor =
            if (cs.isDarkThemeOn) R.color.latestPaycheckInsightBackgroundDarkColor else R.color.latestPaycheckInsightBackgroundColor
        val chipColor = ContextCompat.getColorStateList(requireContext(), backgroundColor)
        binding.latestPaycheckInsightGroup.backgroundTintList = chipColor
    }

    private fun setObservers() {
        // This timestamp is taken once per view and again on each retry, so every later
        // performance event measures from the most recent of these points.
        startTime = System.currentTimeMillis()
        // The combiner pairs the latest paycheck and insight values through safeLet; when the
        // merged value is null, both branches of the observer are skipped.
        MergedLiveData<
                LatestPaycheckViewModel.LPResponseData,
                LatestPaycheckViewModel.LPInsightResponseData,
                Pair<LatestPaycheckViewModel.LPResponseData, LatestPaycheckViewModel.LPInsightResponseData>?>(
            viewModel.uiData,
            viewModel.insightData
        ) { t, u ->
            safeLet(t, u) { t, u -> Pair(t, u) }
        }.observe(viewLifecycleOwner) { data ->
            data?.first?.let {
                updateState(it)
                // Loading is excluded so each request is tracked once, when it settles: a Loading
                // then Success sequence yields one performance event and one view event.
                if (it.dataState != DataState.Loading) {
                    // Null error fields are mapped to empty strings so every map value is a
                    // non-null String.
                    viewModel.trackPerformanceEvent(
                        startTime, it.dataState, accessPoint, it.fromCache,
                        mapOf(
                            "errorCode" to (it.errorCode ?: ""),
                            "errorMessage" to (it.errorMessage ?: "")
                        )
                    )
                    viewModel.trackViewEvent(
                        accessPoint, it.dataState,
                        mapOf(
                            "errorCode" to (it.errorCode ?: ""),
                            "errorMessage" to (it.errorMessage ?: "")
                        )
                    )
                }
            }
            data?.second?.let {
                // The insight is compared against the current paycheck; if the paycheck has no
                // uiData, the id "0" and net pay 0.0 are passed instead.
                updateInsightState(it, data.first?.uiData?.paycheckId ?: "0", data.first.uiData?.rawNetPay ?: 0.0)
            }
        }
        // Both loads are requested only after the observer is registered.
        viewModel.getFormattedPaycheckData()
        viewModel.getLatestPaycheckInsightsData()
    }

    private fun setButtonClickHandler() {
        binding.latestPaycheckViewDetails.setSafeOnClickListener {
            viewModel.trackEngagedEvent(accessPoint, "view_details_button")
            PaycheckDetailsWorkflow.addProperty("source", accessPoint)
            // A missing paycheck id becomes an empty string, and with no bridgeDelegate set the
            // safe call makes the tap navigate nowhere after tracking.
            val paycheckId = viewModel.getPaycheckId() ?: ""
            PayrollManager.bridgeDelegate?.navigateToPaycheckDetails(paycheckId, accessPoint)
        }

        binding.latestPaycheckContainer.setSafeOnClickListener {
            // Tapping anywhere on the card goes through the details button, so both taps share the
            // same tracking and navigation path.
            binding.latestPaycheckViewDetails.performClick()
        }
    }

    private fun updateState(latestPaycheckData: LatestPaycheckViewModel.LPResponseData) {
        // Each handled state shows exactly one of the progress bar, error card, content container
        // and empty card; any other DataState leaves the views unchanged.
        when (latestPaycheckData.dataState) {
            DataState.Loading -> {
                binding.latestPaycheckProgressBar.visible()
                binding.latestPaycheckErrorCard.gone()
                binding.latestPaycheckContainer.gone()
                binding.latestPaycheckEmptyCard.gone()
            }

            DataState.Success -> {
                binding.latestPaycheckProgressBar.gone()
                binding.latestPaycheckErrorCard.gone()
                binding.latestPaycheckEmptyCard.gone()
                binding.latestPaycheckContainer.visible()
                // Every settled state sets the base height back to WRAP_CONTENT by mutating the
                // existing layout params.
                binding.latestPaycheckBase.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                setupSuccessState(latestPaycheckData)
            }

            DataState.Error -> {
                binding.latestPaycheckProgressBar.gone()
                binding.latestPaycheckErrorCard.visible()
                binding.latestPaycheckContainer.gone()
                binding.latestPaycheckEmptyCard.gone()
                setupErrorState()
                binding.latestPaycheckBase.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }

            DataState.Empty -> {
                binding.latestPaycheckProgressBar.gone()
                binding.latestPaycheckErrorCard.gone()
                binding.latestPaycheckContainer.gone()
                binding.latestPaycheckEmptyCard.visible()
                setupEmptyState()
                binding.latestPaycheckBase.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }

            else -> {}
        }
    }

    private fun setupSuccessState(latestPaycheckData: LatestPaycheckViewModel.LPResponseData) {
        val payPeriodRange = latestPaycheckData.uiData?.payPeriodRange
        val payDate = latestPaycheckData.uiData?.payDate

        // The same pay period and pay date fill both the visible text and a separate content
        // description string used for accessibility.
        binding.latestPaycheckPayPeriod.text =
            String.format(getString(R.string.latest_paycheck_combined_pay_date_and_period), payPeriodRange, payDate)
        binding.latestPaycheckPayPeriod.contentDescription = getString(
            R.string.latest_paycheck_combined_pay_date_and_period_content_desc,
            payPeriodRange,
            payDate
        )
        binding.latestPaycheckNetPayValue.text = latestPaycheckData.uiData?.netPay
        binding.latestPaycheckHoursWorkedValue.text = latestPaycheckData.uiData?.hoursWorked
    }

    private fun setupErrorState() {
        binding.latestPaycheckErrorCard.findViewById<AppCompatTextView>(R.id.widgetErrorCardTitle).text =
            getString(R.string.latest_paycheck_title)

        binding.latestPaycheckErrorCard.findViewById<AppCompatTextView>(R.id.widgetErrorCardMessage).text =
            getString(R.string.latest_paycheck_error_message)

        // The retry listener is set again each time the error state is shown, replacing the
        // previous one.
        binding.latestPaycheckErrorCard.findViewById<View>(R.id.widgetErrorCardRetry).setSafeOnClickListener {
            // Retry reloads only the paycheck data, not the insights, and restarts only
            // LatestPaycheckWorkflow, adding a capability property.
            viewModel.trackRetryEvent(accessPoint)
            LatestPaycheckWorkflow.addProperty("capability", "pay").start()
            // Resetting startTime here makes the next performance event measure the retry alone.
            startTime = System.currentTimeMillis()
            viewModel.getFormattedPaycheckData()
        }
    }

    private fun setupEmptyState() {
        // If the fragment has no context, the empty-state image is left as it was.
        context?.let {
            if (Utils.isDarkThemeOn(it)) {
                binding.latestPaycheckEmptyCard
                    .findViewById<ImageView>(R.id.latestPaycheckEmptyStateImage)
                    .setImageResource(R.drawable.latest_paycheck_empty_state_dark_image)
            } else {
                binding.latestPaycheckEmptyCard
                    .findViewById<ImageView>(R.id.latestPaycheckEmptyStateImage)
                    .setImageResource(R.drawable.latest_paycheck_empty_state_image)
            }
        }
    }

    private fun updateInsightState(
        insightData: LatestPaycheckViewModel.LPInsightResponseData,
        latestPaycheckId: String,
        latestPaycheckRawNewPay: Double
    ) {
        when (insightData.dataState) {
            DataState.Success -> {
                // The view model derives the comparison from the current paycheck id, its raw net
                // pay and the insight edges; a null result means there is nothing to show.
                val comparisonInsightData = viewModel.getComparisonInsightData(
                    latestPaycheckId,
                    latestPaycheckRawNewPay,
                    insightData.edges
                )

                if (comparisonInsightData != null) {
                    binding.latestPaycheckInsightGroup.visible()
                    binding.latestPaycheckInsightText.text =
                        comparisonInsightData.difference
                    // The vertical scale of the direction icon is set straight from
                    // directionImageScale.
                    binding.latestPaycheckInsightDirection.scaleY =
                        comparisonInsightData.directionImageScale
                } else {
                    binding.latestPaycheckInsightGroup.gone()
                }
            }
            else -> {
                // Any non-success insight state, including loading and error, hides the chip, and
                // this fragment offers no retry for insights.
                binding.latestPaycheckInsightGroup.gone()
            }
        }
    }
}
