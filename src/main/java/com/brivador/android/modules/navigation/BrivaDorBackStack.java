/*
 * Keeps one tab's stack of saved fragment entries so fragments can be removed from the screen and
 * rebuilt later in the same order. push captures a fragment through MyBackStackEntry, and pop,
 * popToClass and peekClass work from the top, which is the end of the list. The stack writes
 * itself to a Parcel as an entry count, then each entry, then the tab name, and the private Parcel
 * constructor reads them back in that order so the stack survives activity recreation.
 */
package com.brivador.android.modules.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BrivaDorBackStack implements Parcelable {

    /**
     * Left null by the no-argument constructor, but writeToParcel calls toString on it, so it must
     * be set before the stack is parceled.
     */
    public TabConfiguration.Tabs tabId;

    /**
     * Index 0 is the bottom and the last element is the top.
     */
    private final List<MyBackStackEntry> mList;

    public BrivaDorBackStack() {
        mList = new ArrayList<>();
    }

    public BrivaDorBackStack(TabConfiguration.Tabs tabId) {
        mList = new ArrayList<>();
        this.tabId = tabId;
    }

    public void push(FragmentManager fm, Fragment frg) {
        push(MyBackStackEntry.newEntry(fm, frg));
    }

    public void push(MyBackStackEntry entry) {
        // Nulls are rejected here, so a null from pop or bottom always means the stack is empty,
        // never a stored null.
        if (null == entry) {
            throw new NullPointerException();
        }
        mList.add(entry);
    }

    public MyBackStackEntry pop() {
        // For three entries last is 2, so index 2 is removed and returned; an empty list gives -1
        // and the method returns null.
        int last = mList.size() - 1;
        if (last != -1) {
            return mList.remove(last);
        }

        return null;
    }

    /**
     * Pops until an entry's class equals classToPopTo, and that entry is removed too. If nothing
     * matches, the stack ends up empty and null is returned. Entries whose class cannot be loaded
     * are logged and dropped.
     */
    MyBackStackEntry popToClass(Class<?> classToPopTo) {
        while (true) {
            MyBackStackEntry e = pop();
            if (e == null)
                return null;
            Class<?> eClass;
            try {
                eClass = Class.forName(e.fname);
                if (eClass.equals(classToPopTo)) {
                    return e;
                }
            } catch (ClassNotFoundException e1) {
                WLog.INSTANCE.error("BrivaDorBackStack - popToClass - stacktrace: \n" + Log.getStackTraceString(e1));
            }
        }
    }

    void clearStack() {
        mList.clear();
    }

    public MyBackStackEntry bottom() {
        if (mList.size() > 0) {
            return mList.get(0);
        }
        return null;
    }

    /**
     * Loads the top entry's class without removing it; returns null when the stack is empty or the
     * class cannot be found.
     */
    public Class<?> peekClass() {
        try {
            if (mList.size() > 0) {
                return Class.forName(mList.get(mList.size() - 1).fname);
            }
        } catch (ClassNotFoundException e) {
            WLog.INSTANCE.error("Could not find class when peeking", e);
        }

        return null;
    }

    @Override
    public String toString() {
        // For tab T with entries A and B this builds "[ tabId: T | A, B]", with the trailing ", "
        // cut only when something was added; an empty stack gives "[ tabId: T | ]".
        String output = "[ tabId: " + tabId + " | ";
        boolean appended = false;
        for (MyBackStackEntry mStackEntry : mList) {
            output += mStackEntry.toString() + ", ";
            appended = true;
        }
        if (appended) {
            output = output.substring(0, output.length() - 2);
        }
        output += "]";
        return output;
    }

    public int getSize() {
        return mList.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the reader knows how many entries to read before the tab name.
        final int n = mList.size();
        dest.writeInt(n);

        for (int i = 0; i < n; i++) {
            mList.get(i).writeToParcel(dest, flags);
        }
        dest.writeString(tabId.toString());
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

    private BrivaDorBackStack(Parcel in) {
        final int n = in.readInt();
        List<MyBackStackEntry> resultListContainer = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            resultListContainer.add(MyBackStackEntry.CREATOR.createFromParcel(in));
        }
        mList = resultListContainer;

        String tempTabClassString = in.readString();
        // valueOf throws IllegalArgumentException if the stored name matches no Tabs constant.
        tabId = TabConfiguration.Tabs.valueOf(tempTabClassString);
    }
}
