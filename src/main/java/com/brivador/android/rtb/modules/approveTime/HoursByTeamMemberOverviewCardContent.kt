/*
 * Shows one page of the hours-by-team-member card for the tab type stored in its arguments.
 * newInstance puts the tab in the bundle under the key tab. onCreateView binds a view model that
 * is built from the parent fragment's OverviewCardViewModel when a parent exists. onStart reads
 * the tab back and launches a load on the IO dispatcher, and onStop cancels it, so only one load
 * job is held at a time.
 */
package com.brivador.android.rtb.modules.approveTime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.brivador.android.components.OverviewCardViewModel
import com.brivador.android.hammerhead.databinding.HoursByTeamMemberCardContentBinding
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.utils.TLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HoursByTeamMemberOverviewCardContent: BrivaDorNestedFragment() {

    private lateinit var viewModel: HoursByTeamMemberOverviewCardContentViewModel

    private var loadJob: Job? = null

    companion object {
        fun newInstance(tab: HoursByTeamMemberTabType): HoursByTeamMemberOverviewCardContent {
            val args = Bundle()
            // onStart reads the tab back with this same key, and the arguments bundle stays with
            // the fragment when the system recreates it.
            args.putSerializable("tab", tab)
            val fragment = HoursByTeamMemberOverviewCardContent()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = HoursByTeamMemberCardContentBinding.inflate(inflater, container, false)

        parentFragment?.let {
            // The parent card's OverviewCardViewModel comes from the parent's view model store and
            // is handed to the factory, so this page's view model is built with the card's shared
            // view model.
            viewModel = ViewModelProvider(
                it
            )[OverviewCardViewModel::class.java].let { parentViewModel ->
                ViewModelProvider(
                    this,
                    HoursByTeamMemberOverviewCardContentViewModelFactory(parentViewModel)
                )[HoursByTeamMemberOverviewCardContentViewModel::class.java]
            }
        } ?: run {
            // Fallback when there is no parent fragment to share the overview card view model
            TLog.info("Not sure how you got here...parentFragment shouldn't be null")
            // With no parent, the view model comes from the default provider and receives no
            // parent view model.
            viewModel = ViewModelProvider(this)[HoursByTeamMemberOverviewCardContentViewModel::class.java]
        }
        binding.vm = viewModel
        // Without a lifecycle owner, LiveData bound in the layout would not push updates to the
        // views.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // A missing or wrongly typed argument gives null, and then no load is started.
        val tabType = arguments?.getSerializable("tab") as? HoursByTeamMemberTabType
        tabType?.let {
            // Any earlier job is cancelled first, so calling onStart twice never leaves two loads
            // running.
            loadJob?.cancel()
            // The load runs off the main thread, in a new scope each time that is reachable only
            // through loadJob.
            loadJob = CoroutineScope(Dispatchers.IO).launch {
                viewModel.getHoursByTeamMember(it)
            }
        }
    }

    override fun onStop() {
        // Cancellation is cooperative, so the load stops only at a suspension point inside
        // getHoursByTeamMember.
        loadJob?.cancel()
        loadJob = null
        super.onStop()
    }
}
