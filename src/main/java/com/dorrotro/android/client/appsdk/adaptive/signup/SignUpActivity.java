/*
 * Hosts a sign-up fragment. On creation it takes the fragment published by
 * BaseSignUpFragment.showModal and places it in its container, then creates a progress observer
 * and an ActivityProxy. The proxy is built from the saved state and is given every state save and
 * the activity's destruction. The progress observer is enabled on each resume and disabled only
 * when the activity is finishing. PromiseResult pairs an adaptive result with an exception.
 */
package com.dorrotro.android.client.appsdk.adaptive.signup;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.IProgressObserver;
import com.dorrotro.android.client.utils.ProgressObserverFactory;

public class SignUpActivity extends AppCompatActivity {
    public ActivityProxy mActivityProxy = null;
    private IProgressObserver progressObserver;

    public static class PromiseResult {
        public AdaptiveResult adaptiveResult;
        public AppSDKException exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adaptive_auth);

        // A fragment is taken and attached only when onActivityCreate returns true; otherwise
        // nothing is added to the container here.
        if (ActivityInOutParams.onActivityCreate(this)) {
            // The instance retrieved here already holds the controller from its constructor, so
            // its onCreateView will store it in the view model.
            BaseSignUpFragment fragment = (BaseSignUpFragment) ActivityInOutParams.getDataAndRemove(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_auth_fragment, fragment)
                    .commit();
        }

        progressObserver = ProgressObserverFactory.getInstance().createProgressObserver(this);
        mActivityProxy = ActivityProxy.onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mActivityProxy != null) {
            mActivityProxy.onActivityDestroy(this);
        }

        // Destruction for recreation leaves the observer enabled; each new instance enables it
        // again in onResume.
        if (isFinishing()) {
            progressObserver.disable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressObserver.enable(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivityProxy != null) {
            mActivityProxy.onActivitySaveSate(outState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (mActivityProxy != null) {
            mActivityProxy.onActivitySaveSate(outState);
        }
    }
}
