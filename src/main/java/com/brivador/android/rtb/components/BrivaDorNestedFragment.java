/*
 * Base fragment for nested screens. onCreate builds a data helper bound to the host activity, the
 * shared date-time helper and a dialog helper. The resource-taking onCreateView is an overload
 * rather than an override, so subclasses must call it themselves, after super.onCreate.
 */
package com.brivador.android.rtb.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

public class BrivaDorNestedFragment extends Fragment {

    protected TSMNavigationController layout;
    protected BrivaDorDataHelper dataHelper;
    protected DateTimeHelper dateTimeHelper;
    public View view;
    public AlertDialogHelper alertDialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataHelper = new BrivaDorDataHelper(getActivity());
        this.dateTimeHelper = DateTimeHelper.getInstance();
        this.alertDialogHelper = new AlertDialogHelper();
    }

    public View onCreateView(int resource, LayoutInflater inflater, ViewGroup container) {
        this.view = inflater.inflate(resource, container, false);
        // The cast throws ClassCastException when the host activity is not a
        // TSMNavigationController.
        this.layout = (TSMNavigationController) getActivity();
        return this.view;
    }

}
