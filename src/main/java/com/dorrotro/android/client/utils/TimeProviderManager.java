/*
 * Holds one process-wide time source giving milliseconds since the epoch, created lazily as the
 * system clock; setInstance swaps in another provider for every later caller.
 */
package com.dorrotro.android.client.utils;

/**
 * Supplies the current time through a replaceable time provider.
 */
public class TimeProviderManager {
    public interface ITimeProvider
    {
        long getCurrentTime();
    }

    public static class DefaultTimeProvider implements ITimeProvider
    {
        private DefaultTimeProvider() {}

        @Override
        public long getCurrentTime()
        {
            return System.currentTimeMillis();
        }
    }

    private static ITimeProvider instance;

    /**
     * Passing null to setInstance makes the next call here install the system clock again.
     */
    public synchronized static ITimeProvider getInstance() {
        if (instance == null) {
            setInstance(new DefaultTimeProvider());
        }

        return instance;
    }

    public static void setInstance(ITimeProvider newInstance) {
        instance = newInstance;
    }
}
