/*
 * Keeps cached image bytes as files in an "images" folder inside the app's cache directory, with
 * one shared instance reached through the static field. Each public call maps a type and key to a
 * CacheableItem and then to a file path. Read, write and delete check their input on the caller's
 * thread, then hand the file work to an AsyncTask whose worker thread calls the listener. Clean-up
 * first drops files older than the age limit, then keeps shrinking the age cutoff one day at a
 * time while the folder is still over the byte limit.
 */
package com.brivador.android.rtb.modules.cacheEngine;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.ProfileImageService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;

public class CacheEngine
{
    /**
     * Built when the class loads, so BrivaDorMobile.getContext() must already return a context by
     * then.
     */
    public static CacheEngine shared = new CacheEngine();

    // Configuration
    private File imagesDestination = null;
    /**
     * Age limit in days: the cutoff used by clean-up and the first span tried when the cache is
     * shrunk to fit the byte limit.
     */
    private int limitMaxAgeDays = 30;
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes; as an int the limit can't go above about 2 GiB.
     */
    private int limitMaxCacheByteSize = (1024 * 1024 * 100);


    /**
     * Needs the application context to find the cache directory, so it can't run before that
     * context is set.
     */
    public CacheEngine()
    {
        // context needed for android file storage
        Context context = BrivaDorMobile.getContext();

        // init imageDestination
        this.imagesDestination = new File(context.getCacheDir(),"images");
        // The result of mkdirs is not checked, because it returns false when the folder already
        // exists; the write task makes the folder again if it has gone.
        this.imagesDestination.mkdirs();
    }

    /**
     * Gives the path a key would use without checking that the file exists; a null or empty key,
     * or a type with no mapping, gives null.
     */
    public String getCachePath(CacheType type, String itemKey)
    {
        // Trivial case
        if(itemKey == null || itemKey.equals(""))
        {
            return null;
        }

        // Get CacheableItem for the file
        CacheableItem item = this.getCacheableItem(type, itemKey);
        if(item == null)
        {
            TLog.error("CacheEngine.exists error. CacheableItemType " + type.toString() + " does not exist.");
            return null;
        }

        // Get Path for the file (on Android this is local storage)
        String path = this.getCachePath(item);
        if(path == null)
        {
            TLog.error("CacheEngine.exists error. Unable to create a cache path for " + type.toString() + ".");
            return null;
        }
        return path;
    }

