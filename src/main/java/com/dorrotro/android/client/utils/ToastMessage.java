/*
 * Shows a long toast built from a custom inflated layout, and moves the work to the main thread
 * when called from any other thread.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.dorrotro.android.common.databinding.NnlMessageBarLayoutBinding;

/**
 * Shows a custom toast message from any thread.
 */
public class ToastMessage {

    private static void showToast(Context context, String msg) {
        // A new layout is inflated for every toast, so concurrent messages never share views.
        NnlMessageBarLayoutBinding toastLayoutBinding = NnlMessageBarLayoutBinding.inflate(LayoutInflater.from(context));

        ViewWrapper wrapper = new ViewWrapper(toastLayoutBinding.getRoot());
        wrapper.onShow();
        toastLayoutBinding.toastText.setText(msg);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayoutBinding.getRoot());
        toast.show();
    }

    public static void show(final Context context, final String msg) {

        // A background thread with no looper has myLooper() null, which also differs from the main
        // looper, so it takes the posting branch too.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread
            showToast(context, msg);
        } else {
            // Post to the main thread
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, msg));
        }
    }
}
