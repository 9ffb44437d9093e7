// Stand-in for the DorroTro FIDO client SDK: the ASM's user-verification matcher types (match result, extensions, the anti-hammering policy a matcher applies).
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.utils.TimeProviderManager;

import java.util.List;

public interface IMatcher {

    enum RESULT {
        SUCCESS,
        ERRORAUTH
    }

    class Extension {
        public String id;
        public byte[] data;
    }

    /**
     * Counts failed verifications: after mMaxFalseAttempts failures within mProbationPeriod the matcher is
     * locked for mLockoutPeriod (periods in the units of mTimeProvider).
     */
    abstract class IAntiHammeringCallback {
        public static TimeProviderManager.ITimeProvider mTimeProvider = TimeProviderManager.getInstance();

        protected int mMaxFalseAttempts;
        protected long mProbationPeriod;
        protected long mLockoutPeriod;

        public void configure(int maxFalseAttempts, long probationPeriod, long lockoutPeriod) {
            mMaxFalseAttempts = maxFalseAttempts;
            mProbationPeriod = probationPeriod;
            mLockoutPeriod = lockoutPeriod;
        }

        public abstract int getFailedCount();

        /** @return true when this failure locks the matcher */
        public abstract boolean incrementFailedCount();

        public abstract boolean resetFailedCount();

        /** @return the lockout time left, 0 when not locked */
        public abstract long getLockedState();
    }
}
