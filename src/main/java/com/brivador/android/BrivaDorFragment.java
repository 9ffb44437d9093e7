package com.brivador.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;

/**
 * Base Fragment class with built-in functionality for things such as AlertDialogs.
 */
public abstract class BrivaDorFragment extends Fragment {
    /**
     * Uses the runtime class, so logs name the concrete subclass rather than this base class.
     */
    private final String LOG_TAG = getClass().getName();
    protected TSMNavigationController layout;
    protected View view;
    protected BrivaDorDataHelper dataHelper;
    protected DateTimeHelper dateTimeHelper;
    protected AlertDialogHelper alertDialogHelper;
    protected Boolean isUnitTesting = false;
    public BroadcastReceiver broadcastReceiver;

    /**
     * onCreate for the fragment - setup variables and base information used throughout the entire
     * fragment
     * @param savedInstanceState - Bundle of data stored in case the fragment is destroyed and recreated
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.info(LOG_TAG, "onFragmentCreated : " + this.getClass().getSimpleName());
        // The helpers are created here, so they are null before onCreate. isUnitTesting keeps its
        // false default until this line runs.
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
        alertDialogHelper = new AlertDialogHelper();
        isUnitTesting = dataHelper.isUnitTesting();
    }

    /**
     * Inflate the view for a fragment from the given layout.  Use this generic function
     * for all fragments.
     * @param layoutId - the int layout Id for the fragment
     * @param inflater - the LayoutInflater for the fragment
     * @param container - the ViewGroup container for the fragment
     * @param savedInstanceState - the Bundle of data available if the fragment is recreated
     * @return - the View for the fragment
     */
    @Nullable
    public View onCreateView(int layoutId, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is an overload, not an override of Fragment.onCreateView. Subclasses call it from
        // their own onCreateView.
        view = inflater.inflate(layoutId, container, false);
        // The host activity must be a TSMNavigationController or this cast throws. layout is only
        // assigned here, so setTitle and redrawNavigationBar need onCreateView to have run first.
        layout = (TSMNavigationController) getActivity();
        return view;
    }

    /**
     * onActivityCreated for the fragment
     * @param savedInstanceState - the Bundle of data available if the fragment is recreated
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * onStart for the fragment - shows the upgrade dialog while the upgrade sync runs, and
     * hides the keyboard and delivers the results if a Bundle resultBundle exists
     */
    @Override
    public void onStart() {
        super.onStart();
        TLog.info(LOG_TAG, "onFragmentStarted : " + this.getClass().getSimpleName());
        // The dialog and receiver are set up only while the database-upgrade sync flag is set.
        // Otherwise broadcastReceiver keeps its previous value.
        if (BrivaDorDbHandler.isSyncingDatabaseUpgradePreferenceFlag(getContext())) {
            TLog.info(LOG_TAG, "Creating application upgrade progress dialog for : " + this.getClass().getSimpleName());
            alertDialogHelper.createAppIsUpgradingAlertDialog(getContext());
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction().equals("upgrade_application_sync_complete")) {
                        TLog.info(LOG_TAG, "Received the " + "upgrade_application_sync_complete" + " message for : " + this.getClass().getSimpleName());

                        if (alertDialogHelper.isDialogShowing()) {
                            TLog.info(LOG_TAG, "Dismissing application upgrade progress dialog for : " + this.getClass().getSimpleName());
                            alertDialogHelper.dismissDialog();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            // The filter admits only the action that onReceive checks for. The dialog is dismissed
            // only if it is still showing.
            intentFilter.addAction("upgrade_application_sync_complete");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
        }
        // A result bundle is delivered once. It is removed from the arguments after
        // onFragmentResult, so a later onStart does not redeliver it. The keyboard is hidden first
        // and needs getView() to be non-null.
        if (getArguments().getBundle("resultBundle") != null) {
            InputMethodManager imm = (InputMethodManager) layout.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            onFragmentResult(getArguments().getBundle("resultBundle"));
            getArguments().remove("resultBundle");
        }
    }

    /**
     * onStop for the fragment - cancels the dialog if one is showing
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels any dialog so it does not stay on screen after the fragment stops.
        if (alertDialogHelper != null && alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.cancelDialog();
        }
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * onDestroy for the fragment - logs the destruction
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.info(LOG_TAG, "onFragmentDestroyed : " + this.getClass().getSimpleName());
    }

    /**
     * Set the title across the top of every fragment (this options is used across
     * most of the application to display to the user the selected function)
     * @param titleResId - the String Id used to get the actual string to display in the fragment
     */
    protected void setTitle(int titleResId) {
        layout.setTitle(getString(titleResId));
    }
    /**
     * Set the title across the top of every fragment (this options is used across
     * most of the application to display to the user the selected function)
     * @param string - the actual String to display the title as
     */
    protected void setTitle(String string) {
        layout.setTitle(string);
    }

    /**
     * Method to implement in the fragment to receive any menu item selections.
     * Do not use the Android onOptionsItemSelected() method in fragments.
     * @param menuItemId - the the id of the selected action
     */
    protected void onMenuItemSelected(@AnyRes int menuItemId) { }

    /**
     * onBackPressed() override for fragments to return a true or false Boolean back to
     * the top-level MainActivity determine call the fragment android onBackPressed() or not
     * @return - should the fragment call onBackPressed() - default is true
     */
    protected Boolean onBackPressed() {
        return true;
    }

    /**
     * onFragmentResult receives the Bundle of results passed back to the fragment
     * @param bundle - the returned values
     */
    protected void onFragmentResult(Bundle bundle) { }

    /**
     * syncComplete() is called when a sync finishes so other operations can happen,
     * such as a repaint
     * @param success - whether the sync succeeded
     */
    protected void syncComplete(boolean success) {
        // The default ignores success and always repaints. Subclasses override it to react
        // differently.
        repaint();
    }

    /**
     * repaint() method abstract call to redraw any data into the fragment.  This is a
     * public call if additional data is downloaded by sync, etc.
     */
    public abstract void repaint();

    /**
     * redrawNavigationBar() will cause the main Navigation Bar to repaint with current values
     * from the database, etc.  This is useful if the top navigation bar needs to update without
     * redrawing the entire fragment.
     */
    protected void redrawNavigationBar() {
        layout.redrawNavigationBar();
    }

    /**
     * Method to implement in the fragment to receive any permission results from the user.
     * Do not use the Android onRequestPermissionsResult() method in fragments.
     * @param requestCode - the request code in the original Android call
     * @param permissions - the array of permissions that were requested
     * @param grantResults - the result of the permission change
     */
    protected void onFragmentRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { }
}
