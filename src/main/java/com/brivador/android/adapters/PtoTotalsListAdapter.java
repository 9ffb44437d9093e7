/*
 * Lists PTO balances, one row per map in the supplied list. Each map is keyed by a job code's
 * local id and holds a total in seconds. getView loads the job code to get its name, converts the
 * seconds to hours with at most two decimals and the localized hrs suffix, and shows the header
 * layout only above the first row.
 */
package com.brivador.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorJobcode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PtoTotalsListAdapter extends BaseAdapter {

    public final String LOG_TAG = getClass().getName();
    private BrivaDorDataHelper dataHelper;
    /**
     * One map per row; keys are local job code ids, values are totals in seconds.
     */
    private ArrayList<HashMap<Integer, Integer>> ptoTotals;
    private Context context;

    static private class PtoTotalsViewHolder {
        LinearLayout ptoTotalsHeaderLayout;
        TextView ptoTotalsPtoJobcodeName;
        TextView ptoTotalsAmountAvailable;
    }

    public PtoTotalsListAdapter(Context context,  ArrayList<HashMap<Integer, Integer>> ptoTotals) {
        this.context = context;
        this.ptoTotals = ptoTotals;

        this.dataHelper = new BrivaDorDataHelper(this.context);
    }

    public int getCount() {
        return ptoTotals.size();
    }

    public Object getItem(int i) {
        return ptoTotals.get(i);
    }

    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    public View getView(final int position, View itemView, ViewGroup viewGroup) {
        final PtoTotalsViewHolder holder;

        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.pto_totals_list_item, null);
            holder = new PtoTotalsViewHolder();
            holder.ptoTotalsHeaderLayout = (LinearLayout) itemView.findViewById(R.id.ptoTotalsHeaderLayout);
            holder.ptoTotalsPtoJobcodeName = (TextView) itemView.findViewById(R.id.ptoTotalsPtoJobcodeName);
            holder.ptoTotalsAmountAvailable = (TextView) itemView.findViewById(R.id.ptoTotalsAmountAvailable);
            itemView.setTag(holder);
        } else{
            holder = (PtoTotalsViewHolder) itemView.getTag();
        }

        // Reset before the position check because a recycled view that was row 0 would otherwise
        // keep its header on another row.
        holder.ptoTotalsHeaderLayout.setVisibility(View.GONE);

        if(position == 0) {
            holder.ptoTotalsHeaderLayout.setVisibility(View.VISIBLE);
        }

        // The same map returned by getItem, used here with its concrete type for key and value
        // lookup.
        HashMap<Integer, Integer> ptoTotal = (HashMap<Integer, Integer>) getItem(position);

        for(Integer localJobcodeId : ptoTotal.keySet()) {
            String jobCodeName = "";
            // Loading the job code from its local id can fail. The error is then logged with its
            // stack trace, the name stays empty and the hours are still shown.
            try {
                BrivaDorJobcode jobcode = new BrivaDorJobcode(context, localJobcodeId);
                jobCodeName = jobcode.getName();
            } catch (BrivaDorJobcodeException ex) {
                TLog.error(LOG_TAG, "PtoTotalsListAdapter - getView - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(ex));
            }
            // Stored totals are in seconds
            double hoursAvailable = ptoTotal.get(localJobcodeId) / 3600.0;
            String displayHoursAvailable;

            // Whole hours print as integers, for example 7200 seconds gives 2.0 and shows "2".
            // Fractions use up to two decimals: 5400 gives "1.5", and 1000 seconds gives 0.2777…
            // and shows "0.28".
            if(hoursAvailable % 1 != 0){
                DecimalFormat decimalFormat = new DecimalFormat("0.##");

                displayHoursAvailable = decimalFormat.format(hoursAvailable);
            }else{
                displayHoursAvailable = String.valueOf((int)hoursAvailable);
            }

            holder.ptoTotalsPtoJobcodeName.setText(jobCodeName);
            // The suffix comes from string resources, so the unit text follows the device locale;
            // for 5400 seconds the row reads "1.5" followed by that string.
            holder.ptoTotalsAmountAvailable.setText(displayHoursAvailable + " " + context.getResources().getString(R.string.hrs_string));
        }

        return itemView;
    }
}
