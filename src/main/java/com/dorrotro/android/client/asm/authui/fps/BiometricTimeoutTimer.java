/*
 * Sixty seconds after it is started, the timer cancels the prompt through the callback's
 * cancellation signal; onTick does nothing, since the interval equals the whole duration.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.os.CancellationSignal;
import android.os.CountDownTimer;

import com.dorrotro.android.client.utils.Logger;

class BiometricTimeoutTimer extends CountDownTimer
    {
        final BiometricAuthenticationCallback callback;

        BiometricTimeoutTimer(BiometricAuthenticationCallback callback) {
            super(60000, 60000);
            this.callback = callback;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Clearing the signal under the semaphore's monitor means a later firing finds null
            // and cancels nothing; the semaphore itself is not released here.
            synchronized (this.callback.result.semaphore) {
                CancellationSignal cancellationSignal = this.callback.cancellationSignal;
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    this.callback.cancellationSignal = null;
                }
                Logger.d("Timer", "Time out: Biometric dialog is closed");
            }
        }
    }
