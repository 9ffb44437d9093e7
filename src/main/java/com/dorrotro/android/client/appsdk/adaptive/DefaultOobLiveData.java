/*
 * Shows the out-of-band operation on screen: a QR code dialog when it starts, a view-less undimmed
 * dialog once the OOB response arrives, and a toast for a completion error. currentDialog holds
 * the one dialog currently tracked. onFinish dismisses it, and activity destruction and
 * onOobReceived both go through onFinish. Every dialog is built inside
 * activityProxy.executeInActivity, and the value the lambda passes to activityProxy.onResult is
 * what the call returns and gets stored. Cancelling any of these dialogs ends the method through
 * methodUI.finish(null).
 */
package com.dorrotro.android.client.appsdk.adaptive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.databinding.OobDialogLayoutBinding;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ToastMessage;
import com.dorrotro.android.client.utils.ViewWrapper;

public class DefaultOobLiveData implements IOobLiveData, DialogInterface.OnCancelListener, ActivityProxy.ActivityLifeCycleListener {

    private final IMethodUI methodUI;
    private AlertDialog currentDialog;
    private final ActivityProxy activityProxy;

    public DefaultOobLiveData(@NonNull ActivityProxy activityProxy, @NonNull IMethodUI methodUI) {
        this.activityProxy = activityProxy;
        this.methodUI = methodUI;
        // Registers for lifecycle callbacks so a destroyed activity does not leave a dialog
        // showing.
        activityProxy.setListener(this);
    }

    @Override
    public void onActivityDestroy(@NonNull AppCompatActivity activity) {
        onFinish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Touch-outside cancel is disabled on both dialogs, so this runs on back press or the QR
        // dialog's cancel button.
        methodUI.finish(null);
    }

    @Override
    public void onFinish() {
        // Only a showing dialog is dismissed and cleared. A held dialog that is not showing keeps
        // its reference, and onOperationStarted will then skip showing a new one.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    public void onOobReceived(@Nullable String errorMsg) {
        // Removes the QR dialog first, so at most one of the two dialogs is shown.
        onFinish();
        try {
            currentDialog = activityProxy.executeInActivity(activity -> {
                Dialog dialog = new AlertDialog.Builder(activity)
                        .setOnCancelListener(this)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setDimAmount(0);
                dialog.show();
                // The dialog is handed back through onResult so executeInActivity can return it
                // into currentDialog.
                activityProxy.onResult(dialog);
            });
        } catch (IllegalStateException e) {
            // A failure is only logged; currentDialog stays as onFinish left it.
            Logger.e("DefaultOobLiveData", "Failed to show onOobReceived dialog", e);
        }
    }

    @Override
    public void onOperationCompleted(@NonNull ResultType result, @Nullable String errorMsg) {
        // A null message means there is nothing to tell the user, so no toast is shown and the
        // dialog is left alone.
        if (errorMsg == null) {
            return;
        }
        try {
            activityProxy.executeInActivity(activity -> {
                ToastMessage.show(activity, errorMsg);
                // The toast produces no value, so null completes the executeInActivity call.
                activityProxy.onResult(null);
            });
        } catch (IllegalStateException e) {
            Logger.e("DefaultOobLiveData", "Failed to show ToastMessage", e);
        }
    }

    @Override
    public void onOperationStarted(@NonNull OobInformation oobInformation,
                                   @NonNull IMethodUI.OperationType operationType) {
        // Ignores repeat start events while a dialog is held, so a second QR dialog is never
        // stacked.
        if (currentDialog != null) {
            return;
        }

        try {
            currentDialog = activityProxy.executeInActivity(activity -> {
                Bitmap bitmap = oobInformation.getQrImage();

                OobDialogLayoutBinding binding = OobDialogLayoutBinding.inflate(LayoutInflater.from(activity));

                new ViewWrapper(binding.getRoot()).onShow();

                binding.qrImage.setImageBitmap(bitmap);
                // The click reads currentDialog only when it happens, after executeInActivity has
                // stored it. Cancelling fires onCancel and so methodUI.finish(null).
                binding.cancelButton.setOnClickListener(v -> currentDialog.cancel());

                Dialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                        .setView(binding.getRoot())
                        .setOnCancelListener(this)
                        .create();

                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                activityProxy.onResult(dialog);
            });
        } catch (IllegalStateException e) {
            Logger.e("DefaultOobLiveData", "Failed to show onOperationStarted dialog", e);
        }
    }
}