    /**
     * Works out the path the same way as getCachePath, then reports only whether a file is there.
     */
    public boolean exists(CacheType type, String itemKey)
    {
        // Trivial case
        if(itemKey == null || itemKey.equals(""))
        {
            return false;
        }

        // Get CacheableItem for the file
        CacheableItem item = this.getCacheableItem(type, itemKey);
        if(item == null)
        {
            TLog.error("CacheEngine.exists error. CacheableItemType " + type.toString() + " does not exist.");
            return false;
        }

        // Get Path for the file (on Android this is local storage)
        String path = this.getCachePath(item);
        if(path == null)
        {
            TLog.error("CacheEngine.exists error. Unable to create a cache path for " + type.toString() + ".");
            return false;
        }

        // Return true if the file exists
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns false after calling the listener with null when the key or type can't be mapped;
     * otherwise returns true, and the bytes, or null for a missing file, come later.
     */
    public boolean read(CacheType type, String itemKey, ReadListener listener)
    {
        CacheableItem item = this.getCacheableItem(type, itemKey);
        if(item == null)
        {
            TLog.error("CacheEngine.read error. CacheableItemType " + type.toString() + " does not exist.");
            listener.onReadCompletionHandler(null);
            return false;
        }

        // Get Path for the file (on Android this is local storage)
        String path = this.getCachePath(item);
        if(path == null)
        {
            TLog.error("CacheEngine.read error. Unable to create a cache path for " + type.toString() + ".");
            listener.onReadCompletionHandler(null);
            return false;
        }

        // Async caller
        ReadAsyncTask task = new ReadAsyncTask();
        task.cachePath = path;
        task.listener = listener;
        // The task class is static, so it holds no reference to this engine, only the path and
        // listener set above.
        task.execute(new Void[0]);
        return true;
    }

    /**
     * The data array is handed to the task as is, so changing it before the background write runs
     * changes what is written.
     */
    public boolean write(byte[] data, CacheType type, String itemKey, WriteListener listener)
    {
        // When storage is short, an analytics event is sent and false is returned, but the
        // listener is never called on this path.
        if(HelperLibrary.checkAvailableStorage() == false){
            TLog.error("CacheEngine.write error. Not enough storage space");
            AnalyticsEngine.Companion.getShared().trackDataEvent("general", null, AnalyticsLabel.STORAGE, "error", "cache_engine_write", null);
            return false;
        }

        CacheableItem item = this.getCacheableItem(type, itemKey);
        if(item == null)
        {
            TLog.error("CacheEngine.write error. CacheableItemType " + type.toString() + " does not exist.");
            listener.onWriteCompletionHandler(false,null);
            return false;
        }

        // Get Path for the file (on Android this is local storage)
        String path = this.getCachePath(item);
        if(path == null)
        {
            TLog.error("CacheEngine.write error. Unable to create a cache path for " + type.toString() + ".");
            listener.onWriteCompletionHandler(false,null);
            return false;
        }

        // Async caller
        WriteAsyncTask task = new WriteAsyncTask();
        task.cachePath = path;
        task.listener = listener;
        task.data = data;
        task.execute(new Void[0]);
        return true;
    }

    /**
     * Unlike read and write, this checks that the file exists before it starts a task.
     */
    public boolean delete(CacheType type, String itemKey, DeleteListener listener)
    {
        TLog.info("CacheEngine.delete - attempting delete for key :" + itemKey);

        CacheableItem item = this.getCacheableItem(type, itemKey);
        if(item == null)
        {
            TLog.error("CacheEngine.delete error. CacheableItemType " + type.toString() + " does not exist.");
            listener.onDeleteCompletionHandler(false);
            return false;
        }

        // Get Path for the file (on Android this is local storage)
        String path = this.getCachePath(item);
        if(path == null)
        {
            TLog.error("CacheEngine.delete error. Unable to create a cache path for " + type.toString() + ".");
            listener.onDeleteCompletionHandler(false);
            return false;
        }

        // return if the file doesnt exist
        if(!exists(type, itemKey)){
            TLog.info("The file for " + path + " does not exist in the cache. Skipping delete!");
            // A missing file counts as deleted for the listener, yet the method returns false
            // because no task was started.
            listener.onDeleteCompletionHandler(true);
            return false;
        }

        // Async caller
        DeleteAsyncTask task = new DeleteAsyncTask();
        task.cachePath = path;
        task.listener = listener;
        task.execute(new Void[0]);
        return true;
    }

    /**
     * Fire-and-forget: nothing reports back to the caller, and the work happens only if a user is
     * logged in.
     */
    public void warm()
    {
        WarmAsyncTask task = new WarmAsyncTask();
        task.execute(new Void[0]);
    }

    public void deleteCache(DeleteCacheListener listener)
    {
        DeleteCacheAsyncTask task = new DeleteCacheAsyncTask();
        task.listener = listener;
        task.execute(new Void[0]);
    }

    /**
     * The listener gets the total number of files removed by both the age pass and the size pass.
     */
    public void cleanUpCache(CleanUpCacheListener listener){

        CleanUpCacheAsyncTask task = new CleanUpCacheAsyncTask();
        task.listener = listener;
        task.execute(new Void[0]);

    }

    /**
     * Only the direct children of the images folder are summed, with no walk into subfolders.
     */
    public long getCacheSize(){
        return getImageCacheFolderSize();
    }
    //region*****LOW LEVEL CALLS*****
    private int deleteImageCache(){ //REMOVE "ALL" CACHED FILES; RETURNS COUNT DELETED
        // Counts only files whose delete succeeded; a child that can't be deleted is logged by
        // removeItem and skipped.
        int countRemoved = 0;
        File[] arrFiles = this.imagesDestination.listFiles();
        if (arrFiles != null) {
            for (File toRemoveFile: arrFiles) {
                if(removeItem(toRemoveFile)){
                    countRemoved++;
                }
                else{
                    continue;
                }
            }
        }
        return countRemoved;
    }

    private boolean removeItem(File toRemoveFile) {
        boolean mDidDelete = toRemoveFile.delete();
        if(!mDidDelete){
            TLog.error("CacheEngine.removeItem error. Attempted to remove from " + toRemoveFile.getPath());
        }
        else{
            TLog.info("CacheEngine.removeItem - removed data from " + toRemoveFile.getPath());
        }
        return mDidDelete;
    }

    /**
     * A null listing, such as when the folder is missing, gives a size of 0.
     */
    private long getImageCacheFolderSize(){
        long folderSize = 0;
        File[] arrFiles = this.imagesDestination.listFiles();
        if (arrFiles != null) {
            for (File toRemoveFile: arrFiles) {
                folderSize += toRemoveFile.length();
            }
        }
        return folderSize;
    }

    //REDUCE CACHE SIZE TO MATCH SIZE_LIMIT
    private int reduceSizeOfImageCache(){
        // Tries ever shorter spans while over the limit: with a 30-day limit the passes use
        // cutoffs of 30, 29, … 0 days, so there are at most 31 passes, and the last one removes
        // anything modified up to now.
        int countRemoved = 0;
        // Starts at the full age limit, so the first pass repeats the cut-off that clean-up has
        // just applied.
        int iteration = getMaxAgeDays();
        while(getCacheSize() > getMaxCacheByteSize()){
            countRemoved += removeImageCachedFiles(iteration);
            iteration--;
            if(iteration < 0){
                //WE ARE OUT OF FILES TO INVALIDATE
                break;
            }
        }
        return countRemoved;
    }

    //DELETE CACHED FILES THAT ARE OLDER THAN OR EQUAL TO CLEANUP CACHE SPAN AND RETURN COUNT OF DELETED
    private int removeImageCachedFiles(int cleanupDaysSpan){
        int countRemoved = 0;
        DateTimeHelper helper = DateTimeHelper.getInstance();
        File[] arrFiles = this.imagesDestination.listFiles();
        if (arrFiles != null) {
            for (File toRemoveFile : arrFiles) {
                Date fileCreationDate = new Date(toRemoveFile.lastModified());
                // The cutoff is the current time moved back by the span in days; it is worked out
                // again for each file.
                Date today = helper.addDaysToDate(new Date(), (-1 * cleanupDaysSpan), false);
                // lastModified is used as the file's age; a file modified exactly at the cutoff,
                // or before it, is removed.
                if (fileCreationDate.compareTo(today) <= 0) {
                    if (removeItem(toRemoveFile)) {
                        countRemoved++;
                    }
                }
            }
        }
        return countRemoved;
    }
    //endregion

    //region*****HELPER METHODS*****
    private int getMaxAgeDays(){
        return this.limitMaxAgeDays;
    }

    private int getMaxCacheByteSize(){
        return this.limitMaxCacheByteSize;
    }
    //endregion

    public void setMaxAgeDays(int daysValue){
        this.limitMaxAgeDays = daysValue;
    }

    public void setMaxCacheByteSize(int sizeValue){
        this.limitMaxCacheByteSize = sizeValue;
    }


    /**
     * Both known types map to a file directly under the images folder, named by the item's key;
     * any other type gives null.
     */
    private String getCachePath(CacheableItem item)
    {
        switch(item.getType())
        {
            case USERIMAGE:
            case ATTACHMENTIMAGE:
                return this.imagesDestination.getAbsolutePath() + "/" + item.getKey();
        }
        return null;
    }

    private CacheableItem getCacheableItem(CacheType type, String itemKey)
    {
        if(itemKey == null || itemKey.isEmpty())
        {
            return null;
        }
        try{

            // URL encoding turns the key into a single file name: for example "a/b c" becomes
            // "a%2Fb+c", so a slash can't create a subfolder.
            String encodedKey = URLEncoder.encode(itemKey, "UTF-8");

            switch(type)
            {
                case USERIMAGE:
                    return new CacheableImage("user", encodedKey);
                case ATTACHMENTIMAGE:
                    return new CacheableImage("attachment", encodedKey);

            }
        }catch(UnsupportedEncodingException e){
            TLog.error("CacheEngine - getCacheableItem - stacktrace: \n" + Log.getStackTraceString(e));
            return null;
        }
        return null;
    }



    // ASYNC Task Management
    public interface ReadListener
    {
        void onReadCompletionHandler(byte[] data);
    }
    /**
     * The generic result type is unused; doInBackground always returns null, and the bytes go to
     * the listener instead.
     */
    private static class ReadAsyncTask extends AsyncTask<Void, Void, JSONArray>
    {
        public String cachePath = null;
        public ReadListener listener = null;

        @Override
        protected void onPreExecute() {};

        @Override
        protected JSONArray doInBackground(Void... data)
        {
            File file = new File(this.cachePath);
            byte[] contents = null;
            if(file.exists())
            {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        contents = new byte[(int)file.length()];
                        inputStream.read(contents, 0 , (int)file.length());
                    } finally {
                        inputStream.close();
                    }
                }
                catch(Exception e){
                    TLog.error("CacheEngine.read error. Data not found for " + this.cachePath + ". Exception: " + e.getMessage());
                }
            }
            // This runs on the AsyncTask worker thread, not the main thread, so a listener that
            // touches the UI must switch threads itself.
            this.listener.onReadCompletionHandler(contents);
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {};
    }

