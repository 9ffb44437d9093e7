/*
 * Binds the same kind of string-map rows to a compact item with the name, a clocked-in or on-break
 * marker and the day total. The name and day total are bold for clocked-in users. Rows have no
 * expansion and no click handling.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;

import java.util.ArrayList;
import java.util.HashMap;

public class WhosWorkingPreviewListAdapter extends BaseAdapter {
    public final String LOG_TAG = getClass().getName();

    private Context context;
    private ArrayList whosWorkingListArray;

    BrivaDorDataHelper dataHelper;

    public WhosWorkingPreviewListAdapter(Context context, ArrayList whosWorkingListArray) {
        this.context = context;
        this.whosWorkingListArray = whosWorkingListArray;
        this.dataHelper = new BrivaDorDataHelper(this.context);
    }

    /**
     * Does not call notifyDataSetChanged, so the list shows the new data only after the caller
     * notifies it or it redraws for another reason.
     */
    public void setWhosWorkingList(ArrayList whosWorkingList) {
        this.whosWorkingListArray = whosWorkingList;
    }

    @Override
    public int getCount() {
        return whosWorkingListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return whosWorkingListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WhosWorkingViewHolder viewHolder;

        // Inflates new views and caches their lookups in the tag. Recycled views reuse the holder,
        // and every field below is set again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.whos_working_preview_list_item, null);

            viewHolder = new WhosWorkingViewHolder();
            viewHolder.whosWorkingText = (TextView) convertView.findViewById(R.id.whosWorkingPreviewListWhosWorkingText);
            viewHolder.dayDurationText = (TextView) convertView.findViewById(R.id.whosWorkingPreviewListDayTotalText);
            viewHolder.isClockedInView = convertView.findViewById(R.id.whosWorkingPreviewListIsClockedInView);
            viewHolder.onBreakView = convertView.findViewById(R.id.whosWorkingPreviewListOnBreakView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WhosWorkingViewHolder) convertView.getTag();
        }

        HashMap<String, String> whosWorkingItem = (HashMap) getItem(position);

        boolean onTheClock = Boolean.parseBoolean(whosWorkingItem.get("on_the_clock"));

        // There are three states: clocked out hides both markers, a manual-break jobcode shows
        // only the break marker, and any other jobcode shows only the clocked-in marker.
        if(!onTheClock) {
            viewHolder.isClockedInView.setVisibility(View.GONE);
            viewHolder.onBreakView.setVisibility(View.GONE);
        } else {
            // Parsed only for clocked-in rows. A missing or non-numeric value throws
            // NumberFormatException.
            int jobcodeId = Integer.valueOf(whosWorkingItem.get("jobcode_id"));

            if(BrivaDorJobcode.isManualBreakJobcode(jobcodeId)) {
                viewHolder.isClockedInView.setVisibility(View.GONE);
                viewHolder.onBreakView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isClockedInView.setVisibility(View.VISIBLE);
                viewHolder.onBreakView.setVisibility(View.GONE);
            }
        }

        viewHolder.whosWorkingText.setText(whosWorkingItem.get("full_name"));
        viewHolder.whosWorkingText.setTypeface(null, onTheClock ? Typeface.BOLD : Typeface.NORMAL);

        // get the time
        int dayDuration = Integer.valueOf(whosWorkingItem.get("day_seconds"));

        // Zero seconds is shown as a dash instead of "0:00".
        if(dayDuration == 0) {
            viewHolder.dayDurationText.setText("-");
        } else {
            // Minutes are truncated, not rounded, and hours are not capped at 24. For example,
            // 3725 seconds gives hour 1 and minute 2.08, truncated to 2, which shows as "1:02".
            int hour = dayDuration / 3600;
            int minute = (int)((dayDuration - (hour * 3600)) / 60.0);

            // Pads single-digit minutes with a zero. A negative minute skips the padding branch.
            if (minute < 10 && minute >= 0) {
                viewHolder.dayDurationText.setText(String.valueOf(hour) + ":0" + String.valueOf(minute));
            } else {
                viewHolder.dayDurationText.setText(String.valueOf(hour) + ":" + String.valueOf(minute));
            }
        }

        viewHolder.dayDurationText.setTypeface(null, onTheClock ? Typeface.BOLD : Typeface.NORMAL);

        return convertView;
    }

    static class WhosWorkingViewHolder{
        TextView whosWorkingText;
        TextView dayDurationText;
        View isClockedInView;
        View onBreakView;
    }
}
