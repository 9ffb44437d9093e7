/*
 * A DialogFragment base class that keeps a RegistrationController across fragment recreation by
 * storing it in a fragment-scoped RegistrationViewModel. onCreateView sets mModel, then either
 * saves the given controller into the model or restores one from it. If neither works, the
 * fragment removes itself. Subclasses must call super.onCreateView before they read mModel or
 * mController.
 */
package com.dorrotro.android.client.appsdk.adaptive.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

public class BaseAdaptiveRegFragment extends DialogFragment {

    protected RegistrationController mController = null;
    protected RegistrationViewModel mModel = null;


    public BaseAdaptiveRegFragment(RegistrationController controller) {
        super();
        mController = controller;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mModel = new ViewModelProvider(this).get(RegistrationViewModel.class);
        if (mController == null)
        {
            //Reached from backstack, restore the controller from the view model
            mController = mModel.getController();
            if (mController == null) { //Reset failed
                // Removal is only committed here. onCreateView still returns, so mController stays
                // null and subclasses must check it.
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }

        }
        else  {//pass registration controller through the view model
            mModel.setController(mController);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public RegistrationController getController()
    {
        return mController;
    }

}
