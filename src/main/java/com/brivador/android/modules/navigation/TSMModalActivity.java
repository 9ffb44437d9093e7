/*
 * Shows one fragment, named in the launching intent, inside a navigation controller that has a
 * single back stack stored at index 0 under the Modal tab. onCreate sets up that stack before
 * calling super, then reads intent extras to set the left icon, toolbar, dividers and entry
 * animation, and adds the fragment. A back press goes first to the fragment, then to
 * finishFragment, and falls through to dismissModal once nothing is left to pop. dismissModal
 * finishes with an exit animation and sends a "force_refresh" local broadcast. The stack is saved
 * under "stack::Modal" and restored from that key.
 */
package com.brivador.android.modules.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.time.R;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

/**
 * A modal activity
 */
public class TSMModalActivity extends TSMNavigationController {

    /**
     * Set to GONE by the "fragmentLeftIconGone" extra; then setLeftToolbarItemIcon and
     * leftToolbarItemPressed do nothing.
     */
    private int leftIconVisibility = View.VISIBLE;
    public static final String FRAGMENT_CLASSNAME_KEY = "fragmentClassnameKey";
    /**
     * Null unless the intent names a LeftIconType under "fragmentLeftIconType"; when set, it wins
     * over the CANCEL/BACK choice.
     */
    private LeftIconType leftIconTypeOverride;

