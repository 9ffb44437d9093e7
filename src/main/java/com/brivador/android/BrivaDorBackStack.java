/*
 * Keeps one tab's fragment history as a last-in, first-out list of MyBackStackEntry objects, with
 * index 0 as the oldest entry. Callers push entries and read or remove the newest one with top and
 * pop. They can also find entries by the class named in each entry's fname field. The whole stack,
 * including tabId, can be written to a Parcel and rebuilt from it.
 */
package com.brivador.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.brivador.android.data.TLog;

import java.util.ArrayList;
import java.util.List;

public class BrivaDorBackStack implements Parcelable {

    /**
     * The end of the list is the top of the stack, so push and pop work at the last index.
     */
    private final List<MyBackStackEntry> mList;
    public int tabId;

    public BrivaDorBackStack() {
        mList = new ArrayList<MyBackStackEntry>();
    }

    public BrivaDorBackStack(int tabId) {
        mList = new ArrayList<MyBackStackEntry>();
        this.tabId = tabId;
    }

    public void push(FragmentManager fm, Fragment frg) {
        push(MyBackStackEntry.newEntry(fm, frg));
    }

    /**
     * Null entries are refused here because pop, top and bottom use null to report an empty stack.
     */
    public void push(MyBackStackEntry entry) {
        if (entry == null)
            throw new NullPointerException();
        mList.add(entry);
    }

    public MyBackStackEntry pop() {
        int idx = mList.size() - 1;
        // On an empty list idx is -1, so null is returned instead of an exception being thrown.
        return (idx != -1) ? mList.remove(idx) : null;
    }

    /**
     * Pops until an entry's fname resolves to classToPopTo and returns that entry, already
     * removed; every entry above it is discarded. With A, B, C from bottom to top, popping to A
     * removes C, B and A and returns A. If nothing matches, the stack ends empty and null is
     * returned.
     */
    public MyBackStackEntry popToClass(Class classToPopTo) {
        MyBackStackEntry ret = null;
        Class tmpClass;
        while((ret = pop()) != null) {
            try {
                tmpClass = Class.forName(ret.fname);
                if (tmpClass.equals(classToPopTo)) {
                    return ret;
                }
            } catch (ClassNotFoundException e) {
                String LOG_TAG = "BrivaDorBackStack";
                TLog.error(LOG_TAG, LOG_TAG + " - popToClass - stacktrace: " + "\n" + Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public void clearStack() {
        mList.clear();
    }

    public MyBackStackEntry top() {
        int idx = mList.size() - 1;
        return (idx != -1) ? mList.get(idx) : null;
    }

    public MyBackStackEntry bottom() {
        return (mList.size() > 0) ? mList.get(0) : null;
    }

    /**
     * Leaves the stack unchanged and scans from the bottom, so with duplicates the oldest match is
     * returned.
     */
    public MyBackStackEntry getFragment(Class fragmentClass) {
        Class tmpClass;
        for (MyBackStackEntry entry : mList) {
            try {
                tmpClass = Class.forName(entry.fname);
                if (tmpClass.equals(fragmentClass)) {
                    return entry;
                }
            } catch (ClassNotFoundException e) {
                String LOG_TAG = "BrivaDorBackStack";
                TLog.error(LOG_TAG, LOG_TAG + " - getFragment - stacktrace: " + "\n" + Log.getStackTraceString(e));
            }

        }
        return null;
    }

    @Override
    public String toString() {
        String ret = "[ tabId: " + tabId + " | ";
        Boolean removeComma = false;
        for (MyBackStackEntry entry : mList) {
            removeComma = true;
            ret += entry.toString() + ", ";
        }
        // Each entry adds a trailing ", ", so the last one is cut off; tabId 3 with entries
        // printing a and b gives "[ tabId: 3 | a, b]".
        if (removeComma) {
            ret = ret.substring(0, ret.length()-2);
        }
        ret += "]";
        return ret;
    }

    public int getSize() {
        return mList.size();
    }

    public static final Creator<BrivaDorBackStack> CREATOR = new Creator<BrivaDorBackStack>() {
        @Override
        public BrivaDorBackStack createFromParcel(Parcel in) {
            return new BrivaDorBackStack(in);
        }

        @Override
        public BrivaDorBackStack[] newArray(int size) {
            return new BrivaDorBackStack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the entry count, then each entry from bottom to top, then tabId; the Parcel
        // constructor must read them in this same order.
        int len = mList.size();
        dest.writeInt(len);
        for (int i = 0; i < len; i++) {
            mList.get(i).writeToParcel(dest, flags);
        }

        dest.writeInt(tabId);
    }

    protected BrivaDorBackStack(Parcel in) {
        int len = in.readInt();
        List<MyBackStackEntry> list = new ArrayList<MyBackStackEntry>(len);
        for (int i = 0; i < len; i++) {
            list.add(MyBackStackEntry.CREATOR.createFromParcel(in));
        }
        mList = list;

        tabId = in.readInt();
    }
}
