/*
 * Hosts an adaptive-authentication fragment in an activity that does not close on outside touches.
 * On a fresh launch the fragment object handed over through ActivityInOutParams is placed into the
 * container. On recreation the copy already restored by the fragment manager is reused. Back
 * presses go to that fragment's controller as a cancel, and a progress observer is enabled on each
 * resume and disabled once the activity is finishing.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.IProgressObserver;
import com.dorrotro.android.client.utils.ProgressObserverFactory;

public class AdaptiveAuthActivity extends AppCompatActivity {
    private IProgressObserver progressObserver;
    private BaseAdaptiveAuthFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adaptive_auth);

        // Restore fragment from params
        if(ActivityInOutParams.onActivityCreate(this)){
            fragment = (BaseAdaptiveAuthFragment) ActivityInOutParams.getDataAndRemove(this);
            // A replace rather than an add, so the handed-over fragment is the only one in
            // fl_auth_fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_auth_fragment, fragment).commit();
        } else {
            fragment = (BaseAdaptiveAuthFragment) getSupportFragmentManager().findFragmentById(R.id.fl_auth_fragment);
        }
        progressObserver = ProgressObserverFactory.getInstance().createProgressObserver(this);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The default back handling is not called, so the activity closes only if the
                // controller's onCancel closes it; no model is passed here.
                fragment.mController.onCancel(AdaptiveAuthActivity.this, null);
            }
        });

        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disabled only when finishing, so a recreation after a configuration change does not
        // disable it.
        if (isFinishing()) {
            progressObserver.disable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressObserver.enable(AdaptiveAuthActivity.this);
    }

    /**
     * Holds the adaptive result or the exception of an operation
     */
    public static class PromiseResult {
        public AdaptiveResult adaptiveResult;
        public AppSDKException exception;
    }
}
