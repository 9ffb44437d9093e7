/*
 * Adds a TimeTrackingContainerFragment as a child on first start and keeps its menu item listener.
 * Sets the toolbar title and shows or hides an add icon from an asynchronous time sheet check. The
 * check's job is kept so that a newer check or view destruction can cancel it.
 */
package com.brivador.android.modules.timeTrackingIntegration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.time.ui.timesheet.timeTrackingContainer.MenuItemClickListener
import com.intuit.time.ui.timesheet.timeTrackingContainer.TimeTrackingContainerFragment
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimeSheetDecisionMaker
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTimeTrackingIntegrationBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TimeTrackingIntegrationFragment : BrivaDorFragment() {

	private var timeTrackingContainerFragment: TimeTrackingContainerFragment? = null
	private var menuItemClickListener: MenuItemClickListener? = null
	private var timeSheetCheckJob: Job? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		val binding = FragmentTimeTrackingIntegrationBinding.inflate(inflater, container, false)
		binding.lifecycleOwner = this

		redrawNavigationBar()
		return binding.root
	}

	override fun onDestroyView() {
		// The coroutine's scope is not tied to the lifecycle, so cancelling here stops it from
		// changing the toolbar after the view is gone.
		timeSheetCheckJob?.cancel()
		timeSheetCheckJob = null
		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
		// Returns early once a child exists, so repeated onStart calls add only one.
		if(timeTrackingContainerFragment != null) return
		val timeTrackingContainerFragment = TimeTrackingContainerFragment()
		this.timeTrackingContainerFragment = timeTrackingContainerFragment
		// commitNow runs the replace at once instead of scheduling it.
		childFragmentManager.beginTransaction()
			.replace(R.id.time_tracking_integration_fragment_content, timeTrackingContainerFragment)
			.commitNow()
		menuItemClickListener = timeTrackingContainerFragment.menuItemClickListener
	}

	override fun redrawNavigationBar() {
		super.redrawNavigationBar()
		setTitle(getString(R.string.track_time_title))
		// The add icon is only shown when a time sheet may be created
		timeSheetCheckJob?.cancel()
		// Cancelling first means only the latest check sets the icon, and Dispatchers.Main keeps
		// the view change on the UI thread.
		timeSheetCheckJob = CoroutineScope(Dispatchers.Main).launch {
			val canCreateTimeSheet = TimeSheetDecisionMaker.canCreateTimeSheet()
			if (canCreateTimeSheet) {
				layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE)
			} else {
				layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE)
			}
		}
	}

	override fun onMenuItemSelected(menuItemId: Int) {
		super.onMenuItemSelected(menuItemId)
		if(menuItemId == R.id.toolbar_addIcon ) {
			// Before onStart stores the listener it is null, and the tap is ignored.
			this.menuItemClickListener?.menuItemClicked(1)
		}
	}
}