    public interface WriteListener
    {
        void onWriteCompletionHandler(boolean wasSuccessful, String cachePath);
    }
    /**
     * Creates or overwrites the file at cachePath with the given bytes, then reports the outcome
     * and path on the worker thread.
     */
    private static class WriteAsyncTask extends AsyncTask<Void, Void, JSONArray>
    {
        public byte[] data = null;
        public String cachePath = null;
        public WriteListener listener = null;

        @Override
        protected void onPreExecute() {};

        @Override
        protected JSONArray doInBackground(Void... asdf)
        {
            boolean success = false;
            try {
                File file = new File(this.cachePath);

                //If for some reason there isn't a folder at that file, create it.
                if(file.getParentFile() != null && !file.getParentFile().exists()){
                    if(file.getParentFile().mkdirs()){
                      TLog.info("Successfully created the parent 'images' file in cache since it was recently deleted");
                    }
                    else {
                        TLog.error("Failed to create the parent 'images' file in cache since it was recently deleted");
                    }
                }

                // An existing file is reused; otherwise createNewFile must succeed, or the write
                // is skipped and reported as failed.
                if(file.exists() || file.createNewFile())
                {
                    // FileOutputStream opened this way truncates the file, so a shorter new image
                    // fully replaces an older, longer one.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        outputStream.write(this.data);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    success = true;
                }
                else{
                    TLog.error("CacheEngine.write error. Problem writing data to " + this.cachePath + ".");
                }
            }
            catch(Exception e) {
                TLog.error("CacheEngine.write error. Exception writing data to " + this.cachePath + ". Exception: " + e.getMessage());
            }

            this.listener.onWriteCompletionHandler(success, this.cachePath);
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {};
    }

