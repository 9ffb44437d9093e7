/*
 * Shows the logged-in user's break jobcodes as a list and hands the chosen one back as a JSON
 * string under the key selectedBreak. refreshView rebuilds breaksArray from JobcodeService through
 * loadBreaks. On the first draw it attaches the shared BreakListAdapter to the ListView, and on
 * repaint it swaps the adapter's data instead. A row click sets an OK activity result and then,
 * depending on the isModal argument, finishes either the activity or the fragment.
 */
package com.brivador.android.rtb.modules.breaks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class BreakListFragment extends BrivaDorFragment implements AnalyticsTracking {
    /**
     * Created by the first refreshView and reused after that; the click handler reads rows through
     * it.
     */
    public BreakListAdapter breakListAdapter = null;
    protected JSONArray breaksArray;
    public OnItemClickListener listener = new BreakItemClick();
    /**
     * Stays null when the arguments carry no isModal key, which the click handler treats the same
     * as true.
     */
    private Boolean isModal;

    private class BreakItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            // The cast relies on every entry being a JSON object, which is how loadBreaks builds
            // them.
            JSONObject selectedBreakJson = (JSONObject) breakListAdapter.getItem(position);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selectedBreak", selectedBreakJson.toString());
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            //Figure out how we got here
            if (isModal != null) {
                if (isModal) {
                    getActivity().finish();
                } else {
                    Bundle returnBundle = new Bundle();
                    returnBundle.putString("selectedBreak", selectedBreakJson.toString());
                    layout.finishFragment(returnBundle);
                }
            } else {
                getActivity().finish();
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_breaks_list,
                inflater, container);
        this.setTitle(R.string.activity_on_break_list_title);
        // This runs before isModal is read, which is fine because the click listener only consults
        // isModal when a row is tapped.
        refreshView(false);
        if (getArguments() != null && getArguments().containsKey("isModal")) {
            isModal = getArguments().getBoolean("isModal");
        }
        return view;

    }


    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.BREAKLIST);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "breaks";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "break_list";
    }

    /**
     * Appends to breaksArray, so refreshView must allocate a fresh array first; a jobcode whose
     * table JSON cannot be built is logged and skipped rather than stopping the loop.
     */
    protected void loadBreaks() {
        int loggedIn_UserId = UserService.getLoggedInUserId();

        List<BrivaDorJobcode> breakJobcodes = JobcodeService.INSTANCE.getBreakJobcodes(loggedIn_UserId, true);

        for(BrivaDorJobcode b : breakJobcodes) {
            try {
                breaksArray.put(b.toTableJSON());
            } catch (BrivaDorJobcodeException jex) {
                TLog.error("BreakListFragment - loadBreaks - Jobcode: " + b.toString() + " stackTrace: \n" + Log.getStackTraceString(jex));
            }
        }
    }

    public void refreshView(Boolean reloadData) {
        this.redrawNavigationBar();
        // A new array on each refresh keeps repeated loads from duplicating rows.
        this.breaksArray = new JSONArray();

        this.loadBreaks();

        if (breakListAdapter == null) {
            breakListAdapter = new BreakListAdapter(this.getActivity(), this.breaksArray);
        }

        // The true path assumes the adapter is already attached to the ListView, as the first call
        // from onCreateView does; the false path looks up the ListView and attaches both the
        // adapter and the click listener.
        if (reloadData) {
            breakListAdapter.setBreaksList(this.breaksArray);
            breakListAdapter.notifyDataSetChanged();
        } else {
            ListView breakList = (ListView) this.view.findViewById(R.id.breaksList);
            breakListAdapter.setBreaksList(this.breaksArray);
            breakList.setAdapter(this.breakListAdapter);
            breakList.setOnItemClickListener(this.listener);
        }
    }

    @Override
    public void repaint() {
        super.repaint();
        // Passing true updates the existing adapter in place rather than attaching it again.
        this.refreshView(true);
    }
}
