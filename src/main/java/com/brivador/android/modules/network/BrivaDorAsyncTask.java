/*
 * Base for background tasks that take no parameters or progress values and yield an Object; before
 * each run it logs how busy the shared thread pool is, and it can report its lifecycle state as
 * text.
 */
package com.brivador.android.modules.network;

import android.os.AsyncTask;

import com.brivador.android.utils.TLog;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class BrivaDorAsyncTask extends AsyncTask<Void, Void, Object> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The cast assumes the platform's shared pool is a ThreadPoolExecutor; with two of five
        // threads busy the log reads "[2/5] parallel".
        ThreadPoolExecutor exe = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

        TLog.info("Number of async tasks: [" + exe.getActiveCount() + "/" + exe.getMaximumPoolSize() + "] parallel");
    }

    public String getAsyncTaskStatus() {
        switch(this.getStatus()) {
            case FINISHED:
                return "FINISHED";
            case PENDING:
                return "PENDING";
            case RUNNING:
                return "RUNNING";
            default:
                return "";
        }
    }
}
