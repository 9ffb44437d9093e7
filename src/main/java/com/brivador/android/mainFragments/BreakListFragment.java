/*
 * Shows the manual break jobcodes as a tappable list. onCreateView builds the list with
 * refreshView(false), which loads each break into a fresh JSONArray and binds one shared adapter
 * and a click listener to the ListView. repaint calls refreshView(true), which only swaps the data
 * into the adapter that is already bound. Tapping a row ends the fragment and hands back that
 * row's break JSON as a string under "selectedBreak".
 */
package com.brivador.android.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.adapters.BreaksListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakListFragment extends BrivaDorFragment {

    public final String LOG_TAG = getClass().getName();

    protected JSONArray breaksArray;
    protected int loggedInUserId;
    protected BreaksListAdapter breakListAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedInUserId = BrivaDorUser.getLoggedInUserId();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_breaks_list, inflater, container, savedInstanceState);
        setTitle(R.string.activity_on_break_list_title);
        refreshView(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.BREAKLIST);
    }

    /**
     * Appends one table JSON object per break jobcode to breaksArray. A jobcode whose conversion
     * throws is logged and skipped, so the returned count can be lower than the number of jobcodes
     * fetched.
     */
    protected int loadBreaks()
    {
        int breaksCount = 0;
        ArrayList<BrivaDorJobcode> brivadorJobcodesBreak = BrivaDorJobcode.getManualBreakJobcodes(true);
        for(BrivaDorJobcode brivadorJobcode: brivadorJobcodesBreak) {
            try {
                breaksArray.put(brivadorJobcode.toTableJSON());
                breaksCount++;
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "BreakListFragment - loadBreaks - Jobcode: " + brivadorJobcode.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return breaksCount;
    }

    public void refreshView(Boolean reloadData) {
        redrawNavigationBar();

        // loadBreaks only appends, so a new array is needed on every refresh to keep rows from the
        // last load from showing up twice.
        breaksArray = new JSONArray();
        loadBreaks();

        // The adapter is created once and reused, so later refreshes update the same instance the
        // ListView already holds.
        if(breakListAdapter == null) {
            breakListAdapter = new BreaksListAdapter(getActivity(), breaksArray);
        }

        // The false branch needs the view that onCreateView inflated, because it looks up the
        // ListView there and attaches the adapter and click listener.
        if(reloadData) {
            breakListAdapter.setBreaksList(breaksArray);
            breakListAdapter.notifyDataSetChanged();
        }
        else {
            ListView breaksListView = (ListView) view.findViewById(R.id.breaksList);
            breakListAdapter.setBreaksList(breaksArray);
            breaksListView.setAdapter(breakListAdapter);
            breaksListView.setOnItemClickListener(new breakItemClick());
        }
    }

    @Override
    public void repaint() { refreshView(true); }

    private class breakItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long rowID) {
            // Each row is one of the JSON objects built by loadBreaks, so the whole object is
            // passed back as text.
            JSONObject selectedJobcodeItem = (JSONObject) breakListAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("selectedBreak", selectedJobcodeItem.toString());
            layout.finishFragment(bundle);
        }

    }

}
