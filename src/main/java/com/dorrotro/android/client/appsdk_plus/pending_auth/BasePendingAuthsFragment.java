/*
 * Keeps a PendingAuthsController alive across fragment recreation by storing it in a
 * PendingAuthsViewModel scoped to this fragment. When the view is created, a controller passed to
 * the constructor is saved into the model. When the fragment has no controller, for example after
 * being rebuilt through a no-argument constructor, it takes the one the model kept. Subclasses
 * must call super.onCreateView before reading mController or mModel.
 */
package com.dorrotro.android.client.appsdk_plus.pending_auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class BasePendingAuthsFragment extends Fragment
{
    protected PendingAuthsController mController;

    protected PendingAuthsViewModel mModel;

    public BasePendingAuthsFragment(PendingAuthsController controller)
    {
        super();

        mController = controller;
    }

    public PendingAuthsController getController()
    {
        return mController;
    }

    @Override
    @Nullable
    @CallSuper
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)
    {
        mModel = (new ViewModelProvider(this)).get(PendingAuthsViewModel.class);

        if (mController == null)
        {
            mController = mModel.getController();
            if (mController == null)
            {
                // With no controller anywhere, the fragment schedules its own removal;
                // commitAllowingStateLoss lets this run even after state was saved. mController
                // stays null, so subclasses must check it.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
        else
        {
            mModel.setController(mController);
        }

        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
}
