/*
 * Base fragment for a sign-up step hosted in SignUpActivity. showModal publishes this very
 * instance into an intent through ActivityInOutParams and starts the activity, which places it in
 * its container. The controller is also stored in a fragment-scoped SignUpLiveData view model, so
 * a recreated fragment that has none can recover it. onDestroy cancels the controller unless the
 * destruction is only a configuration change.
 */
package com.dorrotro.android.client.appsdk.adaptive.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.ActivityProxy;

public class BaseSignUpFragment extends Fragment {
    protected SignUpController mController;
    protected SignUpLiveData mModel = null;

    public BaseSignUpFragment(SignUpController controller) {
        mController = controller;
    }

    /**
     * Finishes the hosting activity, but only when there is one and it is not already finishing.
     */
    public void closeModal() {
        Activity a = getActivity();
        if (a != null && !a.isFinishing()) {
            a.finish();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mModel = new ViewModelProvider(this).get(SignUpLiveData.class);
        if (mController == null) {
            mController = mModel.getController();
            if (mController == null) {
                // With no controller from either source the step cannot run, so the fragment
                // removes itself; the base view is still returned below.
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }
        } else {
            // Saving the given controller in the view model lets a later recreated instance pick
            // it up in the branch above.
            mModel.setController(mController);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mController == null) {
            return;
        }

        // Cancels unless the state was saved and the activity is changing configuration. When
        // the state was not saved, it always cancels.
        if (!isStateSaved() || !requireActivity().isChangingConfigurations()) {
            mController.onCancel();
        }
    }

    public void showModal(ActivityProxy activityProxy) {
        Intent intent = activityProxy.createIntent(SignUpActivity.class);
        ActivityInOutParams.publish(this, intent);
        activityProxy.startActivity(intent);
    }

    public SignUpController getController() {
        return mController;
    }
}
