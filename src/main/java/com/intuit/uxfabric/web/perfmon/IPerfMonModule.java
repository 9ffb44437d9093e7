package com.intuit.uxfabric.web.perfmon;

import com.intuit.uxfabric.web.interfaces.widget.IWidget;

import java.util.List;

/**
 * An interface class for performance module. It is used to track the time
 * between start and end calls and report the collected data.
 */
public interface IPerfMonModule {

	/**
	 * Start capturing data for the given name
	 * 
	 * @param name tag name
	 * @param widget Widget this event is associated with
	 */
	public void start(PerfEventName name, IWidget widget);
	
	
	/**
	 * Start capturing data for the given name
	 * 
	 * @param name tag name
	 * @param widget Widget this event is associated with
	 * @param startTime the start time of the event
	 */
	public void start(PerfEventName name, IWidget widget, long startTime);


	/**
	 * Add an intermediate step
	 * 
	 * @param name tag name
	 * @param tag check point step name
	 */
	public void checkPoint(PerfEventName name, String tag);

	
	/**
	 * End capturing the data and report it
	 * 
	 * @param name tag name
	 */
	public void end(PerfEventName name, IWidget widget);

	
	/**
	 * Destroys the instance
	 */
	public void destroy();


	/**
	 * Returns the performance events array list
	 * @return the list of recorded performance events
	 */
	public List<PerfEvent> getPerfEventsList();


	/**
	 * Clear the perf event list
	 */
	public void clearPerfEventsList();
	
	/**
	 * Adds performance data reported for the widget, given as a serialized string.
	 */
	public void addWebPerformanceData(String performanceData,IWidget widget);
}
