package com.brivador.android.modules.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.OverviewReorderCardsFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking

class OverviewReorderCardsFragment : BrivaDorFragment(), AnalyticsTracking {
    override val analyticsScopeArea: String = "overview"
    override val analyticsScreenName: String = "overview_reorder"

    private lateinit var binding: OverviewReorderCardsFragmentBinding

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = OverviewReorderCardsFragmentBinding.inflate(inflater, container, false)
        setTitle(R.string.empty_string)
        return binding.root
    }

    /**
     * The list is built from getCardModels only when the view has no adapter yet, so a restart
     * attaches no second drag helper.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.OVERVIEW_REORDER)
        if (binding.overviewReorderCardsVisibleCardsRecyclerView.adapter == null) initializeReorderCards()
    }

    private fun initializeReorderCards() {
        //Initialize the visible cards recycler view/list
        val visibleCardsLayoutManager = LinearLayoutManager(context)
        visibleCardsLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.overviewReorderCardsVisibleCardsRecyclerView.layoutManager = visibleCardsLayoutManager

        //Because communication between a RecyclerView and its Adapter is handled by the Adapter
        // (i.e. the View tells the Adapter that it's being bound and the Adapter handles opperations
        // involving the data) we need to create are cardModel ArrayList from all the currently
        // available cards here to map how they should be laid out on the view.
        val cardList = OverviewReorderCardModel.getCardModels(context)
        val adapter = OverviewReorderCardsAdapter(cardList)
        // The adapter is passed as the listener that receives drag moves through onItemMove.
        val callback = ItemDragHelper(adapter)
        val touchHelper = ItemTouchHelper(callback)
        // Must be set before any touch, because the adapter's touch listener starts drags through
        // this helper.
        adapter.setTouchHelper(touchHelper)
        binding.overviewReorderCardsVisibleCardsRecyclerView.adapter = adapter
        // Attaching hooks drag gestures into this RecyclerView. Without it, startDrag has nothing
        // to act on.
        touchHelper.attachToRecyclerView(binding.overviewReorderCardsVisibleCardsRecyclerView)
    }
}
