/*
 * Shows one row per jobcode with a coloured bar, the jobcode name and a worked-amount string, and
 * reports row taps to an optional listener as a position. setJobcodeModels swaps the list and
 * rebinds every row. onBindViewHolder hands the model at a position to setData, which fills the
 * views and installs a fresh click listener on each bind.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R

/**
 * The callback may be null, in which case taps do nothing.
 */
class WeekSummaryTeamViewJobcodeAdapter (
    private var jobcodeModels: List<WeekSummaryTeamViewJobcodeModel>,
    private var callback: WeekSummaryTeamViewJobcodeListener?
) : RecyclerView.Adapter<WeekSummaryTeamViewJobcodeAdapter.WeekSummaryTeamViewJobsViewHolder>() {

    fun setJobcodeModels(jobcodeModels: List<WeekSummaryTeamViewJobcodeModel>) {
        this.jobcodeModels = jobcodeModels
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WeekSummaryTeamViewJobsViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.week_summary_team_view_jobcodes_list_item, parent, false)
        return WeekSummaryTeamViewJobsViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return jobcodeModels.size
    }

    override fun onBindViewHolder(holder: WeekSummaryTeamViewJobsViewHolder, position: Int) {
        holder.setData(jobcodeModels[position])
    }

    inner class WeekSummaryTeamViewJobsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val colorIndicator = itemView.findViewById(R.id.weekSummaryTeamViewJobcodeColorIndicator) as WeekSummaryBarView
        private val jobcodeName = itemView.findViewById(R.id.weekSummaryTeamViewJobcodeName) as AppCompatTextView
        private val jobcodeAmountWorked = itemView.findViewById(R.id.weekSummaryTeamViewJobcodeAmountWorked) as AppCompatTextView

        fun setData(jobcodeModel: WeekSummaryTeamViewJobcodeModel) {
            colorIndicator.setBarColor(jobcodeModel.colorIndicator)
            colorIndicator.setPercentage(1F) // team view doesn't care about the percentage, always draw the full bar
            jobcodeName.text = jobcodeModel.jobcodeName
            // amountWorked is already preformatted text here, unlike the employee model, which
            // also keeps a number.
            jobcodeAmountWorked.text = jobcodeModel.amountWorked

            // layoutPosition is read when the tap happens, not at bind time, so it reflects the
            // row's current place. During removal it can be RecyclerView.NO_POSITION.
            itemView.setOnClickListener { callback?.onJobcodeClicked(layoutPosition) }
        }
    }

    interface WeekSummaryTeamViewJobcodeListener {
        /**
         * The position indexes the list most recently passed to the adapter.
         */
        fun onJobcodeClicked(position: Int)
    }
}
