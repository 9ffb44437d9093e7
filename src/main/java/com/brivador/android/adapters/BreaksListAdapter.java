/*
 * Binds a JSON array of break objects to list rows, showing each break's name, its duration
 * rounded to whole minutes with an optional "required" suffix, and either a paid or an unpaid
 * label. Row views are recycled through a holder kept in the view's tag. The duration and the
 * required flag come from the data helper, looked up by the break's "_id", rather than from the
 * JSON itself.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreaksListAdapter extends BaseAdapter {

	public final String LOG_TAG = this.getClass().getName();

	private Context context;
	private JSONArray manualBreaksListArray;
	private BrivaDorDataHelper dataHelper;

	public BreaksListAdapter(Context context, JSONArray manualBreaksListArray) {
		this.context = context;
		this.manualBreaksListArray = manualBreaksListArray;
		dataHelper = new BrivaDorDataHelper(this.context);
	}

	@Override
	public int getCount() {
		return manualBreaksListArray.length();
	}

	@Override
	public Object getItem(int position) {

		// Defaults to the boxed position, so a row whose JSON object cannot be read yields an
		// Integer instead of a JSONObject; anything casting the result must check its type first.
		Object item = position;
		try {
			JSONObject jsonObject = manualBreaksListArray.getJSONObject(position);
			item = jsonObject;
		} catch (JSONException e) {
			TLog.debug(LOG_TAG, "Unable to return JSONObject from BreaksListAdapter getItem");
			TLog.error(LOG_TAG, "BreaksListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(e));
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the array is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BreakViewHolder holder;
		// A new row is inflated and its four text views are looked up once; recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.break_list_item, parent, false);
			holder = new BreakViewHolder();
			holder.breakName = (TextView) convertView.findViewById(R.id.breakListNameText);
			holder.breakDuration = (TextView) convertView.findViewById(R.id.breakListDurationText);
			holder.breakPaidTypeLabel = (TextView) convertView.findViewById(R.id.breakListPaidBreakTypeText);
			holder.breakUnPaidTypeLabel = (TextView) convertView.findViewById(R.id.breakListUnPaidBreakTypeText);
			convertView.setTag(holder);
		} else {
			holder = (BreakViewHolder) convertView.getTag();
		}

		try {
			JSONObject breakObject = manualBreaksListArray.getJSONObject(position);
			String breakName = breakObject.getString("name");
			String breakType = breakObject.getString("type");
			holder.breakName.setText(breakName);

			boolean required = dataHelper.isFullBreakRequired(breakObject.getInt("_id"));
			int durationSec = dataHelper.getBreakDurationTimeSeconds(breakObject.getInt("_id"));

			// Rounds to the nearest minute: 90 seconds gives 1.5, which becomes 2 ("2 minutes"),
			// while 29 seconds becomes 0 and shows "-".
			long durationMin = Math.round(durationSec / 60.0);

			String durationStr = "-";
			if (durationMin > 1) {
				durationStr = String.valueOf(durationMin) + " minutes";
			} else if (durationMin == 1) {
				durationStr = "1 minute";
			}

			// The suffix is added even to "-", so a required break under half a minute shows "-
			// required".
			if (required) {
				durationStr += " required";
			}

			holder.breakDuration.setText(durationStr);

			// Any type other than "paid_break", compared without regard to case, shows the unpaid
			// label.
			if (breakType.equalsIgnoreCase("paid_break")) {
				holder.breakPaidTypeLabel.setVisibility(TextView.VISIBLE);
				holder.breakUnPaidTypeLabel.setVisibility(TextView.GONE);
			} else {
				holder.breakPaidTypeLabel.setVisibility(TextView.GONE);
				holder.breakUnPaidTypeLabel.setVisibility(TextView.VISIBLE);
			}
		} catch (JSONException e) {
			// If a key is missing, the fields not yet set keep whatever the recycled view last
			// showed.
			TLog.error(LOG_TAG, "BreaksListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(e));
		}

		return convertView;
	}

	/**
	 * Only swaps the array; no change notification is sent here, so the list redraws only when the
	 * adapter is notified separately.
	 */
	public void setBreaksList(JSONArray manualBreaksListArray) {
		this.manualBreaksListArray = manualBreaksListArray;
	}

	private static class BreakViewHolder {
		TextView breakName;
		TextView breakDuration;
		TextView breakPaidTypeLabel;
		TextView breakUnPaidTypeLabel;
	}
}
