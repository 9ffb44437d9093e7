/*
 * Lets the user pick a PTO jobcode, listing only those with a balance for the logged-in user and
 * showing that balance beside the name. onCreateView reads the currently selected id from the
 * arguments, and each onStart reloads the list through repaint. When this fragment is its layout's
 * root, a tap opens PtoCreateFragment in place. Otherwise the tap returns the choice as JSON to
 * the hosting activity as its result and finishes that activity.
 */
package com.brivador.android.modules.PTO;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtoSelectJobcodeFragment extends BrivaDorFragment {

    private ListView ptoList;
    private JSONArray tableData;
    private PtoSelectJobcodeAdapter ptoSelectJobcodeAdapter;
    /**
     * Read from the arguments in onCreateView, before onStart builds the adapter, so the adapter
     * sees it; it is -1 when the argument is absent.
     */
    private int currentlySelectedJobcodeId;
    public final String LOG_TAG = this.getClass().getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.fragment_pto_select_jobcode, inflater, container, savedInstanceState);
        init();
        setTitle(R.string.fragment_pto_jobcode_title);

        // pull in the current jobcode id as an argument
        currentlySelectedJobcodeId = getArguments().getInt("currentlySelectedJobcodeId", -1);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.PTO_SELECTJOBCODE);
        repaint();
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        loadPtoJobcodes();
    }

    private void init() {
        ptoList = (ListView) view.findViewById(R.id.ptoSelectJobcodeList);

        ptoList.setOnItemClickListener(new jobcodeItemClick());
        ptoList.setHapticFeedbackEnabled(true);

        // The footer is one more ListView row after the last jobcode, so its position equals
        // tableData.length(); the click handler's bounds check ignores it.
        View footerView = ((LayoutInflater) layout.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_gradient_card_elevation, null, false);
        ptoList.addFooterView(footerView);
    }

    private void loadPtoJobcodes() {
        // Starts empty, so with no PTO balances or no matching jobcodes the list shows no rows.
        JSONArray loadedJobcodes = new JSONArray();
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = BrivaDorJobcode.getJobcodesByType("pto", true);

        BrivaDorUser user = BrivaDorUser.getLoggedInUser();
        JSONObject ptoBalances = user.getPtoBalances();
        if (ptoBalances != null) {
            for (BrivaDorJobcode brivaDorJobcode : brivaDorJobcodes) {
                try {
                    JSONObject jobcodeJSON = brivaDorJobcode.toTableJSON();

                    // Balances are keyed by the mapped jobcode id as a string, so the local id is
                    // converted first; for example, a jobcode whose mapped id is 42 matches the
                    // key "42".
                    int tsJobcodeId = dataHelper.getTsIdFromLocalId("jobcodes", brivaDorJobcode.getLocalId());

                    // Jobcodes without a balance entry are left out of the list.
                    if (ptoBalances.has(String.valueOf(tsJobcodeId))) {
                        int ptoValue_sec = ptoBalances.getInt(String.valueOf(tsJobcodeId));
                        jobcodeJSON.put("name", brivaDorJobcode.getName() + " (" +
                                UIHelper.getHoursMinutesDurationLabelWithSeconds(getContext(), ptoValue_sec) + ")");
                        loadedJobcodes.put(jobcodeJSON);
                    }
                } catch (Exception e) {
                    // Any failure skips only this jobcode, and the loop carries on with the rest.
                    TLog.error(LOG_TAG, "PtoSelectJobcodeFragment - loadPtoJobcodes - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
        tableData = loadedJobcodes;

        // The adapter is created once; later loads replace its array, while the selected id given
        // at creation stays.
        if (ptoSelectJobcodeAdapter == null) {
            ptoSelectJobcodeAdapter = new PtoSelectJobcodeAdapter(getActivity(), tableData, currentlySelectedJobcodeId);
            ptoList.setAdapter(ptoSelectJobcodeAdapter);
        } else {
            ptoSelectJobcodeAdapter.setJobcodeArray(tableData);
        }

    }

    private class jobcodeItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            try {
                // Skips positions past the loaded jobcodes, such as the footer row.
                if ((tableData.length() > 0) && (tableData.length() > position)) {
                    JSONObject selectedJobcode = tableData.getJSONObject(position);
                    TLog.info(LOG_TAG, "User selected PTO jobcode: " + selectedJobcode.toString());

                    // As root, the fragment pushes PtoCreateFragment with the jobcode JSON.
                    // Otherwise the JSON goes back to the hosting activity as a RESULT_OK extra
                    // under the same key, and that activity finishes.
                    if (layout.isFragmentRoot() ) {
                        Bundle bundle = new Bundle();

                        bundle.putString("selectedPtoJobcode", selectedJobcode.toString());

                        layout.startFragment(PtoCreateFragment.class, bundle, false, layout.mCurrentTab, true);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("selectedPtoJobcode", selectedJobcode.toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "PtoSelectJobcodeFragment - jobcodeItemClick - stacktrace:\n" + Log.getStackTraceString(e));
            }
        }
    }
}
