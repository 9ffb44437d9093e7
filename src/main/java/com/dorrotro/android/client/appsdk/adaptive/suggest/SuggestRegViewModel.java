/*
 * Relays the controller's callbacks to the UI as LiveData, and holds the controller so a
 * re-created fragment can get it back from this ViewModel. Every callback uses postValue, so it
 * may run off the main thread. Observers then get the value on the main thread, and several posts
 * made before that collapse to the last one.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;

import java.util.List;

public class SuggestRegViewModel extends ViewModel implements ISuggestRegistrationLiveData {

    private final MutableLiveData methods = new MutableLiveData();
    private final MutableLiveData operationResult = new MutableLiveData();
    private final MutableLiveData askPermission = new MutableLiveData();
    /**
     * Stays null until setController. The fragment reads this value when it is re-created without
     * a controller, and removes itself if the value is still null.
     */
    private SuggestRegistrationController controller = null;

    @Override
    public void askPermission(boolean isEnforceRegistration) {
        askPermission.postValue(isEnforceRegistration);
    }

    @Override
    public void onOperationCompleted(ResultType resultType, String message) {
        // The result type and message travel as one Pair, so an observer never sees one without
        // the other.
        operationResult.postValue(new Pair(resultType, message));
    }

    @Override
    public void setMethods(List<List<AdaptiveMethod>> methods, ResultType resultType, String message) {
        this.methods.postValue(new SuggestRegResultParam(methods, resultType, message));
    }

    public MutableLiveData<Boolean> getAskPermission() {
        return askPermission;
    }

    public SuggestRegistrationController getController() {
        return controller;
    }

    public MutableLiveData<SuggestRegResultParam> getMethods() {
        return methods;
    }

    public MutableLiveData<Pair<ResultType, String>> getOperationResult() {
        return operationResult;
    }

    public void setController(SuggestRegistrationController controller) {
        this.controller = controller;
    }

    /**
     * Packs the method groups, result type and message into one posted value. The constructor is
     * package-private, so only code in this package creates it.
     */
    public static class SuggestRegResultParam {
        public final List<List<AdaptiveMethod>> methods;
        public final ResultType resultType;
        public final String message;

        SuggestRegResultParam(List<List<AdaptiveMethod>> methods, ResultType resultType, String message) {
            this.methods = methods;
            this.resultType = resultType;
            this.message = message;
        }
    }
}
