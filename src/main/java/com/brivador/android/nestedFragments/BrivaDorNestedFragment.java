/*
 * Base for nested fragments: onCreate gives subclasses a data helper bound to the host activity,
 * the DateTimeHelper from getInstance and a dialog helper; the layout-id onCreateView overload
 * inflates a view and records the host activity as the navigation controller; onStop cancels any
 * dialog the helper still has open.
 */
package com.brivador.android.nestedFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivador.android.TSMNavigationController;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;

public class BrivaDorNestedFragment extends Fragment {
    protected DateTimeHelper dateTimeHelper;
    protected BrivaDorDataHelper dataHelper;
    protected TSMNavigationController layout;
    protected AlertDialogHelper alertDialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new BrivaDorDataHelper(getActivity());
        dateTimeHelper = DateTimeHelper.getInstance();
        alertDialogHelper = new AlertDialogHelper();
    }

    @Nullable
    public View onCreateView(int layoutId, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        layout = (TSMNavigationController) getActivity();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (alertDialogHelper != null && alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.cancelDialog();
        }
    }
}
