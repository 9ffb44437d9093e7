/*
 * Turns a JSON array of per-day submit-time rows into a sticky-header list grouped by week, with
 * one checkbox per day for picking what to submit. setJSONArray stores the rows, runs
 * processTimesheets to build one header object per week (text, first row position, summed seconds)
 * and a row-to-section map, then notifies the list. getSectionForPosition, getHeaderId,
 * getHeaderView, getSections and getPositionForSection all read those two structures, which stay
 * null until processTimesheets has run on a non-empty array. getView binds each day row from the
 * row's JSON, the clock state from dataHelper and the user settings, and passes checkbox clicks to
 * the owning fragment.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.stickylistheaders.StickyListHeadersAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.SubmitTimeListFragment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both the sticky header library and Android fast scroll from the same section data: a
 * section index is a position in sectionHeadersDataJSONArray, and getHeaderId uses that index as
 * the header id.
 */
public class SubmitTimeListAdapter extends BaseTimesheetListAdapter implements StickyListHeadersAdapter, SectionIndexer {
	public final String LOG_TAG = getClass().getName();

	/**
	 * Starts as an empty array, so getCount returns 0 and nothing is bound before setJSONArray is
	 * called.
	 */
	private JSONArray submitTimeArray = new JSONArray();
	/**
	 * Holds one JSONObject per week section, with keys header_text, position_index and duration; a
	 * section's number is its index here.
	 */
	private JSONArray sectionHeadersDataJSONArray = null;
	/**
	 * Maps each row position to the index of its week section in sectionHeadersDataJSONArray.
	 */
	private SparseIntArray sectionHeadersSparseArray = null;
	private SubmitTimeListFragment submitTimeListFragment;
	
	public SubmitTimeListAdapter(Context context, SubmitTimeListFragment submitTimeListFragment) {
		super(context);
		this.submitTimeListFragment = submitTimeListFragment;
	}
	
	/**
	 * processTimesheets runs before notifyDataSetChanged so the header data already matches the
	 * new rows when the list redraws and asks for headers.
	 */
	public void setJSONArray(JSONArray jsonArray) {
		this.submitTimeArray = jsonArray;
		this.processTimesheets();
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.submitTimeArray.length();
	}

