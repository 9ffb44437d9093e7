/*
 * Runs one QR-code request as a BaseTask on an ActivityProxy. It parses the QR string into
 * OobData, processes that data with the stored params, and reports the outcome to the completion
 * listener. The proxy is finished whether the task succeeds or fails. The chained setters must
 * supply the processor, listener, QR string and params before execute runs the task.
 */
package com.dorrotro.android.client.oobsdk;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;

class ProcessQRTask extends BaseTask<ActivityProxy> {

    private OOBRequestProcessor requestProcessor;
    private OobReceiver.ICompletionListener listener;
    private String qrCode;
    private HashMap params;
    OOBRequestProcessor.OobData oobData;

    /**
     * Sends the result and the parsed refId and payload to the listener; with no listener set, the
     * result is only logged as a warning and then dropped.
     */
    protected void processResult(ActivityProxy activityProxy, OOBRequestProcessor.OobData oobData, ResultType result) {
        Logger.i("ProcessQRTask", "refID: " + oobData.refId);
        if (listener == null) {
            Logger.w("ProcessQRTask", "OobSDKListener is not initialized");
        } else {
            listener.onComplete(activityProxy, result, oobData.refId, oobData.payload);
        }
    }

    @Override
    protected void doInBackground(ActivityProxy ... params) {
        Logger.i("ProcessQRTask","doInBackground()");
        ActivityProxy activityProxy = params[0];
        // A fresh OobData is assigned before the try so the failure path still has a non-null
        // object to report when parseOobData throws before returning.
        oobData = new OOBRequestProcessor.OobData();
        try {
            oobData = requestProcessor.parseOobData(qrCode);
            requestProcessor.processOobData(activityProxy, oobData, this.params);
            processResult(activityProxy, oobData, ResultType.SUCCESS);
        } catch (AppSDKException ex) {
            Logger.e("ProcessQRTask", "OOB proccess failed", ex);
            // The exception's own ResultType is reported rather than a fixed FAILURE.
            processResult(activityProxy, oobData, ex.getResultType());
        } finally {
            // Runs on success, on AppSDKException, and also before a RuntimeException propagates
            // to BaseTask.execute and on to handleException.
            activityProxy.finish();
        }
    }

    @Override
    protected void handleException(RuntimeException ex, ActivityProxy ...params) {
        Logger.e("ProcessQRTask", "OOB proccess failed", ex);
        // RuntimeExceptions escape doInBackground and arrive here through BaseTask.execute;
        // oobData is whatever was last assigned before the failure.
        processResult(params[0], oobData, ResultType.FAILURE);
    }

    /**
     * Each setter returns this so calls can be chained before execute.
     */
    final ProcessQRTask setRequestProcessor(OOBRequestProcessor requestProcessor) {
        this.requestProcessor = requestProcessor;
        return this;
    }

    final ProcessQRTask setListener(OobReceiver.ICompletionListener listener) {
        this.listener = listener;
        return this;
    }

    final ProcessQRTask setQrCode(String qrCode) {
        this.qrCode = qrCode;
        return this;
    }

    final ProcessQRTask setParams(HashMap params) {
        this.params = params;
        return this;
    }
}
