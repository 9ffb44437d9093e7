/*
 * Adapts a list of time entries into non-clickable grid cells that show a label and the hours with
 * two decimals. Each entry is a map holding a "timeType" label and a "timeWorked" count of
 * seconds. Every getView call also measures both texts and raises maxWidth to the widest seen.
 * getMaxWidth builds a throwaway cell for every entry, so the caller can read the widest width
 * before layout and give all cells one width.
 */
package com.brivador.android.modules.ApproveTime;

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

    private Context context;
    private ArrayList<HashMap<String, String>> timeWorked;
    /**
     * This value only grows and is never reset, so it is the widest cell across every getView call
     * since construction.
     */
    private Integer maxWidth;

    public ApproveTimeUserTimeWorkedGridViewAdapter(Context context, ArrayList<HashMap<String, String>> timeWorked) {
        this.context = context;
        this.timeWorked = timeWorked;
        maxWidth = 0;
    }

    public Integer getMaxWidth() {
        for (int i = 0; i < this.timeWorked.size(); i++) {
            // A null recycled view makes each call inflate a fresh cell, so every entry gets
            // measured, and the returned views are discarded.
            this.getView(i, null, null);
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        View gridCell = view;
        final TimeWorkedViewHolder timeWorkedViewHolder;

        // Create object to hold all children of time worked item
        if(gridCell == null) {
            LayoutInflater layoutInflater;
            layoutInflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridCell = layoutInflater.inflate(R.layout.grid_item_approve_time_time_worked,null);
            timeWorkedViewHolder = new TimeWorkedViewHolder();
            timeWorkedViewHolder.timeType = (TextView)gridCell.findViewById(R.id.approveTimeTimeType);
            timeWorkedViewHolder.timeWorked = (TextView)gridCell.findViewById(R.id.approveTimeTimeWorked);
            gridCell.setTag(timeWorkedViewHolder);
        } else {
            timeWorkedViewHolder = (TimeWorkedViewHolder)gridCell.getTag();
        }

        // Set the values of the time worked cell
        HashMap<String, String> timeWorkedEntry = (HashMap<String, String>) this.getItem(i);
        timeWorkedViewHolder.timeType.setText(timeWorkedEntry.get("timeType"));
        // Casting before dividing keeps the fraction: 5400 seconds gives 1.5, shown as 1.50 with
        // the default locale's separator. A missing or non-numeric value throws
        // NumberFormatException.
        double timeWorked = (double)(Integer.valueOf(timeWorkedEntry.get("timeWorked")))/3600; // Convert seconds to hours
        NumberFormat decimalFormat = NumberFormat.getInstance();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        timeWorkedViewHolder.timeWorked.setText(decimalFormat.format(timeWorked));

        // Determine the max width so we can apply the same width to all cells
        determineMaxWidth(timeWorkedViewHolder.timeType, timeWorkedViewHolder.timeWorked);

        return gridCell;
    }

    private void determineMaxWidth(TextView timeType, TextView timeWorked) {
        // UNSPECIFIED specs let each TextView report the width its text needs, independent of any
        // parent.
        timeType.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        timeWorked.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int compareWidth = timeType.getMeasuredWidth();
        if (timeWorked.getMeasuredWidth() > compareWidth) {
            compareWidth = timeWorked.getMeasuredWidth();
        }

        if (compareWidth > maxWidth) {
            maxWidth = compareWidth;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Cells are display-only, so taps and selection are off for every position.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    private static class TimeWorkedViewHolder {
        TextView timeType;
        TextView timeWorked;
    }
}
