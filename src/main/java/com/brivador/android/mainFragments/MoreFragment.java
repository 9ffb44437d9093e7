/*
 * Builds a menu from fully qualified class names, given in the arguments or restored from saved
 * state. Each name becomes a row whose title, subtitle and icon come from string resources keyed
 * on that name. Tapping a row loads the class by name and asks the host layout to start it as a
 * fragment. While the fragment is started, a local "saved_brivador_notification" broadcast
 * triggers repaint, which rebuilds the rows and so refreshes the notifications row's unread badge.
 * An optional tabClass argument makes the first repaint open the matching row automatically.
 */
package com.brivador.android.mainFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.adapters.MoreAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows a list of screens, given by class name, that can be opened from here
 */
public class MoreFragment extends BrivaDorFragment {
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Non-null only between onStart and onStop.
     */
    private BroadcastReceiver moreBroadcastReceiver;
    private MoreAdapter moreAdapter;
    /**
     * Zero means no automatic navigation; repaint clears it after the first use.
     */
    private int tabClassToNavigateTo;
    public ArrayList<String> moreClassNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments take precedence. Saved state is read only when the arguments lack the
        // list, and an empty list is the last fallback, so onCreate never leaves this field null.
        moreClassNames = getArguments().getStringArrayList("moreClassNames");
        tabClassToNavigateTo = getArguments().getInt("tabClass", 0);
        if (moreClassNames == null && savedInstanceState != null) {
            moreClassNames = savedInstanceState.getStringArrayList("moreClassNames");
        }

        if (moreClassNames == null) {
            moreClassNames = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_more, inflater, container, savedInstanceState);

        initializeListAdapter();

        setTitle(R.string.activity_more_title);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.moreListLayout);
        TourManager.displayTourOnLayoutVisible(getActivity(), 5, layout);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MORE);
        repaint();

        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_SETTINGS);

        // A new receiver is created on each start and unregistered in onStop, so broadcasts
        // repaint the list only while the fragment is started.
        moreBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                repaint();
            }
        };

        IntentFilter syncCompleteIntentFilter = new IntentFilter("saved_brivador_notification");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(moreBroadcastReceiver, syncCompleteIntentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // Lets onCreate restore the list when the arguments do not carry it.
        outState.putStringArrayList("moreClassNames", moreClassNames);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(moreBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moreBroadcastReceiver);
            // Cleared so a later onStop does not unregister the same receiver twice.
            moreBroadcastReceiver = null;
        }
    }

    private void initializeListAdapter(){
        moreAdapter = new MoreAdapter(getActivity());

        ListView moreList = (ListView) view.findViewById(R.id.moreList);
        moreList.setAdapter(moreAdapter);
        moreList.setOnItemClickListener(new moreClickListener());
    }

    @Override
    public void repaint() {
        redrawNavigationBar();

        moreAdapter.setMoreItems(createMoreItems());
        moreAdapter.notifyDataSetChanged();
        moreAdapter.layout = layout;
        // The first repaint with a non-zero tabClassToNavigateTo simulates a tap on that item and
        // then clears it, so later repaints leave the list alone. The row view is built with a null parent
        // just to satisfy performItemClick.
        if(tabClassToNavigateTo != 0){
            ListView moreList = (ListView) view.findViewById(R.id.moreList);
            int itemPosition = moreAdapter.getItemPosition(tabClassToNavigateTo);
            tabClassToNavigateTo = 0;
            moreList.performItemClick(moreAdapter.getView(itemPosition, null, null), itemPosition, 1L);
        }
    }

    /**
     * Turns each class name into a row. For example,
     * "com.brivador.android.mainFragments.MoreFragment" becomes
     * "com_brivador_android_mainFragments_MoreFragment", and its title, subtitle and icon strings
     * are looked up with the suffixes _title, _subtitle and _icon. A missing resource makes
     * getIdentifier return 0, and getString(0) then throws Resources.NotFoundException.
     */
    private ArrayList<MoreItem> createMoreItems() {
        ArrayList<MoreItem> moreItems = new ArrayList<>();

        for (String className: moreClassNames) {
            // resource names are the class name with dots replaced by underscores
            String tmpClassName = className.replaceAll("\\.", "_");
            String title = getResources().getString(getResources().getIdentifier(tmpClassName + "_title", "string", "com.brivador.android.hammerhead"));
            String subtitle= getResources().getString(getResources().getIdentifier(tmpClassName + "_subtitle", "string", "com.brivador.android.hammerhead"));
            String icon = getResources().getString(getResources().getIdentifier(tmpClassName + "_icon", "string", "com.brivador.android.hammerhead"));
            int badgeCount = 0;

            // The jobcode row's text is rebuilt from the jobcode label with a plural "s", and the
            // subtitle gets the lowercase label plus "s." appended. Only the notifications row
            // gets a badge, set to the unread count; every other row keeps 0.
            if (title.equalsIgnoreCase("Manage Job Codes")) {
                title = "Manage " + BrivaDorJobcode.getJobcodeLabel(false) + "s";
                subtitle = subtitle + " "+ BrivaDorJobcode.getJobcodeLabel(true).toLowerCase(Locale.US) + "s.";
            } else if (title.equalsIgnoreCase(getString(R.string.com_brivador_android_modules_NotificationCenter_NotificationsListFragment_title))) {
                badgeCount = BrivaDorNotification.getUnreadNotificationCount();
            }

            MoreItem moreItem = new MoreItem(title, subtitle, icon, className, badgeCount);

            moreItems.add(moreItem);
        }

        return moreItems;
    }

    /**
     * Replaces the names and rebuilds the rows right away if the adapter exists. Before
     * onCreateView, only the field changes, and the rows are built on the first repaint.
     */
    public void setMoreClassNames(ArrayList moreClassNames) {
        this.moreClassNames = moreClassNames;
        if(moreAdapter != null){
            moreAdapter.setMoreItems(createMoreItems());
            moreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the row's stored class name with Class.forName; if the class is not found, the error
     * is logged and the tap does nothing.
     */
    private class moreClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MoreItem moreItem = (MoreItem) moreAdapter.getItem(position);

            Class c;
            try {
               c = Class.forName(moreItem.getIntentToStart());
            } catch(ClassNotFoundException e) {
                TLog.error(LOG_TAG, "Class not found! - stackTrace: " + Log.getStackTraceString(e));
                return;
            }
            Class<?> intentClass = c;
            layout.startFragment(intentClass);
        }
    }

    /**
     * Holds one row's display strings, its badge count, and the class name to start in
     * intentToStart; the private constructor means only MoreFragment creates rows.
     */
    public class MoreItem {

        private String title;
        private String subTitle;
        private String icon;
        private String intentToStart;
        private int badgeCount;

        private MoreItem(String title, String subTitle, String icon, String intentToStart, int badgeCount) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = icon;
            this.intentToStart = intentToStart;
            this.badgeCount = badgeCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public int getBadgeCount() { return badgeCount; }

        public void setIntentToStart(String intentToStart) {
            this.intentToStart = intentToStart;
        }

        public String getIntentToStart() {
            return intentToStart;
        }
    }
}