	/**
	 * Falls back to returning the position itself as an Integer when the position is past the end
	 * or the object can't be read, so callers that cast to JSONObject must expect that case.
	 */
	public Object getItem(int position) {
		Object returnedItem = position;
		
		try {
			if (position < this.submitTimeArray.length()) {
				returnedItem = this.submitTimeArray.getJSONObject(position);
			}
		} catch (JSONException e) {
			TLog.debug(LOG_TAG,"Unable to return JSONObject from SubmitTimeListAdapter getItem");
			TLog.error(LOG_TAG, "SubmitTimeListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(e));
		}
		
		return returnedItem;
	}

	/**
	 * Positions below the row count return themselves; larger ones have the row count subtracted,
	 * e.g. with 14 rows position 16 gives id 2.
	 */
	public long getItemId(int position) {
		long stickyHeaderOffset = this.submitTimeArray.length();
		return position < stickyHeaderOffset ? position : position - stickyHeaderOffset;
	}
	
	/**
	 * Returns null for any position at or past the row count; every position below getCount goes
	 * to the day-row binder.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnView = null;
		
		if (position < this.submitTimeArray.length()) {
			returnView = getViewForSubmitTimeItem(position, convertView, parent);
		}
		
		return returnView;
	}
    
	/**
	 * Builds one entry per week section; if reading one fails, the loop stops and that slot and
	 * every slot after it stay null.
	 */
	public Object[] getSections() {	
		Object[] sectionObject = new JSONObject[sectionHeadersDataJSONArray.length()];
		
		try {
			for (int i=0; i< sectionHeadersDataJSONArray.length(); i++) {
				sectionObject[i] = sectionHeadersDataJSONArray.getJSONObject(i);
			}
		} catch (JSONException e) {
			TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getSections - stackTrace: \n" + Log.getStackTraceString(e));
		}
		
		return sectionObject;
	}
	    
    /**
     * SparseIntArray.get returns 0 for a key it never stored, so a position with no mapping is
     * reported as section 0.
     */
    public int getSectionForPosition(int position) {
    	return sectionHeadersSparseArray.get(position);
    }
    
    /**
     * Returns -1 when the section index doesn't exist or its object has no position_index.
     */
    public int getPositionForSection(int section) {    	
    	int position = -1;
    	
		try {
			position = sectionHeadersDataJSONArray.getJSONObject(section).getInt("position_index");
		} catch (JSONException e) {
			TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getPositionForSection - stackTrace: \n" + Log.getStackTraceString(e));
		}
		
		return position;
    }   
    
    /**
     * Every row of a week maps to the same section index, so they share one id and the library
     * draws one header over them.
     */
    @Override
    public long getHeaderId(int position) {
        return this.getSectionForPosition(position);
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TimesheetHeaderViewHolder viewHolder;
        
        View returnView = convertView;
        
        // A recycled view is reused only if its tag is a header holder; otherwise the header
        // layout is inflated and its text views are cached in a new holder.
        if (returnView == null || !(returnView.getTag() instanceof TimesheetHeaderViewHolder)) { 
    		//TODO - clean this up and remove layout vi - replace with a function that takes a resource ID
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			returnView = vi.inflate(R.layout.submittime_list_header,null);
			
			viewHolder = new TimesheetHeaderViewHolder();
			viewHolder.sectionHeaderDate = (TextView) returnView.findViewById(R.id.submittimeWeekText);
			viewHolder.sectionHeaderHours = (TextView) returnView.findViewById(R.id.submittimeWeekTotalHoursText);
			viewHolder.sectionHeaderHoursUnit = (TextView) returnView.findViewById(R.id.submittimeWeekTotalHoursUnitText);
			viewHolder.sectionHeaderMins = (TextView) returnView.findViewById(R.id.submittimeWeekTotalMinutesText);
			
			returnView.setTag(viewHolder);
       } else {
    		viewHolder = (TimesheetHeaderViewHolder) returnView.getTag();
       }

	   try {
		   // The header is found through the row position: row to section index through the sparse
		   // array, then section index to header object.
		   int positionIndex = getSectionForPosition(position);

		   JSONObject sectionHeaderJSONObject = sectionHeadersDataJSONArray.getJSONObject(positionIndex);
		   
		   String headerText = sectionHeaderJSONObject.getString("header_text");
		   int weekTotalDurationSeconds = sectionHeaderJSONObject.getInt("duration");

			// Hours are taken from the absolute total, so the hours label and its unit are hidden
			// for any total under 3600 seconds, e.g. 2700 s gives 0 hours and shows minutes only,
			// while 5400 s gives 1.
			int durationSeconds = Math.abs(weekTotalDurationSeconds);
			int hours = durationSeconds / 3600;
		
			if (hours == 0) {
				viewHolder.sectionHeaderHours.setVisibility(View.GONE);
				viewHolder.sectionHeaderHoursUnit.setVisibility(View.GONE);
			} else {
				viewHolder.sectionHeaderHours.setVisibility(View.VISIBLE);
				viewHolder.sectionHeaderHoursUnit.setVisibility(View.VISIBLE);
			}
			
			//Set Section Header Hours & Minutes label
			UIHelper.setStandardHoursMinutesLabelsForSeconds(weekTotalDurationSeconds, viewHolder.sectionHeaderHours, viewHolder.sectionHeaderMins);
		    viewHolder.sectionHeaderDate.setText(headerText);
	   } catch (JSONException e) {
			TLog.error(LOG_TAG,"SubmitTimeListAdapter - getHeaderView - stackTrace: \n" + Log.getStackTraceString(e));
	   }

	   return returnView;
	}
    
    private View getViewForSubmitTimeItem(int position, View convertView, ViewGroup parent) {
		SubmitTimeViewHolder viewHolder;
		
		View returnView = convertView;
		
		if (returnView == null || !(returnView.getTag() instanceof SubmitTimeViewHolder)) { 
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		returnView = vi.inflate(R.layout.submittime_list_item,null);
    		
            viewHolder = new SubmitTimeViewHolder();
            viewHolder.timeTotalLayout = (LinearLayout) returnView.findViewById(R.id.submittimeListTotalTimeLayout);
            viewHolder.detailsTotalLayout = (LinearLayout) returnView.findViewById(R.id.submittimeListTimesheetDetailsLayout);
            viewHolder.noTimesheetsView = (TextView) returnView.findViewById(R.id.submittimeListNoTimesheetsText);
            
            viewHolder.dateView = (TextView) returnView.findViewById(R.id.submittimeListDate);
            viewHolder.hrsView = (TextView) returnView.findViewById(R.id.submittimeListTotalHoursText);
            viewHolder.hrsUnitView = (TextView) returnView.findViewById(R.id.submittimeListTotalHoursUnitText);
            viewHolder.minsView = (TextView) returnView.findViewById(R.id.submittimeListTotalMinutesText);
            viewHolder.detailsView = (TextView) returnView.findViewById(R.id.submittimeListTimesheetDetails);
            viewHolder.isApproved = (TextView) returnView.findViewById(R.id.submittimeListUserIsApprovedText);
            viewHolder.isSubmitted = (TextView) returnView.findViewById(R.id.submittimeListUserIsSubmittedText);
            viewHolder.isSelectedCheckBox = (CheckBox) returnView.findViewById(R.id.submittimeListSelectionCheckbox);
            viewHolder.isUserOnClockView = returnView.findViewById(R.id.submittimeListOnClockTimesheetIndicator);		            
            viewHolder.isUserOnBreakView = returnView.findViewById(R.id.submittimeListOnBreakTimesheetIndicator);
           
            returnView.setTag(viewHolder);
       } else {
    		viewHolder = (SubmitTimeViewHolder) returnView.getTag();
       }
		
		try {
			JSONObject submitTimeItemJSONObject = this.submitTimeArray.getJSONObject(position);
		
			int count = submitTimeItemJSONObject.getInt("count");
			String dateJSONValue = submitTimeItemJSONObject.getString("date");
			// The row date is stored as a yyyy-MM-dd string; it is parsed to a Date and
			// reformatted through dateTimeHelper for display.
			String prettyFormattedDate = this.dateTimeHelper.getPrettyDateString(this.dateTimeHelper.dateFromString(dateJSONValue,"yyyy-MM-dd"));
			viewHolder.dateView.setText(prettyFormattedDate);
			
	      	int loggedInUserId = BrivaDorUser.getLoggedInUserId();
	      		    
	      	//configuring the display for the Week Total & Timesheet details section (based on the # of timesheets & whether there are any running timesheets)
          	if (count > 0) {
		      	// Days with at least one timesheet show the total and details areas; the hours
		      	// labels follow the same under-one-hour rule as the header.
		      	viewHolder.timeTotalLayout.setVisibility(View.VISIBLE);
		      	viewHolder.detailsTotalLayout.setVisibility(View.VISIBLE);
		      	viewHolder.noTimesheetsView.setVisibility(View.GONE);
		    	// The duration is stored as a string and parsed here, not read as a JSON int.
		    	int totalTimeSeconds = Integer.valueOf(submitTimeItemJSONObject.getString("duration"));
		    	int durationSeconds = Math.abs(totalTimeSeconds);
				int hours = durationSeconds / 3600;		
				if (hours == 0) {
					viewHolder.hrsView.setVisibility(View.GONE);
					viewHolder.hrsUnitView.setVisibility(View.GONE);
				} else {
					viewHolder.hrsView.setVisibility(View.VISIBLE);
					viewHolder.hrsUnitView.setVisibility(View.VISIBLE);
				}
				
	  			//set STD label for duration
			    UIHelper.setStandardHoursMinutesLabelsForSeconds(totalTimeSeconds, viewHolder.hrsView, viewHolder.minsView);
             } else {
            	// A day with a count of 0 shows only the no-timesheets text, unless the on-clock
            	// branch below shows its totals again.
            	viewHolder.timeTotalLayout.setVisibility(View.GONE);
		      	viewHolder.detailsTotalLayout.setVisibility(View.GONE);
		      	viewHolder.noTimesheetsView.setVisibility(View.VISIBLE);
             }
          	
          	//configuring the checkbox & not onclock/onbreak labels (based on the date)
 	        Date todayDate = new Date();
	        Date sectionDate = this.dateTimeHelper.dateFromString(dateJSONValue, "yyyy-MM-dd");

          	// Re-enabled on every bind because the view may be recycled from a disabled row; the
          	// clock and week checks below may disable it again.
          	viewHolder.isSelectedCheckBox.setEnabled(true);
           
	      	//check if user on the clock on this timesheet
 	      	if (dataHelper.isUserOnTheClock() && DateTimeHelper.isDateToday(sectionDate)) {
		      		// While the user is on the clock, today's row is always shown with its totals,
		      		// even when count is 0, and can't be selected.
		      		viewHolder.isSelectedCheckBox.setEnabled(false);
		      		viewHolder.timeTotalLayout.setVisibility(View.VISIBLE);
		      		viewHolder.detailsTotalLayout.setVisibility(View.VISIBLE);
		      		viewHolder.noTimesheetsView.setVisibility(View.GONE);
		      		
			    	int totalTimeSeconds = Integer.valueOf(submitTimeItemJSONObject.getString("duration"));
			    	int hours = Math.abs(totalTimeSeconds) / 3600;
			    	viewHolder.hrsView.setVisibility(hours == 0 ? View.GONE : View.VISIBLE);
			    	viewHolder.hrsUnitView.setVisibility(hours == 0 ? View.GONE : View.VISIBLE);
					//set STD label for duration
				  UIHelper.setStandardHoursMinutesLabelsForSeconds(totalTimeSeconds, viewHolder.hrsView, viewHolder.minsView);
		      		    	
				  // Only one of the two top-right indicators is shown: the break one if the
				  // logged-in user is on break, otherwise the on-clock one.
				  if (dataHelper.isUserOnBreak(BrivaDorUser.getLoggedInUserId())) {
					  viewHolder.isUserOnBreakView.setVisibility(View.VISIBLE);
					  viewHolder.isUserOnClockView.setVisibility(View.GONE);
				  } else {
					  viewHolder.isUserOnClockView.setVisibility(View.VISIBLE);
					  viewHolder.isUserOnBreakView.setVisibility(View.GONE);
				  }
           } else {
        	    //Sect User Top Right Indicator to hidden
          	  viewHolder.isUserOnClockView.setVisibility(View.GONE);
	  			  viewHolder.isUserOnBreakView.setVisibility(View.GONE);
           }
           
           // While on the clock, the current week start comes from today's date and the week start
           // setting, and the running timesheet's date is read to lock rows.
           if (dataHelper.isUserOnTheClock()) {
               Calendar todayCalendar = Calendar.getInstance();
               int weekStartDay = BrivaDorSetting.getWeekStart(0);
               Date weekStartDate = dateTimeHelper.getStartOfWeekDate(todayCalendar, weekStartDay);
               
               String activeTimesheetJSONString = dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId());
				   // The active timesheet comes back as a JSON string; a JSONException while
				   // parsing it or reading its date goes to the outer catch and skips the rest of
				   // this bind.
				   JSONObject activeTimesheetJSONObject = new JSONObject(activeTimesheetJSONString);
				   String runningTimesheetDateString = activeTimesheetJSONObject.getString("date");
                Date runSheetDate = dateTimeHelper.dateFromString(runningTimesheetDateString, "yyyy-MM-dd");
                // The row's checkbox is disabled when isAfterDate(runSheetDate, sectionDate) holds
                // for the running timesheet's date and this row's date.
                if (DateTimeHelper.isAfterDate(runSheetDate, sectionDate)) {
                    viewHolder.isSelectedCheckBox.setEnabled(false);
                }
                
                //do not submitting of time for week in progress if user does not have the permission to do partial week submittal
               if (!BrivaDorSetting.hasPartialWeekSubmittalPermissions() && (DateTimeHelper.isSameDate(sectionDate, weekStartDate) || DateTimeHelper.isAfterDate(weekStartDate, sectionDate))) {
               	    // Without the partial-week permission, a row dated on the current week start,
               	    // or one for which isAfterDate(weekStartDate, sectionDate) holds, can't be
               	    // selected.
               	    viewHolder.isSelectedCheckBox.setEnabled(false);
               }
           }
     
           // Both flags default to false, so if the status lookups throw, the row is treated as
           // neither approved nor submitted and keeps its checkbox.
           boolean isApproved = false;
           boolean isSubmitted = false;
           
           // Finally, check if the timesheet is approved
           try {
               isApproved = dataHelper.isTimesheetApprovedForUser(loggedInUserId, submitTimeItemJSONObject);
               if (!isApproved) {
                   // Submission is checked only when the row isn't approved, so an approved row
                   // never shows the submitted label too.
                   isSubmitted = dataHelper.isTimesheetSubmittedForUser(loggedInUserId, submitTimeItemJSONObject);
               }
           } catch (Exception e) {
          	 TLog.error(LOG_TAG, "getting timesheet approved/submitted status - stackTrace: \n" + Log.getStackTraceString(e));
           }

           // isSelected is required; if it is missing, getBoolean throws and the outer catch
           // leaves the checkbox and labels as the recycled view had them.
           boolean isSelected = submitTimeItemJSONObject.getBoolean("isSelected");
           
           viewHolder.isSelectedCheckBox.setChecked(isSelected);
           // The fragment gets only the clicked view, so the row position is stored in the
           // checkbox tag for it to find the row.
           viewHolder.isSelectedCheckBox.setTag(Integer.valueOf(position));
           // A new listener is set on each bind, replacing the one a recycled checkbox had for its
           // previous row.
           viewHolder.isSelectedCheckBox.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
		             submitTimeListFragment.onCheckboxSubmitClicked(view);    
               }
           });

           // All three labels are hidden first so a recycled row can't keep a label from the row
           // it showed before.
           viewHolder.detailsView.setVisibility(View.GONE);
           viewHolder.isApproved.setVisibility(View.GONE);
           viewHolder.isSubmitted.setVisibility(View.GONE);

           //Apply the logic for submitted/approved or Unsubmitted timesheets
           if (isApproved) {
           	 viewHolder.isApproved.setVisibility(View.VISIBLE);
           	 viewHolder.isSelectedCheckBox.setVisibility(View.GONE);
           } else if (isSubmitted) {
           	 viewHolder.isSubmitted.setVisibility(View.VISIBLE);
           	 viewHolder.isSelectedCheckBox.setVisibility(View.GONE); 
           } else {
        	 //If the section is not submitted or approved then we show the
           	 //the number of user timesheets for the section
           	 viewHolder.detailsView.setVisibility(View.VISIBLE);
           	 String displayCount;
           	 // The count text is empty for 0, singular for 1, and plural otherwise, e.g. a count
           	 // of 3 gives "3 timesheets".
           	 if (count == 0) {
           		 displayCount = "";
           	 } else if (count == 1) {
           		 displayCount = "1 timesheet";
           	 } else {
           		 displayCount = String.valueOf(count) + " timesheets";
           	 }
           	 viewHolder.detailsView.setText(displayCount);
           	 viewHolder.isSelectedCheckBox.setVisibility(View.VISIBLE);
           }
		} catch (JSONException e) {
			TLog.error(LOG_TAG,"SubmitTimeListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(e));
		}
				
		return returnView;
    }
    
	@Override
    protected void processTimesheets() {
        // Null or empty input returns before the section structures are replaced, so any earlier
        // sections stay in place.
        if (this.submitTimeArray == null || this.submitTimeArray.length() == 0)
            return ;
        // Fresh structures on each run, so sections from an earlier array don't mix with the new
        // one.
        sectionHeadersDataJSONArray = new JSONArray();
        sectionHeadersSparseArray = new SparseIntArray();

        String weekHeaderString = "";

        int duration = 0;
        int sectionStartIdx = 0;
        Date weekStartDate = null;

        Calendar todayCalendar = null;

        // Any exception, JSON or parsing, ends the scan; sections closed so far are kept and later
        // rows stay unmapped, which getSectionForPosition reports as section 0.
        try {
            for (int positionIdx = 0; positionIdx < this.submitTimeArray.length(); positionIdx++) {
                JSONObject submitTimeItemJSONObject = this.submitTimeArray.getJSONObject(positionIdx);
                String dateJSONValue = submitTimeItemJSONObject.getString("date");
                Date currentDate = this.dateTimeHelper.dateFromString(dateJSONValue, "yyyy-MM-dd");
                // The week start and header text are worked out again at indexes 0, 7, 14 and so
                // on, from the date of that block's first row.
                if (positionIdx % 7 == 0) {

                    todayCalendar = Calendar.getInstance();
                    todayCalendar.setTime(currentDate);

                    int weekStartDay = BrivaDorSetting.getWeekStart(0);
                    weekStartDate = this.dateTimeHelper.getStartOfWeekDate(todayCalendar, weekStartDay);

                    if (positionIdx == 0)
                        weekHeaderString = context.getString(R.string.submit_time_fragment_label_this_week);//"This week";
                    else if (positionIdx == 7)
                        weekHeaderString = context.getString(R.string.submit_time_fragment_label_last_week);//"Last Week";
                    else {
                        Date weekCalendarEndDate = this.dateTimeHelper.getEndOfWeekDate(todayCalendar);

                        // A week starting in another year gets the year on both ends of its range;
                        // otherwise both dates are shown without it.
                        if (DateTimeHelper.isDateInCurrentYear(weekStartDate)) {
                            weekHeaderString = getShortDateString(weekStartDate, false) + context.getString(R.string.en_dash_string) + getShortDateString(weekCalendarEndDate, false);
                        } else {
                            weekHeaderString = getShortDateString(weekStartDate, true) + context.getString(R.string.en_dash_string) + getShortDateString(weekCalendarEndDate, true);
                        }
                    }
		        }

                int totalTimeSeconds = Integer.valueOf(submitTimeItemJSONObject.getString("duration"));
                duration += totalTimeSeconds;
                // The section count so far is the index the open section will have once it is
                // closed.
                sectionHeadersSparseArray.put(positionIdx, sectionHeadersDataJSONArray.length());

                boolean insertHeaderSection = false;
                if (weekStartDate != null && DateTimeHelper.isSameDate(currentDate, weekStartDate)) {
                    insertHeaderSection = true;
                }
                // The last row always closes the final section, so a partial last block still gets
                // a header.
                if (positionIdx == this.submitTimeArray.length() - 1) {
                    insertHeaderSection = true;
                }

                if (insertHeaderSection) {

                    JSONObject sectionHeaderJSONObject = new JSONObject();
                    sectionHeaderJSONObject.put("header_text", weekHeaderString);
                    // The week's first row's position is what getPositionForSection returns for
                    // this section.
                    sectionHeaderJSONObject.put("position_index", sectionStartIdx);
                    sectionHeaderJSONObject.put("duration", duration);
                    sectionHeadersDataJSONArray.put(sectionHeaderJSONObject);

                    // The sum and start position are reset so the next section counts only its own
                    // rows.
                    duration = 0;
                    sectionStartIdx = positionIdx + 1;
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - processTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }
	
	/**
	 * Formats with "MMM d, yyyy" when includeYear is set; otherwise "MMM d", adding " (today)"
	 * when the date is today, which can happen only on the year-less path.
	 */
	public String getShortDateString(Date dt, boolean includeYear) {
		String displayDate;
	   
		if (includeYear) {
		    displayDate = this.dateTimeHelper.stringFromDate(dt, "MMM d, yyyy");
		} else {
	       if (DateTimeHelper.isDateToday(dt)) {
	           displayDate = this.dateTimeHelper.stringFromDate(dt, "MMM d") + " (today)";
	       } else{ 
	           displayDate = this.dateTimeHelper.stringFromDate(dt, "MMM d");
	       }
	    }
		   
	    return displayDate;
	}
	
	/** View Holder class to reuse views for timesheet section headers
	 */
    static class TimesheetHeaderViewHolder {
		RelativeLayout sectionHeaderLayout;
    	TextView sectionHeaderDate;
    	TextView sectionHeaderHours;
    	TextView sectionHeaderHoursUnit;
    	TextView sectionHeaderMins;
    }
	
	/** View Holder class to reuse views on regular list items in the timesheet list adapter
	 */
    static class SubmitTimeViewHolder {
		/**
		 * The total and details layouts are shown or hidden together by getViewForSubmitTimeItem
		 * depending on the count and the on-clock state.
		 */
		LinearLayout timeTotalLayout;
        LinearLayout detailsTotalLayout;
        TextView noTimesheetsView;
    	TextView dateView;
    	TextView hrsView;
    	TextView hrsUnitView;
    	TextView minsView;
    	TextView detailsView;
    	TextView isApproved;
       	TextView isSubmitted;
       	/**
       	 * Its enabled state, visibility, tag and click listener are all reset on every bind.
       	 */
       	CheckBox isSelectedCheckBox;
       	/**
       	 * These two indicators are visible only on today's row while the user is on the clock, and
       	 * never both at once.
       	 */
       	View  isUserOnClockView;
		View  isUserOnBreakView;    	
    }

}
