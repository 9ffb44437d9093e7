/*
 * Timed metric that records start and end dates and a list of interruption metrics. startTimer and
 * endTimer stamp the current time, getDuration subtracts the two, and getInteruptedDuration sums
 * the durations of the interruptions that have valid times. An interruption is itself a
 * PerformanceMetric tagged by setInterruptionType, which sets its event type to INTERRUPTION for
 * any reason other than NONE. addInterruption keeps only tagged metrics and raises a flag for each
 * reason it has seen.
 */
package com.intuit.uxfabric.performance.interfaces;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * PerformanceMetric
 */

public class PerformanceMetric extends BaseMetric {

    /**
     * Set from the constructor; setName in BaseMetric updates only the base class's private field,
     * so the two names can differ.
     */
    public String mName;

    private LinkedList<PerformanceMetric> interruptions = new LinkedList< PerformanceMetric>();

    private EventType eventType = EventType.PERFORMANCE;

    public Date mStartTime;

    public Date mEndTime;

    /**
     * Starts as NONE with event type PERFORMANCE, so addInterruption drops a new metric until it
     * is tagged.
     */
    private InterruptionReason interruptionReason = InterruptionReason.NONE;

    /**
     * These flags are set to true only by addInterruption and are never cleared.
     */
    private boolean hadBackgroundInterruption = false;

    private boolean hadNetworkInterruption = false;

    private boolean hadNavigationInterruption = false;

    public enum EventType {
        INTERRUPTION("Interruption"),
        PERFORMANCE("Performance");

        private final String value;
        EventType(String value){
            this.value = value;
        }
        public String getValue(){
            return value;
        }
    }

    public enum InterruptionReason {
        NONE,
        BACKGROUNDED,
        NETWORK,
        NAVIGATION
    }

    public PerformanceMetric(String name, Date startTime, Date endTime) {
        super(name);
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public Date startTimer() {
        mStartTime = new Date();
        return mStartTime;
    }

    public Date endTimer() {
        mEndTime = new Date();
        return mEndTime;
    }

    /**
     * Throws NullPointerException if either date is null. Example: start at 1000 ms and end at
     * 1500 ms gives 500.
     */
    public long getDuration() {
        return mEndTime.getTime() - mStartTime.getTime();
    }

    /**
     * Example: interruptions of 200 ms and 300 ms, plus one with no end time, give 500 because the
     * invalid entry is skipped; an empty list gives 0.
     */
    public long getInteruptedDuration() {
        Long totalInterruptedTime = 0L;
        if (this.interruptions.size() > 0){
            for (PerformanceMetric metric: interruptions){
                if(metric.hasValidTimes()) {
                    totalInterruptedTime += metric.getDuration();
                }
            }
        }
        return totalInterruptedTime;
    }

    public boolean hasValidTimes(){
        // Equal times count as valid, with a duration of zero.
        return ((mStartTime != null) && (mEndTime != null) && (mEndTime.getTime() >= mStartTime.getTime()));
    }

    /**
     * Read-only view of the live list, so interruptions added later still appear through it.
     */
    public List<PerformanceMetric> getImmutableInterruptionsList(){
        return Collections.unmodifiableList(interruptions);
    }

    public void addInterruption(PerformanceMetric metric){
        InterruptionReason reason = metric.interruptionReason;
        if (metric.eventType.equals(EventType.INTERRUPTION)   && !metric.interruptionReason.equals(InterruptionReason.NONE) ) {

            if(InterruptionReason.BACKGROUNDED.equals(reason)) {
                hadBackgroundInterruption = true;
            }else if(InterruptionReason.NETWORK.equals(reason)) {
                hadNetworkInterruption = true;
            } else if(InterruptionReason.NAVIGATION.equals(reason)) {
                hadNavigationInterruption = true;
            }
            interruptions.add(metric);
        }
    }

    /**
     * Tags the given metric in place, changing its own type and reason, before adding it; passing
     * NONE leaves it untagged, so it is dropped.
     */
    public void addInterruption(PerformanceMetric metric, InterruptionReason interruptionReason){

        metric.setInterruptionType(interruptionReason);
        addInterruption(metric);
    }

    /**
     * Counts only interruptions that were accepted, not the ones that were dropped.
     */
    public Boolean getInterrupted(){
        return interruptions.size() > 0 ;
    }

    /**
     * Returns this for chaining; a null reason throws NullPointerException at the equals call.
     */
    public PerformanceMetric setInterruptionType(InterruptionReason interruptionReason){

        if (interruptionReason.equals(InterruptionReason.NONE)){
            this.eventType = EventType.PERFORMANCE;
        }else{
            this.eventType = EventType.INTERRUPTION;
        }

        this.interruptionReason = interruptionReason;
        return this;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public EventType getEventType() {
        return eventType;
    }

    public InterruptionReason getInterruptionReason() {
        return interruptionReason;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public boolean hadBackgroundInterruption() {
        return hadBackgroundInterruption;
    }

    public boolean hadNavigationInterruption() {
        return hadNavigationInterruption;
    }

    public boolean hadNetworkInterruption() {
        return hadNetworkInterruption;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }


    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }
}
