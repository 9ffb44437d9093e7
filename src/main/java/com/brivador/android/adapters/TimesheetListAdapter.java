package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivador.android.data.TLog;
import com.brivador.android.utils.DateTimeHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Controller class to extend off of base adapter to provide more control over the list view of timesheets.
 */
public class TimesheetListAdapter extends BaseTimesheetListAdapter {
	public final String LOG_TAG = getClass().getName();

	/**
	 * Defaults to 0. If no row qualifies, it is 0, because the scan resets it before each pass.
	 */
	private Integer positionOfFirstTodayTimesheet = 0;
	
	public TimesheetListAdapter(Context context) {
       super(context);
    }
	
	public void setJSONArray(JSONArray jsonArray) {
		this.timesheetArray = jsonArray;
		this.processTimesheets();
		this.notifyDataSetChanged();
		// Requires a non-null array: getCount tolerates null, but this scan calls length() on it
		// directly.
		this.determinePositionOfFirstTodayTimesheet();
	}
	
	/** returns the index (position adapter) of the first timesheet for today or for the most recent date in the past.
	 * 
	 */
	public Integer getPositionOfFirstTodayTimesheet() {
		return this.positionOfFirstTodayTimesheet;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// On a JSONException, getItem returns an Integer, and this cast then throws
		// ClassCastException, so every row must be a JSONObject.
		JSONObject timesheetObject = (JSONObject) getItem(position);
		// Rows flagged empty_timesheet are not clickable. A missing flag means clickable.
		boolean isClickable = !timesheetObject.optBoolean("empty_timesheet", false); 
		return isClickable;
	}

	public int getCount() {		
		return this.timesheetArray != null ? this.timesheetArray.length() : 0;
	}

	public Object getItem(int position) {
		Object returnedItem = position;
		
		try {
			returnedItem = this.timesheetArray.getJSONObject(position);
		} catch (JSONException e) {
			TLog.debug(LOG_TAG,"Unable to return JSONObject from TimesheetListAdapter getItem");
			TLog.error(LOG_TAG, "TimesheetListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(e));
		}
		
		return returnedItem;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewForTimesheetItem(position, convertView);
	}
	
	/** 
	 * This function determines the index of the first day's timesheet to display for today or the most recent day prior            
	 */
	private void determinePositionOfFirstTodayTimesheet() {
		this.positionOfFirstTodayTimesheet = 0;
		for (int i = 0; i < this.timesheetArray.length(); i++) {
			JSONObject timesheetJSONObject;
			try {
				timesheetJSONObject = this.timesheetArray.getJSONObject(i);
				
			    String timesheetDateString = timesheetJSONObject.getString("date");
			    Date timesheetDate = this.dateTimeHelper.dateFromString(timesheetDateString, "yyyy-MM-dd");

			    // The first match wins. With rows ordered newest first, that is the first row
			    // dated today or earlier.
			    if (DateTimeHelper.isDateToday(timesheetDate) || DateTimeHelper.isBeforeDate(timesheetDate, new Date())) { //check if date is for today or before today (earliest past date in the list)
			    	this.positionOfFirstTodayTimesheet = i;
			    	break;
			    }
			} catch (JSONException e) {
				// A malformed row is logged and skipped, and the scan continues with the next one.
				TLog.error(LOG_TAG, "TimesheetListAdapter - determinePositionOfFirstTodayTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
			}
		}				
	}

}
