package com.intuit.identity.exptplatform.sdk.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Data container class used to store information about a single event. 
 * 
 * Usage:
 *  new SDKEvent() will instantiate a new empty object for JSON deserialization
 *  new SDKEvent(metricName, metricValue, timestamp, source, tags) will instantiate a new object to represent the respective values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDKEvent {

	/**
	 * Fields are package-private and are filled by the setters during JSON deserialization; the
	 * class ignores unknown properties.
	 */
	String metricName;
	long metricValue;
	long timestamp;
	String source;
	List<String> tags;

	public SDKEvent() {
		super();
	}

	public SDKEvent(String metricName, long metricValue, long timestamp, String source, List<String> tags) {
		super();
		this.metricName = metricName;
		this.metricValue = metricValue;
		this.timestamp = timestamp;
		this.source = source;
		this.tags = tags;
	}

	/**
	 * Always returns a name starting with "android.". A null name yields just "android.", and a
	 * name that already has the prefix is returned unchanged, so "android.x" never becomes
	 * "android.android.x". The stored field keeps the raw value.
	 */
	public String getMetricName() {
		if (metricName == null) {
			return "android.";
		}
		if (metricName.startsWith("android.")) {
			return metricName;
		} else{
			return "android." + metricName;
		}
	}

	public long getMetricValue() {
		return metricValue;
	}

	public String getSource() {
		return source;
	}

	public List<String> getTags() {
		return tags;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setMetricName(String metricName){
		this.metricName = metricName;
	}
	
	public void setMetricValue(long metricValue){
		this.metricValue = metricValue;
	}
	
	public void setSource(String source){
		this.source = source;
	}
	
	public void setTags(List<String> tags){
		this.tags = tags;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
}
