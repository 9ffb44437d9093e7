package com.intuit.o11yrumandroid.performance

import java.util.Collections
import java.util.Date
import java.util.LinkedList

/**
 * Class to define the RUM Performance Metric item
 * We will use the same class for aggregate metrics and interruptions
 */
class RUMPerformanceMetric(var name: String, var startTime: Date?, var endTime: Date?){
    /**
     * Holds metrics marked as INTERRUPTION. One instance may be shared by many metrics, because a
     * background interval is added to every open action.
     */
    private val interruptions: LinkedList<RUMPerformanceMetric> = LinkedList()

    private var hadBackgroundInterruption = false
    private var hadNetworkInterruption = false
    private var hadNavigationInterruption = false

    var eventType: EventType = EventType.PERFORMANCE

    var interruptionReason = InterruptionReason.NONE

    /**
     * Generates UTC Timestamp for Start Time and Returns it
     */
    fun startTimer(): Date {
        startTime = Date()
        return startTime!!
    }

    /**
     * Generates UTC Timestamp for End Time and Returns it
     */
    fun endTimer(): Date {
        endTime = Date()
        return endTime!!
    }


    /**
     * Generates delta between Start Time and End Time in milli-seconds
     */
    fun getDuration(): Long {
        // Returns 0 if either time is missing, and a negative value if end is before start. Start
        // 1000 and end 1500 give 500.
        return if (endTime != null && startTime != null) {
            endTime!!.time.minus(startTime!!.time)
        } else 0
    }

    /**
     * Returns the sum of the durations of all interruptions with valid times
     */
    fun getInterruptedDuration(): Long {
        var durationInMillis = 0L

        // Interruptions without valid times are skipped. Overlapping interruptions each count in
        // full.
        if (interruptions.size > 0) {
            val iterator = interruptions.iterator()
            while (iterator.hasNext()) {
                val interrupt = iterator.next()
                if (interrupt.hasValidTimes()) {
                    durationInMillis += interrupt.getDuration()
                }
            }
        }
        return durationInMillis
    }


    /**
     * Checks that both times are set and `End Time` is not before `Start Time`
     */
    fun hasValidTimes(): Boolean {
        var valid = false
        if (startTime != null && endTime != null) {
            // Equal times are valid and give a zero duration.
            if (endTime!!.time >= startTime!!.time) {
                valid = true
            }
        }
        return valid;
    }

    fun getImmutableInterruptionsList(): List<RUMPerformanceMetric> {
        // This is a read-only view, not a copy, so later addInterruption calls show through it.
        return Collections.unmodifiableList(interruptions)
    }

    fun addInterruption(interrupt: RUMPerformanceMetric) {
        val reason = interrupt.interruptionReason

        //We need event type to be EventType.INTERRUPTION and InterruptionReason not to be NONE
        if (interrupt.eventType !== EventType.INTERRUPTION || interrupt.interruptionReason == InterruptionReason.NONE) {
            return
        }

        //Set boolean flags for types
        if (InterruptionReason.BACKGROUNDED == reason) {
            hadBackgroundInterruption = true
        } else if (InterruptionReason.NETWORK == reason) {
            hadNetworkInterruption = true
        } else if (InterruptionReason.NAVIGATION == reason) {
            hadNavigationInterruption = true
        }
        // There is no duplicate check, so adding the same interruption twice counts its duration
        // twice.
        interruptions.add(interrupt)
    }

    fun addInterruption(interrupt: RUMPerformanceMetric, reason: InterruptionReason) {
        // Changes the passed metric itself. If it is shared, the last reason set applies for every
        // holder.
        interrupt.setInterruptionType(reason)
        addInterruption(interrupt)
    }

    fun getInterrupted(): Boolean {
        return interruptions.size > 0
    }

    fun setInterruptionType(interruptionReason: InterruptionReason): RUMPerformanceMetric {
        // Passing NONE turns the metric back into PERFORMANCE, which addInterruption then rejects.
        this.eventType =
            if (interruptionReason === InterruptionReason.NONE) EventType.PERFORMANCE else EventType.INTERRUPTION
        this.interruptionReason = interruptionReason
        return this
    }

    fun hadBackgroundInterruption(): Boolean {
        return hadBackgroundInterruption
    }

    fun hadNavigationInterruption(): Boolean {
        return hadNavigationInterruption
    }

    fun hadNetworkInterruption(): Boolean {
        return hadNetworkInterruption
    }


    /**
     * Enumerated types of events that Interruptions tracks
     */
    enum class EventType(val value: String) {
        INTERRUPTION("Interruption"),
        PERFORMANCE("Performance")
    }

    /**
     * Enumerated types of events that Interruptions can report
     */
    enum class InterruptionReason {
        NONE,
        BACKGROUNDED,
        NETWORK,
        NAVIGATION
    }
}
