package com.intuit.uxfabric.web.perfmon;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Pairs a PerfEvent with up to mMaxCheckPoints timed checkpoints, allocated on first use.
 */
class TrackData {
	final PerfEvent mPerfEvent;
	
	private long[] mCheckPoints = null;
	private String[] mCheckPointTags = null;
	private int mCheckPointCount = 0;


	/**
	 * Initializes a new instance of TrackData
	 * @param startTime when this event started
	 * @param name Name of this event
	 * @param widgetId Related widget Id
	 */
	public TrackData(long startTime, String widgetId, String name) {
		mPerfEvent = new PerfEvent();
		mPerfEvent.startTime = startTime;
		mPerfEvent.widgetId = widgetId;
		mPerfEvent.eventName = name;
	}
	
	public TrackData(PerfEvent perfEvent) {
		mPerfEvent = perfEvent;
	}

	
	/**
	 * Adds a check point to the events list
	 * @param tag Name of the check point
	 */
	public void addCheckPoint(String tag) {
		
		if (mCheckPoints == null) {
			// Capacity is fixed at the first checkpoint; once mMaxCheckPoints checkpoints are
			// stored, the next one indexes past the array and throws.
			mCheckPoints = new long[BasicPerfMonModule.mMaxCheckPoints];
			mCheckPointTags = new String[BasicPerfMonModule.mMaxCheckPoints];			
		}
		
		// Uses elapsedRealtime, not the wall clock of start and end, so checkpoint times cannot be
		// subtracted from those.
		mCheckPoints[mCheckPointCount] =  SystemClock.elapsedRealtime();
		mCheckPointTags[mCheckPointCount++] = tag;
	}
	
	
	/**
	 * Logs this tracking information
	 * @param operation The operation performed
	 * @param writer The buffered write reference to write to the file
	 */
	public void logInfo(String operation, BufferedWriter writer) throws IOException {

		StringBuilder builder = new StringBuilder();
		
		builder.append("{ \"");
		builder.append(BasicPerfMonModule.JSON_TAG_OPERATION);
		builder.append("\":\"");
		builder.append(operation);
		builder.append("\",\"");
		builder.append(BasicPerfMonModule.JSON_TAG_START);
		builder.append("\":\"");
		// Printed as a double; large millisecond values come out in exponent form, e.g. 12345678
		// becomes "1.2345678E7".
		builder.append(Double.toString(mPerfEvent.startTime));
		builder.append("\", \"");
		builder.append(BasicPerfMonModule.JSON_TAG_END);
		builder.append("\":\"");
		builder.append(Double.toString(mPerfEvent.endTime));
		builder.append("\", \"");
		builder.append(BasicPerfMonModule.JSON_TAG_DURATION);
		builder.append("\":\"");
		// Duration is printed in seconds, keeping the fraction, so 2500 ms prints as "2.5".
		builder.append(Double.toString((mPerfEvent.endTime - mPerfEvent.startTime)/1000.0));
		builder.append("\", \"WidgetId: \":\"");
		
		if (!TextUtils.isEmpty(mPerfEvent.widgetId)) {
			builder.append(mPerfEvent.widgetId);
		} else {
			builder.append("NA");
		}
		
		builder.append("\"");
	
		if (mCheckPoints != null && mCheckPoints.length > 0) {
			builder.append(", \"");
	
			builder.append(BasicPerfMonModule.JSON_TAG_CHECKPOINTS);
			builder.append("\":[");
			
			int i = 0;
			// Iterates the whole tag array, so the count check below is what stops at unfilled
			// slots.
			for (String data : mCheckPointTags) {
				// only the slots that were actually filled
				if (i >= mCheckPointCount)
					break;
				builder.append("{\"");
				builder.append(BasicPerfMonModule.JSON_TAG_CHECKPOINT);
				builder.append("\":\"");
				builder.append(data);
				builder.append("\",\"");
				builder.append(BasicPerfMonModule.JSON_TAG_TIME);
				builder.append("\":\"");
				builder.append(Long.toString(mCheckPoints[i++]));
				builder.append("\"}");
				
				if (i < mCheckPointCount)
					builder.append(",");
			}
			
			builder.append("]");
		}
    	
		// Every entry ends with a comma and a newline, so the file is a sequence of objects rather
		// than one JSON document.
		builder.append("},");

		writer.append(builder.toString());
		writer.newLine();
		// Flushes so each entry reaches the file even if the writer is not closed.
		writer.flush(); 
	}
	
	
}
