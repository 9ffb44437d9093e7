/*
 * Adapts a list of time entries, each a map with a "timeType" label and a "timeWorked" count of
 * seconds, into grid cells that show the label and the hours. While binding each cell it measures
 * both text views unconstrained and keeps the widest width seen, which getMaxWidth reports. Every
 * cell is disabled, so the grid only displays data.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ApproveTimeUserTimeWorkedGridViewAdapter extends BaseAdapter {
    /**
     * Largest measured width in pixels across all getView calls so far; it is never reset, so it
     * can only grow.
     */
    private Integer maxWidth;

    private ArrayList<HashMap<String, String>> timeWorked;
    private Context context;

    ApproveTimeUserTimeWorkedGridViewAdapter(Context context, ArrayList<HashMap<String, String>> timeWorked) {
        super();
        this.context = context;
        this.timeWorked = timeWorked;
        this.maxWidth = 0;
    }

    /**
     * Binds every position once with no recycled view and no parent purely to measure, so each
     * item inflates a fresh view; the result also covers any wider cells bound earlier.
     */
    Integer getMaxWidth() {
        //run through the adapter - sets max width as value calculated in getView()
        for (int i = 0; i < timeWorked.size(); i++) {
            getView(i, null, null);
        }

        return maxWidth;
    }

    @Override
    public int getCount() {
        return timeWorked.size();
    }

    @Override
    public Object getItem(int i) {
        return timeWorked.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TimeWorkedViewHolder viewHolder;

        if (convertView == null) {
            view = LayoutInflater.from(this.context)
                    .inflate(R.layout.grid_item_approve_time_time_worked, parent, false);
            viewHolder = new TimeWorkedViewHolder();

            viewHolder.timeType = (TextView) view.findViewById(R.id.approveTimeTimeType);
            viewHolder.timeWorked = (TextView) view.findViewById(R.id.approveTimeTimeWorked);

            view.setTag(viewHolder);
        } else {
            viewHolder = (TimeWorkedViewHolder) view.getTag();
        }

        HashMap<String, String> timeWorkedItem = (HashMap<String, String>) getItem(position);
        viewHolder.timeType.setText(timeWorkedItem.get("timeType"));

        // The value must parse as an int, or Integer.valueOf throws NumberFormatException. E.g.
        // 5400 seconds is 1.5 hours and shows as 1.50, using the default locale's separators.
        int timeWorkedInSeconds = Integer.valueOf(timeWorkedItem.get("timeWorked"));
        double hoursWorked = (double) (timeWorkedInSeconds / 60.0 / 60.0);
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2); //set max and min number of decimal points
        format.setMinimumFractionDigits(2);
        viewHolder.timeWorked.setText(format.format(hoursWorked));

        determineMaxWidth(viewHolder.timeType, viewHolder.timeWorked);

        return view;
    }

    /**
     * UNSPECIFIED specs give each text its natural size, independent of any parent, which is why
     * getMaxWidth can pass a null parent.
     */
    private void determineMaxWidth(TextView timeType, TextView timeWorked) {
        timeType.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        timeWorked.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int currentWidth;
        if (timeWorked.getMeasuredWidth() > timeType.getMeasuredWidth())
            currentWidth = timeWorked.getMeasuredWidth();
        else
            currentWidth = timeType.getMeasuredWidth();

        if (currentWidth > maxWidth){
            maxWidth = currentWidth;
        }
    }

    private static class TimeWorkedViewHolder {
        TextView timeType;
        TextView timeWorked;
    }

    /**
     * Both overrides report every item as disabled, so grid cells cannot be selected or clicked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
