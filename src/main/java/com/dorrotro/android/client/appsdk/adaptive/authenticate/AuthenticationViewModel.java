/*
 * Connects the authentication controller to the UI. Each IAuthenticationLiveData callback posts
 * its payload to a separate MutableLiveData that screens observe, and the ViewModel keeps the
 * controller so it outlives activity recreation. postValue lets callbacks come from any thread,
 * with delivery on the main thread; if several posts land before that runs, observers see only the
 * last. Two extra fields track whether the sign-in page or a method list was shown last, and
 * whether an operation result is still unread.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class AuthenticationViewModel extends ViewModel implements IAuthenticationLiveData {
    private AuthenticationController controller = null;

    /**
     * Immutable bundle holding one setMethods call. methods may be null, as when reportError posts
     * an error without methods.
     */
    public static class AuthResultParam {
        public final List<List<AdaptiveMethod>> methods;
        public final MethodUIFactory.Operation opType;
        public final ResultType resultType;
        public final String message;

        AuthResultParam(List<List<AdaptiveMethod>> methods, MethodUIFactory.Operation opType, ResultType resultType, String message) {
            this.methods = methods;
            this.opType = opType;
            this.resultType = resultType;
            this.message = message;
        }
    }

    private final MutableLiveData<AuthResultParam> methodsResult = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> signInPage = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> signUpOption = new MutableLiveData<>();
    private final MutableLiveData<Pair<ResultType, String>> operationResult = new MutableLiveData<>();
    private final MutableLiveData<List<AdaptiveMethod>> oobMethods = new MutableLiveData<>();
    private final MutableLiveData<List<AdaptiveMethod>> passkeyMethods = new MutableLiveData<>();
    private final MutableLiveData<Boolean> passkeyCheckResult = new MutableLiveData<>();
    /**
     * Null until a page is shown; true after showSignInPage, false after setMethods.
     */
    private Boolean firstPage = null;
    /**
     * Plain flag kept for the UI; this class never reads it itself.
     */
    private boolean signInMode = false;
    /**
     * Set when a result is posted and cleared when read, so showOperationResult reports each
     * completion once.
     */
    private final AtomicBoolean operationDone = new AtomicBoolean();

    @Override
    public void onOperationCompleted(ResultType resultType, String message) {
        // Set before posting, so an observer woken by the new value already finds the flag true.
        operationDone.set(true);
        operationResult.postValue(new Pair<>(resultType, message));
    }

    @Override
    public void setMethods(List<List<AdaptiveMethod>> methods, MethodUIFactory.Operation opType, ResultType resultType, String message) {
        firstPage = false;
        methodsResult.postValue(new AuthResultParam(methods, opType, resultType, message));
    }

    @Override
    public void showOobMethod(List<AdaptiveMethod> method) {
        oobMethods.postValue(method);
    }

    public Boolean showOperationResult() {
        // Returns true once per completion and resets atomically, so a value LiveData re-delivers
        // to a new observer reads false.
        return operationDone.getAndSet(false);
    }

    @Override
    public void showPasskeyMethod(List<AdaptiveMethod> method) {
        passkeyMethods.postValue(method);
    }

    @Override
    public void showSignInPage(HashMap<String, String> data) {
        firstPage = true;
        signInPage.postValue(data);
    }

    @Override
    public void showSignUpOption(HashMap<String, String> data) {
        signUpOption.postValue(data);
    }

    public AuthenticationController getController() {
        return controller;
    }

    public MutableLiveData<AuthResultParam> getMethods() {
        return methodsResult;
    }

    public MutableLiveData<Pair<ResultType, String>> getOperationResult() {
        return operationResult;
    }

    @Deprecated
    public MutableLiveData<Boolean> getPasskeyCheckResult() {
        return passkeyCheckResult;
    }

    public MutableLiveData<List<AdaptiveMethod>> getShowOobMethod() {
        return oobMethods;
    }

    public MutableLiveData<List<AdaptiveMethod>> getShowPasskeyMethod() {
        return passkeyMethods;
    }

    public MutableLiveData<HashMap<String, String>> getShowSignInPage() {
        return signInPage;
    }

    public MutableLiveData<HashMap<String, String>> getShowSignUpOption() {
        return signUpOption;
    }

    public Boolean isFirstPage() {
        return firstPage;
    }

    public boolean isSignInMode() {
        return signInMode;
    }

    public void setController(AuthenticationController controller) {
        this.controller = controller;
    }

    public void setSignInMode(boolean signInMode) {
        this.signInMode = signInMode;
    }
}
