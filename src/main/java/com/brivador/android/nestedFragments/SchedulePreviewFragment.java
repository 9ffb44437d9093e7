/*
 * Shows the logged-in user's schedule events for one date in a compact list and refreshes it when
 * a "sync_complete" local broadcast arrives while the fragment is attached. onStart creates a
 * single receiver and registers it with both the activity and the LocalBroadcastManager; onStop or
 * onDestroy unregisters it from both and clears the field. updateSchedulePreview turns stored JSON
 * strings into either an empty-message adapter or a schedule adapter with a clock-in callback,
 * manages a footer that shows the overflow count, and then sizes the list. getFragmentHeight
 * measures the same content plus the full-schedule button. Tapping a row or that button moves the
 * enclosing layout to tab 4.
 */
package com.brivador.android.nestedFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.EmptyListViewAdapter;
import com.brivador.android.adapters.ScheduleListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ScheduleListAdapterOnClick;
import com.brivador.android.location.BrivaDorLocationChangedReceiver;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulePreviewFragment extends BrivaDorNestedFragment {

	/**
	 * Non-null only between onStart and the first of onStop or onDestroy; the null checks in those
	 * methods rely on it being cleared after unregistering.
	 */
	public BroadcastReceiver broadcastReceiver;

	private BrivaDorDataHelper dataHelper;
	private DateTimeHelper dateTimeHelper;

	public final String LOG_TAG = getClass().getName();

	/**
	 * Root view returned by onCreateView; every view lookup in this class goes through it, so none
	 * of those methods can run before onCreateView.
	 */
	private LinearLayout schedulePreviewLayout;
	/**
	 * After updateSchedulePreview, exactly one of these two adapters is non-null; the height
	 * methods use whichever is set to decide what to measure.
	 */
	private ScheduleListAdapter scheduleListAdapter;
	private EmptyListViewAdapter emptyListViewAdapter;

	/**
	 * The view currently attached as the list footer, kept so it can be removed on the next
	 * update; null when no footer is counted in the height.
	 */
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed by updateSchedulePreview and the clock-in callback, so it must exist before the
		// first sync broadcast is handled.
		dataHelper = new BrivaDorDataHelper(getActivity());
		dateTimeHelper = DateTimeHelper.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast requires the inflated layout's root to be a LinearLayout, and the click
		// handlers below need this field set before they look up their views.
		schedulePreviewLayout = (LinearLayout) super.onCreateView(R.layout.fragment_schedule_preview, inflater, container, savedInstanceState);

		addViewFullScheduleClickHandler();
		addScheduleListViewClickHandler();

		return schedulePreviewLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// create the listener
		this.broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only an intent whose action is "sync_complete" triggers a refresh; any other
				// action delivered to this receiver does nothing.
				if (intent != null && intent.getAction().equals("sync_complete")) {
					if (isAdded()) { // so we don't perform unnecessary processing
						updateSchedulePreview();
					}
				}
			}
			
		};


		// register the listener
		getActivity().registerReceiver(this.broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// The same receiver object is registered in two places, so both registrations have to be
		// undone together.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.broadcastReceiver, new IntentFilter("sync_complete"));

	} // onStart()

	@Override
	public void onStop() {
		super.onStop();

		// Clearing the field after unregistering makes the identical block in onDestroy skip;
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is no
		// longer registered.
		if(this.broadcastReceiver != null) {
            getActivity().unregisterReceiver(this.broadcastReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
		}

	} // onStop()

	@Override
	public void onDestroy() {
		super.onDestroy();

        // Runs only if onStop did not already unregister and clear the receiver.
        if(this.broadcastReceiver != null) {
            getActivity().unregisterReceiver(this.broadcastReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
		}
	}

	/**
	 * Rebuilds the list from the stored events for the date string that dateToISO8601String(null)
	 * returns, choosing the adapter and footer from the number of events that parse.
	 */
	public void updateSchedulePreview() {
		try {
			ArrayList<String> scheduleEvents = dataHelper.getAllScheduleEventsOnDate(BrivaDorUser.getLoggedInUserId(), dateTimeHelper.dateToISO8601String(null), true);

			JSONArray todaysScheduleEvents = new JSONArray();

			// A malformed string ends the loop: events parsed before it stay in the array and are
			// shown, and those after it are dropped.
			try {
				for (String scheduleEvent : scheduleEvents) {

					JSONObject event = new JSONObject(scheduleEvent);

					todaysScheduleEvents.put(event);
				}
			} catch (JSONException e) {
				TLog.error(LOG_TAG, "SchedulePreviewFragment - updateSchedulePreview - stackTrace: \n" + Log.getStackTraceString(e));
			}

            ListView schedulePreviewListView = (ListView) schedulePreviewLayout.findViewById(R.id.schedulePreviewListView);

            // With no events, the schedule adapter is cleared so the height methods measure the
            // message row instead.
            if (todaysScheduleEvents.length() == 0) {
				scheduleListAdapter = null;
				emptyListViewAdapter = new EmptyListViewAdapter(getActivity(), getActivity().getString(R.string.fragment_schedule_preview_no_shifts_today_text));

                schedulePreviewListView.setAdapter(emptyListViewAdapter);
				// need to remove then add a blank view to eliminate the divider at the end of the list
				if(schedulePreviewListView.getFooterViewsCount() > 0) {
					// When a footer is present, it is swapped for a blank View, and footerView now
					// refers to that blank view.
					schedulePreviewListView.removeFooterView(footerView);
					footerView = new View(getActivity());
					schedulePreviewListView.addFooterView(footerView);
				}
			} else {
				emptyListViewAdapter = null;
				// Create and assign the adapter
				scheduleListAdapter = new ScheduleListAdapter(getActivity(), new ScheduleListAdapterOnClick() {
					@Override
					public void scheduleListClockInButtonClickHandler(View view) {
						TLog.info(LOG_TAG, "BEGIN: scheduleListClockInButtonClickHandler");

						// clock in
						try {
							// The row's tag must hold the event id as an Integer; a return value
							// of 1 means clocked in, and only then are the refresh broadcast,
							// location update, reminder cancel and switch to tab 2 done.
							if (dataHelper.clockIntoScheduleEvent((Integer) view.getTag(), null) == 1) { // clocked in
								// start the timesheet timer
								Intent localBroadcastIntent = new Intent();
								localBroadcastIntent.setAction("force_refresh");
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localBroadcastIntent);

								// get my current location
								BrivaDorLocationChangedReceiver.forceLocationUpdate(BrivaDorMobile.getContext());

								// cancel any pending notification that I might have...
								NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);

								layout.setTab(2);
							}
						} catch (TimesheetInvalidException e) {
							// A rejected clock-in shows the exception's title and message in a
							// dialog, and the tab stays unchanged.
							alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
						}

						TLog.info(LOG_TAG, "END: scheduleListClockInButtonClickHandler");
					}
				}, todaysScheduleEvents, true, false);

				schedulePreviewListView.setAdapter(scheduleListAdapter);

				// If we have more than 3 events, set a footer to prompt the user that there are more and to click on the list
				if(todaysScheduleEvents.length() > 3) {
					// Add footer
					if(schedulePreviewListView.getFooterViewsCount() > 0) { schedulePreviewListView.removeFooterView(footerView); }
					// With 5 events the footer reads "+ 2 more" (5 - 3); any old footer is removed
					// first, so at most one footer is attached.
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					footerView = inflater.inflate(R.layout.fragment_schedule_preview_footer, null, false);
					((TextView) footerView.findViewById(R.id.scheduleFooter)).setText("+ " + (todaysScheduleEvents.length() - 3) + " more");
					schedulePreviewListView.addFooterView(footerView);
				} else {
					// With 1 to 3 events, no footer remains, and nulling it keeps the height
					// calculation from adding a stale footer.
					if (schedulePreviewListView.getFooterViewsCount() > 0) { schedulePreviewListView.removeFooterView(footerView); }
					footerView = null;
				}

				// need to set the height of the listview
				setSchedulePreviewListViewHeight();
			}

		} catch (NullPointerException e) {
			// Any NullPointerException raised anywhere in the update, such as getActivity()
			// returning null after detach, is logged and leaves the list as it was.
			TLog.error(LOG_TAG, "Null pointer exception. Most likely caused by attempting to update UI after resources have been released");
			TLog.error(LOG_TAG, "SchedulePreviewFragment - updateSchedulePreview - stackTrace: \n" + Log.getStackTraceString(e));
		}
	}

	public void addViewFullScheduleClickHandler() {

        // Tapping the button moves the enclosing layout to tab 4, the same target as tapping a
        // row.
        View view = schedulePreviewLayout.findViewById(R.id.schedulePreviewViewFullScheduleButton);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show the schedule tab
                layout.setTab(4);
            }
        });
    }

    public void addScheduleListViewClickHandler() {

        ListView listView = (ListView) schedulePreviewLayout.findViewById(R.id.schedulePreviewListView);
        // Every row tap goes to tab 4, whatever its position or id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // show the schedule tab
                layout.setTab(4);
            }

        });
    }

    /**
     * Sums each row's natural height plus one divider per row, then adds the footer if present. For
     * example, 4 rows of 100px with a 2px divider give 408 before the footer. It does nothing for
     * the empty-message adapter.
     */
    public void setSchedulePreviewListViewHeight() {
        ListView listView = (ListView) schedulePreviewLayout.findViewById(R.id.schedulePreviewListView);
        int totalHeight = 0;
		if(scheduleListAdapter != null) {
			for (int i = 0; i < scheduleListAdapter.getCount(); i++) {
				// Passing a null convertView makes the adapter build a fresh row each time, and
				// measuring it with UNSPECIFIED specs gives that row's natural height.
				View listItem = scheduleListAdapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
			}

			// The footer's height is added without a divider.
			if (footerView != null) {
				footerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += footerView.getMeasuredHeight();
			}

			// Set the height of the ListView to fit all of its items
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));
		}
    }

    /**
     * Gives the same sum as setSchedulePreviewListViewHeight, or the empty-message rows instead,
     * plus the full-schedule button; for example, one 60px message row with a 2px divider and a
     * 48px button gives 110.
     */
    public int getFragmentHeight() {
        ListView listView = (ListView) schedulePreviewLayout.findViewById(R.id.schedulePreviewListView);
        int totalHeight = 0;
		if(scheduleListAdapter != null) {
			for (int i = 0; i < scheduleListAdapter.getCount(); i++) {
				View listItem = scheduleListAdapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
			}

			if (footerView != null) {
				footerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += footerView.getMeasuredHeight();
			}
		}

		// Before the first update both adapters are null, so only the button's height is returned.
		if(emptyListViewAdapter != null) {
			for(int i = 0; i < emptyListViewAdapter.getCount(); i++) {
				View listItem = emptyListViewAdapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
			}
		}

		View button = schedulePreviewLayout.findViewById(R.id.schedulePreviewViewFullScheduleButton);
		button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		totalHeight += button.getMeasuredHeight();

        return totalHeight;
    }

}
