/*
 * Shows and manages the photo attachments of one timesheet, chosen by localTimesheetId, inside a
 * nested fragment. When the view is created it loads the stored active attachments and overlays
 * the pending adds, edits and deletes held in three lists. Each attachment becomes a preview tile
 * in a FlowLayout whose child 0 is the add tile, and each tile loads its bitmap asynchronously;
 * syncingFileObjects and isRefreshing track when every load has finished. New photos come from the
 * camera or the gallery through onActivityResult and then pass through an edit modal, and the
 * modal's result is either applied to storage at once or queued for savePendingAttachmentUpdates
 * or cleanUpPendingAttachmentUpdates. A connectivity banner with a sync-all label offers manual
 * upload and staggered download, and a local sync_complete broadcast triggers a refresh.
 */
package com.brivador.android.modules.Attachments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorFileException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.BrivaDorNestedFragment;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BrivaDorNestedFragment and uses its onCreateView overload that takes a layout id, plus
 * the inherited fields dataHelper, alertDialogHelper and layout; layout is passed as the Context
 * when building modal intents.
 */
public class AttachmentsFragment extends BrivaDorNestedFragment {

    // **********************************
    // Members
    // **********************************
    public static final String LOG_TAG = "AttachmentsFragment";
    /**
     * Holds the most recent upload request. Each new upload replaces it, so only the latest
     * request is cancelled in onStop and earlier ones keep running.
     */
    private UploadImageRequest uploadImageRequest;
    /**
     * Path of the camera output file, set just before the capture intent starts, or of the gallery
     * copy once it is written. It is saved in instance state so onActivityResult can still find
     * the photo if the fragment is recreated while the camera is open.
     */
    private String fileLocationString;

    //ArrayList of composite attachment (synchronized/dirty -- with the addition of/minus the deletion of/local edits to) BrivaDorFiles used for display tracking
    private ArrayList<BrivaDorFile> attachmentObjectsArrayList = new ArrayList<>();

    //ArrayLists used for outstanding attachment updates tracking
    private ArrayList<BrivaDorFile> attachmentToAdd = new ArrayList<>();
    /**
     * Deferred caption edits. At most one entry is kept per local id, because onActivityResult
     * removes an older copy before appending the new one, and onCreateView swaps these objects
     * into the composite list by local id.
     */
    private ArrayList<BrivaDorFile> attachmentToEdit = new ArrayList<>();
    /**
     * Attachments the user removed while edits were deferred. onCreateView drops matching local
     * ids from the composite list, and savePendingAttachmentUpdates calls delete on each one.
     */
    private ArrayList<BrivaDorFile> attachmentToDelete = new ArrayList<>();

    // Timesheet id used for mapping the attachments to.
    private int localTimesheetId;

    /**
     * When true, canEditAttachmentWithoutPendingAction returns true so edits apply immediately,
     * setReadOnly hides the add tile, and taps open the modal in view mode instead of edit mode.
     */
    private boolean readOnly = false;
    /**
     * Guards refreshDisplay against running again while previews load or an upload runs.
     * checkRefreshingStatus clears it once syncingFileObjects is empty, and
     * addAttachmentImagesToFlowLayout clears it when there is nothing to show.
     */
    private boolean isRefreshing = false;
    /**
     * Set by showErrorMessage so that checkRefreshingStatus keeps the error banner on screen
     * instead of collapsing it; addAttachmentImagesToFlowLayout with an empty list and a
     * successful upload both clear it.
     */
    private boolean isErrorDisplayed = false;

    /**
     * Banner height returned by the collapse animation. -1 means no height is stored, so
     * makeConnectivityInformationLayoutVisible restores the height only when an earlier collapse
     * recorded one.
     */
    private int attachmentConnectivityInformationLayoutHeight = -1;

    // Constants used to track the attachment content display state; such that Set/Restore InstanceState can be properly leveraged
    private String SAVEINSTANCEKEY_FILE_LOCATION = "AttachmentsFileLocation";
    private String SAVEINSTANCEKEY_TIMESHEET_ID = "AttachmentsTimesheetId";
    private String SAVEINSTANCEKEY_READ_ONLY = "AttachmentsReadOnly";
    /**
     * Count keys tell onCreate how many indexed entries to read back for each pending list; the
     * add, edit and delete lists are written and read independently.
     */
    private String SAVEINSTANCEKEY_FILES_TO_ADD_COUNT = "AttachmentsFilesToAddCount";
    /**
     * Prefix keys for indexed entries. The list position is appended, so the second pending add is
     * stored under this prefix plus "1", and onCreate reads entries back in the same order.
     */
    private String SAVEINSTANCEKEY_FILE_TO_ADD_LOCALID = "AttachmentFileToAddLocalId_";
    private String SAVEINSTANCEKEY_FILE_TO_ADD_DESCRIPTION = "AttachmentFileToAddDescription_";
    private String SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT = "AttachmentsFilesToEditCount";
    private String SAVEINSTANCEKEY_FILE_TO_EDIT_LOCALID = "AttachmentFileToEditLocalId_";
    private String SAVEINSTANCEKEY_FILE_TO_EDIT_DESCRIPTION = "AttachmentFileToEditDescription_";
    private String SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT = "AttachmentsFilesToDeleteCount";
    private String SAVEINSTANCEKEY_FILE_TO_DELETE_LOCALID = "AttachmentFileToDeleteLocalId_";

    //Holds Async Tasks used to get BitmapDrawables
    private ArrayList<AsyncTask> getBitmapDrawableAsyncTasks = new ArrayList<>();

    //Used for tracking animations associated with timesheets that are currently images syncing progress; objects are removed upon image set, or upon image retrieval error
    private ArrayList<BrivaDorFile> syncingFileObjects = new ArrayList<>();

    // Listens for the completion of a sync so that the content display can be refreshed with the results from the sync.
    public BroadcastReceiver broadcastReceiver;

    // **********************************
    // Layouts
    // **********************************
    private TextView noAttachmentsTextView, attachmentsDownloadUploadAllLabel, attachmentConnectivityErrorTitleLabel, attachmentConnectivityErrorSubtitleLabel;
    private ImageView attachmentConnectivityIcon;
    private RelativeLayout attachmentLayout;
    private LinearLayout attachmentConnectivityInformationLayout, addAttachmentLayout;
    /**
     * Child 0 of this container is the add-attachment tile and preview tiles follow in list order.
     * This is why loops over children start at 1 and why a deleted attachment at list index i is
     * removed as child i plus 1.
     */
    private FlowLayout attachmentsContainerFlowLayout;

    /**
     * Checked exception declared by getImage and by the onErrorResponse override. Callers catch it
     * to drop the file from syncingFileObjects and show the download error banner. Its constructor
     * is private, so only code in this class can create one.
     */
    public class GetImageException extends Exception {
        private GetImageException(String message){
            super(message);
        }
    }

