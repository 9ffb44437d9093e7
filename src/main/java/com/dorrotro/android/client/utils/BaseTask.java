/*
 * Base for tasks that run doInBackground while keeping the inProgress flag and, optionally, the
 * global ProgressIndicator counter up to date. execute hands the work to a new single-thread
 * executor and routes any RuntimeException to handleException.
 */
package com.dorrotro.android.client.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseTask<I> {

    /**
     * Whether the task increments the global progress indicator counter while it runs
     */
    private final boolean trackProgress;

    private boolean inProgress;

    public BaseTask() {
        this.trackProgress = true;
        this.inProgress = false;
    }

    public BaseTask(boolean trackProgress) {
        this.inProgress = false;
        this.trackProgress = trackProgress;
    }

    protected abstract void doInBackground(I ... params);

    protected abstract void handleException(RuntimeException ex, I ...params);

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Runs synchronously on the calling thread, and exceptions propagate to the caller; the
     * finally block keeps every increment matched by a decrement.
     */
    public BaseTask<I> executeOnThisThread(I ... params) {
        if (trackProgress) {
            ProgressIndicator.getInstance().incCounter();
        }

        try {
            inProgress = true;
            doInBackground(params);
        } finally {
            if (trackProgress) {
                ProgressIndicator.getInstance().decCounter();
            }
            inProgress = false;
        }

        return this;
    }

    public BaseTask<I> execute(I ... params) {
        // Set before submission so isInProgress reports true as soon as execute returns.
        inProgress = true;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            try {
                executeOnThisThread(params);
            }
            catch (RuntimeException ex) {
                Logger.e("BaseTask", "BaseTask failed", ex);
                handleException(ex, params);
            }
        });
        // shutdown lets the submitted task finish but refuses further work; each call creates its
        // own executor.
        executor.shutdown();

        return this;
    }
}
