/*
 * Feeds a ListView of break choices from a JSONArray whose entries are JSON objects. getView
 * inflates or recycles a row, caches its four TextViews in a BreakViewHolder, and fills them from
 * the entry's name, type and _id. It asks BreakRuleService for the break's duration and for
 * whether the full break is required. The array is held by reference and can be swapped with
 * setBreaksList, after which the owner calls notifyDataSetChanged so the list redraws.
 */
package com.brivador.android.rtb.modules.breaks;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakListAdapter extends BaseAdapter {
	
	// todo: figure out what this is used for, can set to a local variable?
	
	private Context context;
    /**
     * Source of every row; getCount, getItem and getView all index into it by position, so valid
     * positions run from 0 to length minus 1.
     */
    private JSONArray manualBreaksListArray;
    private BrivaDorDataHelper dataHelper;
    
    public BreakListAdapter(Context context, JSONArray manualBreaksListArray) {
        this.context = context;
        this.manualBreaksListArray = manualBreaksListArray;
        dataHelper = new BrivaDorDataHelper(this.context);
    }

    public int getCount() {
        return manualBreaksListArray.length();
    }

    public Object getItem(int i) {
    	// falls back to the position when the entry is not a JSON object
    	Object obj = i;
       try {
            // The index is a row position from the ListView; an entry that is not an object raises
            // JSONException, which is logged here rather than thrown.
            obj = manualBreaksListArray.getJSONObject(i);
       } catch (JSONException jex) {
            TLog.debug("Unable to return JSONObject from BreakListAdapter getItem");
              
            TLog.error("BreakListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(jex));
       }

        return obj;
    }

    public long getItemId(int i) {
        // Rows have no stable id of their own, so the position doubles as the id.
        return i;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
    	BreakViewHolder holder;
        // A null view means there is no row to recycle; otherwise the holder saved by setTag
        // spares repeated findViewById lookups.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.break_list_item, viewGroup, false);
            
            holder = new BreakViewHolder();
            holder.breakName = (TextView) view.findViewById(R.id.breakListNameText);
            holder.breakDuration = (TextView) view.findViewById(R.id.breakListDurationText);
            holder.breakPaidTypeLabel = (TextView)view.findViewById(R.id.breakListPaidBreakTypeText);
            holder.breakUnPaidTypeLabel = (TextView)view.findViewById(R.id.breakListUnPaidBreakTypeText);
            view.setTag(holder);
        } else {
        	holder = (BreakViewHolder)view.getTag();
        }
        
        JSONObject json;
		try {
			// A missing key or a non-object entry jumps to the catch, and the row is returned with
			// whatever text and visibility it already had.
			json = manualBreaksListArray.getJSONObject(position);
			String breakName = json.getString("name");
			String breakType = json.getString("type");
			holder.breakName.setText(breakName);
			
			// build break duration text
			boolean fullBreakRequired = BreakRuleService.isFullBreakRequired(json.getInt("_id"));

			long durationSeconds = BreakRuleService.getBreakDurationTimeSeconds(json.getInt("_id"));
			// Seconds become whole minutes with half-up rounding: 90 s gives 1.5 and rounds to 2,
			// 89 s gives 1.48 and rounds to 1, and 29 s rounds to 0.
			double durationMinutes = (double)durationSeconds / (double)60;
			long durationMinutesRounded = Math.round(durationMinutes);

			// Zero minutes keeps the dash, exactly one minute uses the singular string, and
			// anything larger uses the count followed by the plural string.
			String breakText = "-";

			if (durationMinutesRounded > 1) {
				breakText = durationMinutesRounded + BrivaDorMobile.getContext().getString(R.string.content_description_minutes_space);
			} else if (durationMinutesRounded == 1) {
				breakText = BrivaDorMobile.getContext().getString(R.string.content_description_1_minute);
			}

			if (fullBreakRequired) {
				// add the " required" text if required for label
				breakText += BrivaDorMobile.getContext().getString(R.string.content_description_required_space);
			}

			holder.breakDuration.setText(breakText);

			// Only the type paid_break, in any letter case, shows the paid label; every other
			// type, including an empty one, shows the unpaid label.
			if (breakType.equalsIgnoreCase("paid_break")){
				holder.breakPaidTypeLabel.setVisibility(View.VISIBLE);
				holder.breakUnPaidTypeLabel.setVisibility(View.GONE);
			} else {
				holder.breakPaidTypeLabel.setVisibility(View.GONE);
				holder.breakUnPaidTypeLabel.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {

			TLog.error("BreakListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(e));
		}

        return view;
    }
    
    public void setBreaksList(JSONArray manualBreaksListArray) {
    	// Replaces the reference only; nothing is redrawn until notifyDataSetChanged or setAdapter
    	// runs.
    	this.manualBreaksListArray = manualBreaksListArray;
    }
    
    private static class BreakViewHolder {
    	TextView breakName;
    	TextView breakDuration;
    	TextView breakPaidTypeLabel;
        TextView breakUnPaidTypeLabel;
    }

}
