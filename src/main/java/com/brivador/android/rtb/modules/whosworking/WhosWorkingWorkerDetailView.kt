/*
 * A card view that fills the worker detail layout from a WhosWorkingWorkerDetailViewModel: the
 * worker's totals, location accuracy with a low-accuracy warning, and the time of the latest
 * location point. bind needs the owning bottom sheet, which analytics uses when the timeline
 * button opens the timesheet map in a modal activity.
 */
package com.brivador.android.rtb.modules.whosworking

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.cardview.widget.CardView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailLayoutBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.location.map.MainTimesheetMap
import com.brivador.android.utils.setSafeOnClickListener

class WhosWorkingWorkerDetailView (context: Context, val attr: AttributeSet? = null) : CardView(context, attr) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this card as soon
     * as it is constructed.
     */
    var binding = WhosWorkingWorkerDetailLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun bind(parent: WhosWorkingWorkerDetailBottomSheet, viewModel: WhosWorkingWorkerDetailViewModel) {
        // The inner root is made transparent so the card's own background shows through.
        binding.root.setBackgroundColor(BrivaDorMobile.getContext().resources.getColor(R.color.transparent))
        context?.let {
            binding.whosWorkingWorkerDetailListItem.bind(it, viewModel.userTotals())

            binding.whosWorkingWorkerDetailViewLocationAccuracy.text = viewModel.accuracyText(it)
            binding.whosWorkingWorkerDetailViewLocationAccuracy.contentDescription =
                viewModel.accuracyTextContentDescription(it)

            // The warning uses the same check as accuracyText's template choice, so the text and
            // the warning agree on whether a reading is low.
            if (viewModel.isLowAccuracy()) {
                binding.whosWorkingDetailViewLowAccuracyWarning.visibility = View.VISIBLE
            } else {
                binding.whosWorkingDetailViewLowAccuracyWarning.visibility = View.GONE
            }

            binding.whosWorkingWorkerDetailViewLocationTimeText.text = viewModel.updatedText(it)
            binding.whosWorkingWorkerDetailViewLocationTimeText.contentDescription =
                viewModel.updatedTextContentDescription(it)
        }

        binding.whosWorkingWorkerDetailViewTimeline.setSafeOnClickListener {
            // Logged against the owning bottom sheet, which supplies the screen name and scope
            // area for the event.
            AnalyticsEngine.shared.trackButtonTap(parent, AnalyticsLabel.WORKERDETAIL_VIEW_TIMELINE)

            val intent = Intent(context, TSMModalActivity::class.java)
            // The timesheet is null here if the view model got no model from its arguments.
            intent.putExtra("timesheet", viewModel.timesheet)
            // The modal activity receives the map fragment's class name under
            // "fragmentClassnameKey" alongside the timesheet.
            intent.putExtra(
                "fragmentClassnameKey",
                MainTimesheetMap::class.java.getName(),
            )
            context.startActivity(intent)
        }

        // Returning true marks the event as handled here, so taps and other non-move events stop
        // at this card; move events return false so they can still be handled elsewhere.
        binding.root.setOnTouchListener { _, motionEvent ->
            // Move events are not consumed; all other events are
            if (motionEvent.action == MotionEvent.ACTION_MOVE){
                return@setOnTouchListener false
            }else{
                return@setOnTouchListener true
            }
        }
    }
}
