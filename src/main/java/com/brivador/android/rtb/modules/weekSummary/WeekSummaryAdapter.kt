/*
 * Feeds a RecyclerView with one row per WeekSummaryModel, each showing a jobcode name, the time
 * worked and a WeekSummaryBarView sized to that row's share of the total. Callers replace the
 * whole list through setWeekSummaryModels, which also sets whether rows form a team view and are
 * clickable, then redraws every row. In a clickable team view, a tap opens a modal activity for
 * that jobcode, and later taps do nothing until setCanSelectSummaryView(true) is called.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.utils.helpers.UIHelper

class WeekSummaryAdapter(val context: Context, val layout: TSMNavigationController) : RecyclerView.Adapter<WeekSummaryAdapter.WeekSummaryViewHolder>() {
    private var weekSummaryModels = listOf<WeekSummaryModel>()
    private var isTeamView = false
    private var isTeamViewClickable = true
    /**
     * This flag is shared by all rows and cleared after one row launches the modal, so a second
     * tap on any row cannot open another until the owner resets it.
     */
    private var canSelectSummaryView: Boolean = true

    fun setWeekSummaryModels(weekSummaryModels: List<WeekSummaryModel>, isTeamView: Boolean, isTeamViewClickable: Boolean) {
        this.weekSummaryModels = weekSummaryModels
        this.isTeamView = isTeamView
        this.isTeamViewClickable = isTeamViewClickable
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekSummaryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.week_summary_list_item, parent, false)
        return WeekSummaryViewHolder(view)
    }

    override fun getItemCount(): Int = weekSummaryModels.count()

    override fun onBindViewHolder(holder: WeekSummaryViewHolder, position: Int) = holder.setData(position, weekSummaryModels[position])

    inner class WeekSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val jobcodeName: AppCompatTextView = itemView.findViewById(R.id.weekSummaryJobcodeName)
        private val amountWorked: AppCompatTextView = itemView.findViewById(R.id.weekSummaryAmountWorked)
        private val barView: WeekSummaryBarView = itemView.findViewById(R.id.weekSummaryHorizontalBarView)

        fun setData(position: Int, weekSummaryModel: WeekSummaryModel) {
            jobcodeName.text = weekSummaryModel.jobcodeName
            amountWorked.text = weekSummaryModel.amountWorkedDisplayString
            amountWorked.contentDescription = UIHelper.getStandardHoursAndMinutesContentDescription(weekSummaryModel.amountWorkedSeconds)

            // A row with no time gets a zero-length transparent bar and takes no color from the
            // palette.
            if (weekSummaryModel.amountWorkedSeconds == 0) {
                barView.setPercentage(0.0f)
                barView.setBarColor(ContextCompat.getColor(itemView.context, android.R.color.transparent))
            } else {
                // The fraction is this row's seconds over the shared total; for example, 5400 of
                // 18000 seconds gives 0.3, so the bar fills 30% of the row width. The color
                // depends only on the row position.
                barView.setPercentage(weekSummaryModel.amountWorkedSeconds.toFloat()/weekSummaryModel.totalAmountWorkedSeconds)
                barView.setBarColor(WeekSummaryFragment.getColor(context, position))
            }

            if (isTeamView && isTeamViewClickable) {
                itemView.setOnClickListener {
                    if(canSelectSummaryView) {
                        // The Intent is built from the navigation controller, so that object must
                        // also be a Context; the modal receives the jobcode id, the row position
                        // and the fragment class to show.
                        val bundle = Intent(layout as Context, TSMModalActivity::class.java)
                        bundle.putExtra("jobcode_id", weekSummaryModel.jobcodeId)
                        bundle.putExtra("position", position)
                        bundle.putExtra("fragmentClassnameKey", WeekSummaryTeamViewFragment::class.java.name)
                        context.startActivity(bundle)
                        canSelectSummaryView = false
                    }
                }
            } else {
                // Rows are recycled, so a non-clickable binding must clear any listener left by an
                // earlier team-view binding.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
        }
    }

    fun setCanSelectSummaryView(canSelectSummaryView: Boolean){
        this.canSelectSummaryView = canSelectSummaryView
    }
}