    public interface DeleteListener
    {
        void onDeleteCompletionHandler(boolean wasSuccessful);
    }
    /**
     * Reports whatever File.delete returned; an exception is caught and reported as false.
     */
    private static class DeleteAsyncTask extends AsyncTask<Void, Void, JSONArray>
    {
        public String cachePath = null;
        public DeleteListener listener = null;

        @Override
        protected void onPreExecute() {};

        @Override
        protected JSONArray doInBackground(Void... asdf)
        {
            boolean success = false;
            try {
                File file = new File(this.cachePath);
                success = file.delete();
                TLog.info("CacheEngine.delete successful. Deleted data from " + this.cachePath);
            }
            catch(Exception e){
                TLog.error("CacheEngine.delete error. Exception deleting data from " + this.cachePath + ". Exception: " + e.getMessage());
            }

            this.listener.onDeleteCompletionHandler(success);
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {};
    }

    public interface DeleteCacheListener
    {
        void onDeleteCompletionHandler(int countDeleted);
    }
    /**
     * Works on the shared instance, not on the engine that started the task.
     */
    private static class DeleteCacheAsyncTask  extends AsyncTask<Void, Void, JSONArray>
    {
        public DeleteCacheListener listener = null;

        @Override
        protected void onPreExecute() {};

        @Override
        protected JSONArray doInBackground(Void... asdf) {
            // Deletes every direct child of the images folder but keeps the folder itself.
            int countDeleted = shared.deleteImageCache();
            this.listener.onDeleteCompletionHandler(countDeleted);
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {};
    }

