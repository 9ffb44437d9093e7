/*
 * Runs a full sync off the main thread, then uploads each file in the list whose state is LOCAL,
 * and reports the outcome to a listener on the main thread. doInBackground calls performFullSync
 * first and starts the upload pass only if that returns true. The pass pushes each local file by
 * its local id and stops at the first upload that fails. The returned object carries the outcome:
 * true for success, an Exception for a failed upload or a thrown error, and null when the full
 * sync did not succeed. onPostExecute maps these to the three listener methods. The static
 * BrivaDorAPISyncEngine.finished() is called after the upload pass and after the full sync, unless
 * that sync reports one already in progress.
 */
package com.brivador.android.modules.Attachments;

import android.content.Context;
import android.os.AsyncTask;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorAPISyncEngine;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;
import com.brivador.android.objects.BrivaDorFile;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadImageRequest extends AsyncTask<Void, Void, Object>
{
    public final String LOG_TAG = getClass().getName();
    private Context context;
    private ArrayList<BrivaDorFile> files;

    /**
     * May be null, in which case no outcome is reported.
     */
    private final UploadImageRequestListener callback;
    public interface UploadImageRequestListener
    {
        void onSyncFailed();
        void onRequestSuccess();
        void onRequestFailure(Exception e);
    }

    public UploadImageRequest (Context context, ArrayList<BrivaDorFile> files, UploadImageRequestListener callback)
    {
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        Object result = null;
        // When this returns false, result stays null and the listener gets onSyncFailed.
        if (performFullSync())
        {
            try
            {
                BrivaDorAPISyncEngine sync = new BrivaDorAPISyncEngine(context, new HashMap<String, String>());
                for (BrivaDorFile file : this.files)
                {
                    // Files in any state other than LOCAL are skipped without being uploaded.
                    switch (file.getStateOfFile())
                    {
                        case LOCAL:

                            TLog.info(LOG_TAG, "Attempting to upload local file id: " + String.valueOf(file.getLocalId()));

                            if (!sync.syncUpFileAdds(file.getLocalId()))
                            {
                                TLog.error(LOG_TAG, "SYNC FAILURE! Unable to upload photo: " + String.valueOf(file.getLocalId()));
                                // Returned rather than thrown, so later files are not attempted;
                                // the finally block still runs finished(), and the listener gets
                                // onRequestFailure.
                                return new Exception("Unable to sync up file: " + String.valueOf(file.getLocalId()));
                            }

                            break;
                        default:
                            continue;
                    }
                }

                result = true;
            }
            catch (Exception e)
            {
                result = e;
            }
            finally
            {
                BrivaDorAPISyncEngine.finished();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        if (callback != null)
        {
            // The Boolean is only ever true here; null means performFullSync returned false.
            if (result instanceof Boolean)
            {
                callback.onRequestSuccess();
            }
            else if (result instanceof Exception)
            {
                callback.onRequestFailure((Exception)result);
            }
            else if (result == null)
            {
                callback.onSyncFailed();
            }
        }
    }

    private Boolean performFullSync()
    {
        boolean finishSync = true;
        Boolean syncResult = false;
        try
        {
            BrivaDorAPISyncEngine sync = new BrivaDorAPISyncEngine(BrivaDorMobile.getContext(), new HashMap<String,String>());
            syncResult = sync.performFullSync(false);
        }
        catch (BrivaDorSyncEngineException ex)
        {
            TLog.error(LOG_TAG, "Sync failure - " + ex.getMessage() + "\n" + android.util.Log.getStackTraceString(ex));
            // Only this reason label skips finished() below; any other failure, and a successful
            // sync, still call it.
            if (ex.getReasonLabel().equals("SyncAlreadyInProgress"))
            {
                finishSync = false;
            }
        }
        catch(Exception ex)
        {
            TLog.error(LOG_TAG, "Sync failure: \n" + android.util.Log.getStackTraceString(ex));

        }
        finally
        {
            if (finishSync)
            {
                BrivaDorAPISyncEngine.finished();
            }
        }
        return syncResult;
    }

}
