package com.brivador.android.modules.CacheEngine;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.HelperLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;

@SuppressWarnings("ALL")
public class CacheEngine {

	public final static String LOG_TAG = "CacheEngine";
	/**
	 * Built once in a static initializer, so BrivaDorMobile.getContext() must already return a
	 * context when this class is first loaded.
	 */
	public static CacheEngine shared = new CacheEngine();
    private int limitMaxAgeDays = 30; // Number of days we should keep cached images on disk.
    /**
     * 100 * 1024 * 1024 = 104857600 bytes. The setter takes an int, so the limit cannot go above
     * about 2 GiB.
     */
    private int limitMaxCacheByteSize = 104857600; // 100 MB === 104857600 Bytes
    private BrivaDorDbHandler dbHelper = null;
    private Context context = BrivaDorMobile.getContext();
    private File imagesDestination;

	public CacheEngine() {
		dbHelper = BrivaDorDbHandler.getInstance(context);
        imagesDestination = new File(context.getCacheDir(), "images");
        // The folder is created up front. An already existing folder is left as is.
        imagesDestination.mkdirs();
	}

	/**
	 * Returns null for a null or empty key, an unknown type or a type with no path. Otherwise it
	 * returns the absolute file path under the images folder.
	 */
	public String getCachePath(CacheType type, String key) {

		String path = null;

		// Validate key
		if(key == null || key.equals("")) {

		} else {
			// Create CacheableItem
			CacheableItem item = this.getCacheableItem(type, key);
			if (item == null) {
				TLog.error(LOG_TAG, "CacheEngine.exists error. CacheableItemType " + type.toString() + " does not exist.");
			} else {
				// Get cache path
				String cachePath = this.getCachePath(item);	
				if(cachePath == null) {
					TLog.error(LOG_TAG, "CacheEngine.exists error. Unable to create a cache path for " + type.toString() + ".");	
				} else {
					path = cachePath;
				}
			}
		}

		return path;
	}

	/**
	 * A null or empty key gives false without logging. Only a failed lookup is logged.
	 */
	public boolean exists(CacheType type, String key) {

		boolean exists = false;

		// Validate key
		if(key == null || key.equals("")) {

		} else {
			// Create CacheableItem
			CacheableItem item = this.getCacheableItem(type, key);
			if (item == null) {
				TLog.error(LOG_TAG, "CacheEngine.exists error. CacheableItemType " + type.toString() + " does not exist.");
			} else {
				// Get cache path
				String cachePath = this.getCachePath(item);	
				if(cachePath == null) {
					TLog.error(LOG_TAG, "CacheEngine.exists error. Unable to create a cache path for " + type.toString() + ".");	
				} else {
					// Check if file exists
					File cacheFile = new File(cachePath);
					exists = cacheFile.exists();
				}
			}
		}

		return exists;
	}

	/**
	 * Returns true only when the background read was started. On an early failure the listener
	 * gets null synchronously, before this returns false.
	 */
	public boolean read(CacheType type, String key, ReadListener listener) {

		boolean started = false;

		// Create CacheableItem
		CacheableItem item = this.getCacheableItem(type, key);
		if(item == null) {
			TLog.error(LOG_TAG, "CacheEngine.read error. CacheableItemType " + type.toString() + " does not exist.");
			listener.onReadCompletionHandler(null);
		} else {
			// Get cache path
			String cachePath = this.getCachePath(item);
			if(cachePath == null) {
				TLog.error(LOG_TAG, "CacheEngine.read error. Unable to create a cache path for " + type.toString() + ".");
				listener.onReadCompletionHandler(null);
			} else {
				// Start async task
				this.readHelper(cachePath, listener);
				started = true;
			}
		}

		return started;
	}

	public boolean write(byte[] data, CacheType type, String key, WriteListener listener) {

		boolean started = false;

		// When storage is low, this only returns false and the listener is not called.
		if(!HelperLibrary.checkAvailableStorage()){
            TLog.error(LOG_TAG, "CacheEngine.write error. Not enough storage space");
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.STORAGE, "CacheEngine.write failed. Not enough storage space");
		} else {
			// Create CacheableItem
			CacheableItem item = this.getCacheableItem(type, key);
			if (item == null) {
				TLog.error(LOG_TAG, "CacheEngine.write error. CacheableItemType " + type.toString() + " does not exist.");
				listener.onWriteCompletionHandler(false, null);
			} else {
				// Get cache path
				String cachePath = this.getCachePath(item);
				if (cachePath == null) {
					TLog.error(LOG_TAG, "CacheEngine.write error. Unable to create a cache path for " + type.toString() + ".");
					listener.onWriteCompletionHandler(false, null);
				} else {
					// Start async task
					this.writeHelper(data, cachePath, listener);
					started = true;
				}
			}
		}