    public interface CleanUpCacheListener
    {
        void onCleanUpCompletionHandler(int countRemoved);
    }

    /**
     * onPreExecute logs on the main thread; the age pass and the size pass both run in
     * doInBackground.
     */
    private static class CleanUpCacheAsyncTask  extends AsyncTask<Void, Void, JSONArray>
    {
        public CleanUpCacheListener listener = null;

        @Override
        protected void onPreExecute()
        {
            TLog.info("CacheEngine.cleanUpCache begin!");
        };

        @Override
        protected JSONArray doInBackground(Void... asdf)
        {
            int countRemoved = shared.removeImageCachedFiles(shared.getMaxAgeDays()); //FIRST, REMOVE ANYTHING PAST CUTOFF DATE LIMIT
            // The size pass runs only if the age pass left the folder still above the byte limit.
            if(shared.getCacheSize() > shared.getMaxCacheByteSize()){
                countRemoved += shared.reduceSizeOfImageCache(); //IF CACHE SIZE STILL LARGER THAN LIMIT SIZE REDUCE DAYSSPAN LIMIT DAY BY DAY.
            }
            TLog.info("CacheEngine.cleanUpCache end! Files removed = " + countRemoved + ".");
            this.listener.onCleanUpCompletionHandler(countRemoved);
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {};
    }

    /**
     * Fills the cache ahead of time by downloading the logged-in user's profile image.
     */
    private static class WarmAsyncTask extends AsyncTask<Void, Void, JSONArray>
    {
        @Override
        protected void onPreExecute()
        {
            TLog.info("CacheEngine.warmer begin! CacheSize = " + shared.getCacheSize() + ".");
        };

        @Override
        protected JSONArray doInBackground(Void... asdf)
        {
            DbUser currentUser = UserService.getLoggedInUser();
            if(currentUser == null){
                return null;
            }

            // When the call returns false, only a log line is written; success or failure of the
            // download arrives later through the callback.
            if(!ProfileImageService.INSTANCE.downloadApiImageForUser(currentUser, (success, error) -> {
                if(success){
                    TLog.info("CacheEngine.warmer end! CacheSize = " + shared.getCacheSize() + ".");
                }
                else{
                    // The analytics event is sent only when a failure comes with no error object;
                    // failures that carry an error are not tracked here.
                    if(error == null){
                        AnalyticsEngine.Companion.getShared().trackDataEvent("general", null, AnalyticsLabel.STORAGE, "error", "cache_engine_warm", null);
                    }
                }
            })){
                TLog.info("CacheEngine.warmer -- user image not downloaded.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {};
    }

}
