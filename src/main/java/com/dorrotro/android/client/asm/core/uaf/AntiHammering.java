/*
 * Applies the matcher's anti-hammering rules by keeping a failed-attempt count and a timestamp as
 * strings in AuthenticatorDatabase. The state comes from the count alone: zero is BASELINE, below
 * mMaxFalseAttempts is PROBATION, and at or above it is LOCKOUT. incrementFailedCount and
 * resetFailedCount expect the caller to have consulted getLockedState first, and they throw in
 * LOCKOUT. getLockedState returns the time left, clears a lockout that has expired, or, when no
 * lockout period is set, erases the database but keeps the AK config. The constructor sets the
 * base class's shared time provider to epoch seconds.
 */
package com.dorrotro.android.client.asm.core.uaf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.TimeProviderManager;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;

public final class AntiHammering extends IMatcher.IAntiHammeringCallback {
    private final IEraseCallback eraseCallback;
    private final AuthenticatorDatabase database;

    public AntiHammering(@Nullable AuthenticatorDatabase database, @NonNull IEraseCallback cb) {
        eraseCallback = cb;
        this.database = database;

        // The field is static, so this affects every anti-hammering callback; all times stored and
        // compared below are in seconds.
        IMatcher.IAntiHammeringCallback.mTimeProvider = AntiHammering::epochInSeconds;
    }

    private static long epochInSeconds() {
        // Whole seconds by integer division, for example 5,999 ms gives 5.
        return TimeProviderManager.getInstance().getCurrentTime() / 1000;
    }

    public enum State {
        BASELINE,
        PROBATION,
        LOCKOUT
    }

    /**
     * Example with mMaxFalseAttempts 5: 0 gives BASELINE, 1 to 4 give PROBATION, and 5 or more
     * give LOCKOUT.
     */
    private State getCurrentState() {
        int failedAttempts = getFailedCount();
        if (failedAttempts >= mMaxFalseAttempts) return State.LOCKOUT;
        if (failedAttempts > 0) return State.PROBATION;

        return State.BASELINE;
    }

    @Override
    public int getFailedCount() {
        int failedCount;
        // The count is stored as a decimal string, and a non-numeric value makes parseInt throw.
        String failedCountStr = database.getAntiHammeringFailedAttempts();
        if (failedCountStr != null) {
            failedCount = Integer.parseInt(failedCountStr);
        } else {
            // A missing value is written back as 0, so a read can also store.
            failedCount = 0;
            failedCountStr = Integer.toString(failedCount);
            database.storeAntiHammeringFailedAttempts(failedCountStr);
        }

        return failedCount;
    }

    @Override
    public boolean incrementFailedCount() {
        String failedCountStr;

        // A first failure from BASELINE always stores 1 and returns false, even when
        // mMaxFalseAttempts is 1; the lockout then shows up on the next state check.
        switch (getCurrentState()) {
            case BASELINE:
                failedCountStr = Integer.toString(1);
                database.storeAntiHammeringFailedAttempts(failedCountStr);

                // The timestamp starts the probation window and is only kept when a probation
                // period is set.
                if (mProbationPeriod != 0) {
                    long encodedCurrentTime = mTimeProvider.getCurrentTime();
                    String failedTimeStr = Long.toString(encodedCurrentTime);
                    database.storeAntiHammeringFailedTime(failedTimeStr);
                }

                break;

            case PROBATION:
                long currentTime = mTimeProvider.getCurrentTime();
                if (mProbationPeriod != 0) {
                    String string = database.getAntiHammeringFailedTime();
                    long failedTime = string != null ? Long.parseLong(string) : 0;
                    // Example with mProbationPeriod 60: last failure at t=100 and now t=170 gives
                    // 70 > 60, so the count restarts; at t=150 the count goes up instead.
                    if ((currentTime - failedTime) > mProbationPeriod) {
                        // The probation period has passed: restart the count at 1 with a new timestamp.
                        failedCountStr = Integer.toString(1);
                        database.storeAntiHammeringFailedAttempts(failedCountStr);
                        failedCountStr = Long.toString(currentTime);
                        database.storeAntiHammeringFailedTime(failedCountStr);
                    } else {
                        failedCountStr = Integer.toString(getFailedCount() + 1);
                        database.storeAntiHammeringFailedAttempts(failedCountStr);
                    }
                } else {
                    failedCountStr = Integer.toString(getFailedCount() + 1);
                    database.storeAntiHammeringFailedAttempts(failedCountStr);
                }

                // The count just written is read again; returning true tells the caller that this
                // failure caused the lockout.
                if (getCurrentState() == State.LOCKOUT) {
                    if (mLockoutPeriod != 0) {
                        String timestamp = Long.toString(currentTime);
                        // For a timed lockout, the stored failure time becomes the lockout start
                        // that getLockedState measures from.
                        database.storeAntiHammeringFailedTime(timestamp);
                    } else {
                        // The AK config is read before eraseDatabase and written back afterwards
                        // so it survives the wipe; the erase callback runs first.
                        String akConfig = database.getAKConfig();
                        eraseCallback.onErase();

                        database.eraseDatabase();
                        database.storeAKConfig(akConfig);
                    }

                    return true;
                }

                break;

            case LOCKOUT:
                // Callers must check getLockedState before they record a failure.
                throw new IllegalArgumentException("Lockout state was not checked");
        }

        return false;
    }

    @Override
    public boolean resetFailedCount() {
        String failedCountStr;
        switch (getCurrentState()) {
            // BASELINE is left unchanged; only PROBATION clears the count, and the stored failure
            // time is kept.
            case PROBATION:
                failedCountStr = Integer.toString(0);
                database.storeAntiHammeringFailedAttempts(failedCountStr);
                break;
            case LOCKOUT:
                throw new IllegalArgumentException("Lockout state was not checked");
        }

        return true;
    }

    @Override
    public long getLockedState() {
        long lockoutPeriod = 0;
        if (getCurrentState() == State.LOCKOUT && mLockoutPeriod == 0) {
            // Lockout without a period: erase the database but keep the AK config
            String akConfig = database.getAKConfig();
            eraseCallback.onErase();

            database.eraseDatabase();
            database.storeAKConfig(akConfig);
        }

        if (getCurrentState() == State.LOCKOUT && mLockoutPeriod != 0) {
            long currentTime = mTimeProvider.getCurrentTime();
            String string = database.getAntiHammeringFailedTime();
            long failedTime = string != null ? Long.parseLong(string) : 0;
            // Example: lockout period 300, failure stored at t=1000 and now t=1120 gives 180
            // remaining, which is returned; at t=1300 remaining is 0, the count resets and 0 is
            // returned.
            long remaining = mLockoutPeriod - (currentTime - failedTime);

            // the lockout period may already have elapsed, so reset the failed count
            if (remaining <= 0) {
                String failedCountStr = Integer.toString(0);
                database.storeAntiHammeringFailedAttempts(failedCountStr);
            } else {
                lockoutPeriod = remaining;
            }
        }

        // 0 means not locked, or the lock was just cleared or erased; any other value is the
        // remaining lockout time.
        return lockoutPeriod;
    }

    /**
     * Notified just before the database is wiped on a lockout that has no lockout period.
     */
    public interface IEraseCallback {
        void onErase();
    }
}
