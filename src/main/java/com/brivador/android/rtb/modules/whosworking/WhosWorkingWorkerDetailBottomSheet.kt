/*
 * Shows worker details, either one worker's card or a horizontally scrolling row of cards,
 * depending on the "multi" flag in the fragment arguments. onAttach requires the host context to
 * implement BottomsheetItemCallback. onCreateView parses the arguments through the view model,
 * then builds the single card or the list. In the list case, scrolling reports the index of the
 * last fully visible card back to the host.
 */
package com.brivador.android.rtb.modules.whosworking

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailBottomsheetLayoutBinding
import com.brivador.android.modules.navigation.BottomsheetItemCallback
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.helpers.UIHelper

class WhosWorkingWorkerDetailBottomSheet : BrivaDorFragment(), AnalyticsTracking {
    /**
     * Obtained in onCreateView; in the multi path it only parses the arguments, and the cards are
     * bound to viewModelList instead.
     */
    lateinit var viewModel: WhosWorkingWorkerDetailViewModel
    /**
     * Set only when the arguments have "multi" true; reading it on the single path throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModelList: List<WhosWorkingWorkerDetailViewModel>
    private lateinit var binding: WhosWorkingWorkerDetailBottomsheetLayoutBinding
    override val analyticsScreenName: String = "whos_working_worker_detail"
    override val analyticsScopeArea: String = "reporting"
    /**
     * Set to the host context in onAttach, and told which card is fully in view while the row
     * scrolls.
     */
    var callback: BottomsheetItemCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = try {
            context as BottomsheetItemCallback
        } catch (e: ClassCastException) {
            // A host that doesn't implement the callback fails here at attach time, so callback is
            // never left null by onAttach.
            throw ClassCastException(context.toString() + " must implement WorkerDetailCardCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.WORKERDETAIL_VIEWED)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same instance survives configuration changes, but the
        // arguments are still parsed into it on every onCreateView.
        viewModel = ViewModelProvider(this).get(WhosWorkingWorkerDetailViewModel::class.java)
        binding = WhosWorkingWorkerDetailBottomsheetLayoutBinding.inflate(inflater, container, false)
        view = binding.root

        val bundle = arguments
        // With no arguments, neither branch runs: no view is bound and both the single card and
        // the list keep the visibility set in the layout.
        bundle?.let {
            // A missing "multi" key reads as false, so such arguments take the single-worker path.
            if (it.getBoolean("multi")) {
                viewModelList = viewModel.initMultiArguments(bundle)
                initializeMultiView()
            } else {
                viewModel.initArguments(bundle)
                initializeSingleView()
            }
        }

        return binding.root
    }

    private fun initializeSingleView() {
        showCardView(false)
        binding.whosWorkingDetailBottomsheetSingle.bind(this, viewModel)
    }

    private fun initializeMultiView() {
        showCardView(true)
        val managerAdapter = WhosWorkingWorkerClusterDetailAdapter(this, viewModelList)
        val manager = LinearLayoutManager(context)
        // Horizontal, so the workers' cards sit side by side and the row is swiped sideways.
        manager.orientation = LinearLayoutManager.HORIZONTAL

        binding.whosWorkingDetailBottomsheetMultiple.layoutManager = manager
        binding.whosWorkingDetailBottomsheetMultiple.adapter = managerAdapter

        binding.whosWorkingDetailBottomsheetMultiple.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // If no card is wholly on screen, this is RecyclerView.NO_POSITION (-1), which the
                // early return below skips.
                val currentIndex: Int = manager.findLastCompletelyVisibleItemPosition()

                if (currentIndex < 0) {
                    return
                }

                // Runs on every scroll callback, so the host can receive the same index many times
                // in a row.
                callback?.position(currentIndex)
            }
        })
    }

    private fun showCardView(show: Boolean) {
        val cardView = binding.root.findViewById<CardView>(R.id.whos_working_worker_detail_layout)
        val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams

        // Convert DP values to pixels based on the screen's density
        if (show) {
            layoutParams.bottomMargin = UIHelper.pixelsForDP(8)
            binding.whosWorkingDetailBottomsheetMultiple.visibility = View.VISIBLE
            binding.whosWorkingDetailBottomsheetSingle.visibility = View.GONE
        } else {
            // Single mode pulls the card down with a negative 4dp bottom margin and clears its
            // start and end margins, leaving no side inset.
            layoutParams.bottomMargin = UIHelper.pixelsForDP(-4)
            layoutParams.setMarginEnd(UIHelper.pixelsForDP(0))
            layoutParams.setMarginStart(UIHelper.pixelsForDP(0))
            binding.whosWorkingDetailBottomsheetMultiple.visibility = View.GONE
            binding.whosWorkingDetailBottomsheetSingle.visibility = View.VISIBLE
        }

        // The margins were changed on the existing params object in place, which doesn't trigger a
        // layout pass by itself; requestLayout applies them.
        cardView.requestLayout()
    }
}