    /**
     * When this activity loads, it loads the fragment from the intent
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIHelperKt.INSTANCE.setTheme(this);

        leftIconTypeOverride = null;
        // A one-slot array: the stack is restored from the same key that onSaveInstanceState
        // writes, or created fresh on first launch.
        mBackStacks = new SparseArray<>(1);
        if (null == savedInstanceState) {
            mBackStacks.put(0, new BrivaDorBackStack(TabConfiguration.Tabs.Modal));
        } else {
            BrivaDorBackStack arrayItem = savedInstanceState.getParcelable("stack::" + TabConfiguration.Tabs.Modal);
            mBackStacks.put(0, arrayItem);
        }

        // Covers a saved bundle that lacks the key, where the restored item would be null, by
        // putting an empty Modal stack in its place.
        if (null == getBackStackFromArray(TabConfiguration.Tabs.Modal, mBackStacks)) {
            TLog.info("Instantiating Modal backstack!");
            BrivaDorBackStack modalBackStack =
                    new BrivaDorBackStack(TabConfiguration.Tabs.Modal);
            mBackStacks.append(0, modalBackStack);
        }
        mCurrentTab = 0;

        super.onCreate(savedInstanceState, "TSMModalActivity");
        setContentView(savedInstanceState);

        Bundle args = getIntent().getExtras();

        if (null != args) {
            try {

                leftIconVisibility = View.VISIBLE;

                if (args.containsKey("fragmentLeftIconGone")) {
                    leftIconVisibility = View.GONE;
                } else if (args.containsKey("fragmentLeftIconType")) {
                    String iconType = args.getString("fragmentLeftIconType");
                    // An unknown name makes valueOf throw. The catch below then logs it and skips
                    // the rest of the setup, including creating the fragment.
                    leftIconTypeOverride = LeftIconType.valueOf(iconType);
                    setLeftToolbarItemIcon(false, leftIconType); //find the icon before we update visibility
                }

                setLeftToolbarItemIconVisibility(leftIconVisibility);

                if (args.containsKey("fragmentNoToolbar")) {
                    setToolbarVisibility(View.GONE);
                }

                if (args.containsKey("fragmentNoDividers")) {
                    hideToolbarDividers();
                }

                // When "modalBundle" is present it alone becomes the fragment's arguments;
                // otherwise the whole intent extras are passed.
                Bundle modalBundle = args.containsKey("modalBundle") ? args.getBundle("modalBundle") : null;

                int transitionAnim = R.anim.anim_slide_in_up;
                if (args.containsKey("fragmentTransitionAnimationIn")) {
                    transitionAnim = args.getInt("fragmentTransitionAnimationIn");
                }

                // A missing or wrong class name, or a class without a public no-argument
                // constructor, throws here and is caught below.
                Class<?> fragmentClass = Class.forName(args.getString(FRAGMENT_CLASSNAME_KEY));
                FragmentManager fm = getSupportFragmentManager();

                Fragment fragment = (Fragment) fragmentClass.newInstance();
                fragment.setArguments(modalBundle == null ? args : modalBundle);

                // The fragment is added only when the container is empty. After recreation the
                // fragment the manager restored is kept, and the new instance is discarded.
                if (fm.findFragmentById(com.brivador.android.hammerhead.R.id.activity_layout_content) == null) {
                    fm.beginTransaction().add(com.brivador.android.hammerhead.R.id.activity_layout_content, fragment).commitNow();
                }

                // The modal enters with transitionAnim while the screen beneath stays in place.
                overridePendingTransition(transitionAnim, com.brivador.android.hammerhead.R.anim.stay);
            } catch (Exception e) {
                TLog.crit("Unable to instantiate fragment in modal activity.", e);
            }
        }

        //handle status bars
        int color;
        if (UIHelper.getDarkThemeIsOn()) {
            color = getResources().getColor(R.color.TSBlack);
        } else {
            color = getResources().getColor(R.color.TSWhite);
        }
        setStatusBarColorForModal(color);
    }

    @Override
    public void setLeftToolbarItemIcon(boolean fragmentHandleSelection, LeftIconType leftIconType) {
        if (leftIconVisibility == View.GONE) return;
        if (leftIconTypeOverride != null) {
            // if the left iconType is explicitly set in onCreate, respect that override
            super.setLeftToolbarItemIcon(false, leftIconTypeOverride, false, false);
        } else {
            // The fragmentHandleSelection argument is ignored here. The root fragment gets CANCEL
            // and deeper fragments get BACK.
            super.setLeftToolbarItemIcon(false, isFragmentRoot() ? LeftIconType.CANCEL : LeftIconType.BACK, false, false);
        }
    }

    /**
     * Fragment handles the back press by default.
     */
    @Override
    public void onBackPressed() {
        TLog.info("onBackPressed");
        BrivaDorFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // The fragment returns true to let the activity handle the back press; false means it
            // consumed it.
            if (currentFragment.onBackPressed()) {
                finishOrDismiss();
            }
        } else {
            finishOrDismiss();
        }
    }

    private void finishOrDismiss() {
        // if finish fragment does not finish, go ahead and dismiss this modal
        if (!finishFragment()) {
            dismissModal();
        }
    }

    public void dismissModal() {
        // Enabled dispatcher callbacks take over the back press, and the modal stays open unless
        // they close it.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }

        // Respect the fragmentDisableBack flag from the launching intent
        Bundle args = getIntent().getExtras();
        // A true "fragmentDisableBack" extra keeps the modal open, so no animation or broadcast
        // happens either.
        if (args != null && args.containsKey("fragmentDisableBack") && args.getBoolean("fragmentDisableBack")) {
            return;
        }

        // With no enabled callbacks, this falls through to the default back behavior of the
        // activity.
        super.onBackPressed();

        int transitionAnim = R.anim.anim_slide_out_down;
        if (args != null && args.containsKey("fragmentTransitionAnimationOut")) {
            transitionAnim = args.getInt("fragmentTransitionAnimationOut");
        }

        // The screen beneath stays while this one leaves, using "fragmentTransitionAnimationOut"
        // if given, else slide-out-down, mirroring the entry in onCreate.
        overridePendingTransition(com.brivador.android.hammerhead.R.anim.stay, transitionAnim);

        Intent modalDismissalIntent = new Intent();
        // Listeners registered for "force_refresh" on the local broadcast manager can reload after
        // the modal closes.
        modalDismissalIntent.setAction("force_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(modalDismissalIntent);
    }

    @Override
    public void leftToolbarItemPressed(View view) {
        if (leftIconVisibility == View.GONE) return;
        TLog.info("User selected left item from top bar.");

        // Goes through onBackPressed so the current fragment can still intercept the toolbar tap.
        onBackPressed();
    }

    @Override
    public void setTab(TabConfiguration.Tabs tabClass) {
        // A modal has only one stack, so this only logs and never changes the tab.
        TLog.error("This method should never be called. Please fix the code that his calling this.");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putParcelable("stack::" + TabConfiguration.Tabs.Modal, mBackStacks.get(0));
    }

    @Override
    public void repaint() {
        super.repaint();
        // The instanceof check also rejects an empty container, because null is not an instance of
        // any type.
        if (!(getSupportFragmentManager().findFragmentById(com.brivador.android.hammerhead.R.id.activity_layout_content) instanceof BrivaDorFragment)) {
            return;
        }
        BrivaDorFragment frag = (BrivaDorFragment) getSupportFragmentManager().findFragmentById(com.brivador.android.hammerhead.R.id.activity_layout_content);
        if (frag != null) {
            frag.repaint();
        }
    }

    @Override
    public boolean finishFragment(BrivaDorBackStack stack, Bundle frameragArgsBundle, Class classToPopTo, Boolean animated) {
        // Always reports success. When super has nothing to finish, the modal is dismissed
        // instead, so callers never need a fallback of their own.
        if (!super.finishFragment(stack, frameragArgsBundle, classToPopTo, animated)) {
            dismissModal();
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void abort() {
        // Takes the same path as a back press, but without asking the fragment first.
        finishOrDismiss();
    }
}
