package com.dorrotro.android.client.appsdk.adaptive.register;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;

import java.util.List;

/**
 * Model handling registration workflow
 */
public class RegistrationViewModel extends ViewModel implements IRegistrationLiveData {
    /**
     * The method list state and the add or delete results are kept apart, so observers of one are
     * not triggered by the other.
     */
    private final MutableLiveData methodRegDisplayLiveData = new MutableLiveData <RegResultParam> ();
    private final MutableLiveData operationResultLiveData = new MutableLiveData <Pair<ResultType, String>> ();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Held here because a ViewModel outlives configuration changes, so a recreated screen can get
     * the same controller back.
     */
    private RegistrationController controller = null;

    public RegistrationViewModel() {}

    @Override
    public void setMethods(List<MethodRegDisplay> methods, ResultType result, String errorMessage) {
        // postValue is used because the controller calls this from its event queue. If several
        // values are posted before the main thread runs, only the last one is delivered.
        methodRegDisplayLiveData.postValue(new RegResultParam(methods, result, errorMessage));
    }

    /**
     * This inner class represents a list of user registered methods together with the result of loading them
     */
    public static class RegResultParam {
        public final List<MethodRegDisplay> methodRegDisplays;
        public final ResultType resultType;
        public final String message;

        RegResultParam(List<MethodRegDisplay> methodRegDisplays, ResultType resultType, String message) {
            this.methodRegDisplays = methodRegDisplays;
            this.resultType = resultType;
            this.message = message;
        }
    }

    @Override
    public void onOperationCompleted(ResultType resultType, String message) {
        // Called from the same event queue, so each completion is set separately on the main
        // thread and none of them is lost.
        final Pair result = new Pair(resultType, message);
        mainHandler.post(() -> operationResultLiveData.setValue(result));
    }

    public RegistrationController getController() {
        return controller;
    }

    /**
     * A display that will keep track of a list of registered methods
     * @return live data holding the registered methods and the load result
     */
    public MutableLiveData <RegResultParam> getMethodRegDisplayLiveData() {
        return methodRegDisplayLiveData;
    }

    public MutableLiveData<Pair<ResultType, String>> getOperationResult() {
        return operationResultLiveData;
    }

    public void setController(RegistrationController controller) {
        this.controller = controller;
    }
}
