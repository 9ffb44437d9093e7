/*
 * Lists the user's account information through an adapter. Its permissions are loaded before the
 * list binds to it and reloaded on every repaint, followed by notifyDataSetChanged so the rows
 * reflect the current permissions.
 */
package com.brivador.android.hammerhead;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.adapters.UserInformationListAdapter;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;

public class UserInformationListActivity extends BrivaDorActivity {
    public final String LOG_TAG = getClass().getName();
    /**
     * Built during field initialization with the activity as context, before onCreate runs; it is
     * only used after setContentView.
     */
    public UserInformationListAdapter userInformationListAdapter = new UserInformationListAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "User Information List");
        setContentView(R.layout.activity_user_information_list, savedInstanceState);
        init();
    }

    public void init() {

        userInformationListAdapter.loadPermissions();

        ListView userInformationList = (ListView) findViewById(R.id.userInformationList);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.footer_gradient_card_elevation, null, false);
        // The footer is added before setAdapter, which older platform ListViews require for footer
        // views.
        userInformationList.addFooterView(footerView);
        userInformationList.setAdapter(userInformationListAdapter);
        userInformationList.setHapticFeedbackEnabled(true);
        // Screen tracking happens once per create, here in init, not in onStart.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.USER_ACCOUNT);
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        userInformationListAdapter.loadPermissions();
        userInformationListAdapter.notifyDataSetChanged();
    }
}
