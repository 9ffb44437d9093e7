/*
 * Drives the icon and hint text of a fingerprint prompt from Android's FingerprintManager
 * callbacks and passes final outcomes to a Callback. startListening begins authentication with the
 * given CryptoObject only when hardware is present and fingerprints are enrolled. stopListening
 * cancels it and marks the cancel as the caller's own, so the error that follows is dropped. Help
 * and non-match events show a warning icon and text, announce them for accessibility and schedule
 * hintResetTask to restore the default hint. Cancel errors not caused by stopListening restart
 * authentication, up to five times, before they reach onError.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

public class FpUiHandler extends FingerprintManager.AuthenticationCallback {
    private final FingerprintManager fingerprintManager;
    private final ImageView iconView;
    private final TextView hintView;
    private final Callback callback;
    /**
     * Non-null from startListening until stopListening, and reused when authentication is
     * restarted after a cancel error.
     */
    private CancellationSignal cancellationSignal;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set by stopListening so that every error reported after the cancel, including
     * FINGERPRINT_ERROR_CANCELED, is ignored rather than retried or passed on.
     */
    private boolean userCancelled;
    /**
     * Counts automatic restarts after cancel errors within one session; startListening resets it
     * to 0.
     */
    private int retryCount = 0;

    /**
     * Restores the default hint colour, hint text and fingerprint icon; it is posted after each
     * help or non-match message.
     */
    private final Runnable hintResetTask = new Runnable() {
        @Override
        public void run() {
            FpUiHandler.this.hintView.setTextColor(FpUiHandler.this.hintView.getResources().getColor(R.color.nnl_hint_color, null));
            FpUiHandler.this.hintView.setText(UiConfig.getText(FpUiHandler.this.hintView.getContext(), UIConfigTags.LEVELS_FINGERPRINT_VIEW, "native_fingerprint_hint", R.string.nnl_asm_native_fps_hint));
            FpUiHandler.this.iconView.setImageDrawable(UiConfig.getImage(FpUiHandler.this.iconView.getContext(), UIConfigTags.LEVELS_FINGERPRINT_VIEW, "fingerprint_icon", R.drawable.nnl_asm_native_fps_ic));
        }
    };

    public FpUiHandler(@NonNull ImageView iconView, @NonNull TextView hintView, @NonNull Callback callback) {
        fingerprintManager = iconView.getContext().getSystemService(FingerprintManager.class);
        this.iconView = iconView;
        this.hintView = hintView;
        this.callback = callback;
    }

    /**
     * If there is no hardware or no enrolled fingerprint, nothing starts and the callback gets no
     * event; otherwise a fresh session begins with a new CancellationSignal and cleared retry
     * state.
     */
    public void startListening(@NonNull FingerprintManager.CryptoObject cryptoObject) {
        if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            this.cryptoObject = cryptoObject;

            cancellationSignal = new CancellationSignal();
            userCancelled = false;
            retryCount = 0;
            // A null handler makes the framework deliver callbacks on the main looper, which the
            // view updates in those callbacks need.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

            iconView.setImageDrawable(UiConfig.getImage(iconView.getContext(), UIConfigTags.LEVELS_FINGERPRINT_VIEW, "fingerprint_icon", R.drawable.nnl_asm_native_fps_ic));
        }
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            // The flag is set before cancel() so the error callback caused by the cancel already
            // sees it; a second call does nothing because the signal is nulled.
            userCancelled = true;

            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!userCancelled) {
            // Example: a cancel error with retryCount 4 restarts and sets it to 5; the next cancel
            // error goes to callback.onError with FINGERPRINT_ERROR_CANCELED.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && retryCount < 5) {
                retryCount++;
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            } else {
                callback.onError(errorCode);
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        iconView.setImageResource(R.drawable.nnl_asm_native_fps_ic_fingerprint_error);
        hintView.setText(helpString);
        hintView.setTextColor(hintView.getResources().getColor(R.color.nnl_warning_color, null));
        // Any pending reset is removed first, so only the latest message's 1600 ms timer restores
        // the hint.
        hintView.removeCallbacks(hintResetTask);
        hintView.postDelayed(hintResetTask, 1600);

        hintView.announceForAccessibility(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        String errorMsg = UiConfig.getText(iconView.getContext(), UIConfigTags.LEVELS_FINGERPRINT_VIEW, "native_fingerprint_not_recognized", R.string.nnl_asm_native_fps_not_recognized);
        iconView.setImageResource(R.drawable.nnl_asm_native_fps_ic_fingerprint_error);
        hintView.setText(errorMsg);
        hintView.setTextColor(hintView.getResources().getColor(R.color.nnl_warning_color, null));
        hintView.removeCallbacks(hintResetTask);
        hintView.postDelayed(hintResetTask, 1600);

        hintView.announceForAccessibility(errorMsg);

        // No restart is requested here, because the framework keeps the session open after a
        // non-match.
        callback.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onAuthenticated(result);
    }

    /**
     * Receives success with its result, each non-match, and terminal errors with the framework's
     * error code.
     */
    public interface Callback {
        void onAuthenticated(FingerprintManager.AuthenticationResult result);

        void onAuthenticationFailed();

        void onError(int errorCode);
    }
}
