/*
 * Feeds PTO rows to an Android list view. Position 0 is a jobcode header row, and then comes one
 * row per PtoEntry in the supplied list. A trailing add row appears only once a jobcode is chosen.
 * The owner swaps data through the two setters, which trigger a redraw, and getView picks the row
 * kind from the position. Entry rows pass taps on the date, the duration and the clear icon to the
 * PtoCreateAdapterOnClick delegate. Each of those views is tagged with its adapter position so the
 * delegate can tell rows apart.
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
import com.brivador.android.hammerhead.R;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PtoCreateAdapter extends BaseAdapter {

    public final String LOG_TAG = getClass().getName();
    private BrivaDorDataHelper dataHelper;
    /**
     * Expected to hold only PtoEntry objects, since getView casts each element it reads to
     * PtoEntry.
     */
    private ArrayList ptoCreateArray;
    private PtoCreateAdapterOnClick delegate;
    private Context context;
    /**
     * When null, the header shows an empty title and no add row is counted.
     */
    private JSONObject currentlySelectedJobcode;

    /*Constructor*/
    public PtoCreateAdapter(Context context, PtoCreateAdapterOnClick delegate,
                            ArrayList arrayToDisplay) {
        this.context = context;
        this.delegate = delegate;
        this.ptoCreateArray = arrayToDisplay;
        dataHelper = new BrivaDorDataHelper(this.context);
    }

    /*Public methods*/
    public void setPtoListArray(ArrayList array) {
        // Replaces the reference rather than copying the list; notifyDataSetChanged makes the list
        // call getCount and getView again.
        ptoCreateArray = array;
        notifyDataSetChanged();
    }

    public void setCurrentlySelectedJobcode(JSONObject currentlySelectedJobcode) {
        this.currentlySelectedJobcode = currentlySelectedJobcode;
        notifyDataSetChanged();
    }

    /*Override methods*/
    @Override
    public int getCount() {
        // There is always one header row, plus the add row only when a jobcode is set. Example:
        // three entries with a jobcode give 5 rows (0 header, 1-3 entries, 4 add); without a
        // jobcode they give 4 rows and no add row.
        return ptoCreateArray.size() + (currentlySelectedJobcode == null ? 1 : 2);
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly with no header offset, so getView passes position minus one.
        return ptoCreateArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView = convertView;
        final PtoCreateViewHolder viewHolder;

        // Get view
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.pto_create_item, null);

            viewHolder = new PtoCreateViewHolder();

            viewHolder.icon = (ImageView) rowView.findViewById(R.id.ptoCreateIconImageView);
            viewHolder.leftTitleText = (TextView) rowView.findViewById(R.id.ptoCreateLeftTitleText);
            viewHolder.rightTitleText = (TextView) rowView.findViewById(R.id.ptoCreateRightTitleText);
            viewHolder.chevronIcon = (ImageView) rowView.findViewById(R.id.ptoCreateChevronRight);
            viewHolder.clearButtonIcon = (ImageView) rowView.findViewById(R.id.ptoCreateClearButtonIcon);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (PtoCreateViewHolder) rowView.getTag();
        }

        // Configure view
        if (position == 0) {
            viewHolder.icon.setImageResource(R.drawable.ic_assignment_grey);
            viewHolder.leftTitleText.setHint(R.string.fragment_pto_create_item_title_hint_default);
            viewHolder.rightTitleText.setText("");
            viewHolder.chevronIcon.setVisibility(View.VISIBLE);
            viewHolder.clearButtonIcon.setVisibility(View.GONE);
            // Clears date and duration listeners that an entry row may have left on these recycled
            // views.
            viewHolder.leftTitleText.setOnClickListener(null);
            viewHolder.leftTitleText.setClickable(false);
            viewHolder.rightTitleText.setOnClickListener(null);
            viewHolder.rightTitleText.setClickable(false);
            if (currentlySelectedJobcode != null) {
                try {
                    viewHolder.leftTitleText.setText(currentlySelectedJobcode
                            .getString("name"));
                } catch (JSONException e) {
                    // If the jobcode has no name, the error is logged and the title keeps whatever
                    // text the row already had.
                    String logString = "PtoCreateAdapter - getView - stacktrace:\n" + Log.getStackTraceString(e);
                    TLog.error(LOG_TAG, logString);
                }
            } else {
                viewHolder.leftTitleText.setText("");
            }
        } else if (position > ptoCreateArray.size()) {
            viewHolder.icon.setImageResource(R.drawable.ic_add_grey);
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.gray));
            viewHolder.leftTitleText.setText(R.string.fragment_pto_create_item_title_add_default);
            viewHolder.leftTitleText.setHint("");
            viewHolder.rightTitleText.setText("");
            viewHolder.chevronIcon.setVisibility(View.INVISIBLE);
            viewHolder.clearButtonIcon.setVisibility(View.GONE);
            viewHolder.leftTitleText.setOnClickListener(null);
            viewHolder.leftTitleText.setClickable(false);
            viewHolder.rightTitleText.setOnClickListener(null);
            viewHolder.rightTitleText.setClickable(false);
        } else {
            // Adapter position 1 maps to list index 0 because the header occupies position 0.
            PtoEntry currentPtoEntry = (PtoEntry) getItem(position - 1);
            // Date
            viewHolder.leftTitleText.setText(DateTimeHelper.getInstance()
                    .stringFromDate(currentPtoEntry.date, "EEE, MMM d, yyyy"));
            // Duration
            int durationInSeconds = (currentPtoEntry.durationHours * 60 * 60) +
                    (currentPtoEntry.durationMinutes * 60);
            // The duration is summed in seconds just above, so 2 hours 30 minutes gives 7200 +
            // 1800 = 9000 seconds.
            viewHolder.rightTitleText.setText(UIHelper
                    .getHoursMinutesDurationLabelWithSeconds(context, durationInSeconds));
            viewHolder.icon.setImageResource(R.drawable.ic_event_black_24);
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.darkGray));
            viewHolder.leftTitleText.setHint("");
            viewHolder.chevronIcon.setVisibility(View.INVISIBLE);
            viewHolder.clearButtonIcon.setVisibility(View.VISIBLE);

            // The tag holds the adapter position, one more than the entry's list index; the
            // delegate reads it back from the tapped view.
            viewHolder.clearButtonIcon.setTag(position);
            viewHolder.clearButtonIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.clearButtonClickHandler(v);
                }
            });

            viewHolder.leftTitleText.setTag(position);
            // Setting a listener also makes the view clickable again, undoing setClickable(false)
            // left by a recycled header or add row.
            viewHolder.leftTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.editDateClickHandler(v);
                }
            });

            viewHolder.rightTitleText.setTag(position);
            viewHolder.rightTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.editTimeClickHandler(v);
                }
            });
        }

        return rowView;
    }

    /*Inner classes*/
    static class PtoCreateViewHolder {
        ImageView icon;
        TextView leftTitleText;
        TextView rightTitleText;
        ImageView chevronIcon;
        ImageView clearButtonIcon;
    }
}
