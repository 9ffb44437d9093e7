package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.Promise;

/**
 * Fragment base for the suggest-registration screen. The controller is mirrored into a ViewModel
 * so that a fragment recreated by the system can recover it.
 */
public class BaseSuggestRegFragment extends Fragment {

    protected SuggestRegistrationController mController;
    protected boolean mAutoStartRegistration;
    protected SuggestRegViewModel mModel;

    public BaseSuggestRegFragment(SuggestRegistrationController controller) {
        mController = controller;
    }

    @Deprecated
    public Promise enable() {
        return mController.enable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ViewModel outlives configuration changes, so it carries the controller across
        // fragment recreation.
        mModel = new ViewModelProvider(this).get(SuggestRegViewModel.class);
        // A controller passed to the constructor overrides and is stored in the model. Otherwise
        // the one kept in the model is reused.
        if (mController != null) {
            mModel.setController(mController);
        } else if ((mController = mModel.getController()) == null)
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a controller there is no pending operation to cancel.
        if (mController == null) return;
        // A save followed by a configuration change skips the cancel. Any other
        // destroy reports CANCELED to the controller.
        if (isStateSaved() && requireActivity().isChangingConfigurations())
            return;
        mController.onCancel(getContext(),
                mModel, new AppSDKException(ResultType.CANCELED));
    }

    public SuggestRegistrationController getController() {
        return mController;
    }

    /**
     * Enable/disable automatic start the registration when the fragment is created.
     * By default, it is false.
     *
     * @param autoStartRegistration true if the registration should be started automatically
     * @return {@code this} fragment
     */
    public BaseSuggestRegFragment setAutoStartRegistration(boolean autoStartRegistration) {
        this.mAutoStartRegistration = autoStartRegistration;
        return this;
    }
}
