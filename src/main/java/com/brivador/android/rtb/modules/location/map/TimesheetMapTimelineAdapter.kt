/*
 * Lists a timesheet's location clusters as a vertical timeline, taking its data from
 * TimesheetMapViewModelV2. The adapter keeps a copy of the filtered cluster list and the index of
 * the first cluster that has a flagged sublocation. Both are computed at construction and again
 * only through resetLocations. Each row's holder picks a marker size and icon from the clock-in,
 * clock-out and flag state. It also shows the geofence note on the first row, a help icon on the
 * first flagged row, and the row's time span. Row taps and the first row's height are posted to
 * the view model's live data.
 */
package com.brivador.android.rtb.modules.location.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TimesheetMapLocationItemBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.geolocation.isFlagged
import com.brivador.android.rtb.modules.location.LocationCluster
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.toDp
import com.brivador.android.utils.extensions.toDp
import com.brivador.android.utils.helpers.AlertDialogHelper
import java.util.Date

class TimesheetMapTimelineAdapter(val viewModel: TimesheetMapViewModelV2) : RecyclerView.Adapter<TimesheetMapTimelineAdapter.TimesheetMapTimelineViewHolder>() {

    /**
     * This copy changes only through resetLocations, so later changes in the view model do not
     * show until that runs.
     */
    var locations = listOf<LocationCluster>()
    /**
     * A value of -1 means no cluster is flagged; no position equals it, so no help icon shows.
     */
    var firstFlaggedPointIndex = -1

    init {
        resetLocations()
    }

