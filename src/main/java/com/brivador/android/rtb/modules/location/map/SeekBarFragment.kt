package com.brivador.android.rtb.modules.location.map

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentSeekBarBinding
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModel
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper
import java.util.Calendar
import java.util.Date

class SeekBarFragment : BrivaDorNestedFragment() {
    private lateinit var binding: FragmentSeekBarBinding
    private lateinit var viewModel: TimesheetMapViewModel

    private var progressTextHandler: Handler? = null
    private val hideProgressTextRunnable = Runnable {
        binding.seekbarProgressText.visibility = View.INVISIBLE
        binding.seekbarProgressArrow.visibility = View.INVISIBLE
    }
    private var isPlaying = false

    private var seekbarPlayHandler: Handler? = null
    private var seekbarPlayTask: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSeekBarBinding.inflate(inflater, container, false)

        // if this fragment is a child, use the parents view model otherwise, use the layout's view model
        val owner: ViewModelStoreOwner = this.parentFragment ?: layout
        viewModel = ViewModelProvider(owner).get(TimesheetMapViewModel::class.java)

        setupSeekbar()

        binding.seekbarPlayButton.setOnClickListener {
            if (isPlaying) {
                with (binding.seekbarPlayButton) {
                    setImageResource(R.drawable.ic_play)
                    contentDescription = getString(R.string.play)
                }
                if (seekbarPlayTask != null && seekbarPlayHandler != null) {
                    seekbarPlayHandler!!.removeCallbacks(seekbarPlayTask!!)
                }
                isPlaying = false
            } else {
                // Reset seekbar if at the end
                val visibleLocationPoints = viewModel.visibleLocationPoints.value
                // When every point is already shown, playback restarts from the beginning. Setting
                // progress to 0 also runs the 0 branch.
                if (visibleLocationPoints != null &&
                    visibleLocationPoints.size == viewModel.allLocationPoints.value?.size) {
                    viewModel.updateVisibleLocationPoints(null)
                    binding.seekbar.progress = 0
                }

                playThroughLocations()
            }
        }

