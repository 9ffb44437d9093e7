/*
 * Shows a dialog asking the user to try another option, in a hybrid or a standard layout chosen by
 * an intent extra, and ends with an Outcome stored through ActivityInOutParams. The try button
 * gives SUCCESS, decline and back give CANCELED, the inactivity timer gives TIMEOUT, and pausing
 * once attached to a window gives SYSTEM_CANCELED. The timer runs between onResume and onPause, so
 * it only counts time while the activity is in the foreground.
 */
package com.dorrotro.android.client.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dorrotro.android.common.databinding.NnlTryFidoLayoutBinding;
import com.dorrotro.android.common.databinding.NnlTryHybridLayoutBinding;

public class TryFidoActivity extends FragmentActivity implements ITimeoutListener {
    public static final String KEY_IS_HYBRID_MODE = "KEY_IS_HYBRID_MODE";
    public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
    private static final String TAG = "TryFidoActivity";
    private InactivityTimer inactivityTimer;
    /**
     * Stays false until the window is attached, so a pause before that point does not end the
     * activity unless it is already finishing.
     */
    private boolean attached = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "onCreate");
        // The timer is made first because onResume and onPause use it whether or not a dialog is
        // shown; its length comes from the inactivityTimeout config value.
        inactivityTimer = new InactivityTimer(this, AppSDKConfig.getInstance(this).
                get(AppSDKConfig.Key.inactivityTimeout).getAsInt());
        // Extract arguments
        DialogBuilder dialogBuilder = DialogBuilder.getInstance(this);
        boolean showWhenLocked = getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false);
        if (showWhenLocked) {
            // Enabled before any dialog is built, so the screen is set up before anything is
            // shown.
            ShowWhenLocked.enable(this);
        }
        // The dialog is shown only when this returns true; the back callback below is registered
        // either way.
        if (ActivityInOutParams.onActivityCreate(this)) {
            if (getIntent().getBooleanExtra(KEY_IS_HYBRID_MODE, false)) {
                NnlTryHybridLayoutBinding mTryHybridLayoutBinding =
                        NnlTryHybridLayoutBinding.inflate(LayoutInflater.from(dialogBuilder.getContext()));
                AlertDialog dialog = dialogBuilder.create(mTryHybridLayoutBinding.getRoot());
                bindButtons(dialog, mTryHybridLayoutBinding.declineButton, mTryHybridLayoutBinding.tryHybridButton);
                dialog.show();
            } else {
                NnlTryFidoLayoutBinding mTryFidoLayoutBinding =
                        NnlTryFidoLayoutBinding.inflate(LayoutInflater.from(dialogBuilder.getContext()));
                AlertDialog dialog = dialogBuilder.create(mTryFidoLayoutBinding.getRoot());
                bindButtons(dialog, mTryFidoLayoutBinding.declineButton, mTryFidoLayoutBinding.tryFidoButton);
                dialog.show();
            }
        }
        // The callback is enabled from the start, so back always ends the activity with CANCELED
        // rather than the default back handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger.i(TAG, "BACK button is pressed");
                ActivityInOutParams.setResult(TryFidoActivity.this, Outcome.CANCELED);
                TryFidoActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause called");
        super.onPause();
        inactivityTimer.stop();
        // Report a system cancel only when finishing or once attached to a window
        if (isFinishing() || attached) {
            // Any pause after attachment, for example another window coming to the front, ends
            // this activity instead of letting it resume later.
            ActivityInOutParams.setResult(this, Outcome.SYSTEM_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactivityTimer.start();
    }

    @Override
    public void onTimeOut() {
        ActivityInOutParams.setResult(this, Outcome.TIMEOUT);
        finish();
    }

    /**
     * Used for both layouts, so tryFidoButton is the hybrid button in hybrid mode; in each handler
     * the result is set before dismiss and finish.
     */
    private void bindButtons(AlertDialog dialog, ImageView declineButton, Button tryFidoButton) {
        declineButton.setOnClickListener(x -> {
            Logger.d(TAG, "'Decline' button pressed, canceling");
            ActivityInOutParams.setResult(this, Outcome.CANCELED);
            dialog.dismiss();
            finish();
        });
        tryFidoButton.setOnClickListener(x -> {
            ActivityInOutParams.setResult(this, Outcome.SUCCESS);
            dialog.dismiss();
            finish();
        });
    }
}