    /**
     * No notify call is made here, so a caller that resets must also tell the RecyclerView that
     * the data changed.
     */
    fun resetLocations() {
        locations = viewModel.getFilteredLocationsForTimeline()
        firstFlaggedPointIndex = locations.indexOfFirst {
            it.sublocations.any { it.isFlagged() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimesheetMapTimelineAdapter.TimesheetMapTimelineViewHolder {
        val binding = TimesheetMapLocationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TimesheetMapTimelineViewHolder(viewModel, binding)
    }

    override fun getItemCount(): Int = locations.size

    override fun onBindViewHolder(holder: TimesheetMapTimelineViewHolder, position: Int) {
        // The full list and the flagged index are passed in so the holder can spot the last row
        // and the row that gets the help icon.
        holder.bind(locations[position], position, locations, firstFlaggedPointIndex)
    }

    class TimesheetMapTimelineViewHolder(val viewModel: TimesheetMapViewModelV2, val binding: TimesheetMapLocationItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Every view this method toggles is set on each call, because holders are reused and would
         * otherwise keep the state of an earlier row.
         */
        fun bind(location: LocationCluster,
                 position: Int,
                 locations: List<LocationCluster>,
                 firstFlaggedPointIndex: Int) {

            /* layouts */
            if (!viewModel.isClockoutPoint(location) && !viewModel.isClockinPoint(location)) {
                // Intermediate points get a 32 by 20 dp box with 6 dp side padding. Clock-in and
                // clock-out points get a 32 by 32 box with no padding.
                binding.timesheetMapLocationPoint.apply {
                    layoutParams.apply {
                        height = 20f.toDp().toInt()
                        width = 32f.toDp().toInt()
                    }
                    setPadding(6.toDp(), 0, 6.toDp(), 0)
                }
            } else {
                binding.timesheetMapLocationPoint.apply {
                    layoutParams.apply {
                        height = 32f.toDp().toInt()
                        width = 32f.toDp().toInt()
                    }
                    setPadding(0, 0, 0, 0)
                }
            }

            // A square icon is used only for a point that is a clock-out and not also a clock-in;
            // every other point gets a circle. The colour is orange when the point is flagged and
            // light blue when it is not. For example, a cluster that is both clock-in and
            // clock-out shows a circle.
            if (viewModel.pointIsFlagged(location)) {
                if (viewModel.isClockoutPoint(location) && !viewModel.isClockinPoint(location)) {
                    binding.timesheetMapLocationPoint.setImageResource(R.drawable.orange_square_flag_marker)
                } else {
                    binding.timesheetMapLocationPoint.setImageResource(R.drawable.orange_circle_marker)
                }
            } else {
                if (viewModel.isClockoutPoint(location) && !viewModel.isClockinPoint(location)) {
                    binding.timesheetMapLocationPoint.setImageResource(R.drawable.light_blue_squre_marker)
                } else {
                    binding.timesheetMapLocationPoint.setImageResource(R.drawable.light_blue_circle_marker)
                }
            }

            // The note views start hidden on every bind, and only the first row can show them
            // again.
            binding.timesheetMapLocationNoteIcon.visibility = View.GONE
            binding.timesheetMapLocationNote.visibility = View.GONE
            binding.timesheetMapLocationLineNote.visibility = View.GONE
            // The first row shows the note on the timesheet's LEFT_GEOFENCE flag, if there is one.
            // The line note is visible when the view model has more than one location; otherwise
            // it is INVISIBLE, which hides it but keeps its space.
            if (position == 0) {
                viewModel.timesheet?.let { timesheet ->
                    FlagsDao.findFlagFromTimesheet(timesheet, FlagType.LEFT_GEOFENCE)?.let {
                        FlagsDao.getNoteForFlag(it)?.let { note ->
                            binding.timesheetMapLocationNote.text = note.note
                            if (viewModel.locations.size > 1) {
                                binding.timesheetMapLocationLineNote.visibility = View.VISIBLE
                            } else {
                                binding.timesheetMapLocationLineNote.visibility = View.INVISIBLE
                            }

                            binding.timesheetMapLocationNoteIcon.visibility = View.VISIBLE
                            binding.timesheetMapLocationNote.visibility = View.VISIBLE
                        }
                    }
                }

                // post waits until layout has measured the row, so height is real; the view model
                // then receives that height plus 20 as peekHeight.
                binding.root.post {
                    viewModel.peekHeight.postValue(binding.root.height + 20)
                }
            }

            /* content */
            if (position == firstFlaggedPointIndex && viewModel.shouldShowFlags) {

                // The help icon needs both conditions: this row must be the first flagged cluster,
                // and the view model must allow flags.
                binding.timesheetMapFlagHelp.visibility = View.VISIBLE
                binding.timesheetMapFlagHelp.setOnClickListener {
                    BrivaDorMobile.activity?.let {
                        AlertDialogHelper().createAlertDialog(it.getString(R.string.flagged_point), it.getString(R.string.flagged_point_message), it)
                    }
                }
            } else{
                binding.timesheetMapFlagHelp.visibility = View.GONE
            }

            // The earliest and latest sublocation times set the row's span. With no sublocations,
            // both fall back to the current time.
            val first = location.sublocations.minByOrNull {
                it.mTime
            }
            val last = location.sublocations.maxByOrNull {
                it.mTime
            }
            val createdAt = first?.mTime ?: Date()
            val endedAt = last?.mTime ?: Date()
            // The end time is added only when the two formatted strings differ. For example, start
            // 9:05 and end 9:40 give "9:05 - 9:40", while two times that format alike show just
            // "9:05".
            val displayTime = if (createdAt.getHourMinuteString() != endedAt.getHourMinuteString()) {
                " - ${endedAt.getHourMinuteString()}"
            } else {
                ""
            }

            binding.timesheetMapLocationLineTime.text = "${createdAt.getHourMinuteString()}$displayTime"

            // The connecting line is hidden on the last row, since there is no following point to
            // join.
            if (position == locations.size - 1) {
                binding.timesheetMapLocationLine.visibility = View.GONE
            } else {
                binding.timesheetMapLocationLine.visibility = View.VISIBLE
            }

            binding.root.setOnClickListener {
                // postValue lets the view model's observers react to the tapped cluster.
                viewModel.selectedLocation.postValue(location)
            }
        }
    }
}
