/*
 * ViewModel that passes sign-up requests to the UI as LiveData: one value asks for the form with
 * its prefill values and an error, the other asks the user to confirm a method. It also keeps a
 * controller reference that is set from outside.
 */
package com.dorrotro.android.client.appsdk.adaptive.signup;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

public class SignUpLiveData extends ViewModel implements ISignUpLiveData {

    /**
     * Nested pair: first the prefill values, then the error and its message.
     */
    private final MutableLiveData<Pair<Map<String, String>, Pair<SignUpError, String>>> showSignUpForm = new MutableLiveData<>();
    private final MutableLiveData<SignUpMethod> confirmMethod = new MutableLiveData<>();
    private SignUpController controller = null;

    @Override
    public void confirmMethodRegistration(SignUpMethod method) {
        // postValue can be called from any thread; if several posts are made before the main
        // thread runs, only the last value is delivered.
        confirmMethod.postValue(method);
    }

    @Override
    public void getSignUpData(Map<String, String> savedFormValues, SignUpError error, String errorMessage) {
        showSignUpForm.postValue(new Pair<>(savedFormValues, new Pair<>(error, errorMessage)));
    }

    public MutableLiveData<SignUpMethod> getConfirmMethod() {
        return confirmMethod;
    }

    public SignUpController getController() {
        return controller;
    }

    public MutableLiveData<Pair<Map<String, String>, Pair<SignUpError, String>>> getShowSignUpForm() {
        return showSignUpForm;
    }

    public void setController(SignUpController controller) {
        this.controller = controller;
    }
}
