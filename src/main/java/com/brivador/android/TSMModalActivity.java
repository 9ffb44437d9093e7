/*
 * Hosts one fragment stack in its own activity, kept under key 0 of mBackStacks. The stack is
 * restored from the saved state under "stack::0" and written back under that key in
 * onSaveInstanceState. onCreate reads the fragment class name, and optionally a left icon type,
 * from the intent extras, then builds the fragment. It adds that fragment only on first creation.
 * Back presses, the left toolbar item and abort all reach finishOrDismiss, which pops a fragment
 * or else dismisses the activity with a slide-down animation and a "force_refresh" local
 * broadcast.
 */
package com.brivador.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;

import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;

/**
 * "Modal" Activity that hosts the Fragment named in its intent extras on a single backstack.
 * When its backstack is exhausted the Activity is dismissed.
 */

public class TSMModalActivity extends TSMNavigationController {

    public static final String FRAGMENT_CLASSNAME_KEY = "fragmentClassnameKey";
    public static final String FRAGMENT_LEFT_ICON_TYPE = "fragmentLeftIconType";

    private final String LOG_TAG = getClass().getName();
    private LeftIconType leftIconTypeOverride;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        leftIconTypeOverride = null;

        mBackStacks = new SparseArray<>(1);
        if (savedInstanceState == null) {
            mBackStacks.put(0, new BrivaDorBackStack(0));
        } else {
            // If the saved bundle has no "stack::0" entry, getParcelable yields null, and the null
            // check below then puts a fresh stack in its place.
            mBackStacks.put(0, (BrivaDorBackStack) savedInstanceState.getParcelable("stack::0"));
        }

        BrivaDorBackStack modalBackstack = getBackStackFromArray(0, mBackStacks);

        if (modalBackstack == null) {
            TLog.info(LOG_TAG, "Instantiating Modal backstack!");
            BrivaDorBackStack modalBackStack = new BrivaDorBackStack(0);
            // append with key 0 replaces the null already stored under that key, because
            // SparseArray falls back to put when the key is not larger than the last one.
            mBackStacks.append(0, modalBackStack);
        }

        // The single tab index and the stack array are both set before the superclass onCreate
        // runs with the saved state.
        mCurrentTab = 0;
        super.onCreate(savedInstanceState, "TSMModalActivity");



        setContentView(savedInstanceState);

        // Instantiate the fragment named in the intent extras
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            try {
                if (bundle.containsKey(FRAGMENT_LEFT_ICON_TYPE)) {
                    // valueOf throws on a null or unknown name. The catch below then logs the
                    // error, and no fragment is created.
                    this.leftIconTypeOverride = LeftIconType.valueOf(bundle.getString(FRAGMENT_LEFT_ICON_TYPE));
                    // The arguments passed here have no effect on the icon: once an override is
                    // set, the overriding method below uses leftIconTypeOverride.
                    setLeftToolbarItemIcon(false, leftIconType);
                }

                String fragmentClassname = bundle.getString(FRAGMENT_CLASSNAME_KEY);
                // A missing name, an unknown class, or a class that is not a BrivaDorFragment
                // throws. Then the error is only logged and no fragment is shown.
                Class<?> clazz = Class.forName(fragmentClassname);

                FragmentManager fm = getSupportFragmentManager();
                // newInstance needs an accessible no-argument constructor, and any failure is
                // caught by the same catch.
                BrivaDorFragment fragment = (BrivaDorFragment) clazz.newInstance();
                // The whole extras bundle, including the class name and icon keys, becomes the
                // fragment's arguments.
                fragment.setArguments(bundle);
                // After recreation the fragment manager already holds the restored fragment, so
                // the new instance is not added and a second copy is never shown.
                if (savedInstanceState == null) {
                    fm.beginTransaction().add(R.id.activity_layout_content, fragment).commitNow();
                }

                overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Unable to instantiate fragment in modal activity.");
            }
        }
    }

    @Override
    public void setLeftToolbarItemIcon(boolean isRoot, LeftIconType leftIconType) {
        // An override from the extras always wins. Without one, the icon is CANCEL at the stack
        // root and BACK deeper in the stack.
        if (this.leftIconTypeOverride != null) {
            super.setLeftToolbarItemIcon(false, this.leftIconTypeOverride, false, false);
        } else {
            super.setLeftToolbarItemIcon(false,
                    isFragmentRoot() ? LeftIconType.CANCEL : LeftIconType.BACK, false, false);
        }
    }

    @Override
    public void onBackPressed() {
        TLog.info(LOG_TAG, "onBackPressed");
        BrivaDorFragment currentFragment = getCurrentFragment();
        // The activity goes on to pop or dismiss only when the current fragment returns true.
        if (currentFragment.onBackPressed()) {
            finishOrDismiss();
        }
    }

    private void finishOrDismiss() {
        // When no fragment can be popped, the whole modal is dismissed.
        if (!finishFragment()) {
            dismissModal();
        }
    }

    private void dismissModal() {
        // The slide-down exit animation is set right after the superclass back handling, so it
        // applies to that transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down);

        // Notify main activity to refresh after dismissing the modal.
        Intent localBroadcastIntent = new Intent();
        localBroadcastIntent.setAction("force_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localBroadcastIntent);
    }

    @Override
    public void leftToolbarItemPressed(View v) {
        //If the 'x' or '<--' was pressed.
        TLog.info(LOG_TAG, "User selected left item from top bar.");
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate, or the stack is rebuilt empty on restore.
        outState.putParcelable("stack::0", mBackStacks.get(0));
    }

    @Override
    public void repaint() {
        // Repaint the fragment currently shown in the content layout.
        BrivaDorFragment currentFragment = (BrivaDorFragment) getSupportFragmentManager().
                findFragmentById(R.id.activity_layout_content);
        if (currentFragment != null) {
            currentFragment.repaint();
        }
    }

    @Override
    public boolean finishFragment(BrivaDorBackStack backstack, Bundle data, Class classToPopTo,
                                  Boolean animated) {
        // Modal Activity can be dismissed before reaching root
        if (!super.finishFragment(backstack, data, classToPopTo, animated)) {
            // When the superclass cannot finish the fragment, the modal is dismissed instead.
            dismissModal();
        }
        // The method returns true in both cases, so callers never see a failure to finish.
        return true;
    }

    @Override
    public void abort() {
        // Unlike onBackPressed, abort skips the current fragment's own onBackPressed check.
        finishOrDismiss();
    }

    @Override
    public void setTab(int tabClass) {
        // This function should never be accessed from modal.
        TLog.error(LOG_TAG, "This method should never be called. Please fix the code that " +
                "his calling this.");
    }

    @Override
    public void colorNavigationBar() {
        // The modal always uses the plain white navigation bar.
        super.colorNavigationBarPlainWhite();
    }
}
