/*
 * Binds a list of PTO timesheets, each held as a JSON string, to rows of pto_list_item. getView
 * parses the row's string on every bind. It fills the title from the jobcode named by jobcode_id
 * and the subtitle from the date and duration, then asks hasPermissionsToDeletePtoTimesheet
 * whether to show a clear icon. A tap on that icon goes to the PtoListAdapterOnClick delegate,
 * with the row position stored in the icon's tag, so the owner decides what clearing does.
 */
package com.brivador.android.modules.PTO;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PtoListAdapter extends BaseAdapter {

    private Context context;
    private PtoListAdapterOnClick delegate;
    /**
     * Built from the context in the constructor and used only for the edit and delete permission
     * checks.
     */
    private BrivaDorDataHelper dataHelper;
    /**
     * Raw list whose elements must be Strings of timesheet JSON, since getView and
     * hasPermissionsToDeletePtoTimesheet cast each item to String. The owner keeps the same list
     * object, so removals it makes show up after notifyDataSetChanged.
     */
    private ArrayList ptoListArray;
    public final String LOG_TAG = this.getClass().getName();

    public PtoListAdapter(Context c, PtoListAdapterOnClick passedDelegate, ArrayList tableData) {
        context = c;
        delegate = passedDelegate;
        ptoListArray = tableData;
        dataHelper = new BrivaDorDataHelper(context);
    }

    /**
     * Replaces the whole list and redraws; the adapter keeps the passed reference rather than a
     * copy.
     */
    public void setPtoListArray(ArrayList tableData) {
        ptoListArray = tableData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ptoListArray.size();
    }

    @Override
    public Object getItem(int i) {
        return ptoListArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so one id names a different timesheet once the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PtoViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view, and its child views are
        // cached in a holder kept in the view's tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = inflater.inflate(R.layout.pto_list_item, null);
            viewHolder = new PtoViewHolder();
            viewHolder.titleText = (TextView) view.findViewById(R.id.ptoListTitleText);
            viewHolder.subtitleText = (TextView) view.findViewById(R.id.ptoListSubtitleText);
            viewHolder.clearButtonIcon = (ImageView) view.findViewById(R.id.ptoListClearButtonIcon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PtoViewHolder) view.getTag();
        }
        try {
            // The string is parsed anew on every bind; a parse or lookup failure skips the rest of
            // binding and is only logged.
            JSONObject ptoItem = new JSONObject((String)this.getItem(position));

            // set title text
            int localJobcodeId = ptoItem.getInt("jobcode_id");
            // If the jobcode can't be loaded the title is cleared and the subtitle is still
            // filled in.
            try {
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, localJobcodeId);
                viewHolder.titleText.setText(brivaDorJobcode.getName());
            } catch (BrivaDorJobcodeException e) {
                viewHolder.titleText.setText("");
                TLog.error(LOG_TAG, "PtoListAdapter - getView - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
            }

            // set subtitle text
            String subtitle = "";
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            // The stored yyyy-MM-dd date is reformatted as a short weekday, month and day label,
            // and the duration label is then appended in parentheses.
            subtitle += dateTimeHelper.stringFromDateString(ptoItem.getString("date"), "yyyy-MM-dd", "EEE, MMM d ");
            subtitle += "(" + UIHelper.getHoursMinutesDurationLabelWithSeconds(context, ptoItem.getInt("duration")) + ")";
            viewHolder.subtitleText.setText(subtitle);

            // do we need to show the clear button?
            boolean clearButtonIsVisible = this.hasPermissionsToDeletePtoTimesheet(position);

            // Visibility is set on every bind, so a recycled row that showed the icon hides it
            // again when this timesheet is not deletable.
            viewHolder.clearButtonIcon.setVisibility(clearButtonIsVisible ? View.VISIBLE : View.GONE);

            if (clearButtonIsVisible) {
                // The tag is rewritten on each bind, so a recycled icon reports its current
                // position rather than the one it was first bound to.
                viewHolder.clearButtonIcon.setTag(position);
                viewHolder.clearButtonIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delegate.clearButtonClickHandler(view);
                    }
                });
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "PtoListAdapter - getView - stacktrace:\n" + Log.getStackTraceString(e));
        }

        return view;
    }

    /**
     * Returns true only when the user can edit timesheets, canDeleteTimesheet accepts this
     * timesheet's _id without throwing, and the active field is 0. For example, active 1 gives
     * false even when both checks pass. Any JSON failure also gives false.
     */
    public boolean hasPermissionsToDeletePtoTimesheet(int position) {
        boolean ptoTimesheetIsDeletable = false;
        try {
            JSONObject timesheet = new JSONObject((String)this.getItem(position));

            if ( dataHelper.canEditTimesheets() ) {
                // throws TimesheetInvalidException when the timesheet can't be deleted
                dataHelper.canDeleteTimesheet(timesheet.getInt("_id"));
                ptoTimesheetIsDeletable = true;
                // The active field is read only after canDeleteTimesheet, so an active timesheet
                // still runs that check but ends up false.
                int active = timesheet.getInt("active");
                if ( active != 0 ) {
                    ptoTimesheetIsDeletable = false;
                }
            }
        } catch (TimesheetInvalidException e) {
            ptoTimesheetIsDeletable = false;
        } catch (JSONException e) {
            ptoTimesheetIsDeletable = false;
            TLog.error(LOG_TAG, "hasPermissionsToDeletePtoTimesheet - " + "- stackTrace: \n" + Log.getStackTraceString(e));
        }

        return ptoTimesheetIsDeletable;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    static class PtoViewHolder
    {
        TextView titleText;
        TextView subtitleText;
        ImageView clearButtonIcon;
    }
}