        return binding.root
    }

    // Formats the given date as a time string and updates the seekbarProgressText.
    private fun updateSeekbarProgressText(timestamp: Date) {
        // Format timestamp before displaying
        val calendar = Calendar.getInstance()
        calendar.time = timestamp
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        val progressTimeString = UIHelper.getFormattedDisplayTimeString(currentHour, currentMinute, false)

        binding.seekbarProgressText.text = progressTimeString
    }

    // Sets the Seekbar range to the timesheet duration in seconds.
    // Sets an OnSeekBarChangeListener on the Seekbar to display the current time at the chosen point.
    // Chooses which location to display in roughly the same granularity as the Seekbar
    private fun setupSeekbar() {
        val timesheetDurationInSeconds: Int = viewModel.seekBarDurationSeconds()

        binding.seekbar.max = timesheetDurationInSeconds
        // These are set before the listener is attached, so they trigger no callback. The bar
        // starts at the right end.
        binding.seekbar.progress = timesheetDurationInSeconds

        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) {
                    TLog.error("Seekbar is null on seekbar progress change!")
                    return
                }
                // Get current progress text bubble and arrow
                val seekbarProgressText = binding.seekbarProgressText
                val seekbarProgressArrow = binding.seekbarProgressArrow

                // Remove callbacks to reset progress text visibility
                progressTextHandler?.removeCallbacks(hideProgressTextRunnable)

                when (progress) {
                    seekBar.max -> {
                        // Update progress text, must parse to get Date object
                        val timestamp: Date = if(viewModel.recordedEndTimestamp.isEmpty()) Date()
                            else dateTimeHelper.dateFromString(viewModel.recordedEndTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ")
                        updateSeekbarProgressText(timestamp)

                        // If at far right, set to most recent location
                        viewModel.updateVisibleLocationPoints(viewModel.allLocationPoints.value?.lastOrNull())
                    }
                    0 -> {
                        // Update progress text
                        val timestamp = dateTimeHelper.dateFromString(viewModel.recordedStartTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ")
                        updateSeekbarProgressText(timestamp)

                        // If at far left, set to timesheet start
                        viewModel.updateVisibleLocationPoints(null)
                    } else -> {
                        // Find the range of location points we want to show using the start time plus the seekbar progress in seconds
                        val tempProgress = progress * 1000
                        val startDate = dateTimeHelper.dateFromString(viewModel.recordedStartTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ")
                        val endDate = Date(startDate.time + tempProgress)
                        updateSeekbarProgressText(endDate)

                        // Get list of filtered positions so far based on seekbar progress
                        val allGeolocations = viewModel.allLocationPoints.value
                        if (allGeolocations != null) {
                            // takeWhile stops at the first later point, so this expects points in
                            // ascending mTime order. A point exactly at endDate is included.
                            val filteredGeolocations = allGeolocations.takeWhile { it.mTime.before(endDate) || it.mTime == endDate }
                            val lastValidGeolocation = filteredGeolocations.lastOrNull()

                            // Update geolocation if valid
                            if (lastValidGeolocation !== null) {
                                viewModel.updateVisibleLocationPoints(lastValidGeolocation)
                            }
                        }
                    }
                }

                // Calculate the width of the potion of the Seekbar used to display progress
                val trackWidth = (seekBar.width - seekBar.paddingLeft - 2 * seekBar.thumbOffset) * progress / seekBar.max
                // Calculate x coordinate of top of seekbar
                val textX = seekBar.x + trackWidth + seekBar.thumbOffset
                // The bubble is shifted left by a third of its width relative to the arrow.
                val textOffset = seekbarProgressText.width / 3
                // Set x location of number shown
                if(seekbarProgressText.width - textOffset + textX < view.width) {
                    seekbarProgressText.x = textX - textOffset
                } else {
                    seekbarProgressText.x = view.width.toFloat() - seekbarProgressText.width
                }
                // Set x location of tiny arrow
                seekbarProgressArrow.x = textX
                // Show progress text and arrow until we're no longer dragging
                seekbarProgressText.visibility = View.VISIBLE
                seekbarProgressArrow.visibility = View.VISIBLE
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // If the progress text is being moved while viewing, don't set callback to disappear it
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Set callback to hide progress text
                progressTextHandler = Handler()
                progressTextHandler?.postDelayed(hideProgressTextRunnable, 1000)
            }
        })
    }

    private fun playThroughLocations() {
        with (binding.seekbarPlayButton) {
            setImageResource(R.drawable.ic_pause)
            contentDescription = getString(R.string.pause)
        }

        isPlaying = true
        seekbarPlayHandler = Handler()
        val seekbar = binding.seekbar
        val playText = getString(R.string.play)
        seekbarPlayTask = Runnable {
            val visibleLocationPoints = viewModel.visibleLocationPoints.value
            val allLocationPoints = viewModel.allLocationPoints.value

            if (visibleLocationPoints != null && allLocationPoints != null) {
                if(visibleLocationPoints.size < allLocationPoints.size) {
                    // There is at least one more location to show, make sure we won't try to move the marker
                    // before the recorded start timestamp. If so, use the start timestamp.
                    var newTimestamp = allLocationPoints[visibleLocationPoints.size].mTime
                    val recordedStartTimestampDate = dateTimeHelper.dateFromString(viewModel.recordedStartTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ")
                    // Points recorded before the start timestamp are pinned to it, so the progress
                    // derived below is never negative.
                    if (newTimestamp.before(recordedStartTimestampDate)) {
                        newTimestamp = recordedStartTimestampDate
                    }

                    // Update seekbar progress position.  After the initial progress setting, progress should indicate seconds since start timstamp.
                    val seekbarProgress = (newTimestamp.time - recordedStartTimestampDate.time).toInt() / 1000 + 1

                    // Update progress and location, create handler to repeat action
                    seekbar.progress = seekbarProgress
                    viewModel.updateVisibleLocationPoints(allLocationPoints[visibleLocationPoints.size])
                    // The task reposts itself every 500 ms while unseen points remain. The pause
                    // button removes the pending post to stop it.
                    seekbarPlayTask?.let { seekbarPlayHandler?.postDelayed(it, 500) }
                } else {
                    // Make sure seekbar is as far to right as possible - corrects for potential
                    // mismatch between seekbar progress and max if at end of playback
                    seekbar.progress = seekbar.max

                    // If no more locations and we're at the end, show play button and end playing
                    binding.seekbarPlayButton.setImageResource(R.drawable.ic_play)
                    binding.seekbarPlayButton.contentDescription = playText
                    seekbarPlayTask?.let { seekbarPlayHandler?.removeCallbacks(it) }
                    isPlaying = false

                    // Set callback to hide progress text
                    progressTextHandler = Handler()
                    progressTextHandler?.postDelayed(hideProgressTextRunnable, 1000)
                }
            }
        }

        // The first step runs at once; later steps follow at 500 ms intervals.
        seekbarPlayTask!!.run()
    }

    override fun onDestroyView() {
        seekbarPlayTask?.let { seekbarPlayHandler?.removeCallbacks(it) }
        isPlaying = false
        super.onDestroyView()
    }
}
