/*
 * Plain record of one timed event, filled by BasicPerfMonModule.
 */
package com.intuit.uxfabric.web.perfmon;

public class PerfEvent {
	/**
	 * Stored after dividing by 1000 and truncating.
	 */
	public long duration;
	public long startTime;
	public long endTime;
	public String eventName;
	public String widgetId;
	
}
