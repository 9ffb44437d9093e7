/*
 * A paging RecyclerView adapter shows UserCurrentTotalsModel rows. Each row's layoutType is a
 * layout resource id, and the adapter uses it as the view type to choose between a header and a
 * worker row. Header rows only show the text in layoutExtra. Worker rows hand binding to
 * WhosWorkingWorkerListItem, and the holder keeps that item's image Future so it can be cancelled
 * when the view is recycled. Worker rows that have shift geolocations open a modal activity with
 * the timesheet map when tapped.
 */
package com.brivador.android.rtb.modules.whosworking

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.location.map.MainTimesheetMap
import java.util.concurrent.Future

class WhosWorkingAdapter(val context: Context) : PagedListAdapter<UserCurrentTotalsModel, WhosWorkingAdapter.WhosWorkingViewHolder>(DIFF_CALLBACK) {
    class WhosWorkingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userImageAsyncTask: Future<Unit>? = null
        /**
         * The getter calls findViewById on every access. The id exists only in the worker layout,
         * which is why onBindViewHolder calls bind only for non-header rows.
         */
        private val workerDetail: WhosWorkingWorkerListItem
            get() = itemView.findViewById(R.id.whosWorkingListItemLayout)


        /**
         * This view exists only in the header layout.
         */
        val typeExtra: TextView
            get() = itemView.findViewById(R.id.headerTextView)


        fun bind(context: Context, model: UserCurrentTotalsModel) {
            workerDetail.bind(context, model)
            // The holder keeps the Future so that onViewRecycled can cancel the image load started
            // for this row.
            userImageAsyncTask = workerDetail.userImageAsyncTask
            if (model.shiftGeolocationsAvailable) {
                itemView.setOnClickListener {
                    AnalyticsEngine.shared.trackButtonTap(AnalyticsLabel.WHOSWORKING_LIST_WORKER, "reporting", "whos_working", "")
                    val intent = Intent(context, TSMModalActivity::class.java)
                    // The modal activity receives the row's timesheet and a flag saying it came
                    // from who's working, and the class name tells it to show the timesheet map
                    // fragment.
                    intent.putExtra("timesheet", model.timesheet)
                    intent.putExtra("cameFromWhosWorking", true)
                    intent.putExtra("fragmentClassnameKey", MainTimesheetMap::class.java.name)
                    context.startActivity(intent)
                }
            } else {
                // Holders are reused, so the listener has to be cleared here. Otherwise a row
                // without geolocations would keep the tap handler, and the timesheet, of an
                // earlier row.
                itemView.setOnClickListener(null)
            }
        }
    }

    //region PagedListAdapter Implementation
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhosWorkingViewHolder {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view: View
        // The view type is the layout resource id itself, and any unknown id falls back to the
        // worker row.
        view = when (viewType) {
            R.layout.dividing_line_header_item -> layoutInflater.inflate(
                R.layout.dividing_line_header_item, parent, false)
            R.layout.whos_working_list_item -> layoutInflater.inflate(
                R.layout.whos_working_list_item, parent, false)
            else -> layoutInflater.inflate(R.layout.whos_working_list_item, parent, false)
        }

        return WhosWorkingViewHolder(view)
    }

    /**
     * A placeholder (null item) or a negative position gets the worker layout. This keeps
     * placeholders from being given the header layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= 0) {
            val currentTotalModel = getItem(position)
            if (currentTotalModel != null) {
                return currentTotalModel.layoutType
            }
        }
        return R.layout.whos_working_list_item
    }

    override fun onBindViewHolder(holder: WhosWorkingViewHolder, position: Int) {
        val item = getItem(position)
        if (item == null) {
            // Null defines a placeholder item - PagedListAdapter automatically invalidates this row
            // when the actual object is loaded
        } else {
            // Header rows only set their label text, since the header layout has none of the views
            // that bind looks up.
            if (getItemViewType(position) == R.layout.dividing_line_header_item) {
                holder.typeExtra.text = item.layoutExtra
            } else {
                holder.bind(this.context, item)
            }
        }
    }

    override fun onViewRecycled(holder: WhosWorkingViewHolder) {
        super.onViewRecycled(holder)
        // This cancels the image load started for the previous row, passing true so a task that is
        // already running may be interrupted. Header holders never set the Future, so for them
        // this call does nothing.
        holder.userImageAsyncTask?.cancel(true)
    }
    //endregion
}
