package com.brivador.android.modules.navigation;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.time.R;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Fragment that has sync tie-ins.
 */
public abstract class BrivaDorFragment extends Fragment {

    protected BrivaDorDataHelper dataHelper;
    public TSMNavigationController layout;
    public DateTimeHelper dateTimeHelper;
    public View view;
    protected Boolean isUnitTesting = false;

    public AlertDialogHelper alertDialogHelper;
    public BroadcastReceiver broadcastReceiver;

    public List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    public BrivaDorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.INSTANCE.info("onFragmentCreated : " + this.getClass().getSimpleName());
        this.dataHelper = new BrivaDorDataHelper(this.getActivity());
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.alertDialogHelper = new AlertDialogHelper();
        this.isUnitTesting = dataHelper.isUnitTesting();
        // Stays null under any other activity. redrawNavigationBar checks for that, but setTitle
        // does not.
        if (this.getActivity() instanceof TSMNavigationController) {
            this.layout = (TSMNavigationController) this.getActivity();
        }
    }

    /**
     * A helper for subclasses to call from their own onCreateView. It is not an override, since
     * the signature differs.
     */
    public View onCreateView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager inserts the view into the container.
        this.view = inflater.inflate(layoutId, container, false);
        initializeLayout();
        return this.view;
    }

    public void initializeLayout() {
        if (this.getContext() != null) {
            UIHelperKt.INSTANCE.setTheme(this.getContext());
        }

        // Sets layout again here as well as in onCreate.
        if (this.getActivity() instanceof TSMNavigationController) {
            this.layout = (TSMNavigationController) this.getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        WLog.INSTANCE.info("onFragmentStarted : " + this.getClass().getSimpleName());
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStart();
        }
        // A result stored under "resultBundle" is delivered on the next start. The keyboard is
        // hidden first, and the key is then removed so a later start does not deliver it again.
        if (this.getArguments() != null && this.getView() != null && this.getArguments().getBundle("resultBundle") != null) {
            UIHelperKt.hideKeyboardForView(this.layout, this.getView());
            onFragmentResult(this.getArguments().getBundle("resultBundle"));
            this.getArguments().remove("resultBundle");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are notified and then cleared, so each gets onDestroy only once.
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy();
        }
        lifecycleListeners.clear();
        WLog.INSTANCE.info("onFragmentDestroyed : " + this.getClass().getSimpleName());
        LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(broadcastReceiver);
        if (this.layout == null) {
            return;
        }
        View toolbar = this.layout.findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        SearchView searchView = toolbar.findViewById(com.brivador.android.hammerhead.R.id.toolbar_searchIcon);
        // A search left expanded in the toolbar is cleared when this fragment is destroyed.
        if (!searchView.isIconified()) {
            this.layout.clearSearch();
        }
    }

    /**
     * Convenience method for setting title
     *
     * @param resourceId string resource id
     */
    protected void setTitle(int resourceId) {
        this.layout.setTitle(this.getString(resourceId));
    }


    /**
     * Convenience method for setting title
     *
     * @param text title string
     */
    public void setTitle(String text) {
        this.layout.setTitle(text);
    }

    /**
     * Convenience method for redrawing the navigation bar
     */
    public void redrawNavigationBar() {
        if (this.layout != null) {
            this.layout.redrawNavigationBar();
        }
    }

    /**
     * Fragment should override this to receive activity on backPress events
     *
     * @return True only if fragment shouldn't handle onBackPressed
     */
    protected Boolean onBackPressed() {
        // Default true lets the hosting modal pop or dismiss. Override and return false after
        // consuming the press.
        return true;
    }

    /**
     * Public entry to the protected hook for callers that cannot reach it.
     */
    public Boolean onBackPressedPublic() {
        return onBackPressed();
    }

    /**
     * After sync, be sure to refresh all of the views
     *
     * @param hasChanges A boolean value returned from sync (changes were synced)
     */
    @SuppressWarnings("UnusedParameters")
    protected void syncComplete(boolean hasChanges, int responseCode) {
        // The default ignores both arguments and always repaints.
        this.repaint();
    }

    /**
     * Default implementation simply calls the other version of syncComplete and sets responseCode to -1
     *
     * @param hasChanges if true, UI will repaint
     */
    protected void syncComplete(boolean hasChanges) {
        // -1 means no response code.
        this.syncComplete(hasChanges, -1);
    }

    /**
     * On first sync, be sure to refresh all of the views
     */
    protected void firstSyncFinished() {
        this.repaint();
    }

    /**
     * Fragment should override this to refresh its UI.
     */
    public void repaint() {
        // Subclasses that override this should call super to keep the navigation bar redrawn.
        this.redrawNavigationBar();
    }

    /**
     * The given fragment's parent should override this if it expects to receive results
     * from a push operation.
     *
     * @param bundle A bundle that can be passed back to the parent fragment from a child when
     *               that child fragment is popped.
     */
    protected void onFragmentResult(Bundle bundle) {
    }

    protected void showAlertDialog(String title, String message) {
        alertDialogHelper.createAlertDialog(title, message, this.getContext());
    }

    /**
     * Fragment should override this to receive permission request results.
     *
     * @param requestCode Identifies the results that ended up returning
     * @param permissions An array of permissions that were returned
     * @param grantResults An array of grant results for the permissions
     */
    @SuppressWarnings("UnusedParameters")
    protected void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onMenuItemSelected(final int itemId) {
    }
}
