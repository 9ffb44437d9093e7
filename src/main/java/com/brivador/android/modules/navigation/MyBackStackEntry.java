/*
 * Captures a fragment as its class name, saved instance state and arguments, so it can be dropped
 * and later rebuilt by recreate with the same state. It also writes itself to a Parcel, with an
 * int tag that records how the saved state was stored.
 */
package com.brivador.android.modules.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

final class MyBackStackEntry implements Parcelable
{
	/**
	 * Fully qualified class name, used by recreate and by BrivaDorBackStack's Class.forName
	 * lookups.
	 */
	final String fname;
	public final Fragment.SavedState state;
	public Bundle arguments;

	private MyBackStackEntry(String clazz, Fragment.SavedState state, Bundle args) {
		this.fname = clazz;
		this.state = state;
		this.arguments = args;
	}

	static MyBackStackEntry newEntry(FragmentManager fm, Fragment frg) {
		// The snapshot comes from the FragmentManager, so frg must belong to fm.
		Fragment.SavedState savedFragmentInstance = fm.saveFragmentInstanceState(frg);

		String fname = frg.getClass().getName();
		Bundle arguments = frg.getArguments();

		return new MyBackStackEntry(fname, savedFragmentInstance, arguments);
	}

	public Fragment recreate(Context ctx) {
		// Builds a fresh instance by class name, which needs a public no-argument constructor. The
		// captured state and the same arguments bundle are then applied to it.
		Fragment frg = Fragment.instantiate(ctx, fname);
		frg.setInitialSavedState(state);
		frg.setArguments(arguments);

		return frg;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return fname + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fname);
        dest.writeBundle(arguments);
        // The tag is -1 for no state, 0 when the state is exactly Fragment.SavedState and is
        // written inline, and 1 for a subclass. A subclass goes through writeParcelable so its
        // concrete type can be read back.
        if (state == null)
            dest.writeInt(-1);
        else if (state.getClass() == Fragment.SavedState.class) {
            dest.writeInt(0);
            state.writeToParcel(dest, flags);
        } else {
            dest.writeInt(1);
            dest.writeParcelable(state, flags);
        }
    }

    public static final Parcelable.Creator<MyBackStackEntry> CREATOR
    = new Parcelable.Creator<MyBackStackEntry>() {
        public MyBackStackEntry createFromParcel(Parcel in) {
            return new MyBackStackEntry(in);
        }

        public MyBackStackEntry[] newArray(int size) {
            return new MyBackStackEntry[size];
        }
    };

    private MyBackStackEntry(Parcel in) {
        // This class loader is handed to readBundle and readParcelable so app classes inside the
        // bundle and state can be resolved.
        ClassLoader l = getClass().getClassLoader();
        this.fname = in.readString();
        this.arguments = in.readBundle(l);
        switch (in.readInt()) {
            case -1:
                this.state = null;
                break;
            case 0:
                this.state = Fragment.SavedState.CREATOR.createFromParcel(in);
                break;
            case 1:
                this.state = in.readParcelable(l);
                break;

            default:
                // Any other tag means the parcel was not written by writeToParcel, or is being
                // read out of step.
                throw new IllegalStateException();
        }
    }
};
