/*
 * Hosts the suggest-registration fragment and turns the controller's enable promise into this
 * activity's result. When ActivityInOutParams.onActivityCreate returns true, startRegistration
 * reads the IntentData, shows the fragment and chains on the promise. Resolve stores the
 * AdaptiveResult and reject stores an exception; both then hand back the result and finish. Back
 * presses become a "no" answer to the controller. The ActivityProxy and progress observer follow
 * the activity's lifecycle.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.IProgressObserver;
import com.dorrotro.android.client.utils.ProgressObserverFactory;

import java.util.HashMap;

public class SuggestRegistrationActivity extends AppCompatActivity {

    /**
     * Incoming data for startRegistration. Its extras map both supplies the "autoReg" flag and is
     * passed on to getSuggestRegFragment.
     */
    public static class IntentData {
        public final AdaptiveUI mAdaptiveUI;
        public final SessionData mSessionData;
        public final HashMap<String, String> mExtras;

        public IntentData(AdaptiveUI adaptiveUI, SessionData sessionData, HashMap<String, String> extras) {
            mAdaptiveUI = adaptiveUI;
            mSessionData = sessionData;
            mExtras = extras;
        }
    }

    /**
     * Handed back through ActivityInOutParams. The resolve path sets adaptiveResult and the reject
     * path sets exception.
     */
    public static class PromiseResult {
        public AdaptiveResult adaptiveResult;
        public AppSDKException exception;
    }

    private IProgressObserver progressObserver;
    public ActivityProxy mActivityProxy = null;
    /**
     * Remains null when startRegistration did not run, so the back handler then just finishes.
     */
    private BaseSuggestRegFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_reg);

        // startRegistration runs before progressObserver and mActivityProxy are assigned below, so
        // neither is available to it.
        if (ActivityInOutParams.onActivityCreate(this))
            startRegistration();

        progressObserver = ProgressObserverFactory.getInstance().createProgressObserver(this);
        mActivityProxy = ActivityProxy.onActivityCreate(this, savedInstanceState);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Without a fragment back simply finishes. Otherwise back press is treated as a "no"
                // answer: the controller rejects with SuggestionStatus ASKED, which finishes the
                // activity through the error branch.
                if (fragment == null) {
                    finish();
                    return;
                }
                fragment.mController.processAnswer(SuggestRegistrationActivity.this,
                        SuggestRegistrationController.SuggestRegisterStatus.SUGGEST_NO,
                        fragment.mModel);
            }
        });
        // Stops a tap outside the window from finishing the activity without the controller
        // hearing an answer.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressObserver.enable(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outBundle, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // The proxy writes its state into the bundle that onCreate later passes back to
        // ActivityProxy.onActivityCreate.
        if (mActivityProxy != null)
            mActivityProxy.onActivitySaveSate(outBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityProxy != null)
            mActivityProxy.onActivityDestroy(this);
        // The observer stays enabled across a re-creation and is disabled only when the activity
        // is really finishing.
        if (isFinishing())
            progressObserver.disable();
    }

    private void startRegistration() {
        PromiseResult promiseResult = new PromiseResult();
        IntentData intentData = (IntentData) ActivityInOutParams.getIncomingData(this);

        // A missing extra means no auto start. Otherwise Boolean.parseBoolean gives true only for
        // "true" in any case, so "yes" gives false.
        String autoStart = intentData.mExtras.get("autoReg");
        fragment = intentData.mAdaptiveUI.getSuggestRegFragment(intentData.mSessionData, intentData.mExtras,
                autoStart != null && Boolean.parseBoolean(autoStart));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_suggest_reg_fragment, fragment);
        transaction.commit();

        // enable() replaces any earlier promise on the controller, so this chain is the one that
        // receives the outcome.
        fragment.getController().enable()
                .then(arg -> {
                    promiseResult.adaptiveResult = (AdaptiveResult) arg;
                    ActivityInOutParams.setResult(this, promiseResult);
                    finish();
                    return promiseResult;
                }).error(arg -> {
                    // A non-AppSDKException rejection is cast to Throwable and wrapped as FAILURE,
                    // with the original kept as the cause.
                    promiseResult.exception = (arg instanceof AppSDKException) ?
                            (AppSDKException) arg :
                            new AppSDKException(ResultType.FAILURE, (Throwable) arg);
                    ActivityInOutParams.setResult(this, promiseResult);
                    finish();
                    return promiseResult;
                });
    }
}
