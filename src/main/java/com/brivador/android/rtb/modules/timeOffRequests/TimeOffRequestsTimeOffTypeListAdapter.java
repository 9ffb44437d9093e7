/*
 * Binds a list of time off type models to RecyclerView rows, one row layout per item, showing each
 * type's name, its available amount and a badge for its kind. The list can be replaced with
 * setTimeOffTypeListModels, which rebinds every row. Each bind passes the model to the row
 * holder's setData. When a delegate was given, a row tap calls it back with that row's model.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

import java.util.List;

public class TimeOffRequestsTimeOffTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Interface Variables
    private LayoutInflater inflater;
    /**
     * May be null; then rows get no click listener and a tap does nothing.
     */
    private OnItemClicked delegate;

    // Private Properties
    private List<TimeOffRequestsTimeOffTypeListModel> timeOffTypeListModels;

    // Constructor
    TimeOffRequestsTimeOffTypeListAdapter(Context context, List<TimeOffRequestsTimeOffTypeListModel> giveMeTimeOffTypes, OnItemClicked delegate) {
        // The list reference is stored as given. It must not be null, because getItemCount calls
        // size on it.
        this.timeOffTypeListModels = giveMeTimeOffTypes;
        this.delegate = delegate;
        inflater = LayoutInflater.from(context);
    }

    // Getters and Setters
    public void setTimeOffTypeListModels(List<TimeOffRequestsTimeOffTypeListModel> timeOffTypes) {
        this.timeOffTypeListModels = timeOffTypes;
        // Tells the RecyclerView that every row may have changed, so all visible rows are rebound
        // from the new list.
        notifyDataSetChanged();
    }

    // Life Cycle

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored. attachToRoot is false because the
        // RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.time_off_requests_list_item_time_off_type_view, parent, false);
        return new TimeOffRequestsTypeOffTypeViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Held as final so the click listener below reports the model bound at this moment.
        final TimeOffRequestsTimeOffTypeListModel current = getItem(position);
        ((TimeOffRequestsTypeOffTypeViewViewHolder)holder).setData(current);
        if(delegate != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onItemClicked(current);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (timeOffTypeListModels.size());
    }

    // Private Helpers
    private TimeOffRequestsTimeOffTypeListModel getItem(int position) {
        return timeOffTypeListModels.get(position);
    }

    /**
     * View Holder for a single time off type row.
     */
    class TimeOffRequestsTypeOffTypeViewViewHolder extends RecyclerView.ViewHolder {

        // Private Properties
        private TextView jobcodeName, amountAvailable, ptoBadge, unpaidTimeoffBadge;

        // Constructor
        TimeOffRequestsTypeOffTypeViewViewHolder(View itemView) {
            super(itemView);
            jobcodeName = itemView.findViewById(R.id.timeOffRequestsTimeOffTypeJobcodeName);
            amountAvailable = itemView.findViewById(R.id.timeOffRequestsTimeOffTypeAmountAvailable);
            ptoBadge = itemView.findViewById(R.id.timeOffRequestsTimeOffTypePtoText);
            unpaidTimeoffBadge = itemView.findViewById(R.id.timeOffRequestsTimeOffTypeUnpaidTimeoffText);
        }

        // Public Actions
        public void setData(TimeOffRequestsTimeOffTypeListModel timeOffTypeListModel) {
            jobcodeName.setText(timeOffTypeListModel.getTimeOffTypeJobcodeName());
            amountAvailable.setText(timeOffTypeListModel.getTimeOffAmountAvailable());
            amountAvailable.setContentDescription(timeOffTypeListModel.getTimeOffAmountAvailableContentDescription());
            // Both badges are hidden first because holders are reused. Otherwise a row that showed
            // a PTO badge would keep it when rebound to another type.
            ptoBadge.setVisibility(View.GONE);
            unpaidTimeoffBadge.setVisibility(View.GONE);
            // The type is matched ignoring case, so "PTO" and "pto" both show the PTO badge. Any
            // type other than the two matched leaves both badges hidden. The type must be
            // non-null, since equalsIgnoreCase is called on it.
            if(timeOffTypeListModel.getTimeOffTypeJobcodeType().equalsIgnoreCase("pto")) {
                ptoBadge.setVisibility(View.VISIBLE);
            } else if(timeOffTypeListModel.getTimeOffTypeJobcodeType().equalsIgnoreCase("unpaid_time_off")) {
                unpaidTimeoffBadge.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Implementing will need override onItemClicked
     */
    public interface OnItemClicked {
        void onItemClicked(TimeOffRequestsTimeOffTypeListModel selectedTimeOffTypeJobcode);
    }
}
