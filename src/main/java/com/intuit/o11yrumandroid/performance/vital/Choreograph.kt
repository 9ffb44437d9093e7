/*
 * Counts rendered frames for the current screen through Choreographer callbacks, sorting each gap
 * between frames into normal, slow or frozen, and reports the counts in batches. doFrame measures
 * the gap since the previous frame and re-posts itself so that counting continues frame after
 * frame. A report is sent when startRecordingWithScreenName switches screens and also by a handler
 * timer every frameRenderBatchTimeInMilliseconds. The counters and startTime are shared between
 * the frame callback and the report path, and both change them under the instance lock.
 */
package com.intuit.o11yrumandroid.performance.vital

import android.os.Handler
import android.view.Choreographer
import com.intuit.o11yrumandroid.performance.RUMPerformanceProvider
import com.intuit.o11yrumandroid.performance.network.RumPerformanceConfiguration
import java.util.Date

class Choreograph(val rumPerformanceConfiguration: RumPerformanceConfiguration): Choreographer.FrameCallback {
    private val TAG = "Choreograph"
    var lastTime = 0L
    var totalFrame = 0L
    var slowFrame = 0L
    private val SLOW_FRAME_LOWER_BOUND = 16.66F
    /**
     * Handler() binds to the looper of the thread that builds this object, so the timed report
     * runs on that thread.
     */
    internal var handler: Handler = Handler()
    private val FROZEN_FRAME_LOWER_BOUND = 700F
    var frozenFrame = 0L
    private var startTime: Date
    private var screenName: String? = null

    init {
        resetTimer()
        startTime = Date()
    }

    enum class Screen { Slow, Frozen, Normal }

    override fun doFrame(frameTimeNanos: Long) {
        // Returning here skips the re-post below, so a disabled configuration stops further
        // callbacks from this path.
        if (!rumPerformanceConfiguration.enableFrameMetric) return
        //initialise lastTime because lastTime will always be 0 for the first frame
        if (lastTime == 0L) {
            lastTime = frameTimeNanos
        }
        // Integer division truncates to whole milliseconds, so 33,400,000 ns becomes 33 ms; the
        // first frame always yields 0.
        val currentFrameTimeMillis = (frameTimeNanos - lastTime) / 1000000
        synchronized(this) {
            totalFrame += 1
            updateFrameCount(currentFrameTimeMillis)
        }
        lastTime = frameTimeNanos
        Choreographer.getInstance().postFrameCallback(this)
    }

    /**
     * The first call sends nothing and keeps any frames already counted, so those frames are
     * reported under the new screen name.
     */
    fun startRecordingWithScreenName(screenName: String){
        if(this.screenName != null){
            // Send Metric
            sendMetric()
        }
        startTime = Date()
        this.screenName = screenName
    }

    internal fun stopTimer(){
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Cancels any pending report before scheduling one, so only a single timed report is ever
     * queued.
     */
    private fun resetTimer(){
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            {
                sendMetric()
            },
            rumPerformanceConfiguration.frameRenderBatchTimeInMilliseconds)
    }

    private fun sendMetric(){
        if(this.screenName != null) {
            RUMPerformanceProvider.sendFrameMetric(
                listOf(this.screenName ?: ""),
                startTime,
                Date(),
                totalFrame,
                slowFrame,
                frozenFrame
            )
            synchronized(this) {
                totalFrame = 0
                slowFrame = 0
                frozenFrame = 0
                startTime = Date()
            }
            // Re-arming only after a successful send makes reports repeat every batch period; if
            // the timer fires while no screen name is set, it is not rescheduled.
            resetTimer()
        }
    }

    /**
     * Because duration is whole milliseconds, 16 ms or less counts as normal, 17 to 699 ms as slow
     * and 700 ms or more as frozen.
     */
    private fun updateFrameCount(duration: Long) {
            when {
                duration > SLOW_FRAME_LOWER_BOUND && duration < FROZEN_FRAME_LOWER_BOUND -> {
                    slowFrame += 1
                    Screen.Slow
                }
                duration >= FROZEN_FRAME_LOWER_BOUND -> {
                    frozenFrame += 1
                    Screen.Frozen
                }
                else -> {
                    Screen.Normal
                }
            }
    }
}
