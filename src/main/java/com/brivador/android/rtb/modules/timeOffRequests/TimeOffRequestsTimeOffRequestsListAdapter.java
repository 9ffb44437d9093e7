/*
 * Binds a list of time-off request display models to rows of a RecyclerView. Each row shows the
 * request's date range, its type with total duration, and its status text in the model's color.
 * When direct entry is off, approved and denied rows also show an icon. When it is on, the status
 * text is hidden. The caller owns the model list and replaces it whole through
 * setTimeOffRequestsModels, which rebinds every row. Row taps go to an optional OnItemClicked
 * delegate along with the row's model.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

import java.util.List;

public class TimeOffRequestsTimeOffRequestsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TimeOffRequestsTimeOffRequestsModel> timeOffRequestsModels;
    private LayoutInflater inflater;
    private OnItemClicked delegate;

    /**
     * The delegate may be null, in which case rows get no click listener; the inflater is created
     * once from the given context and reused for every row.
     */
    TimeOffRequestsTimeOffRequestsListAdapter(Context context, List<TimeOffRequestsTimeOffRequestsModel> timeOffRequestsModels, OnItemClicked delegate) {
        this.timeOffRequestsModels = timeOffRequestsModels;
        this.delegate = delegate;
        inflater = LayoutInflater.from(context);
    }

    public void setTimeOffRequestsModels(List<TimeOffRequestsTimeOffRequestsModel> timeOffRequestsModels) {
        this.timeOffRequestsModels = timeOffRequestsModels;
        // notifyDataSetChanged redraws every visible row; there is no per-item diffing.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create view holders and set up the View elements
        // Inflate our XML layout for each row
        View view = inflater.inflate(R.layout.time_off_requests_list_item_time_off_requests, parent, false);
        return new TimeOffRequestsTimeOffRequestsViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds the data for outlets in our view to the data from our model
        final TimeOffRequestsTimeOffRequestsModel current = getItem(position);

        if (holder instanceof TimeOffRequestsTimeOffRequestsViewViewHolder) {
            // Populate our ViewHolder with the data from the model
            ((TimeOffRequestsTimeOffRequestsViewViewHolder) holder).setData(current);
            // If there's a delegate, do something when row is clicked
            if (delegate != null) {
                // The listener captures this position's model and is set again on every bind, so a
                // recycled row reports the model it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.onItemClicked(current);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The model list must not be null, since its size is read directly.
        return timeOffRequestsModels.size();
    }

    private TimeOffRequestsTimeOffRequestsModel getItem(int position) {
        return timeOffRequestsModels.get(position);
    }

    class TimeOffRequestsTimeOffRequestsViewViewHolder extends RecyclerView.ViewHolder {
        private TextView dateRange;
        private TextView timeOffTypeWithDuration;
        private TextView requestStatus;
        private ImageView approvedStatusImageView;
        private ImageView deniedStatusImageView;

        TimeOffRequestsTimeOffRequestsViewViewHolder(View itemView) {
            super(itemView);

            deniedStatusImageView = itemView.findViewById(R.id.timeOffRequestsTimeOffRequestsRequestStatusDeniedIcon);
            approvedStatusImageView = itemView.findViewById(R.id.timeOffRequestsTimeOffRequestsRequestStatusApprovedIcon);
            dateRange = itemView.findViewById(R.id.timeOffRequestsTimeOffRequestsDateRange);
            timeOffTypeWithDuration = itemView.findViewById(R.id.timeOffRequestsTimeOffRequestsTimeOffTypeWithDuration);
            requestStatus = itemView.findViewById(R.id.timeOffRequestsTimeOffRequestsRequestStatus);
        }

        public void setData(TimeOffRequestsTimeOffRequestsModel timeOffRequestsModel) {
            // Both icons are hidden first because holders are recycled; without this a row once
            // bound as approved would keep its icon for a pending request.
            deniedStatusImageView.setVisibility(View.GONE);
            approvedStatusImageView.setVisibility(View.GONE);
            dateRange.setText(timeOffRequestsModel.getDateRange());
            timeOffTypeWithDuration.setText(timeOffRequestsModel.getTimeOffTypeWithTotalDuration());
            timeOffTypeWithDuration.setContentDescription(timeOffRequestsModel.getTimeOffTypeWithTotalDurationContentDescription());
            requestStatus.setText(timeOffRequestsModel.getRequestStatus());
            requestStatus.setTextColor(timeOffRequestsModel.getRequestStatusColor());
            // The status is compared ignoring case, so the capitalized text the model stores, such
            // as "Approved", still matches.
            if (!TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) {
                if (timeOffRequestsModel.getRequestStatus().equalsIgnoreCase("approved")) {
                    approvedStatusImageView.setVisibility(View.VISIBLE);
                } else if (timeOffRequestsModel.getRequestStatus().equalsIgnoreCase("denied")) {
                    deniedStatusImageView.setVisibility(View.VISIBLE);
                }
            } else {
                // In direct-entry mode the status text is hidden and neither icon is shown.
                requestStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list; receives the model of the tapped row.
     */
    public interface OnItemClicked {
        void onItemClicked(TimeOffRequestsTimeOffRequestsModel timeOffRequestModel);
    }
}
