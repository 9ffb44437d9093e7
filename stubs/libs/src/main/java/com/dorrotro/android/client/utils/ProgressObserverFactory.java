// Stand-in for the DorroTro FIDO client SDK: makes the progress observers of the SDK's Activities; the default one shows the nnl_dialog_progress layout in a dialog.
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.dorrotro.android.common.databinding.NnlDialogProgressBinding;

public class ProgressObserverFactory {

    private static ProgressObserverFactory instance = new ProgressObserverFactory();

    public static ProgressObserverFactory getInstance() {
        return instance;
    }

    public static void setInstance(ProgressObserverFactory factory) {
        instance = factory;
    }

    public IProgressObserver createProgressObserver(Activity activity) {
        return new DialogProgressObserver();
    }

    private static class DialogProgressObserver implements IProgressObserver, ProgressIndicator.Listener {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Activity activity;
        private Dialog dialog;

        @Override
        public void enable(Activity activity) {
            disable();
            this.activity = activity;
            ProgressIndicator.getInstance().addListener(this);
            onProgressChanged(ProgressIndicator.getInstance().isShowing());
        }

        @Override
        public void disable() {
            ProgressIndicator.getInstance().removeListener(this);
            mainHandler.post(this::dismiss);
        }

        @Override
        public void onProgressChanged(boolean showProgress) {
            mainHandler.post(() -> {
                if (!showProgress) {
                    dismiss();
                } else if (dialog == null && activity != null && !activity.isFinishing()) {
                    dialog = new Dialog(activity);
                    dialog.setCancelable(false);
                    dialog.setContentView(NnlDialogProgressBinding.inflate(activity.getLayoutInflater()).getRoot());
                    dialog.show();
                }
            });
        }

        private void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
