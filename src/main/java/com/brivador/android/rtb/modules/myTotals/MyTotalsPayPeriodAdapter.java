/*
 * Feeds pay period rows to a RecyclerView, each showing a date range, time worked with its spoken
 * description, and an approval status. The model list is held by reference and swapped by
 * setMyTotalsPayPeriodModels, which redraws every row. Binding only copies the strings and the
 * approved flag that the models already hold.
 */
package com.brivador.android.rtb.modules.myTotals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;

import java.util.List;

/**
 * A recycler view adapter listing the user's pay periods and their totals
 */

public class MyTotalsPayPeriodAdapter extends RecyclerView.Adapter<MyTotalsPayPeriodAdapter.MyTotalsPayPeriodViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept as passed in; getItemCount and onBindViewHolder read it directly, so its size and order
     * define the rows.
     */
    private List<MyTotalsPayPeriodModel> myTotalsPayPeriodModels;

    MyTotalsPayPeriodAdapter(Context context, List<MyTotalsPayPeriodModel> myTotalsPayPeriodModels) {
        this.myTotalsPayPeriodModels = myTotalsPayPeriodModels;
        this.inflater = LayoutInflater.from(context);
    }

    void setMyTotalsPayPeriodModels(List<MyTotalsPayPeriodModel> myTotalsPayPeriodModels) {
        this.myTotalsPayPeriodModels = myTotalsPayPeriodModels;

        // Whole-list refresh; no per-row change events are sent.
        notifyDataSetChanged();
    }

    @Override
    public MyTotalsPayPeriodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_totals_pay_period_list_item, parent, false);

        return new MyTotalsPayPeriodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyTotalsPayPeriodViewHolder holder, int position) {
        holder.setData(myTotalsPayPeriodModels.get(position));
    }

    @Override
    public int getItemCount() {
        return myTotalsPayPeriodModels.size();
    }

    /**
     * Looks up the three text views once when the holder is created, so binding does no view
     * lookups.
     */
    class MyTotalsPayPeriodViewHolder extends RecyclerView.ViewHolder {
        private TextView dateRange;
        private TextView approvalStatus;
        private TextView timeWorked;

        MyTotalsPayPeriodViewHolder(View viewHolder) {
            super(viewHolder);

            dateRange = viewHolder.findViewById(R.id.myTotalsPayPeriodDateRange);
            approvalStatus = viewHolder.findViewById(R.id.myTotalsPayPeriodApprovalStatus);
            timeWorked = viewHolder.findViewById(R.id.myTotalsPayPeriodTimeWorked);
        }

        // Binds a pay period model to this row
        public void setData(MyTotalsPayPeriodModel myTotalsPayPeriodModel) {
            dateRange.setText(myTotalsPayPeriodModel.getDateRange());
            timeWorked.setText(myTotalsPayPeriodModel.getTimeWorked());
            timeWorked.setContentDescription(myTotalsPayPeriodModel.getTimeWorkedContentDescription());

            approvalStatus.setText(myTotalsPayPeriodModel.getApprovalStatus());
            // Reset to gray on every bind because holders are reused; without this, a recycled row
            // that last showed an approved period would stay green.
            approvalStatus.setTextColor(BrivaDorMobile.getContext().getResources().getColor(com.qualtrics.R.color.gray));
            if (myTotalsPayPeriodModel.getIsApproved()) {
                approvalStatus.setTextColor(BrivaDorMobile.getContext().getResources().getColor(R.color.green));
            }
        }
    }
}