    // **********************************
    // Base Android methods
    // **********************************
    @Override
    public void onLowMemory()
    {
        // Clearing the displayed list first makes refreshAttachmentDisplay rebuild an empty grid,
        // which drops every preview view and the bitmaps they hold. The three pending lists are
        // kept, so no unsaved user changes are lost.
        super.onLowMemory();

        TLog.info(LOG_TAG, "Device is low on memory, dumping attachments to free up memory.");

        // remove all in-memory bitmaps
        attachmentObjectsArrayList.clear();

        // just destroy and rebuild all attachments
        refreshAttachmentDisplay();

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.MEMORY,"Low Memory");
        // The error banner appears only while BrivaDorMobile.isVisible is true; the memory event
        // is tracked either way.
        if(BrivaDorMobile.isVisible){
            showErrorMessage(getString(R.string.attachments_low_memory_title), getString(R.string.attachments_low_memory_message));
        }
    }

    /**
     * Restores what onSaveInstanceState wrote. Each key is checked before it is read, so a missing
     * key leaves the field default in place. Each pending entry is rebuilt by loading a
     * BrivaDorFile from its local id, and the saved description then overrides the loaded one so
     * unsaved caption edits survive. An id that fails to load is logged and skipped, so a restored
     * list can be shorter than its saved count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_FILE_LOCATION)){
                fileLocationString = savedInstanceState.getString(SAVEINSTANCEKEY_FILE_LOCATION);
            }
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_TIMESHEET_ID)){
                localTimesheetId = savedInstanceState.getInt(SAVEINSTANCEKEY_TIMESHEET_ID);
            }
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_READ_ONLY)){
                readOnly = savedInstanceState.getBoolean(SAVEINSTANCEKEY_READ_ONLY);
            }
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_FILES_TO_ADD_COUNT)){
                int attachmentToAddCount =  savedInstanceState.getInt(SAVEINSTANCEKEY_FILES_TO_ADD_COUNT);
                for(int i =0;i<attachmentToAddCount;i++){
                    // Keys are built from the loop index; for example, the first pending add is
                    // read from AttachmentFileToAddLocalId_0 and AttachmentFileToAddDescription_0.
                    int attachmentLocalId = savedInstanceState.getInt(SAVEINSTANCEKEY_FILE_TO_ADD_LOCALID + String.valueOf(i));
                    String attachmentDescription = savedInstanceState.getString(SAVEINSTANCEKEY_FILE_TO_ADD_DESCRIPTION + String.valueOf(i));
                    try {
                       BrivaDorFile attachment = new BrivaDorFile(getContext(), attachmentLocalId);
                        attachment.setDescription(attachmentDescription);
                        attachmentToAdd.add(attachment);
                    } catch (BrivaDorFileException e) {
                        TLog.error(LOG_TAG, LOG_TAG + " - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT)){
                int attachmentToEditCount =  savedInstanceState.getInt(SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT);
                for(int i =0;i<attachmentToEditCount;i++){
                    int attachmentLocalId = savedInstanceState.getInt(SAVEINSTANCEKEY_FILE_TO_EDIT_LOCALID + String.valueOf(i));
                    String attachmentDescription = savedInstanceState.getString(SAVEINSTANCEKEY_FILE_TO_EDIT_DESCRIPTION + String.valueOf(i));
                    try {
                        BrivaDorFile attachment = new BrivaDorFile(getContext(), attachmentLocalId);
                        attachment.setDescription(attachmentDescription);
                        attachmentToEdit.add(attachment);
                    } catch (BrivaDorFileException e) {
                        TLog.error(LOG_TAG, LOG_TAG + " - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT)){
                int attachmentToDeleteCount =  savedInstanceState.getInt(SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT);
                for(int i =0;i<attachmentToDeleteCount;i++){
                    // Deletes only need the local id, so no description is stored or restored for
                    // them.
                    int attachmentLocalId = savedInstanceState.getInt(SAVEINSTANCEKEY_FILE_TO_DELETE_LOCALID + String.valueOf(i));
                    try {
                        BrivaDorFile attachment = new BrivaDorFile(getContext(), attachmentLocalId);
                        attachmentToDelete.add(attachment);
                    } catch (BrivaDorFileException e) {
                        TLog.error(LOG_TAG, LOG_TAG + " - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    /**
     * Builds the composite display list: the stored active attachments for the timesheet, with
     * pending adds appended at the end, pending edits replacing the item of the same local id, and
     * pending deletes removing it. Only the first match is replaced or removed for each pending
     * item. If the superclass returns null, no views are bound, no handlers are set and null is
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        attachmentLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_attachments, inflater, container, savedInstanceState);

        if( attachmentLayout != null) {
            //Map layout/element relationships for future reference
            attachmentsDownloadUploadAllLabel = (TextView) attachmentLayout.findViewById(R.id.attachmentsDownloadUploadAllLabel);
            attachmentConnectivityIcon = (ImageView) attachmentLayout.findViewById(R.id.attachmentConnectivityIcon);
            attachmentConnectivityErrorTitleLabel = (TextView) attachmentLayout.findViewById(R.id.attachmentConnectivityErrorTitleLabel);
            attachmentConnectivityErrorSubtitleLabel = (TextView) attachmentLayout.findViewById(R.id.attachmentConnectivityErrorSubtitleLabel);
            noAttachmentsTextView = (TextView) attachmentLayout.findViewById(R.id.attachmentsNoneLabel);
            attachmentConnectivityInformationLayout = (LinearLayout) attachmentLayout.findViewById(R.id.attachmentConnectivityInformationLayout);
            addAttachmentLayout = (LinearLayout) attachmentLayout.findViewById(R.id.attachmentsAddIconLayout);
            attachmentsContainerFlowLayout = (FlowLayout) attachmentLayout.findViewById(R.id.attachmentsContainerFlowLayout);

            // Hidden by default; setReadOnly shows it only for a read-only timesheet with no
            // attachments.
            noAttachmentsTextView.setVisibility(View.GONE);

            // Retrieve all active timesheet attachments; set the composite BrivaDorFile list to them
            attachmentObjectsArrayList = BrivaDorFile.getAllActiveTimesheetAttachments(getContext(), localTimesheetId);

            // Now augment the list with any pending local attachment updates
            for(BrivaDorFile attachmentObject : attachmentToAdd) {
                attachmentObjectsArrayList.add(attachmentObject);
            }

            // Example: stored ids [4, 7], a pending add 9, a pending edit 7 and a pending delete
            // 4. The add gives [4, 7, 9], the edit swaps in the edited 7, and the delete leaves
            // [edited 7, 9].
            for(BrivaDorFile attachmentObjectToEdit : attachmentToEdit) {
                for(int index=0; index<attachmentObjectsArrayList.size(); index++) {
                    BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(index);
                    if(attachmentObject.getLocalId() == attachmentObjectToEdit.getLocalId()) {
                        attachmentObjectsArrayList.set(index, attachmentObjectToEdit);
                        break;
                    }
                }
            }

            for(BrivaDorFile attachmentObjectToDelete : attachmentToDelete) {
                for(int index=0; index<attachmentObjectsArrayList.size(); index++) {
                    BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(index);
                    if(attachmentObject.getLocalId() == attachmentObjectToDelete.getLocalId()) {
                        attachmentObjectsArrayList.remove(index);
                        break;
                    }
                }
            }

            // Bound only after the views above are found, because the handlers use
            // addAttachmentLayout and the sync-all label.
            initializeClickHandlers();
        }

        return attachmentLayout;
    }

    /**
     * Forces a reload when the stored attachments differ from the displayed list. It then
     * registers one receiver both for the system time-tick broadcast and for the local
     * sync_complete broadcast. Only a sync_complete action, arriving while the fragment is
     * attached, triggers refreshDisplay.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.ATTACHFILES);
        // Force a refresh if the timesheet attachments have changed
        if(haveFileAttachmentsChanged()) {
            refreshDisplay(true);
        } else {
            refreshDisplay(false);
        }

        // Refresh fragment display when sync has completed.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The isAdded check matters because the refresh path calls getString and
                // getResources, which need the fragment to be attached to an activity.
                if (intent != null && intent.getAction().equals("sync_complete")
                        && AttachmentsFragment.this.isAdded()) {

                    // Uses the same change test as onStart to decide whether the reload is forced.
                    refreshDisplay(haveFileAttachmentsChanged());
                }
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction("sync_complete");

        // The time-tick registration is on the activity and the sync_complete one is on
        // LocalBroadcastManager, so onStop and onDestroy unregister the receiver from both.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);

    }

    /**
     * Unregisters both registrations and nulls the field, so the null check in onDestroy skips a
     * second unregistration. It also cancels the latest upload request.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if(uploadImageRequest != null){
            TLog.info(LOG_TAG, "uploadImageRequest is cancelled in onStop");
            uploadImageRequest.cancel(true);
        }

    }

    /**
     * Cancels every bitmap task that getImage recorded, so their loads can stop once the fragment
     * is gone; cancel(true) may interrupt a task that is already running.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        for(AsyncTask task : getBitmapDrawableAsyncTasks){
            task.cancel(true);
        }
    }

    /**
     * Writes the file location, timesheet id, read-only flag and each pending list as a count
     * followed by indexed entries. The composite display list is not saved, because onCreateView
     * rebuilds it from storage and these lists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");
        outState.putString(SAVEINSTANCEKEY_FILE_LOCATION,fileLocationString);
        outState.putInt(SAVEINSTANCEKEY_TIMESHEET_ID, localTimesheetId);
        outState.putBoolean(SAVEINSTANCEKEY_READ_ONLY, readOnly);

        // For pending attachment updates, we need to persist any partially complete work. Everything else can be reconstructed on restore.
        outState.putInt(SAVEINSTANCEKEY_FILES_TO_ADD_COUNT, attachmentToAdd.size());
        // Example: two pending adds write a count of 2 and then local id and description keys with
        // suffixes 0 and 1.
        for(int i=0; i<attachmentToAdd.size(); i++) {
            BrivaDorFile attachmentAdd = attachmentToAdd.get(i);
            outState.putInt(SAVEINSTANCEKEY_FILE_TO_ADD_LOCALID + String.valueOf(i), attachmentAdd.getLocalId());
            outState.putString(SAVEINSTANCEKEY_FILE_TO_ADD_DESCRIPTION + String.valueOf(i), attachmentAdd.getDescription());
        }
        outState.putInt(SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT, attachmentToEdit.size());
        for(int i=0; i<attachmentToEdit.size(); i++) {
            BrivaDorFile attachmentEdit = attachmentToEdit.get(i);
            outState.putInt(SAVEINSTANCEKEY_FILE_TO_EDIT_LOCALID + String.valueOf(i), attachmentEdit.getLocalId());
            outState.putString(SAVEINSTANCEKEY_FILE_TO_EDIT_DESCRIPTION + String.valueOf(i), attachmentEdit.getDescription());
        }
        outState.putInt(SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT, attachmentToDelete.size());
        for(int i=0; i<attachmentToDelete.size(); i++) {
            BrivaDorFile attachmentDelete = attachmentToDelete.get(i);
            outState.putInt(SAVEINSTANCEKEY_FILE_TO_DELETE_LOCALID + String.valueOf(i), attachmentDelete.getLocalId());
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * Handles four results: a camera photo, a gallery photo, the edit modal cancelled, and the
     * edit modal finished. Both photo sources create and save a BrivaDorFile record, then open the
     * modal in add mode with its local id. The modal's result then discards the new record, or
     * adds, edits or deletes the attachment. Changes are applied to storage at once when
     * canEditAttachmentWithoutPendingAction is true and queued in the pending lists otherwise. Any
     * other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Flags.FLAG_TAKE_PHOTO_RETURN_RESULT && resultCode == Activity.RESULT_OK) {

            // Save photo to internal storage for sync
            if(fileLocationString != null && !fileLocationString.isEmpty()) {

                // Get the newly saved camera file from disk
                File file = new File(fileLocationString);
                // The record describes the file the camera wrote at fileLocationString; its size
                // is read from disk and the description starts empty until the modal supplies a
                // caption.
                String fileName = BrivaDorFile.getFileNameFromFileLocation(fileLocationString);


                BrivaDorUser currentUser = BrivaDorUser.getLoggedInUser();
                final BrivaDorFile brivadorFile = new BrivaDorFile(getContext());
                brivadorFile.setUploadedByUserId(currentUser.getBrivadorId());
                brivadorFile.setFileName(fileName);
                brivadorFile.setLocalUri(fileLocationString);
                brivadorFile.setDescription("");
                brivadorFile.setActive(true);
                brivadorFile.setSize(file.length());

                // Now is when we should capture the camera orientation to make sure the photo is rotated properly during image display
                int rotationAngle = BrivaDorFile.getImageRotation(getContext(), null, fileLocationString);
                brivadorFile.setImageRotation(rotationAngle);

                // A failed save is only logged; the flow continues and the modal still receives
                // the record's local id.
                try {
                    brivadorFile.save();
                } catch (BrivaDorFileException e) {
                    TLog.error(LOG_TAG, LOG_TAG + " - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                }

                // Save the image on an async task to disk no matter what the user does for this session
                SavePhotoToInternalAsyncTask asyncTask = new SavePhotoToInternalAsyncTask();
                // The copy into app storage runs on a background thread while the modal opens, so
                // the modal does not wait for the file copy.
                asyncTask.brivadorFile = brivadorFile;
                asyncTask.imageFile = file;
                asyncTask.execute();


                //Take user to edit attachment modal upon return from camera
                Intent intent = new Intent(layout, TSMModalActivity.class);
                // The modal's result returns to the later branches of this method, where a result
                // without a true existingImage extra is handled as a new photo.
                intent.putExtra("userAction", ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_ADD);
                intent.putExtra("localFileId", brivadorFile.getLocalId());
                intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
                startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
            }
        } else if(requestCode == Flags.FLAG_SELECT_PHOTO_RETURN_RESULT && resultCode == Activity.RESULT_OK) {
            // Save photo to internal storage for sync

            Uri targetUri = data.getData();
            // The picked image's content URI is opened and decoded into a bitmap, and the finally
            // block closes the stream even if decoding throws.
            try {
                InputStream targetUriStream = getActivity().getContentResolver().openInputStream(targetUri);
                Bitmap targetUriBitmap;
                try {
                    targetUriBitmap = BitmapFactory.decodeStream(targetUriStream);
                } finally {
                    if (targetUriStream != null) {
                        try {
                            targetUriStream.close();
                        } catch (IOException e) {
                            TLog.error(LOG_TAG, LOG_TAG + " - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }

                //Save bitmap to internal cache directory, then create file object
                fileLocationString = BrivaDorFile.createAttachmentsDirectoryAndSaveFile(getContext(), targetUri, targetUriBitmap);

                // fileLocationString now points at the copy written to the attachments directory,
                // so the record below describes that copy and not the picked original.
                File file = new File(fileLocationString);
                String fileName = BrivaDorFile.getFileNameFromFileLocation(fileLocationString);

                BrivaDorUser currentUser = BrivaDorUser.getLoggedInUser();
                final BrivaDorFile brivadorFile = new BrivaDorFile(getContext());
                brivadorFile.setUploadedByUserId(currentUser.getBrivadorId());
                brivadorFile.setFileName(fileName);
                brivadorFile.setLocalUri(fileLocationString);
                brivadorFile.setDescription("");
                brivadorFile.setActive(true);
                brivadorFile.setSize(file.length());

                // Gallery copies are recorded with rotation 0, while camera photos get their
                // rotation read from the file.
                brivadorFile.setImageRotation(0);

                try {
                    brivadorFile.save();
                } catch (BrivaDorFileException e) {
                    TLog.error(LOG_TAG, LOG_TAG + " - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                }

                //Take user to edit attachment modal upon return from gallery
                Intent intent = new Intent(layout, TSMModalActivity.class);
                intent.putExtra("userAction", ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_ADD);
                intent.putExtra("localFileId", brivadorFile.getLocalId());
                intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
                startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);

            } catch (FileNotFoundException e) {
                // If the picked image cannot be opened, this catch skips creating a record and
                // opening the modal, so nothing is added.
                TLog.error(LOG_TAG, "ViewEditAttachedPhotoFragment - onActivityResult - Exception attempting to apply photo from library for user. Message = " + e.getMessage());
            }

        } else if(requestCode == Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT && resultCode == Activity.RESULT_CANCELED) {
            // Delete the image from internal storage
            if(data == null || !data.hasExtra("existingImage") || (data.getBooleanExtra("existingImage", false) == false)){
                // Hard-deletes only new photos: the outer test passes when data is null or
                // existingImage is absent or false. A null data carries no file id, so in that
                // case nothing is deleted.
                if(data != null){
                    // 0 is the fallback when no localFileId extra is present; a
                    // BrivaDorFileException from loading or deleting is logged.
                    int localFileId = data.getIntExtra("localFileId", 0);
                    try {
                        BrivaDorFile brivaDorFile = new BrivaDorFile(getContext(), localFileId);
                        brivaDorFile.deleteHard();
                    } catch (BrivaDorFileException e) {
                        TLog.error(LOG_TAG, LOG_TAG + " - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        } else if(requestCode == Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT && resultCode == Activity.RESULT_OK && data != null){
            // The caption is read once here for edits; the add branch below reads it again
            // directly from data.
            String caption = data.getStringExtra("caption");
            if(data.hasExtra("existingImage") && (data.getBooleanExtra("existingImage", false)) == true) {
                // Searches the composite list for the edited file by local id. The loop breaks
                // right after handling the match because the list may have just been changed, and
                // an exception for one item is logged.
                int localFileId = data.getIntExtra("localFileId", 0);

                for(BrivaDorFile attachmentObject : attachmentObjectsArrayList) {
                    try {
                        if(localFileId == attachmentObject.getLocalId()) {
                            if(data.hasExtra("deleteAttachment") && (data.getBooleanExtra("deleteAttachment", false)) == true) {
                                // The index is taken before the object is removed so the matching
                                // tile can be removed from the grid; for example, the third
                                // attachment, at index 2, is child 3.
                                int index = attachmentObjectsArrayList.indexOf(attachmentObject);

                                // Add one to the index to account for the initial attachment image layout
                                attachmentsContainerFlowLayout.removeViewAt(index+1);

                                // Remove from the local display attachment list
                                attachmentObjectsArrayList.remove(attachmentObject);

                                // Here we update the composite and subsets in turn for the delete
                                if(canEditAttachmentWithoutPendingAction() == true) {
                                    // Immediate path: the delete is written to storage now, and
                                    // discardFilesWithNoMapping runs right after it.
                                    attachmentObject.delete();
                                    BrivaDorFile.discardFilesWithNoMapping();
                                } else {
                                    // Deferred path: the file is queued for deletion, and any
                                    // pending add or edit with the same id is dropped so
                                    // savePendingAttachmentUpdates does not save it again. Each
                                    // inner loop breaks right after remove, so the for-each
                                    // iterator is never advanced over a changed list.
                                    attachmentToDelete.add(attachmentObject);
                                    // If the attachment file was created during this "editing session", we can just remove it from the add subset of our composite
                                    for(BrivaDorFile brivaDorFileToAdd : attachmentToAdd) {
                                        if(brivaDorFileToAdd.getLocalId() == attachmentObject.getLocalId()){
                                            attachmentToAdd.remove(brivaDorFileToAdd);
                                            break;
                                        }
                                    }

                                    // Also if it was edited in this session, now we just remove it
                                    for(BrivaDorFile brivaDorFileToEdit : attachmentToEdit) {
                                        if(brivaDorFileToEdit.getLocalId() == attachmentObject.getLocalId()) {
                                            attachmentToEdit.remove(brivaDorFileToEdit);
                                            break;
                                        }
                                    }
                                }
                                break;
                            } else {
                                // The photo attachment was just edited
                                attachmentObject.setDescription(caption);
                                attachmentObject.setSynchronized(false);

                                // Here we update our composite and subsets in turn for the edit or add
                                if(canEditAttachmentWithoutPendingAction() == true) {
                                    // Immediate path: the edited record is saved now, then
                                    // unmapped files are discarded.
                                    attachmentObject.save();
                                    BrivaDorFile.discardFilesWithNoMapping();
                                } else {
                                    // Now add to the update subset of our composite if they are not already there
                                    for(BrivaDorFile brivaDorFileToEdit : attachmentToEdit) {
                                        if(brivaDorFileToEdit.getLocalId() == attachmentObject.getLocalId()) {
                                            attachmentToEdit.remove(brivaDorFileToEdit);
                                            break;
                                        }
                                    }
                                    // Replace with fresh copy that incorporates the local edits just made
                                    attachmentToEdit.add(attachmentObject);
                                }
                                break;
                            }
                        }
                    } catch(Exception e) {
                        TLog.error(LOG_TAG, LOG_TAG + " - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            } else {
                // The photo attachment was just added
                try {
                    // New photo: the record saved earlier is reloaded by id and given the modal's
                    // caption. On the immediate path it is saved and mapped to the timesheet, and
                    // a sync is forced when there is Wi-Fi or Wi-Fi-only transfer is off.
                    // Otherwise it waits in attachmentToAdd until savePendingAttachmentUpdates
                    // maps it.
                    int localFileId = data.getIntExtra("localFileId", 0);
                    BrivaDorFile attachment = new BrivaDorFile(getContext(), localFileId);
                    attachment.setDescription(data.getStringExtra("caption"));
                    // Now new contents to the display composite
                    attachmentObjectsArrayList.add(attachment);

                    // Here we update our composite and subsets in turn for the edit or add
                    if(canEditAttachmentWithoutPendingAction() == true) {
                        attachment.save();
                        attachment.addFileMappingForTimesheet(localTimesheetId, false);
                        BrivaDorFile.discardFilesWithNoMapping();

                        // send instant sync job to sync new attachment
                        if (dataHelper.hasWifiConnection() || !BrivaDorPreference.isTransferFilesOnlyOverWifiEnabled()){
                            new BrivaDorSyncJob(getContext()).forceSync(false);
                        }

                    } else {
                        attachmentToAdd.add(attachment);
                    }
                } catch (Exception e) {
                    TLog.error(LOG_TAG, LOG_TAG + " - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // Forced so the grid is reloaded from storage when edits are immediate. With deferred
            // edits refreshDisplay keeps the in-memory composite list and only redraws it, and
            // nothing happens at all while isRefreshing is true.
            refreshDisplay(true);
        }
    }

    /**
     * Resumes the action that triggered a permission request: the gallery pick after storage
     * permission, or the camera capture after camera and storage permissions. Denials and unknown
     * request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reset before the switch, so it is cleared for every request code and outcome.
        AlertDialogHelper.isRequestingPermission = false;
        switch (requestCode) {
            case Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // user has selected 'Select Photo' - go to photo gallery
                    Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(selectPhotoIntent, Flags.FLAG_SELECT_PHOTO_RETURN_RESULT);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                break;
            }
            case Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE: {

                 // Every entry must be granted; the first DENIED result stops the camera launch.
                 boolean permissionGranted = true;
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionGranted = false;
                        break;
                    }
                }

                if (permissionGranted){
                    // user has selected 'Take Photo' - go to camera
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createCameraRollDirectory returns the target file path. The path is kept for
                    // onActivityResult and handed to the camera as a FileProvider content URI.
                    fileLocationString = BrivaDorFile.createCameraRollDirectory();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.brivador.android.fileprovider", new File(fileLocationString)));
                    startActivityForResult(cameraIntent, Flags.FLAG_TAKE_PHOTO_RETURN_RESULT);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // **********************************
    // initialization methods
    // **********************************

    private void initializeClickHandlers() {
        addAttachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAttachmentClickHandler();
            }
        });

        // What a tap on this label does depends on its current text; see
        // downloadUploadAllClickHandler.
        attachmentsDownloadUploadAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadUploadAllClickHandler(view);
            }
        });
    }

    // **********************************
    // Click Handlers
    // **********************************

    private void downloadUploadAllClickHandler(View view){
        // Dispatches on the label text that refreshConnectivityInformationDisplay set: sync all,
        // download all or upload all. isRefreshing is set first, and the label is greyed and made
        // unclickable until restoreDefaultConnectivityInformationDisplay or showErrorMessage
        // enables it again.
        isRefreshing = true;
        TextView downloadUploadAll = (TextView)view;

        downloadUploadAll.setClickable(false);
        downloadUploadAll.setTextColor(getResources().getColor(R.color.gray));

        // Upload candidates are the files in LOCAL state, collected before the branch so that sync
        // all and upload all send the same list.
        ArrayList<BrivaDorFile> filesToUpload = new ArrayList<>();

        for(BrivaDorFile file : attachmentObjectsArrayList){
            if(file.getStateOfFile() == BrivaDorFile.State.LOCAL){
                filesToUpload.add(file);
            }
        }

        // Sync all animates both kinds of tiles, starts staggered downloads, and uploads the local
        // files in the background at the same time.
        if(downloadUploadAll.getText().equals(getString(R.string.attachments_sync_all))) {
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.ATTACHFILES_SYNCALL,null);
            //Start animations for flowLayout on main thread; asynchronous threads cannot directly affect the state of animation/display of the main thread
            startAnimations(true, true);
            // Download all remote images images.
            downloadAllImages();

            // Upload the local images (to disk cache) on a background thread
            uploadImageRequest = new UploadImageRequest(getContext(), filesToUpload, new UploadImageRequestListener(filesToUpload));
            // The listener gets the same list so it can remove those files from syncingFileObjects
            // and reload them from storage when the request ends.
            uploadImageRequest.execute();
        }else if(downloadUploadAll.getText().equals(getString(R.string.attachments_download_all))) {
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.ATTACHFILES_DOWNLOADALL,null);
            //Start animations for flowLayout on main thread; asynchronous threads cannot directly affect the state of animation/display of the main thread
            startAnimations(true,false);
            // Download all remote images images.
            downloadAllImages();

        }else if(downloadUploadAll.getText().equals(getString(R.string.attachments_upload_all))) {
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.ATTACHFILES_UPLOADALL,null);
            //Start animations for flowLayout on main thread; asynchronous threads cannot directly affect the state of animation/display of the main thread
            startAnimations(false,true);

            // Upload all local images on background thread
            uploadImageRequest = new UploadImageRequest(getContext(), filesToUpload, new UploadImageRequestListener(filesToUpload));
            uploadImageRequest.execute();
        }
    }

    /**
     * The popup is anchored on the add icon inside the tile rather than on the tile itself.
     */
    private void addAttachmentClickHandler() {
        showAddFileAttachmentsMenuPopup(attachmentLayout.findViewById(R.id.attachmentsAddIcon));

    }

    private void attachmentClickHandler(final View view, final int index) {
        // index is the position the tile had in attachmentObjectsArrayList when the grid was
        // built. Files that are neither SYNCHRONIZED nor REMOTE open the upload/view popup.
        // Synchronized or remote files go straight to the modal, in view mode when read-only and
        // edit mode otherwise.
        final BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(index);
        TLog.info(LOG_TAG, "User tapped attachment with ID " + attachmentObject.getLocalId());

        if(attachmentObject.getStateOfFile() != BrivaDorFile.State.SYNCHRONIZED && attachmentObject.getStateOfFile() != BrivaDorFile.State.REMOTE){
            // Show upload and view photo menu popup
            showUploadViewAttachmentMenuPopup(view,attachmentObject);
        } else {
            TLog.info(LOG_TAG, "Taking user to " + (readOnly ? "view" : "edit") + " attachment with ID " + attachmentObject.getLocalId());
            //Imp: onActivityResult is handled below, if you make changes here, make sure you update onActivityResult accordingly.
            Intent intent = new Intent(layout, TSMModalActivity.class);
            intent.putExtra("userAction", readOnly ? ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_VIEW : ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_EDIT);
            intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
            intent.putExtra("localFileId", attachmentObject.getLocalId());
            intent.putExtra("caption", attachmentObject.getDescription());
            startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
        }
    }


    // **********************************
    // Other methods
    // **********************************

    // Refreshes the display; reloads the attachments from the local db when forced or when they have changed
    private void refreshDisplay(boolean withForce) {

        // Does nothing while a refresh is in progress. Otherwise it updates visibility and reloads
        // the list from storage when forced or changed, but only on the immediate-edit path,
        // because a reload would lose the deferred adds, edits and deletes held in memory. It then
        // redraws the banner and the grid. isRefreshing is set only when a reload happens.
        if( isRefreshing == false ) {

            setVisibility(shouldShowAttachmentFragment());

            // Only reload if timesheet attachment ids have changed (or forced) and edits can be applied immediately
            if((withForce || haveFileAttachmentsChanged()) && canEditAttachmentWithoutPendingAction() == true) {

                // get the composite of attachments to display
                isRefreshing = true;
                attachmentObjectsArrayList = BrivaDorFile.getAllActiveTimesheetAttachments(getContext(), localTimesheetId);
            }

            refreshConnectivityInformationDisplay();

            refreshAttachmentDisplay();
        }
        
    }

    /**
     * Shows the banner. If a collapse animation stored a height, that height is applied again and
     * the stored value is reset to -1.
     */
    private void makeConnectivityInformationLayoutVisible() {
        attachmentConnectivityInformationLayout.setVisibility(View.VISIBLE);

        if (attachmentConnectivityInformationLayoutHeight != -1) {
            //Expand layout
            //Set height to previous height before collapse
            attachmentConnectivityInformationLayout.getLayoutParams().height = attachmentConnectivityInformationLayoutHeight;
            attachmentConnectivityInformationLayout.requestLayout();

            //reset layout state to new
            attachmentConnectivityInformationLayoutHeight = -1;
        }
    }

    /**
     * Resets the banner to its defaults, then shows either a Wi-Fi-only message with a matching
     * action label, a no-network message without a label, or nothing. The Wi-Fi check is tried
     * first. Example: two REMOTE files and one LOCAL file, with Wi-Fi-only on and no Wi-Fi, give
     * the download-and-upload subtitle and the sync all label.
     */
    private void refreshConnectivityInformationDisplay(){
        restoreDefaultConnectivityInformationDisplay();

        boolean hasFilesToDownload = hasFilesToDownload();
        boolean hasFilesToUpload = hasFilesToUpload();

        if(shouldShowWifiUnavailable()){

            attachmentsDownloadUploadAllLabel.setVisibility(View.VISIBLE);
            makeConnectivityInformationLayoutVisible();
            noAttachmentsTextView.setVisibility(View.GONE);

            attachmentConnectivityErrorTitleLabel.setText(getString(R.string.attachments_wifi_unavailable));

            // shouldShowWifiUnavailable requires at least one file to transfer, so one of these
            // three branches always sets the subtitle and label text.
            if(hasFilesToDownload && hasFilesToUpload){
                attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_tap_download_upload_photo));
                attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_sync_all));
            }else if(hasFilesToDownload){
                attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_tap_download_photo));
                attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_download_all));
            }else if(hasFilesToUpload){
                attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_tap_upload_photo));
                attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_upload_all));
            }

        } else if(shouldShowNoInternetAvailable()) {

            makeConnectivityInformationLayoutVisible();
            noAttachmentsTextView.setVisibility(View.GONE);

            attachmentConnectivityErrorTitleLabel.setText(getString(R.string.attachments_network_unavailable));
            attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_check_connection_message));

        }
    }
    /**
     * Hides the banner and label and stops their animations, makes the label clickable and blue
     * again, and restores the Wi-Fi-off icon and the plain grey titles that showErrorMessage
     * replaces with its red style.
     */
    private void restoreDefaultConnectivityInformationDisplay(){

        attachmentConnectivityInformationLayout.setVisibility(View.GONE);
        attachmentConnectivityInformationLayout.clearAnimation();

        attachmentsDownloadUploadAllLabel.setVisibility(View.GONE);
        attachmentsDownloadUploadAllLabel.clearAnimation();
        attachmentsDownloadUploadAllLabel.setClickable(true);
        attachmentsDownloadUploadAllLabel.setTextColor(getResources().getColor(R.color.blue));

        attachmentConnectivityIcon.setImageResource(R.drawable.ic_signal_wifi_off_black_24px);
        attachmentConnectivityIcon.setColorFilter(getResources().getColor(R.color.darkGray));

        attachmentConnectivityErrorTitleLabel.setTypeface(Typeface.DEFAULT);
        attachmentConnectivityErrorTitleLabel.setTextColor(getResources().getColor(R.color.darkDarkGray));

        attachmentConnectivityErrorSubtitleLabel.setTextColor(getResources().getColor(R.color.darkDarkGray));

    }

    // Refresh the display of the content
    private void refreshAttachmentDisplay() {
        // Removes tiles from the last child down to child 1, keeping the add tile at child 0;
        // counting down keeps the positions of children not yet visited stable as views are
        // removed. Then it builds one tile per list entry.
        for (int i = attachmentsContainerFlowLayout.getChildCount() - 1; i > 0; i--) {
            View view = attachmentsContainerFlowLayout.getChildAt(i);
            attachmentsContainerFlowLayout.removeView(view);
        }
        addAttachmentImagesToFlowLayout();
    }

    /**
     * Creates one preview tile per list entry, sized like the add tile and tagged with its list
     * index, and starts a bitmap load for it. Each entry joins syncingFileObjects before its load,
     * so checkRefreshingStatus can tell when all loads have ended. A GetImageException shows the
     * error banner and stops building the remaining tiles. With an empty list the flags are
     * cleared here, since no load will call checkRefreshingStatus.
     */
    private void addAttachmentImagesToFlowLayout() {
        // Iterate of all potential attachments to display.
        for(int index = 0; index < attachmentObjectsArrayList.size(); index++) {
            final BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(index);

            // Inflated without a parent, so the tile's layout params come only from the FlowLayout
            // params set below.
            RelativeLayout attachmentImageLayout = (RelativeLayout) ((LayoutInflater) BrivaDorMobile.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.attachments_file_preview, null);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) addAttachmentLayout.getLayoutParams();

            FlowLayout.LayoutParams flowLayoutParams = new FlowLayout.LayoutParams(layoutParams.width, layoutParams.height);
            // Width and height are copied from the add tile so every tile matches it, and 20 pixel
            // right and bottom margins space the tiles apart.
            flowLayoutParams.setMargins(0, 0, 20, 20);

            attachmentImageLayout.setLayoutParams(flowLayoutParams);
            // Two tags of different types are read later: startAnimations and downloadImage use
            // the layout's Integer tag, and the image click listener parses the image's String
            // tag.
            attachmentImageLayout.setTag(index);

            final ImageView attachmentImage = (ImageView)attachmentImageLayout.findViewById(R.id.attachmentFilePreview);
            attachmentImage.setColorFilter(getResources().getColor(R.color.lightGray));
            attachmentImage.setTag(String.valueOf(index));

            attachmentsContainerFlowLayout.addView(attachmentImageLayout);

            //Run Shrink-GrowImage animation
            UIHelper.runShrinkGrownImageAnimation(attachmentImage);

            try {
                // Add the pending sync item to the syncingFile array for tracking and animation purposes
                syncingFileObjects.add(attachmentObject);

                // Get bitmap images asynchronously one at a time.
                getImage(false, attachmentObject, attachmentImageLayout, layoutParams);
               
            } catch (GetImageException e) {
                syncingFileObjects.remove(attachmentObject);
                showErrorMessage(getString(R.string.attachments_download_error), getString(R.string.attachments_check_connection_message));
                return;
            }

        }

        if (attachmentObjectsArrayList.size() == 0) {
            isRefreshing = false;
            isErrorDisplayed = false;
        }
    }

    /**
     * Runs after each load or upload ends. Only when syncingFileObjects is empty does it clear
     * isRefreshing and stop the animations on every preview tile. It also collapses the banner and
     * fades out the label when no error is shown and nothing is left to upload or download. The
     * collapse returns a height that is kept for the next
     * makeConnectivityInformationLayoutVisible.
     */
    private void checkRefreshingStatus(){
        if(syncingFileObjects.size() <= 0) {
            isRefreshing = false;

            if(!isErrorDisplayed) {
                if(!hasFilesToUpload() && !hasFilesToDownload()){
                    if (attachmentConnectivityInformationLayout.getVisibility() == View.VISIBLE) {
                        attachmentConnectivityInformationLayoutHeight = UIHelper.runCollapseAnimation(attachmentConnectivityInformationLayout);
                    }
                    if (attachmentsDownloadUploadAllLabel.getVisibility() == View.VISIBLE) {
                        UIHelper.runFadeAnimation(attachmentsDownloadUploadAllLabel, 250);
                    }
                }
            }

            // Child 0 is the add attachment layout, so only the attachment previews are visited
            for (int i = attachmentsContainerFlowLayout.getChildCount() - 1; i > 0; i--) {
                View attachmentObj = attachmentsContainerFlowLayout.getChildAt(i);

                ImageView attachmentImage = (ImageView)attachmentObj.findViewById(R.id.attachmentFilePreview);
                ImageView downloadUploadIcon = (ImageView)attachmentObj.findViewById(R.id.attachmentUploadDownloadIcon);

                attachmentImage.clearAnimation();
                downloadUploadIcon.clearAnimation();
            }
        }


    }

    /**
     * Requests a bitmap scaled to the add tile's width. overrideWifiSetting is passed through to
     * getBitmap: the grid build passes false and downloadImage passes true. The returned task is
     * recorded so onDestroy can cancel it. On completion the work moves to the UI thread, and the
     * file then leaves syncingFileObjects and checkRefreshingStatus runs.
     */
    private void getImage(Boolean overrideWifiSetting, final BrivaDorFile attachmentObject, final RelativeLayout attachmentImageLayout, final ViewGroup.MarginLayoutParams layoutParams) throws GetImageException
    {
        AsyncTask task = attachmentObject.getBitmap(overrideWifiSetting, true, layoutParams.width, new BrivaDorFile.GetBitmapListener() {
            @Override
            public void onCompletionHandler(final Bitmap bitmapImage, final boolean isDefaultImage) {
                try {

                    // getActivity returns null once the fragment is detached, and in that case the
                    // completion does nothing.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Logs the decoded size in megabytes; for example, a
                                                            // 1000 by 1000 bitmap at 4 bytes per pixel is
                                                            // 4,000,000 bytes and logs as 3.81MB.
                                                            TLog.info(LOG_TAG,
                                                                    String.format(Locale.US, "Loaded file id<%d> :: %.2fMB", attachmentObject.getLocalId(),
                                                                            ((float)bitmapImage.getByteCount()/1024.00/1024.00)));

                                                            BitmapDrawable bitmapDrawable = BrivaDorFile.transformBitmapToBitmapDrawable(true, addAttachmentLayout, bitmapImage);
                                                            final ImageView attachmentImage = (ImageView)attachmentImageLayout.findViewById(R.id.attachmentFilePreview);
                                                            attachmentImage.setImageDrawable(bitmapDrawable);
                                                            attachmentImage.clearAnimation();

                                                            // A default placeholder stays grey and gets no tap
                                                            // handler. A real image loses the tint, becomes
                                                            // tappable, and hides its transfer icon.
                                                            if (isDefaultImage) {
                                                                attachmentImage.setColorFilter(BrivaDorMobile.getContext().getResources().getColor(R.color.lightGray));
                                                            } else {
                                                                attachmentImage.setColorFilter(null);
                                                                attachmentImage.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        // The index is read from the tag when the user taps
                                                                        // rather than captured now, and it maps back into
                                                                        // attachmentObjectsArrayList.
                                                                        String tag = (String) attachmentImage.getTag();
                                                                        int index = Integer.valueOf(tag);
                                                                        attachmentClickHandler(attachmentImageLayout, index);
                                                                    }
                                                                });
                                                                attachmentImageLayout.findViewById(R.id.attachmentUploadDownloadIcon).setVisibility(View.GONE);
                                                            }

                                                            // Here we set the appropriate click handler for pending action images immediately after setting image drawable
                                                            if(dataHelper.hasWifiConnection() == false && BrivaDorPreference.isTransferFilesOnlyOverWifiEnabled() == true && (isActiveTimesheet() == true || readOnly)
                                                                    ) {
                                                                // Uses the same conditions as
                                                                // shouldShowWifiUnavailable except the file checks:
                                                                // with no Wi-Fi under Wi-Fi-only transfer, on the
                                                                // active or a read-only timesheet, LOCAL files get a
                                                                // tappable upload icon that opens the upload/view
                                                                // popup, and all other files hide the icon and
                                                                // become unclickable.
                                                                ImageView uploadDownloadIcon = (ImageView) attachmentImageLayout.findViewById(R.id.attachmentUploadDownloadIcon);
                                                                switch (attachmentObject.getStateOfFile()) {
                                                                    case LOCAL:
                                                                        uploadDownloadIcon.setVisibility(View.VISIBLE);
                                                                        uploadDownloadIcon.setImageResource(R.drawable.ic_upload_blue_dot_24px);
                                                                        attachmentImageLayout.setClickable(true);
                                                                        // The layout's Integer tag is the list index that
                                                                        // the handler uses to pick the file.
                                                                        uploadDownloadIcon.setOnClickListener(new UploadImageClickHandler(attachmentImageLayout, (int) attachmentImageLayout.getTag()));
                                                                        attachmentImageLayout.setOnClickListener(new UploadImageClickHandler(attachmentImageLayout, (int) attachmentImageLayout.getTag()));
                                                                        break;
                                                                    default:
                                                                        uploadDownloadIcon.setVisibility(View.GONE);
                                                                        attachmentImageLayout.setClickable(false);
                                                                        break;
                                                                }
                                                            }

                                                            // The file is removed only after its view is
                                                            // updated, so when checkRefreshingStatus finds the
                                                            // list empty, the last tile has already been drawn.
                                                            syncingFileObjects.remove(attachmentObject);
                                                            checkRefreshingStatus();
                                                        }
                                                    }
                        );
                    }
                } catch(Exception e) {
                    // An exception while posting to the UI thread is logged, and the refresh state
                    // is reset and syncingFileObjects replaced, so later refreshes are not left
                    // waiting for loads.
                    TLog.error(LOG_TAG, "User navigated away from AttachmentsFragment while getImage thread was still active: \n" + Log.getStackTraceString(e));
                    isRefreshing = false;
                    isErrorDisplayed = false;
                    syncingFileObjects = new ArrayList<>();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) throws GetImageException {
                // The file leaves syncingFileObjects before showErrorMessage, which calls
                // checkRefreshingStatus, so the remaining count already excludes this failed load
                // when the banner turns red.
                TLog.error(LOG_TAG,"Unable to download bitmap image - " + error.getMessage() + ": \n" + Log.getStackTraceString(error));

                syncingFileObjects.remove(attachmentObject);

                showErrorMessage(getString(R.string.attachments_download_error), getString(R.string.attachments_check_connection_message));
            }
        });

        // Tasks are only ever added here, so onDestroy cancels every task started during the
        // fragment's life.
        getBitmapDrawableAsyncTasks.add(task);
    }

    /**
     * Holds the tile and its list index. The file is looked up in attachmentObjectsArrayList only
     * when the user taps, so the popup acts on whatever sits at that index then.
     */
    private class UploadImageClickHandler implements View.OnClickListener {
        private RelativeLayout attachmentImageLayout;
        private int imageIndex;

        private UploadImageClickHandler(RelativeLayout attachmentImageLayout, int imageIndex){
            this.attachmentImageLayout = attachmentImageLayout;
            this.imageIndex = imageIndex;
        }

        @Override
        public void onClick(View view) {
            showUploadViewAttachmentMenuPopup(attachmentImageLayout,attachmentObjectsArrayList.get(imageIndex));
        }
    }

    /**
     * Receives the outcome of one UploadImageRequest for the files it was given. Both failure
     * callbacks rebuild the grid, drop those files from syncingFileObjects and show the error
     * banner. On success each uploaded file is reloaded from storage to pick up its new state.
     */
    private class UploadImageRequestListener implements UploadImageRequest.UploadImageRequestListener {

        private ArrayList<BrivaDorFile>  filesUploaded;

        private UploadImageRequestListener(ArrayList<BrivaDorFile> filesUploaded){
            this.filesUploaded = filesUploaded;
        }

        @Override
        public void onSyncFailed() {

            // The grid is rebuilt before the removal, so the rebuilt tiles' entries are already in
            // syncingFileObjects. removeAll then drops every occurrence of the uploaded files,
            // including the ones just added back.
            refreshAttachmentDisplay();
            syncingFileObjects.removeAll(filesUploaded);
            showErrorMessage(getString(R.string.attachments_download_error),
                    getString(R.string.attachments_check_connection_message));
        }

        @Override
        public void onRequestFailure(Exception e) {

            refreshAttachmentDisplay();
            syncingFileObjects.removeAll(filesUploaded);
            showErrorMessage(getString(R.string.attachments_download_error),
                    getString(R.string.attachments_check_connection_message));
        }

        @Override
        public void onRequestSuccess() {

            // Each uploaded file is reloaded by local id and put into the composite list at the
            // same position, so hasFilesToUpload and the tile state checks see the upload. A file
            // that fails to reload keeps its old object. The grid is not rebuilt here, and
            // checkRefreshingStatus may collapse the banner once nothing is left to transfer.
            syncingFileObjects.removeAll(filesUploaded);
            for(BrivaDorFile fileUploaded : filesUploaded) {

                try {
                    fileUploaded = new BrivaDorFile(getContext(), fileUploaded.getLocalId());

                    for(int i=0; i<attachmentObjectsArrayList.size(); i++) {
                         BrivaDorFile attachment = attachmentObjectsArrayList.get(i);

                        if(attachment.getLocalId() == fileUploaded.getLocalId()) {
                            attachmentObjectsArrayList.set(i, fileUploaded);
                            break;
                        }
                    }

                } catch(BrivaDorFileException e) {
                    TLog.error(LOG_TAG, "Unable to create file with local file id: " + fileUploaded.getLocalId() + '\n' + Log.getStackTraceString(e));
                }
            }

            isErrorDisplayed = false;
            checkRefreshingStatus();
        }
    }

    /**
     * Each preview tile's Integer tag indexes attachmentObjectsArrayList, so tiles and files line
     * up as long as the grid was built from the current list. downloadOnly selects REMOTE tiles
     * and uploadOnly selects LOCAL tiles, and both may be true. LOCAL tiles animate both their
     * transfer icon and their preview; REMOTE tiles animate only their preview.
     */
    private void startAnimations(boolean downloadOnly, boolean uploadOnly){
        //Loop through current names, start animations for names set
        if(uploadOnly) {
            for (int i = 1; i < attachmentsContainerFlowLayout.getChildCount(); i++) {
                View attachmentLayout = attachmentsContainerFlowLayout.getChildAt(i);
                BrivaDorFile file = attachmentObjectsArrayList.get((Integer) attachmentLayout.getTag());
                switch (file.getStateOfFile()) {
                    case LOCAL:
                       UIHelper.runShrinkImageAnimation((ImageView) attachmentLayout.findViewById(R.id.attachmentUploadDownloadIcon));
                        break;
                }
            }
        }
        for (int i = 1; i < attachmentsContainerFlowLayout.getChildCount(); i++) {
            View attachmentLayout = attachmentsContainerFlowLayout.getChildAt(i);
            BrivaDorFile file = attachmentObjectsArrayList.get((Integer) attachmentLayout.getTag());
            switch (file.getStateOfFile()){
                case LOCAL:
                    if (uploadOnly) {
                        UIHelper.runShrinkGrownImageAnimation((ImageView) attachmentLayout.findViewById(R.id.attachmentFilePreview));
                    }
                    break;
                case REMOTE:
                    if (downloadOnly) {
                        UIHelper.runShrinkGrownImageAnimation((ImageView) attachmentLayout.findViewById(R.id.attachmentFilePreview));
                    }
                    break;
            }
        }
    }

    /**
     * Adds each REMOTE file to syncingFileObjects and schedules its download with a delay that
     * grows with its order among the remote files: the first starts at once, the second after 800
     * ms, the third after 1600 ms.
     */
    private void downloadAllImages(){
        int imageCount = 0;
        //We use staggered downloads if download from quiet download UI element is initiated
        for(int i = 0; i < attachmentObjectsArrayList.size(); i++){
            if(attachmentObjectsArrayList.get(i).getStateOfFile() == BrivaDorFile.State.REMOTE){

                syncingFileObjects.add(attachmentObjectsArrayList.get(i));
                downloadImage(i, imageCount);
                imageCount++;

            }
        }
    }

    /**
     * Scans the children for the tile whose Integer tag equals imageIndex, animates its preview,
     * and posts a getImage call with overrideWifiSetting true after imageDownloadedCount times 800
     * ms. new Handler() binds to the calling thread's looper, which is the UI thread when this
     * runs from the click. The file is read from the list when the delay ends, not when the call
     * is scheduled.
     */
    private void downloadImage(final int imageIndex, final int imageDownloadedCount){
        for(int i = 0; i < attachmentsContainerFlowLayout.getChildCount(); i++){
            final View attachmentLayout = attachmentsContainerFlowLayout.getChildAt(i);
            if(attachmentLayout.getTag().equals(imageIndex)){

                UIHelper.runShrinkGrownImageAnimation((ImageView)attachmentLayout.findViewById(R.id.attachmentFilePreview));

                //Stagger image download
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BrivaDorFile file = attachmentObjectsArrayList.get(imageIndex);

                        try {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) addAttachmentLayout.getLayoutParams();
                            getImage(true, file, (RelativeLayout) attachmentLayout, layoutParams);
                        } catch (GetImageException e) {
                            syncingFileObjects.remove(file);
                            showErrorMessage(getString(R.string.attachments_download_error), getString(R.string.attachments_check_connection_message));
                        }
                    }
                }, imageDownloadedCount * 800);
                break;
            }
        }
    }


    /**
     * Marks an error so checkRefreshingStatus keeps the banner on screen. It styles the banner red
     * with a bold title and an error icon and makes the action label clickable and blue again so
     * the user can retry. Finally it runs checkRefreshingStatus, which stops the animations when
     * nothing else is loading.
     */
    private void showErrorMessage(String title, String subtitle){
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA,AnalyticsLabel.ATTACHFILES_DOWNLOADERROR, null);
        isErrorDisplayed = true;
        makeConnectivityInformationLayoutVisible();
        attachmentsDownloadUploadAllLabel.setClickable(true);
        attachmentsDownloadUploadAllLabel.setTextColor(getResources().getColor(R.color.blue));
        attachmentConnectivityIcon.setImageResource(R.drawable.ic_error_outline_black_24px);
        attachmentConnectivityIcon.setColorFilter(getResources().getColor(R.color.red));
        attachmentConnectivityErrorTitleLabel.setText(title);
        attachmentConnectivityErrorTitleLabel.setTextColor(getResources().getColor(R.color.red));
        attachmentConnectivityErrorTitleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        attachmentConnectivityErrorSubtitleLabel.setText(subtitle);
        attachmentConnectivityErrorSubtitleLabel.setTextColor(getResources().getColor(R.color.red));
        checkRefreshingStatus();
    }

    /**
     * Shows a low-storage dialog when checkAvailableStorage returns false. Otherwise it shows the
     * change-picture menu with its remove item hidden. Choosing a photo or taking one first
     * requests any missing permissions, and onRequestPermissionsResult then performs the same
     * launch; when no request is needed the launch happens directly.
     */
    private void showAddFileAttachmentsMenuPopup(View v) {
        if(!HelperLibrary.checkAvailableStorage()) {
            AlertDialogHelper.createLowStorageAlertDialog(getContext());
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.STORAGE,"Add attachment failed.  Not enough storage space.");
        } else {
            // The popup uses the parent fragment's activity as its context.
            PopupMenu popup = new PopupMenu(getParentFragment().getActivity(), v);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.popupSelectPhoto:
                            if(alertDialogHelper.shouldAskForPermission(layout, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            } else {
                                TLog.info(LOG_TAG, "User has selected 'Select Photo'");
                                // user has selected 'Select Photo' - go to photo gallery
                                Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(selectPhotoIntent, Flags.FLAG_SELECT_PHOTO_RETURN_RESULT);
                            }
                            break;
                        case R.id.popupTakePhoto:
                            if(alertDialogHelper.shouldAskForPermissions(layout, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
                            } else {
                                TLog.info(LOG_TAG, "User has selected 'Take Photo'");
                                // user has selected 'Take Photo' - go to camera
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The path is stored before startActivityForResult so the camera
                                // result can find the file, and it is saved across recreation in
                                // onSaveInstanceState.
                                fileLocationString = BrivaDorFile.createCameraRollDirectory();
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.brivador.android.fileprovider", new File(fileLocationString)));
                                startActivityForResult(cameraIntent, Flags.FLAG_TAKE_PHOTO_RETURN_RESULT);
                            }
                            break;
                    }
                    return true;
                }
            });

            inflater.inflate(R.menu.popup_change_picture, popup.getMenu());
            // We do not want the removal ability for attached photos regardless of the state of the timesheet
            popup.getMenu().findItem(R.id.popupRemovePhoto).setVisible(false);
            popup.show();
        }
    }

    /**
     * Offers upload or view for one file. Upload animates the tile, tracks the file in
     * syncingFileObjects, and starts a one-file UploadImageRequest that replaces
     * uploadImageRequest. View opens the modal in view or edit mode, the same way
     * attachmentClickHandler does.
     */
    private void showUploadViewAttachmentMenuPopup(final View view,final  BrivaDorFile attachmentObject) {
        TLog.info(LOG_TAG, "Showing user upload view menu for file " + attachmentObject.getLocalId());
        PopupMenu popup = new PopupMenu(getParentFragment().getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_view_photo, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popupUploadPhoto:
                        TLog.info(LOG_TAG, "User selected upload photo");
                        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.ATTACHFILES_FORCEUPLOAD,null);
                        // Both callers pass a preview tile's RelativeLayout as the anchor view,
                        // which is what this cast expects.
                        RelativeLayout attachmentImageLayout = (RelativeLayout)view;

                        //Run shrink and grow animation on icon
                        UIHelper.runShrinkImageAnimation((ImageView)attachmentImageLayout.findViewById(R.id.attachmentUploadDownloadIcon));
                        UIHelper.runShrinkGrownImageAnimation((ImageView)attachmentImageLayout.findViewById(R.id.attachmentFilePreview));

                        // Add the pending syncFile to the syncingFile array for tracking and animation purposes
                        syncingFileObjects.add(attachmentObject);

                        ArrayList<BrivaDorFile> fileToUpload = new ArrayList<>();
                        fileToUpload.add(attachmentObject);

                        uploadImageRequest = new UploadImageRequest(getContext(), fileToUpload, new UploadImageRequestListener(fileToUpload));
                        uploadImageRequest.execute();
                        break;
                    case R.id.popupViewPhoto:
                        TLog.info(LOG_TAG, "User selected " + (readOnly ? "view" : "edit") + " photo");
                        //Imp: onActivityResult is handled below
                        Intent intent = new Intent(layout, TSMModalActivity.class);
                        intent.putExtra("userAction", readOnly ? ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_VIEW : ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_EDIT);
                        intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
                        intent.putExtra("localFileId",attachmentObject.getLocalId());
                        intent.putExtra("caption",attachmentObject.getDescription());
                        startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }


    // **********************************
    // Non-public local helper methods
    // **********************************

    // Returns true if the current visible timesheet is the "active" timesheet (not paused) and the user has authority to edit locally immediately
    private boolean canEditAttachmentWithoutPendingAction() {
        //If the fragment instance is in "readOnly" mode and switched onto the images tab using cursor position swiping;
        //the localTimesheetId may currently exist and de-sync with the (global instance accessed)/date associated with the active timesheet;
        //Thus return true, so attachments are properly displayed to the user.
        if(readOnly == true){
            return true;
        }
        // Otherwise edits are immediate only for the logged-in user's current active timesheet;
        // for any other timesheet they are queued in the pending lists.
        return isActiveTimesheet();
    }

    private boolean isActiveTimesheet() {
        // The active timesheet may change after this fragment is loaded, so always compare against the current active timesheet
        boolean isActive = false;

        try {
            // The active timesheet comes back as a JSON string. A null string, or an _id that
            // differs from localTimesheetId, means not active, and a JSON error is logged and also
            // gives false.
            String activeTimesheetForLoggedInUser = dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId());

            if (activeTimesheetForLoggedInUser != null) {
                JSONObject timesheetItem = new JSONObject(activeTimesheetForLoggedInUser);
                
                if (localTimesheetId == timesheetItem.getInt("_id")) {
                    isActive = true;
                }
            }
        }catch(JSONException e){
            TLog.error(LOG_TAG, LOG_TAG + " - canEditAttachmentWithoutPendingAction - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return isActive;
    }

    // Save the pending updates that have accumulated in each of the three subset lists
    public boolean savePendingAttachmentUpdates() {
        // Applies the queued changes in order: adds are saved and mapped to the timesheet, edits
        // are saved, deletes are applied, and then unmapped files are discarded. A failure on one
        // file is logged and the rest continue, with the result false if any failed. The three
        // lists are left unchanged by this method.
        boolean successful = true;
        for(BrivaDorFile attachmentAdd : attachmentToAdd) {
            try {
                attachmentAdd.save();
                attachmentAdd.addFileMappingForTimesheet(localTimesheetId, false);
            } catch (BrivaDorFileException e) {
                TLog.error(LOG_TAG, LOG_TAG + " - savePendingAttachmentUpdates - stackTrace: \n" + Log.getStackTraceString(e));
                successful = false;
            }
        }

        for(BrivaDorFile attachmentEdit : attachmentToEdit) {
            try {
                attachmentEdit.save();
            } catch (BrivaDorFileException e) {
                TLog.error(LOG_TAG, LOG_TAG + " - savePendingAttachmentUpdates - stackTrace: \n" + Log.getStackTraceString(e));
                successful = false;
            }
        }

        for(BrivaDorFile attachmentDelete : attachmentToDelete) {
            try {
                attachmentDelete.delete();
            } catch (BrivaDorFileException e) {
                TLog.error(LOG_TAG, LOG_TAG + " - savePendingAttachmentUpdates - stackTrace: \n" + Log.getStackTraceString(e));
                successful = false;
            }
        }
        // Runs after the adds are mapped, so newly added files keep their mapping and only files
        // left without one are discarded.
        BrivaDorFile.discardFilesWithNoMapping();
        return successful;
    }

    // If the timesheet instance is not ultimately saved, we restore the local file system to the state that existed prior to a start of the current timesheet editing session
    public boolean cleanUpPendingAttachmentUpdates() {
        // Undoes this session's additions by deleting each queued add record. Queued edits and
        // deletes are not touched, since on the deferred path they were never written to storage.
        // Returns false if any delete failed.
        boolean successful = true;
        for(BrivaDorFile attachmentAdd : attachmentToAdd) {
            try {
                attachmentAdd.delete();
            } catch (BrivaDorFileException e) {
                TLog.error(LOG_TAG, LOG_TAG + " - cleanUpPendingAttachmentUpdates - stackTrace: \n" + Log.getStackTraceString(e));
                successful = false;
            }
        }

        return successful;
    }

    // Returns true if the file attachments associated under the timesheet id differ from the displayed ones
    private boolean haveFileAttachmentsChanged() {
        // Starts as true, so an empty display list and a size mismatch both count as changed; only
        // equal sizes with every stored item matched under BrivaDorFile equality count as
        // unchanged. Each call that reaches the else branch queries storage through
        // getAllActiveTimesheetAttachments.
        boolean changed = true;

        if(attachmentObjectsArrayList.size() == 0) {
            // An empty display list is always treated as changed
        } else {
            // Retrieve all active timesheet attachments; validate the composite BrivaDorFile list contents
            ArrayList<BrivaDorFile> currentAttachmentObjects = BrivaDorFile.getAllActiveTimesheetAttachments(getContext(), localTimesheetId);
            int sizeArrayList = currentAttachmentObjects.size();
            if(attachmentObjectsArrayList.size() == sizeArrayList) {
                // retainAll returns false when it removed nothing, meaning every stored attachment
                // is also displayed (by BrivaDorFile equality). With equal sizes that counts as
                // unchanged. For example, 3 displayed and 3 stored that all match gives false; 3
                // displayed and 4 stored gives true without calling retainAll.
                if(currentAttachmentObjects.retainAll(attachmentObjectsArrayList) == false) {
                    // This means no changes in the list
                    changed = false;
                }
            }
        }

        return changed;
    }

    private boolean shouldShowWifiUnavailable() {
        // All four conditions must hold: Wi-Fi-only transfer is on, there is no Wi-Fi, at least
        // one file needs transfer, and the timesheet is active or read-only.
        return BrivaDorPreference.isTransferFilesOnlyOverWifiEnabled() && dataHelper.hasWifiConnection() == false && (hasFilesToDownload() || hasFilesToUpload()) && (isActiveTimesheet() || readOnly);
    }

    private boolean shouldShowNoInternetAvailable() {
        // result never changes from true, so this returns true only when no network is connected,
        // some file still needs transfer, and the timesheet is active or read-only. A null active
        // network counts as disconnected.
        boolean result = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnected()){
            isConnected = true;
        }
        return isConnected || (!hasFilesToDownload() && !hasFilesToUpload()) || (!isActiveTimesheet() && !readOnly) ? false : result;
    }

    private boolean hasFilesToDownload() {
        // True as soon as one file is in REMOTE state; an empty list gives false.
        boolean hasFiles = false;
        for(BrivaDorFile file: attachmentObjectsArrayList){
            if(file.getStateOfFile() == BrivaDorFile.State.REMOTE){
                hasFiles = true;
                break;
            }
        }

        return hasFiles;
    }

    private boolean hasFilesToUpload() {
        // True as soon as one file is in LOCAL state; an empty list gives false.
        boolean hasFiles = false;

        for(BrivaDorFile file: attachmentObjectsArrayList){
            if(file.getStateOfFile() == BrivaDorFile.State.LOCAL){
                hasFiles = true;
                break;
            }
        }

        return hasFiles;
    }


    private boolean shouldShowAttachmentFragment() {
        // Hidden when the file-attachments setting is not installed, or when the timesheet's
        // jobcode type is pto, paid_break or unpaid_break. A jobcode id of 0 or less, or a JSON or
        // jobcode lookup error, leaves the type valid, so only the setting decides. shouldShow
        // never changes from true.
        boolean shouldShow = true;
        boolean validTimesheetType = true;

        if (dataHelper != null)
        {
            String timesheetString = dataHelper.getTimesheet(localTimesheetId);
            // When getTimesheet returns an empty string, the jobcode check is skipped and the type
            // stays valid.
            if(!timesheetString.isEmpty()) {
                JSONObject timesheetObj = null;
                try {
                    timesheetObj = new JSONObject(timesheetString);

                    int localJobcodeId = timesheetObj.getInt("jobcode_id");
                    if(localJobcodeId > 0) {
                        BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), Integer.valueOf(localJobcodeId));

                        // For PTO and break timesheets, we do not show the fragment
                        String jobcodeType = jobcode.getType();
                        if (jobcodeType.equals("pto") || jobcodeType.equals("paid_break") || jobcodeType.equals("unpaid_break")) {
                            validTimesheetType = false;
                        }
                    }

                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "Unable to reference timesheet json object: \n" + Log.getStackTraceString(e));
                } catch (BrivaDorJobcodeException e) {
                    TLog.error(LOG_TAG, "Unable to find jobcode associated with timesheet id <" + localTimesheetId + ">: \n" + Log.getStackTraceString(e));
                }
            }
        }

        return BrivaDorSetting.isFileAttachmentsInstalled() == true && validTimesheetType == true ? shouldShow : false;
    }


    // **********************************
    // Public accessor methods
    // **********************************
    public void setLocalTimesheetId(int localTimesheetId) {
        // May run before onCreateView, in which case setVisibility does nothing because
        // attachmentLayout is still null; refreshDisplay sets visibility again later.
        this.localTimesheetId = localTimesheetId;
        setVisibility(shouldShowAttachmentFragment());
    }

    public void setReadOnly(boolean readOnly) {
        // Uses noAttachmentsTextView and addAttachmentLayout without null checks, so the views
        // from onCreateView must already exist. In read-only mode the empty label shows only when
        // the timesheet has no attachments at all, and the add tile is hidden.
        this.readOnly = readOnly;

        if(readOnly){
            int noAttachmentTextViewVisibility = View.GONE;

            if(BrivaDorFile.hasAnyAttachments(localTimesheetId, "timesheets") == true){
                noAttachmentTextViewVisibility = View.GONE;
            }else{
                noAttachmentTextViewVisibility = View.VISIBLE;
            }

            noAttachmentsTextView.setVisibility(noAttachmentTextViewVisibility);
            addAttachmentLayout.setVisibility(View.GONE);
        }else{
            noAttachmentsTextView.setVisibility(View.GONE);
            addAttachmentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden fragment takes no space in its parent layout.
        if (attachmentLayout != null) {
            if (!visible) {
                attachmentLayout.setVisibility(View.GONE);
            } else {
                attachmentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isDirty() {
        // True while any pending list is non-empty. Entries are added on the deferred-edit path in
        // onActivityResult or restored in onCreate.
        return (!attachmentToAdd.isEmpty() || !attachmentToDelete.isEmpty() || !attachmentToEdit.isEmpty());
    }

    /**
     * Static, so it holds no reference to the fragment. onActivityResult sets both public fields
     * before calling execute. Failures, including a false return from savePhotoToInternal, are
     * only logged and never reported to the UI.
     */
    private static class SavePhotoToInternalAsyncTask extends AsyncTask<Void, Void, Void> {

        public BrivaDorFile brivadorFile;
        public File imageFile;

        @Override
        protected Void doInBackground(Void... params){

            try {
                // Save the photo image to the internal storage so it can be sync with the server
                TLog.info(LOG_TAG, "BrivaDorDataHelper - Saving photo to app internal directory.");
                if (brivadorFile.savePhotoToInternal(imageFile) == false) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - Error saving photo to app internal directory.");
                }else{
                    TLog.info(LOG_TAG, "BrivaDorDataHelper - Success saving photo to app internal directory.");
                }
            }catch(Exception e){
                TLog.error(LOG_TAG, LOG_TAG + " - SavePhotoToInternalAsyncTask - stackTrace: \n" + Log.getStackTraceString(e));
            }

            return null;
        }

    }

}
