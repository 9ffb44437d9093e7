package com.brivador.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.objects.BrivaDorFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrivaDorAPISyncEngine {
	public final String LOG_TAG = getClass().getName();
	private Context context ;
	// Get SQLite Database Handle
	private BrivaDorDbHandler db = null;

	// Returns false on network or sync error
	// Returns true on success
	// Returns true if there was no data to sync
	private Boolean syncUpFileDeletes(){
		String tableName = "files";
		int syncUpBatchCount;
		// Declared outside the try so the catch can log the last response, or null if the failure
		// came before any request.
		JSONObject jsonResult = null;
		try{
			BrivaDorAPI apiObject = new BrivaDorAPI(this.context);
			syncUpBatchCount = 50;// default sync batch should be 50

			// Query files to see if they need to be synced up
			ArrayList<String> localPutSyncUpDeletedFileRows = BrivaDorFile.getAllUnsynchronizedDeletedFileRows();
			int localPutSyncUpDeleteFileCount = localPutSyncUpDeletedFileRows.size();
			if(localPutSyncUpDeleteFileCount == 0){
				return true;
			}else{
				TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpDeleteFileCount
						+ " deleted " + tableName + " ...");

				// Find how many times to batch sync up deleted files
				int syncUpEndpointBatchCounter = localPutSyncUpDeleteFileCount / syncUpBatchCount;
				if((localPutSyncUpDeleteFileCount % syncUpBatchCount) > 0){
					syncUpEndpointBatchCounter++;
				}

				for(int i = 1; i <= syncUpEndpointBatchCounter; i++){
					int batchStartNumber = (i - 1) * syncUpBatchCount;
					int batchEndNumber = (i * syncUpBatchCount) - 1;
					// Clamps the last, partial batch to the final row. With 120 rows, batch 3
					// covers 100 to 119 instead of 100 to 149.
					if(batchEndNumber >= localPutSyncUpDeleteFileCount){
						batchEndNumber = localPutSyncUpDeleteFileCount - 1;
					}

					// Setup our parameters
					String fileTSheetIds = "";
					ArrayList<Integer> fileLocalIds = new ArrayList<Integer>();
					HashMap<String, String> putFilesLocalIds = new HashMap<String, String>();

					for(int j = batchStartNumber; j <= batchEndNumber; j++){
						JSONObject putFile = new JSONObject(localPutSyncUpDeletedFileRows.get(j));
						Integer brivadorFileId = db.getTsIdFromLocalId(tableName, putFile.getInt("_id"));
						// Keyed by the server id, not by position, so the delete response can be
						// matched back to the local row.
						putFilesLocalIds.put(String.valueOf(brivadorFileId), putFile.getString("_id"));
						fileLocalIds.add(putFile.getInt("_id"));

						// Builds a comma-separated id list with no leading comma, for example
						// "12,15,40".
						if(fileTSheetIds.isEmpty()){
							fileTSheetIds = String.valueOf(brivadorFileId);
						}else{
							fileTSheetIds = fileTSheetIds + "," + brivadorFileId;
						}
					}
					HashMap<String, String> apiDeleteParams = new HashMap<String, String>();
					apiDeleteParams.put("ids", fileTSheetIds);

					// Sync up file batch
					TLog.info(LOG_TAG, "Syncing batch (" + i + ") of deleted files ("
							+ batchStartNumber + " - " + batchEndNumber +
							")...");
					jsonResult = apiObject.apiDelete(tableName, apiDeleteParams);
					TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());

					// Check for success from this sync up action to process
					if(processSyncUpFileDeletes(jsonResult, putFilesLocalIds)){
						// this batch file deletes was successfully processed

						// Mark files as NOT linked
						BrivaDorFile.setIsLinkedWithLocalFileIds(fileLocalIds, false);
					}else{
						// this batch file deletes failed
						return false;
					}
				}

				return true;
			}
		}
		catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpFileDeletes - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, jsonResult, "up", tableName);
		}
		return false;
	}

	// Returns false on network or sync error
	// Returns true on success
	// Returns true if there was no data to sync
	private Boolean syncUpFileEdits(){
		int syncUpBatchCount;
		JSONObject jsonResult = null;
		try{
			BrivaDorAPI apiObject = new BrivaDorAPI(this.context);
			syncUpBatchCount = 50;// default sync batch should be 50

			// Query for files to see if they need to be synced up
			ArrayList<String> localPutSyncUpFileRows = BrivaDorFile.getAllUnsynchronizedEditedFileRows();
			int localPutSyncUpFileCount = localPutSyncUpFileRows.size();
			if(localPutSyncUpFileCount == 0){
				return true;
			}else{
				TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpFileCount
						+ " edited file...");

				// Find how many times to batch sync up edited files
				int syncUpEndpointBatchCounter = localPutSyncUpFileCount / syncUpBatchCount;
				if((localPutSyncUpFileCount % syncUpBatchCount) > 0){
					syncUpEndpointBatchCounter++;
				}

				for(int i = 1; i <= syncUpEndpointBatchCounter; i++){
					int batchStartNumber = (i - 1) * syncUpBatchCount;
					int batchEndNumber = (i * syncUpBatchCount) - 1;
					if(batchEndNumber >= localPutSyncUpFileCount){
						batchEndNumber = localPutSyncUpFileCount - 1;
					}

					// Setup our parameters
					JSONArray putFiles = new JSONArray();
					HashMap<String, String> putFilesLocalIds = new HashMap<String, String>();
					for(int j = batchStartNumber; j <= batchEndNumber; j++){
						JSONObject putFile = new JSONObject(localPutSyncUpFileRows.get(j));
						BrivaDorFile brivadorFile = new BrivaDorFile(this.context, putFile.getInt("_id"));
						JSONObject putFileJSONObject = new JSONObject();
						putFileJSONObject.put("id", brivadorFile.getBrivadorId());
						putFileJSONObject.put("file_name", brivadorFile.getFileName());
						putFileJSONObject.put("meta_data", brivadorFile.getMetaData());
						putFiles.put(putFileJSONObject);
						// Keyed by the element's index in the request array, taken right after the
						// put. The first row of a batch is "0", even in later batches.
						putFilesLocalIds.put(String.valueOf(putFiles.length() - 1), putFile.getString("_id"));
					}

					// Sync up file batch
					TLog.info(LOG_TAG, "Syncing batch (" + i + ") of files ("
							+ batchStartNumber + " - " + batchEndNumber +
							")...");
					jsonResult = apiObject.apiPut("files", putFiles);
					TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());

					// Check for success from this sync up action to process
					if(processSyncUpFileEdits(jsonResult, putFilesLocalIds)){
						// everything was successfully processed
					}else{
						// Sync up failed
						return false;
					}
				}
			}
			// Reached with true both when there was nothing to sync and when every batch
			// succeeded.
			return true;
		}
		catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpReminderEdits - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, jsonResult, "up", "reminders");
		}
		return false;
	}

	// Returns false on network or sync error
	// Returns true on success
	// Returns true if there was no data to sync
	public Boolean syncUpFileAdds(int localFileId){
		try{
			// Query for unsynced files
			ArrayList<String> localPostSyncUpFileRows = BrivaDorFile.getAllUnsynchronizedNewFileRows(localFileId);
			if(localPostSyncUpFileRows.size() > 0){
				TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpFileRows.size() + " new files...");
				for(int i = 0; i < localPostSyncUpFileRows.size(); i++){
					JSONObject postFile = new JSONObject(localPostSyncUpFileRows.get(i));
					BrivaDorFile file = new BrivaDorFile(this.context,postFile.getInt("_id"));
					String base64EncodedDateString;
					base64EncodedDateString = file.getImageBase64EncodedString();
					// Files whose encoded data is 2000000 characters or longer are recompressed
					// from the local copy before upload.
					if(base64EncodedDateString.length() >= 2000000){
						TLog.error(LOG_TAG, "File data is too large for local file " +
								"id (" + file.getLocalId() + "). Attempting to fix by " +
								"compressing...");
						byte[] byteArray = BrivaDorFile.compressBitmapToByteArray(
								BitmapFactory.decodeStream(this.context.getContentResolver().openInputStream(Uri.fromFile(new File(file.getLocalUri()))),
										null, null),
								90,
								2000000L);
						if (byteArray == null){
							TLog.error(LOG_TAG,
									"Could not compress file. Skipping upload for local file id (" + file.getLocalId() + ").");
							// Only this file is skipped. The rest of the loop continues, and the
							// method can still return true.
							continue;
						}
						// The data URI prefix is added here only for the recompressed JPEG bytes.
						// The string from getImageBase64EncodedString is sent as is.
						base64EncodedDateString = "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
					}
					// An empty encoding is never uploaded, and the local file is kept.
					if(!base64EncodedDateString.isEmpty()) {
						// A failed upload does not stop the loop or change the return value. The
						// local file is kept, so it is picked up again on a later run.
						if (syncUpFileAttachment(base64EncodedDateString, file)) {
							TLog.info(LOG_TAG, "Successfully synced up file data for local file id (" +
									file.getLocalId() + ")");
							Bitmap image = BitmapFactory.decodeStream(this.context.getContentResolver().openInputStream(Uri.fromFile(new File(file.getLocalUri()))),
									null, null);
							CacheEngine.shared.write(BrivaDorFile.getBitmapByteArray(image, 2000000), CacheType.ATTACHMENTIMAGE, file.getFileName(),
									new CacheEngine.WriteListener() {
								@Override
								public void onWriteCompletionHandler(boolean success, String cachePath) {
									// Delete sync'ed/uploaded file
									file.deleteLocalFile();
								}
							});
						}
					}
				}
			}
			// Query for timesheet rows that are unsynced with new files we just uploaded
			ArrayList<String> localPostSyncUpTimesheetRows = BrivaDorFile.getAllTimesheetsWithFilesForNewFileRows(localFileId);
			if(localPostSyncUpTimesheetRows.size() > 0){
				TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpTimesheetRows.size() +
						" timesheets with new files...");
				ArrayList<Integer> localTimesheetIds = new ArrayList<Integer>();
				for(String mapping : localPostSyncUpTimesheetRows){
					JSONObject mappingJSON = new JSONObject(mapping);
					localTimesheetIds.add(mappingJSON.getInt("local_obj_id"));
				}
				if(!syncUpFileTimesheetAttachments(localTimesheetIds)){
					return false;
				}
			}
		}catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpFileAdds - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, null, "up", "files");
			// Any exception, including one thrown from syncUpFileAttachment, ends the whole method
			// with false.
			return false;
		}

		return true;
	}

	/**
	 * Posts one file at a time. Exceptions are left to the caller's catch.
	 */
	private boolean syncUpFileAttachment(String base64EncodedDataString, BrivaDorFile file) throws Exception {
		JSONObject jsonResult;
		TLog.info(LOG_TAG, "Syncing up file data for local id: " + file.getLocalId() +
				" (Bytes: " +base64EncodedDataString.getBytes().length+")");

		// apiPost the file data
		JSONObject postFileJSONObject = new JSONObject();
		postFileJSONObject.put("file_data", base64EncodedDataString);
		postFileJSONObject.put("file_name", file.getFileName());
		postFileJSONObject.put("meta_data", file.getMetaData());
		JSONArray postFiles = new JSONArray();
		postFiles.put(postFileJSONObject);
		jsonResult = new BrivaDorAPI(this.context).apiPost("files", postFiles);
		TLog.info(LOG_TAG, "apiPost Response => " + jsonResult.toString());

		HashMap<String, String> postFileLocalIds = new HashMap<String, String>();
		// The request holds a single element, so the key is always "0".
		postFileLocalIds.put(String.valueOf(postFiles.length() - 1),
				String.valueOf(file.getLocalId()));

		// Check for success from this sync up action to process
		if (processSyncUpFileAdds(jsonResult, postFileLocalIds)) {
			return true;
		} // everything was successfully processed
		else {
			return false;
		}
	}

	/**
	 * Sends, for each timesheet, the server ids of all of its active files, in batches of 50 like
	 * the other sync-up methods.
	 */
	private boolean syncUpFileTimesheetAttachments(ArrayList<Integer> timesheetLocalIds){
		int syncUpBatchCount;
		JSONObject jsonResult = null;
		try{
			BrivaDorAPI apiObject = new BrivaDorAPI(this.context);
			syncUpBatchCount = 50;// default sync batch should be 50

			// Query files to see if they need to be synced up
			int localPutSyncUpFileCount = timesheetLocalIds.size();
			if(localPutSyncUpFileCount == 0){
				return true;
			}else{
				TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpFileCount
						+ " new timesheet attachments...");

				// Find how many times to batch sync up timesheet attachments
				int syncUpEndpointBatchCounter = localPutSyncUpFileCount / syncUpBatchCount;
				if((localPutSyncUpFileCount % syncUpBatchCount) > 0){
					syncUpEndpointBatchCounter++;
				}

				for(int i = 1; i <= syncUpEndpointBatchCounter; i++){
					int batchStartNumber = (i - 1) * syncUpBatchCount;
					int batchEndNumber = (i * syncUpBatchCount) - 1;
					if(batchEndNumber >= localPutSyncUpFileCount){
						batchEndNumber = localPutSyncUpFileCount - 1;
					}

					// Setup our parameters
					JSONArray putFiles = new JSONArray();
					HashMap<String, String> putTimesheetLocalIds = new HashMap<String, String>();

					for(int j = batchStartNumber; j <= batchEndNumber; j++){
						Integer timesheetTsheetId = db.getTsIdFromLocalId("timesheets", timesheetLocalIds.get(j));
						JSONObject putFile = new JSONObject();
						putFile.put("id", timesheetTsheetId);
						// Uses every active file on the timesheet, not just the ones uploaded in
						// this run.
						putFile.put("attached_files",
								BrivaDorFile.getAllActiveTimesheetFileBrivadorIds(this.context, timesheetLocalIds.get(j)));
						putFiles.put(putFile);
						putTimesheetLocalIds.put(String.valueOf(putFiles.length() - 1),
								String.valueOf(timesheetLocalIds.get(j)));
					}

					// Sync up file batch
					TLog.info(LOG_TAG, "Syncing batch (" + i + ") of files ("
							+ batchStartNumber + " - " + batchEndNumber +
							")...");
					jsonResult = apiObject.apiPut("timesheets", putFiles);
					TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());

					// Check for success from this sync up action to process
					if(processSyncUpTimesheetEdits(jsonResult, putTimesheetLocalIds)){
						// this timesheets rows was successfully processed
					}else{
						// this timesheets rows failed
						return false;
					}
				}

				// Returns true only after every batch has been processed successfully.
				return true;
			}
		}catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpFileTimesheetAttachments - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, jsonResult, "up", "timesheets");
		}
		// if catch this should return false
		return false;
	}


}
