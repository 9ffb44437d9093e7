/*
 * Binds a JSONArray of PTO jobcode objects to rows of pto_select_jobcode_item. Each row shows the
 * object's name, and a check mark appears on the row whose _id equals the id given at
 * construction. The owner replaces the array through setJobcodeArray, while the selected id stays
 * as it was for the adapter's lifetime.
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
import com.brivador.android.hammerhead.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtoSelectJobcodeAdapter extends BaseAdapter {

    private Context context;
    private JSONArray jobcodeArray;
    /**
     * Set once in the constructor. With the -1 default that PtoSelectJobcodeFragment can pass, no
     * row is checked unless some _id is -1.
     */
    private int currentlySelectedJobcodeId;
    public final String LOG_TAG = this.getClass().getName();

    public PtoSelectJobcodeAdapter(Context context, JSONArray jobcodeArray, int currentlySelectedJobcodeId) {
        this.context = context;
        this.jobcodeArray = jobcodeArray;
        this.currentlySelectedJobcodeId = currentlySelectedJobcodeId;
    }

    public void setJobcodeArray(JSONArray jobcodeArray) {
        this.jobcodeArray = jobcodeArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jobcodeArray.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when the index is outside the array, after logging the JSONException.
        Object obj = null;
        try {
            obj = jobcodeArray.get(i);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "PtoListAdapter - getItem - stacktrace:\n" + Log.getStackTraceString(e));
        }
        return obj;
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PtoSelectJobcodeViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = inflater.inflate(R.layout.pto_select_jobcode_item, null);
            viewHolder = new PtoSelectJobcodeViewHolder();
            viewHolder.titleText = (TextView) view.findViewById(R.id.ptoSelectJobcodeTitleText);
            viewHolder.checkIcon = (ImageView) view.findViewById(R.id.ptoSelectJobcodeCheckImage);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PtoSelectJobcodeViewHolder) view.getTag();
        }
        try {
            // Items are cast to JSONObject here, so the array must hold objects that carry name
            // and _id.
            JSONObject ptoJobcode = (JSONObject)this.getItem(position);

            // set title text
            viewHolder.titleText.setText(ptoJobcode.getString("name"));

            // see if we need to show or hide the checkmark
            if (ptoJobcode.getInt("_id") == currentlySelectedJobcodeId) {
                // Both branches set visibility, so a recycled row that showed the check mark loses
                // it when bound to another jobcode.
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "PtoSelectJobcodeAdapter - getView - stacktrace:\n" + Log.getStackTraceString(e));
        }

        return view;
    }

    /**
     * Holds the row's views in the view's tag for reuse.
     */
    static class PtoSelectJobcodeViewHolder
    {
        TextView titleText;
        ImageView checkIcon;
    }
}
