/*
 * Shows a screen listing break rules whose toggles save changes through a view model, with offline
 * and empty-list fallbacks. onCreateView inflates the data-bound layout and creates the view
 * model. onStart then tracks the screen view, installs a fresh list adapter whose toggle callback
 * checks the network before saving, wires LiveData observers in setupUI, and either shows the
 * no-network empty state or starts fetching. The view model's isLoading and items LiveData drive
 * the progress indicator, content visibility and adapter contents, and displayEmptyState fills a
 * shared empty-state view for either case.
 */
package com.brivador.android.rtb.modules.breaks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.BreakRuleSettingsFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.SnackBarManager
import kotlinx.coroutines.launch

class BreakRuleSettingsFragment : BrivaDorFragment(), AnalyticsTracking {

    private lateinit var binding: BreakRuleSettingsFragmentBinding
    private lateinit var viewModel: BreakRuleSettingsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BreakRuleSettingsFragmentBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the same view model and its loaded items survive
        // configuration changes while the fragment lives.
        viewModel = ViewModelProvider(this).get(BreakRuleSettingsViewModel::class.java)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(
            this,
            AnalyticsLabel.BREAKSETTINGSVIEWED
        )
        // Set here so data-bound expressions in the layout follow the view model's LiveData while
        // the fragment is started.
        binding.lifecycleOwner = this
        binding.breakRuleSettingsRecyclerView.layoutManager = LinearLayoutManager(context)

        // Each start builds a new adapter; the callback receives the toggled rule, logs the tap
        // and then tries to save it.
        binding.breakRuleSettingsRecyclerView.adapter = BreakRuleSettingsListAdapter() { breakRule: BreakRuleData ->
            AnalyticsEngine.shared.trackButtonTap(
                this@BreakRuleSettingsFragment,
                AnalyticsLabel.BREAKSETTINGSTOGGLED
            )

            if (!NetworkUtil.isNetworkOnline()) {
                SnackBarManager.showSnack(
                    binding.root,
                    this@BreakRuleSettingsFragment.getString(R.string.alert_dialog_no_network_message)
                )
            } else {
                // The save runs on the fragment's lifecycleScope, and exactly one snackbar reports
                // the outcome.
                lifecycleScope.launch {
                    // A returned error means the save failed
                    viewModel.updateBreakRule(breakRule)?.let { error ->
                        SnackBarManager.showSnack(
                            binding.root,
                            this@BreakRuleSettingsFragment.getString(R.string.break_save_error)
                        )
                    } ?: run {
                        // A null result from updateBreakRule falls through to this run block,
                        // which reports success.
                        SnackBarManager.showSnack(
                            binding.root,
                            this@BreakRuleSettingsFragment.getString(R.string.break_save_success)
                        )
                    }
                }
            }
        }

        setupUI()

        // When offline at start, loading is cleared with postValue so the spinner hides, and the
        // fetch is skipped in favour of the network empty state.
        if (!NetworkUtil.isNetworkOnline()) {
            viewModel.isLoading.postValue(false)
            displayEmptyState(BreakRuleEmptyState.Network)
        } else {
            // launchWhenStarted suspends the fetch whenever the fragment drops below STARTED.
            lifecycleScope.launchWhenStarted {
                viewModel.fetchBreaks()
            }
        }
    }

    private fun setupUI() {
        layout.setTitle(getString(R.string.break_rule_settings_title))

        // onStart can run many times for one view, so old observers are removed first to keep a
        // single observer on each LiveData.
        viewModel.isLoading.removeObservers(viewLifecycleOwner)
        viewModel.items.removeObservers(viewLifecycleOwner)
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressIndicator.visibility =
                if (isLoading) View.VISIBLE else View.GONE
            // Any loading change hides the content; the items observer shows it again once a
            // non-empty list arrives.
            binding.breakRuleSettingsContent.visibility = View.GONE
        }

        // An empty list shows the Empty state, while a non-empty one replaces what the adapter
        // displays by assigning breakRules.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            if (items.isEmpty()) {
                binding.breakRuleSettingsContent.visibility = View.GONE
                displayEmptyState(BreakRuleEmptyState.Empty)
            } else {
                binding.breakRuleSettingsContent.visibility = View.VISIBLE
                (binding.breakRuleSettingsRecyclerView.adapter as BreakRuleSettingsListAdapter).breakRules = items
            }
        }
    }

    private fun displayEmptyState(type: BreakRuleEmptyState) {
        binding.breakRuleSettingsEmptyState.visibility = View.VISIBLE
        // Picks the illustration, title and subtitle resource IDs as a triple; only the Empty case
        // also logs a screen view.
        val (image, title, subtitle) = when (type) {
            BreakRuleEmptyState.Network -> {
                Triple(
                    R.drawable.il_no_network_large,
                    R.string.network_error,
                    R.string.alert_dialog_no_network_message
                )
            }

            BreakRuleEmptyState.Empty -> {
                AnalyticsEngine.shared.trackScreen(
                    this,
                    AnalyticsLabel.BREAKSETTINGSNOBREAKSVIEWED
                )

                Triple(
                    R.drawable.il_break_cup,
                    R.string.break_rule_settings_empty_state_title,
                    R.string.break_rule_settings_empty_state_subtitle
                )
            }
        }

        // Fills the shared empty-state view under binding.root with the chosen image and texts.
        ReusableEmptyState.init(
            binding.root,
            android.R.color.transparent,
            android.R.color.transparent,
            image,
            title,
            subtitle
        )
    }

    /**
     * Values required by AnalyticsTracking; this fragment passes itself to each AnalyticsEngine
     * call.
     */
    override val analyticsScopeArea: String = "settings"
    override val analyticsScreenName: String = "break_settings"

    /**
     * Network is shown when offline before fetching; Empty is shown when the fetched list has no
     * rules.
     */
    private enum class BreakRuleEmptyState {
        Network,
        Empty
    }
}