		return started;
	}

	/**
	 * A missing file counts as a successful delete. The listener is called synchronously and false
	 * is returned, because no task was started.
	 */
	public boolean delete(CacheType type, String key, DeleteListener listener) {

		boolean started = false;

		TLog.info(LOG_TAG, "CacheEngine.delete - attempting delete for key :"+key);

		// Create CacheableItem
		CacheableItem item = this.getCacheableItem(type, key);
		if(item == null) {
			TLog.error(LOG_TAG, "CacheEngine.delete error. CacheableItemType " + type.toString() + " does not exist.");
			listener.onDeleteCompletionHandler(false);
		} else {
			// Get cache path
			String cachePath = this.getCachePath(item);
			if(cachePath == null) {
				TLog.error(LOG_TAG, "CacheEngine.delete error. Unable to create a cache path for " + type.toString() + ".");
				listener.onDeleteCompletionHandler(false);
			} else {
				// exists() repeats the item and path lookup for the same key.
				if(!exists(type, key)){
					TLog.info(LOG_TAG, "The file for "+cachePath + " does not exist in the cache. Skipping delete!");
					listener.onDeleteCompletionHandler(true);
				} else {
					started = true;
					this.deleteHelper(cachePath, listener);
				}
			}
		}
		
		return started;
	}

	
	/**
	 * warm This will warm or file cache by checking whether stuff has been
	 * downloaded, or is saved locally. If we are missing something, then we
	 * download it.
	 */
	public void warm() {
		warmerHelper();
	}

    /**
     * deleteCache This will remove all the stuff from the cache.
     * The number of deleted files is passed to the listener.
     */
    public void deleteCache(DeleteCacheListener listener) {
        deleteCacheHelper(listener);
    }

    /**
     * cleanUpCache This will remove the files that have passed the maximum defined days.
     * Also, if the size of the cache is larger than the maximum allowed, it will delete older files.
     * The number of removed files is passed to the listener.
     */
    public void cleanUpCache(CleanUpCacheListener listener){
        cleanUpCacheHelper(listener);
    }

    /**
     * interface Listeners
     */
    public interface ReadListener {
        public void onReadCompletionHandler(byte[] data);
    }

    public interface WriteListener {
        public void onWriteCompletionHandler(boolean success, String cachePath);
    }

    public interface DeleteListener {
        public void onDeleteCompletionHandler(boolean success);
    }
    public interface CleanUpCacheListener{ void onCleanUpCompletionHandler(int filesRemoved); }
    public interface DeleteCacheListener { void onDeleteCompletionHandler(int filesDeleted); }

    /**
	 * getCacheSize obtain the actual size of the cache.
	 */
	public long getCacheSize() {

		return this.getImageCacheFolderSize();
	}

    /*
     * Getters and setters for validation variables.
     */
    public int getMaxAgeDays(){
        return limitMaxAgeDays;
    }
    public void setMaxAgeDays(int maxAgeDays){
        limitMaxAgeDays = maxAgeDays;
    }
    public int getMaxCacheByteSize(){ return limitMaxCacheByteSize;}
    public void setMaxCacheByteSize(int maxCacheByteSize){
        limitMaxCacheByteSize = maxCacheByteSize;
    }

    /*
     * Helpers
     */

    /**
     * deleteImageCache deletes all files from the image cache folder.
     * @return the quantity of deleted items.
     */
    private int deleteImageCache(){
        int filesRemoved = 0;
        boolean success;
        File [] files = imagesDestination.listFiles();
        if(files != null){
            for(File f: files){
                success = removeItem(f);
                if(success){
                    filesRemoved++;
                } else {
                    continue;
                }
            }
        }
        return filesRemoved;
    }

    /**
     * removeItem physically removes an item in the imageDestination folder.
     */
    private boolean removeItem(File cacheFile){
        boolean delete;
        delete = cacheFile.delete();
        if(!delete) {
            TLog.error(LOG_TAG, "CacheEngine.removeItem error. Attempted to remove from " +cacheFile.getPath());
        } else {
            TLog.info(LOG_TAG, "CacheEngine.removeItem - removed data from " + cacheFile.getPath());
        }
        return delete;
    }

    /**
     * getImageCacheFolderSize obtains the actual size in bytes of the files stored in the image cache folder.
     * @return quantity of bytes stored by the files.
     */
    private long getImageCacheFolderSize(){

        long cacheByteSize = 0;
        File [] files = imagesDestination.listFiles();
        if(files != null){
            for(File f: files){
                cacheByteSize += f.length();
            }
        }

        return cacheByteSize;
    }

    /**
     * reduceSizeOfImageCache purges files in the image folder starting
     * from the oldest.
     * @return files_removed
     */
    private int reduceSizeOfImageCache(){
        // Next we are going to decrease the number of days we are keeping the cache and then purge the dirty cache again from the Oldest forward
        int validationDateLimit = this.getMaxAgeDays();
        int filesRemoved = 0;
        while (this.getCacheSize() > this.getMaxCacheByteSize()){
            filesRemoved += removeImageCachedFiles(validationDateLimit);
            validationDateLimit -= 1;
            if(validationDateLimit < 0 ){
                break;
            }
        }
        return filesRemoved;
    }

    /**
     * removeImageCachedFiles deletes cached images based on the last date a image was modified.
     *                         All images not modified after the oldDateLimit will be removed.
     *                         Example, a validationDateLimit of 10 will remove images not modified in the last 10 days.
     * @return returns an int with the number of files removed.
     */
    private int removeImageCachedFiles(int validationDateLimit) {
        int filesRemoved = 0;
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        File [] files = imagesDestination.listFiles();
        if(files != null){
            for(File f: files){
                Date cachedImagedLastModeDate = new Date(f.lastModified());
                Date oldDateLimit = dateTimeHelper.addDaysToDate(new Date(), (validationDateLimit*-1), false); // Get x number of days ago date.
                // oldDateLimitDate - older that x days
                if( cachedImagedLastModeDate.compareTo(oldDateLimit) <= 0 )
                {
                    if(removeItem(f)) {
                        filesRemoved++;
                    }
                }
            }
        }
        return filesRemoved;
    }

    /**
	 * getCachePath
	 * 
	 * @return cachePath
	 */
	private String getCachePath(CacheableItem item) {
		String path = null;		
		switch (item.getType()) {
		case USERIMAGE:			
        case ATTACHMENTIMAGE:
			path = imagesDestination.getAbsolutePath()  + "/" + item.getKey();
			break;
		default:
			break;
		}
		return path;
	}

	private CacheableItem getCacheableItem(CacheType type, String id) {
		CacheableItem item = null;
		try {
			if (id != null && !id.isEmpty()) {
				// URL-encoding turns the id into a single file name, so "a/b" becomes "a%2Fb"
				// rather than a subfolder.
				String key = URLEncoder.encode(id, "UTF-8");
				switch (type) {
				case USERIMAGE:
					// The prefix ("user" / "attachment") is the only thing separating the two
					// types' files in the shared folder.
					item = new CacheableImage("user", key);
					break;
                case ATTACHMENTIMAGE:
                    item = new CacheableImage("attachment", key);
                    break;
				default:
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {			
			TLog.error(LOG_TAG, "CacheEngine - getCacheableItem - stacktrace: \n"+ Log.getStackTraceString(e));
		}
		return item;
	}

	/**
	 * readHelper reads the cached file in a separate thread.
	 */
	private void readHelper(final String cachePath, final ReadListener listener) {
		final AsyncTask<Void, Void, JSONArray> task = new AsyncTask<Void, Void, JSONArray>() {
			private byte[] data = null;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected JSONArray doInBackground(Void... params) {

				// Check if file exists
				File cacheFile = new File(cachePath);
				if (cacheFile.exists()) {
					try {
						FileInputStream fis = new FileInputStream(cacheFile);
						// Reads the whole file into one array sized from its length. The length is
						// cast to int.
						try {
							this.data = new byte[(int) cacheFile.length()];
							fis.read(this.data, 0, (int) cacheFile.length());
						} finally {
							fis.close();
						}
					} catch (Exception ex) {
						TLog.error(LOG_TAG, "CacheEngine.read error. Data not found for " + cachePath + ". Exception: " + ex.getMessage());
					}
				}

				// Return
				listener.onReadCompletionHandler(this.data);
				return null;
			}

			@Override
			protected void onPostExecute(JSONArray result) {

			}
		};

		task.execute();
	}

	/**
	 * writeHelper writes the data to the cached file in a separate thread.
	 */
	private void writeHelper(final byte[] data, final String cachePath,
			final WriteListener listener) {
		final AsyncTask<Void, Void, JSONArray> task = new AsyncTask<Void, Void, JSONArray>() {
			private boolean success = false;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected JSONArray doInBackground(Void... params) {

				boolean canWrite = false;

				try {
					// Check if file can be created/exists
					File cacheFile = new File(cachePath);
					if (cacheFile.exists()) {
						canWrite = true;
					} else {
						if (cacheFile.createNewFile()) {
							canWrite = true;
						}
					}

					// Write data
					if (canWrite) {
						FileOutputStream fos = new FileOutputStream(cacheFile);
						try {
							fos.write(data);
							fos.flush();
						} finally {
							fos.close();
						}
						this.success = true;
					} else {
						TLog.error(LOG_TAG, "CacheEngine.write error. Problem writing data to "
										+ cachePath + ".");
					}
				} catch (Exception ex) {
					TLog.error(LOG_TAG, "CacheEngine.write error. Exception writing data to "
									+ cachePath + ". Exception: " + ex.getMessage());
				}

				// Return
				listener.onWriteCompletionHandler(this.success, cachePath);
				return null;
			}

			@Override
			protected void onPostExecute(JSONArray result) {

			}
		};

		task.execute();
	}

	/**
	 * deleteHelper deletes the cached file in a separate thread.
	 */
	private void deleteHelper(final String cachePath, final DeleteListener listener) {
		final AsyncTask<Void, Void, JSONArray> task = new AsyncTask<Void, Void, JSONArray>() {
			private boolean success = false;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected JSONArray doInBackground(Void... params) {

				try {
					// Delete the cached file
					File cacheFile = new File(cachePath);
					this.success = cacheFile.delete();
					TLog.info(LOG_TAG, "CacheEngine.delete successful. Deleted data from " + cachePath);

				} catch (Exception ex) {
					TLog.error(LOG_TAG, "CacheEngine.delete error. Exception deleting data from " + cachePath + ". Exception: " + ex.getMessage());
				}

				// Return
				listener.onDeleteCompletionHandler(this.success);
				return null;
			}

			@Override
			protected void onPostExecute(JSONArray result) {

			}
		};

		task.execute();
	}

	/**
	 * warmer do the actual work in a separate thread.
	 */
	private void warmerHelper() {

		final AsyncTask<Void, Void, JSONArray> task = new AsyncTask<Void, Void, JSONArray>() {

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the thread that called warm(), so this folder listing
				// happens there.
				TLog.info(LOG_TAG, "CacheEngine.warmer begin! CacheSize = " + CacheEngine.shared.getCacheSize() + ".");
			}

			@Override
			protected JSONArray doInBackground(Void... params) {

				// Skip the download when the user has an unsynchronized profile photo
				if (BrivaDorUser.getCurrentUserHasUnsyncronizedProfilePhotoImage() ||
						BrivaDorUser.downloadBrivadorImageForUser(BrivaDorUser.getLoggedInUser(), new BrivaDorUser.UserProfileImageDownloadListener() {
							@Override
							public void onDownloadCompletionHandler(boolean success, VolleyError volleyError) {
								if(success) {
									TLog.info(LOG_TAG, "CacheEngine.warmer end! CacheSize = " + CacheEngine.shared.getCacheSize() + ".");
								} else if(volleyError == null) {
                                    AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.STORAGE, "CacheEngine.warm failed. Not enough storage space (v2)");
                                }
							}
						})
					) {
				} else {
					TLog.info(LOG_TAG, "CacheEngine.warmer -- user image not downloaded.");
				}

				return null;
			}

			@Override
			protected void onPostExecute(JSONArray result) {

			}
		};

		task.execute();
	}

	/**
	 * cleanUpCacheHelper Launches the purge the images cache process.
	 */
	private void cleanUpCacheHelper(final CleanUpCacheListener listener){
		final AsyncTask<Void, Void, JSONArray> task = new AsyncTask<Void, Void, JSONArray>() {

            @Override
            protected void onPreExecute() {
                TLog.info(LOG_TAG, "CacheEngine.cleanUpCache begin!");
            }

            @Override
            protected JSONArray doInBackground(Void... params) {
                int removedFiles = 0;
                // The age-based purge runs first. The size-based purge then runs only if the cache
                // is still over the byte limit.
                removedFiles = shared.removeImageCachedFiles(shared.getMaxAgeDays()); // Purge old files
                if(shared.getCacheSize() > shared.getMaxCacheByteSize()){ // If we are still over our max limit, then purge by size.
                    removedFiles += shared.reduceSizeOfImageCache();
                }
                TLog.info(LOG_TAG, "CacheEngine.cleanUpCache end! Files removed = " + removedFiles + ".");
                listener.onCleanUpCompletionHandler(removedFiles);
                return null;
            }

            @Override
            protected void onPostExecute(JSONArray result) {

            }
        };

        task.execute();
    }

    /**
     * deleteCacheHelper
     * (to be called from deleteCache)
     * Launches the deletion of the images cache process.
     */
    private void deleteCacheHelper(final DeleteCacheListener listener){
        final AsyncTask<Void, Void, JSONArray> task = new AsyncTask<Void, Void, JSONArray>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected JSONArray doInBackground(Void... params) {
                int deletedFiles = 0;
                deletedFiles = shared.deleteImageCache();
                listener.onDeleteCompletionHandler(deletedFiles);
                return null;
            }

            @Override
            protected void onPostExecute(JSONArray result) {

            }
        };

        task.execute();
    }
}
