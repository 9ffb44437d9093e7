/*
 * Records a pushed fragment as its class name, saved instance state and arguments, and can turn
 * that record back into a new fragment. newEntry captures the fragment through the
 * FragmentManager, and recreate instantiates the class by name and applies the stored state and
 * arguments. Entries can be parcelled: the name and arguments are written first, then a tag that
 * says how the saved state follows. The Parcel constructor must read these in that same order.
 */
package com.brivador.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

// Entry representing pushed fragments.
//
// fname     = fragment class name
// state     = fragment saved state
// arguments = arguments at the time the fragment was pushed
final class MyBackStackEntry implements Parcelable {
    public final String fname;
    public final Fragment.SavedState state;
    public Bundle arguments;

    public MyBackStackEntry(String fname, Fragment.SavedState state, Bundle arguments) {
        this.fname = fname;
        this.state = state;
        this.arguments = arguments;
    }

    public static MyBackStackEntry newEntry(FragmentManager fragMgr, Fragment frag) {
        // The state is captured from the live fragment here, so a later recreate restores the view
        // and instance state it had at this moment.
        Fragment.SavedState state = fragMgr.saveFragmentInstanceState(frag);
        String fname = frag.getClass().getName();
        Bundle arguments = frag.getArguments(); // returns reference (not a copy)
        return new MyBackStackEntry(fname, state, arguments);
    }

    /**
     * recreate a fragment from an entry
     * 
     * @param parent
     *            context used to instantiate the fragment
     * @return a newly-created fragment
     */
    public Fragment recreate(Context parent) {
        Fragment frag = Fragment.instantiate(parent, fname);
        // The saved state is applied to the new fragment before it is returned, so it is set
        // before any caller can add the fragment.
        frag.setInitialSavedState(state);
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public String toString() {
        String ret = "";
        ret += fname;
        return ret;
    }
    
    ///// Parcelable /////
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fname);
        dest.writeBundle(arguments);
        // The int tag tells the reader how to decode what follows: -1 means no state, 0 means a
        // plain SavedState written inline, and 1 means a subclass written with writeParcelable,
        // which also records its class name.
        if (state == null) {
            dest.writeInt(-1);
        } else if (state.getClass() == Fragment.SavedState.class) {
            dest.writeInt(0);
            state.writeToParcel(dest, flags);
        } else {
            dest.writeInt(1);
            dest.writeParcelable(state, flags);
        }
    }

    public static final Parcelable.Creator<MyBackStackEntry> CREATOR = new Parcelable.Creator<MyBackStackEntry>() {
        public MyBackStackEntry createFromParcel(Parcel in) {
            return new MyBackStackEntry(in);
        }

        public MyBackStackEntry[] newArray(int size) {
            return new MyBackStackEntry[size];
        }
    };

    protected MyBackStackEntry(Parcel in) {
        // This loader resolves classes stored inside the arguments bundle and the parcelable
        // state, which Parcel cannot find without one.
        ClassLoader loader = getClass().getClassLoader();

        fname = in.readString();
        arguments = in.readBundle(loader);

        // Any tag other than -1, 0 or 1 means the parcel does not match writeToParcel, and an
        // IllegalStateException is thrown.
        switch (in.readInt()) {
        case -1:
            this.state = null;
            break;
        case 0:
            this.state = Fragment.SavedState.CREATOR.createFromParcel(in);
            break;
        case 1:
            this.state = in.readParcelable(loader);
            break;
        default:
            throw new IllegalStateException();
        }
    }
}
