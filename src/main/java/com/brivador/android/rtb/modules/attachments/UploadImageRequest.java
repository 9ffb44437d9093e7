package com.brivador.android.rtb.modules.attachments;

import android.content.Context;
import android.os.AsyncTask;

import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.syncEngine.strategies.FileSyncStrategy;
import com.brivador.android.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.stream.Collectors;

@SuppressWarnings("deprecation")
public class UploadImageRequest extends AsyncTask<Void, Void, Object> {

    public interface UploadImageRequestListener {
        abstract public void onSyncFailed();

        abstract public void onRequestFailure(Exception e);

        abstract public void onRequestSuccess();
    }

    private final UploadImageRequestListener callback;
    /**
     * Held weakly so a running task does not keep the Context from being collected.
     */
    private WeakReference<Context> context;
    private ArrayList<BrivaDorFile > files;

    UploadImageRequest(Context c, ArrayList<BrivaDorFile > files, UploadImageRequestListener callback) {
        this.context = new WeakReference<>(c);
        this.files = files;
        this.callback = callback;
    }

    /**
     * Syncs down first and uploads only if that succeeds. Returns true on success, the exception if
     * the upload throws, and null if the sync down fails, so onPostExecute picks the listener method
     * from the result's type.
     */
    @Override
    protected Object doInBackground(Void... params) {
        TLog.info("Starting sync from the uploading of an image");
        boolean hasSyncedDown = SyncOperations.legacyFullSync(false, SyncSource.TIMESHEET_MODIFIED);

        if (hasSyncedDown) {
            try {
                // Only the adds for these files' local ids are pushed, and the call blocks this
                // background thread until it finishes.
                FileSyncStrategy.syncUpSpecificAddsBlocking(files.stream().map(BrivaDorObject::getLocalId).collect(Collectors.toList()));

                return true;
            } catch (Exception e) {
                // An upload exception is returned as is, so the listener hears onRequestFailure.
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (callback != null) {
            if (result instanceof Boolean) {
                callback.onRequestSuccess();
            } else if (result instanceof Exception) {
                callback.onRequestFailure((Exception) result);
            } else if (result == null) {
                callback.onSyncFailed();
            }
        }
    }
}
