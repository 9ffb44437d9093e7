/*
 * Shows and edits the image attachments of one timesheet in one of two layouts: a flow layout of
 * thumbnails headed by an add tile, or a PhotoExperienceRecyclerView. Camera, gallery picker and
 * photo-view callbacks all feed onActivityResult, which creates BrivaDorFile records, opens the
 * caption editor, and then either writes each change at once or queues it in the add, edit and
 * delete lists. Those queues survive recreation through onSaveInstanceState and onCreate, and the
 * host later applies them with savePendingAttachmentUpdates or drops the adds with
 * cleanUpPendingAttachmentUpdates. refreshDisplay rebuilds the thumbnails and the connectivity
 * banner. isRefreshing and syncingFileObjects hold further refreshes back until every thumbnail
 * load or upload has reported back.
 */
package com.brivador.android.rtb.modules.attachments;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.intuit.workforcecommons.analytics.BasePropertyHelper;
import com.intuit.workforcecommons.compose.AppColors;
import com.intuit.workforcecommons.extensions.ContextExtensionsKt;
import com.intuit.workforcecommons.logging.WLog;
import com.intuit.workforcecommons.util.NetworkUtil;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.rtb.components.BrivaDorActionSheet;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.files.BrivaDorFileException;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig;
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView;
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotoSelectorFragment;
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerAuthorInfo;
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto;
import com.brivador.android.rtb.modules.projects.ProjectsTabsFragment;
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject;
import com.brivador.android.rtb.modules.settings.FileService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheetCrud.UpdateNotifier;
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockFragment;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.CameraUtil;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.ResourcesExtensionsKtKt;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Acts as the listener for the photo view's add, delete, tap and change callbacks, and reports its
 * analytics scope and screen name through getAnalyticsScopeArea and getAnalyticsScreenName.
 */
public class AttachmentsFragment extends BrivaDorNestedFragment implements AnalyticsTracking, PhotoExperienceRecyclerView.Listener {

//region VARIABLES

    @Override
    public void onLowMemory() {
        // Only logs the event; nothing is freed, and the bitmap tasks in
        // getBitmapDrawableAsyncTasks keep running.
        super.onLowMemory();
        WLog.INSTANCE.info("File attachments. Device is low on memory!");
    }

    /**
     * The list being displayed. Its order is the contract: thumbnail tags hold an index into this
     * list, and the config-update branch of onActivityResult pairs config.getPhotos().get(i) with
     * get(i). Reordering it without rebuilding the views sends taps and captions to the wrong
     * file.
     */
    private List<BrivaDorFile> attachmentObjectsArrayList = new ArrayList<BrivaDorFile>();

    /**
     * Queued changes, filled only when canEditAttachmentWithoutPendingAction is false. The three
     * lists are keyed by local id, so at most one edit entry is kept per file.
     */
    private ArrayList<BrivaDorFile> attachmentToAdd = new ArrayList<BrivaDorFile>();
    private ArrayList<BrivaDorFile> attachmentToEdit = new ArrayList<BrivaDorFile>();
    private ArrayList<BrivaDorFile> attachmentToDelete = new ArrayList<BrivaDorFile>();

    /**
     * -1 means not set yet. setLocalTimesheetId looks up the timesheet's jobcode only while this
     * is still -1.
     */
    private int localTimesheetId = -1;
    /**
     * -1 means no jobcode, which selectedJobcodeSupportsFileAttachments treats as supporting
     * attachments.
     */
    private int localJobcodeId = -1;
    /**
     * 0 means no project. Together with canViewProjects it decides whether the add tile offers the
     * project action sheet and what getAnalyticType returns.
     */
    private int projectId = 0;

    /**
     * Set from the fragment arguments or from setReadOnly. It also makes
     * canEditAttachmentWithoutPendingAction return true, so changes made in read-only mode are
     * written directly rather than queued.
     */
    private boolean readOnly = false;


    //Use this flag to keep multiple function calls that trigger refreshDisplay from displaying multiple times.
    private boolean isRefreshing = false;
    //Use this flag to prevent error messages from displaying multiple times:
    //User tries to download multiple files simultaneously and loses internet connection for all files.
    private boolean isErrorDisplayed = false;
    /**
     * Decides whether showUploadViewAttachmentActionSheet adds the Upload action.
     */
    private boolean canUploadPhoto = true;

    /**
     * Height returned by the collapse animation in checkRefreshingStatus.
     * makeConnectivityInformationLayoutVisible writes it back once and resets it to -1, so a
     * banner that was collapsed reopens at full size.
     */
    private int attachmentConnectivityInformationLayoutHeight = -1;
    /**
     * A negative value turns the limit off: both checks in onActivityResult require maxAttachments
     * >= 0 before hiding or showing the add tile.
     */
    private int maxAttachments = -1;
    /**
     * Sent to the caption editor as "hideCaption".
     */
    private boolean hideCaptions = false;
    /**
     * The most recent upload started. Each new upload replaces the reference, so onStop cancels
     * only the latest one.
     */
    private UploadImageRequest uploadImageRequest;

    /**
     * Created in onStart and set to null after it is unregistered in onStop or onDestroy, so the
     * second of those calls does not unregister it twice.
     */
    public BroadcastReceiver broadcastReceiver;

    private TextView attachmentsDownloadUploadAllLabel;
    private LinearLayout addAttachmentLayout;
    private LinearLayout attachmentConnectivityInformationLayout;
    private TextView attachmentConnectivityErrorTitleLabel;
    private TextView attachmentConnectivityErrorSubtitleLabel;
    private ImageView attachmentConnectivityIcon;
    private RelativeLayout attachmentLayout;

    private FlowLayout attachmentsContainerFlowLayout;

    private TextView noAttachmentsTextView;
    private TextView newLayoutAttachmentsHeaderText;
    private TextView attachmentsHeaderLabel;

    /**
     * Path of the camera output returned by openCamera. It is kept in the saved state so the
     * camera branch of onActivityResult can still find the file if the fragment is recreated while
     * the camera is open.
     */
    private String fileLocationString;
    /**
     * Built in initializePhotosView and replaced by FLAG_PHOTO_EXPERIENCE_CONFIG_UPDATED_RESULT.
     * The select-photo branch edits its photo list in place.
     */
    private PhotoExperienceConfig config;

    /**
     * Bundle keys. The per-file keys get the list index appended, for example
     * "AttachmentFileToAddLocalId_0" and "AttachmentFileToAddLocalId_1" for two queued adds.
     */
    private String SAVEINSTANCEKEY_FILE_LOCATION = "AttachmentsFileLocation";
    private String SAVEINSTANCEKEY_TIMESHEET_ID = "AttachmentsTimesheetId";
    private String SAVEINSTANCEKEY_JOBCODE_ID = "AttachmentsJobcodeId";
    private String SAVEINSTANCEKEY_PROJECT_ID = "AttachmentsProjectId";
    private String SAVEINSTANCEKEY_READ_ONLY = "AttachmentsReadOnly";
    private String SAVEINSTANCEKEY_FILES_TO_ADD_COUNT = "AttachmentsFilesToAddCount";
    private String SAVEINSTANCEKEY_FILE_TO_ADD_LOCALID = "AttachmentFileToAddLocalId_";
    private String SAVEINSTANCEKEY_FILE_TO_ADD_DESCRIPTION = "AttachmentFileToAddDescription_";
    private String SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT = "AttachmentsFilesToEditCount";
    private String SAVEINSTANCEKEY_FILE_TO_EDIT_LOCALID = "AttachmentFileToEditLocalId_";
    private String SAVEINSTANCEKEY_FILE_TO_EDIT_DESCRIPTION = "AttachmentFileToEditDescription_";
    private String SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT = "AttachmentsFilesToDeleteCount";
    private String SAVEINSTANCEKEY_FILE_TO_DELETE_LOCALID = "AttachmentFileToDeleteLocalId_";

    /**
     * Every thumbnail task started by getImage; onDestroy cancels all of them. Entries are never
     * removed, so the list grows with each refresh.
     */
    private ArrayList<AsyncTask> getBitmapDrawableAsyncTasks = new ArrayList<AsyncTask>();

    // Redesign Attachments
    private RelativeLayout attachmentsContainer;
    /**
     * Bound to R.id.newPhotosView in both layouts. The permission-launcher callback and the attach
     * button call into it.
     */
    private PhotoExperienceRecyclerView photosView;

    /**
     * Told "photo" when the photo view adds or deletes an item. Set from outside through
     * setUpdateNotifier, and may be null.
     */
    private UpdateNotifier updateNotifier = null;

    /**
     * Files whose thumbnail load or upload has not reported back yet. checkRefreshingStatus clears
     * isRefreshing only once this list is empty, and every completion or error path must remove
     * its file.
     */
    private ArrayList<BrivaDorFile> syncingFileObjects = new ArrayList<>();
    /**
     * Read from the "useNewLayout" argument in onCreateView. When true, attachmentsContainer and
     * attachPhotoButton are looked up; otherwise they stay null.
     */
    private Boolean useNewLayout = false;
    private Button attachPhotoButton;

    /**
     * Created in onCreate and passed both to the photo view adapter and to the attach button. When
     * access is granted it opens the photo selector.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncher = null;

//endregion VARIABLES

//region LIFECYCLE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State is restored before any view exists, so onCreateView can merge the queues into the
        // displayed list.
        super.onCreate(savedInstanceState);
        // Each key is checked on its own, so a bundle missing some keys still restores the others.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_FILE_LOCATION)) {
                fileLocationString = savedInstanceState.getString(SAVEINSTANCEKEY_FILE_LOCATION);
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_TIMESHEET_ID)) {
                localTimesheetId = savedInstanceState.getInt(SAVEINSTANCEKEY_TIMESHEET_ID);
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_JOBCODE_ID)) {
                // Goes through setLocalJobcodeId, which also sets the visibility and a projectId
                // derived from the jobcode. The saved projectId restored next then overrides that
                // derived value.
                setLocalJobcodeId(savedInstanceState.getInt(SAVEINSTANCEKEY_JOBCODE_ID));
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_PROJECT_ID)) {
                this.projectId = savedInstanceState.getInt(SAVEINSTANCEKEY_PROJECT_ID);
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_READ_ONLY)) {
                this.readOnly = savedInstanceState.getBoolean(SAVEINSTANCEKEY_READ_ONLY);
            }

            // Each queued add is reloaded by local id and given back its unsaved caption. A file
            // that can no longer be loaded is logged and dropped, so the restored queue can be
            // shorter than the saved count.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_FILES_TO_ADD_COUNT)) {
                int filesToAddCount = savedInstanceState.getInt(SAVEINSTANCEKEY_FILES_TO_ADD_COUNT);
                for (int i = 0; i < filesToAddCount; i++) {
                    int fileId = savedInstanceState.getInt(SAVEINSTANCEKEY_FILE_TO_ADD_LOCALID + i);
                    String description = savedInstanceState.getString(SAVEINSTANCEKEY_FILE_TO_ADD_DESCRIPTION + i);
                    try {
                        BrivaDorFile fileToAdd = new BrivaDorFile(getContext(), fileId);
                        fileToAdd.setDescription(description);
                        this.attachmentToAdd.add(fileToAdd);
                    } catch (BrivaDorFileException e) {
                        WLog.INSTANCE.error("AttachmentsFragment - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }

            // Restored the same way as the adds, so each queued edit comes back with the caption
            // typed before recreation.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT)) {
                int filesToEditCount = savedInstanceState.getInt(SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT);
                for (int i = 0; i < filesToEditCount; i++) {
                    int fileId = savedInstanceState.getInt(SAVEINSTANCEKEY_FILE_TO_EDIT_LOCALID + i);
                    String description = savedInstanceState.getString(SAVEINSTANCEKEY_FILE_TO_EDIT_DESCRIPTION + i);
                    try {
                        BrivaDorFile fileToEdit = new BrivaDorFile(getContext(), fileId);
                        fileToEdit.setDescription(description);
                        this.attachmentToEdit.add(fileToEdit);
                    } catch (BrivaDorFileException e) {
                        WLog.INSTANCE.error("AttachmentsFragment - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }

            // Only local ids are saved for deletes, because a deleted file needs no caption.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT)) {
                int filesToDeleteCount = savedInstanceState.getInt(SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT);
                for (int i = 0; i < filesToDeleteCount; i++) {
                    int fileId = savedInstanceState.getInt(SAVEINSTANCEKEY_FILE_TO_DELETE_LOCALID + i);
                    try {
                        BrivaDorFile fileToDelete = new BrivaDorFile(getContext(), fileId);
                        this.attachmentToDelete.add(fileToDelete);
                    } catch (BrivaDorFileException e) {
                        WLog.INSTANCE.error("AttachmentsFragment - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }

        // When the user grants access, the photo selector opens at once. When access is denied,
        // nothing happens.
        requestPermissionLauncher = FileService.INSTANCE.createFilePermissionRequestLauncher(this, granted -> {
            if(granted) {
                WLog.INSTANCE.debug("AttachmentsFragment: file permission granted");
                photosView.selectPhotos();
            }
            return null;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset before the arguments are read, so a fragment without arguments always uses the old
        // layout.
        useNewLayout = false;
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            useNewLayout = bundle.getBoolean("useNewLayout", false);
            // Runs after onCreate, so an argument bundle overrides the restored readOnly value,
            // and a missing key means false.
            this.readOnly = bundle.getBoolean("readOnlyMode", false);
        }

        // The base class inflates the chosen layout. If it returns null, every view lookup and
        // click handler is skipped and null is returned.
        attachmentLayout = (RelativeLayout) super.onCreateView(useNewLayout ?
                R.layout.fragment_attachments_new : R.layout.fragment_attachments, inflater, container);
        if (attachmentLayout != null) {
            attachmentsDownloadUploadAllLabel = (TextView) attachmentLayout.findViewById(R.id.attachmentsDownloadUploadAllLabel);
            attachmentConnectivityIcon = (ImageView) attachmentLayout.findViewById(R.id.attachmentConnectivityIcon);
            attachmentConnectivityErrorTitleLabel = (TextView) attachmentLayout.findViewById(R.id.attachmentConnectivityErrorTitleLabel);
            attachmentConnectivityErrorSubtitleLabel = (TextView) attachmentLayout.findViewById(R.id.attachmentConnectivityErrorSubtitleLabel);
            noAttachmentsTextView = (TextView) attachmentLayout.findViewById(R.id.attachmentsNoneLabel);
            attachmentConnectivityInformationLayout = (LinearLayout) attachmentLayout.findViewById(R.id.attachmentConnectivityInformationLayout);
            addAttachmentLayout = (LinearLayout) attachmentLayout.findViewById(R.id.attachmentsAddIconLayout);
            attachmentsContainerFlowLayout = (FlowLayout) attachmentLayout.findViewById(R.id.attachmentsContainerFlowLayout);
            photosView = (PhotoExperienceRecyclerView) attachmentLayout.findViewById(R.id.newPhotosView);
            // These two views are looked up only in the new layout, which is why later code
            // null-checks attachPhotoButton.
            if(useNewLayout) {
                attachmentsContainer = (RelativeLayout) attachmentLayout.findViewById(R.id.attachmentsContainer);
                attachPhotoButton = (Button) attachmentLayout.findViewById(R.id.attachmentsAttachPhotoButton);
            }

            newLayoutAttachmentsHeaderText = (TextView) attachmentLayout.findViewById(R.id.attachmentsHeaderText);
            attachmentsHeaderLabel  = (TextView) attachmentLayout.findViewById(R.id.attachmentsHeaderLabel);
            // The old header, add tile and flow layout are hidden in the new layout, and the new
            // header is hidden in the old one.
            int oldLayoutVisibility = useNewLayout ? View.GONE : View.VISIBLE;
            int newLayoutvisibility = useNewLayout ? View.VISIBLE : View.GONE;
            newLayoutAttachmentsHeaderText.setVisibility(newLayoutvisibility);
            attachmentsHeaderLabel.setVisibility(oldLayoutVisibility);
            addAttachmentLayout.setVisibility(oldLayoutVisibility);
            attachmentsContainerFlowLayout.setVisibility(oldLayoutVisibility);

            noAttachmentsTextView.setVisibility(View.GONE);

            // The displayed list is built from stored state plus the queues. Example: stored [A1,
            // A2], queued add [N5], edit [A2'], delete [A1] gives [A2, N5] after the add, [A2',
            // N5] after the edit, and [A2', N5] after the delete removes A1.
            this.attachmentObjectsArrayList = BrivaDorFile.getAllActiveTimesheetAttachments(getContext(), localTimesheetId, "image");
            attachmentObjectsArrayList.addAll(attachmentToAdd);

            // Each queued edit replaces the entry with the same local id, so its unsaved caption
            // is shown. Only the first match is replaced.
            for (BrivaDorFile fileToEdit : attachmentToEdit) {
                for (int position = 0; position < attachmentObjectsArrayList.size(); position++) {
                    BrivaDorFile file = attachmentObjectsArrayList.get(position);
                    if (file.getLocalId() == fileToEdit.getLocalId()) {
                        attachmentObjectsArrayList.set(position, fileToEdit);
                        break;
                    }
                }
            }

            // Queued deletes are removed from the view even though the stored records still exist.
            for (BrivaDorFile fileToDelete : attachmentToDelete) {
                for (int position = 0; position < attachmentObjectsArrayList.size(); position++) {
                    BrivaDorFile file = attachmentObjectsArrayList.get(position);
                    if (file.getLocalId() == fileToDelete.getLocalId()) {
                        attachmentObjectsArrayList.remove(position);
                        break;
                    }
                }
            }

            // Needs addAttachmentLayout, attachmentsDownloadUploadAllLabel and, in the new layout,
            // attachPhotoButton, so it must run after the lookups above.
            initializeClickHandlers();
        }

        return attachmentLayout;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Passing true makes refreshDisplay reload from storage when editing is direct. An empty
        // list counts as changed, so the first start always asks for a reload.
        if (haveFileAttachmentsChanged()) {
            refreshDisplay(true);
        } else {
            refreshDisplay(false);
        }

        // One receiver is registered twice: with the system for ACTION_TIME_TICK, which fires once
        // a minute, and with the local broadcast manager for "regular_sync_complete". Only the
        // sync action triggers a refresh, and only while the fragment is still attached.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals("regular_sync_complete") && isAdded()) {
                        refreshDisplay(haveFileAttachmentsChanged());
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("regular_sync_complete");

        // Without an activity nothing is registered, and onStop skips unregistering for the same
        // reason.
        if (getActivity()!= null) {
            ContextExtensionsKt.registerReceiverWithApiCheck(getActivity(), broadcastReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both registrations are removed. The field is then cleared so onDestroy does not
        // unregister again, since unregistering a receiver that is not registered throws.
        if (broadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        // Cancels only the latest upload; any earlier request started from this screen keeps
        // running.
        if (uploadImageRequest != null) {
            WLog.INSTANCE.info("uploadImageRequest is cancelled in onStop");
            uploadImageRequest.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        // Cancels every thumbnail load started by getImage, including ones already finished.
        for (AsyncTask task : getBitmapDrawableAsyncTasks) {
            task.cancel(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WLog.INSTANCE.info("Saving instance state");
        // The counts are written before the indexed entries because onCreate reads the count first
        // to know how many indexed keys to read.
        outState.putString(SAVEINSTANCEKEY_FILE_LOCATION, fileLocationString);
        outState.putInt(SAVEINSTANCEKEY_TIMESHEET_ID, localTimesheetId);
        outState.putInt(SAVEINSTANCEKEY_JOBCODE_ID, localJobcodeId);
        outState.putInt(SAVEINSTANCEKEY_PROJECT_ID, projectId);
        outState.putBoolean(SAVEINSTANCEKEY_READ_ONLY, readOnly);

        outState.putInt(SAVEINSTANCEKEY_FILES_TO_ADD_COUNT, attachmentToAdd.size());
        for (int i = 0; i < attachmentToAdd.size(); i++) {
            BrivaDorFile fileToAdd = attachmentToAdd.get(i);
            outState.putInt(SAVEINSTANCEKEY_FILE_TO_ADD_LOCALID + i, fileToAdd.getLocalId());
            // The description is saved with each add because a new file's caption exists only in
            // memory until it is saved.
            outState.putString(SAVEINSTANCEKEY_FILE_TO_ADD_DESCRIPTION + i, fileToAdd.getDescription());
        }

        outState.putInt(SAVEINSTANCEKEY_FILES_TO_EDIT_COUNT, attachmentToEdit.size());
        for (int i = 0; i < attachmentToEdit.size(); i++) {
            BrivaDorFile fileToEdit = attachmentToEdit.get(i);
            outState.putInt(SAVEINSTANCEKEY_FILE_TO_EDIT_LOCALID + i, fileToEdit.getLocalId());
            outState.putString(SAVEINSTANCEKEY_FILE_TO_EDIT_DESCRIPTION + i, fileToEdit.getDescription());
        }

        outState.putInt(SAVEINSTANCEKEY_FILES_TO_DELETE_COUNT, attachmentToDelete.size());
        for (int i = 0; i < attachmentToDelete.size(); i++) {
            BrivaDorFile fileToDelete = attachmentToDelete.get(i);
            outState.putInt(SAVEINSTANCEKEY_FILE_TO_DELETE_LOCALID + i, fileToDelete.getLocalId());
        }

        super.onSaveInstanceState(outState);
    }

//endregion LIFECYCLE

//region ACTIVITY-RESULT

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera branch. fileLocationString was set when the camera was opened; if it is empty or
        // the file cannot be read, no record is created.
        if (requestCode == Flags.FLAG_TAKE_PHOTO_RETURN_RESULT && resultCode == Activity.RESULT_OK) {
            //This handles the output from the camera.
            if (fileLocationString != null && !fileLocationString.isEmpty()) {
                File imageFile = CameraUtil.INSTANCE.readCameraOutputAsFile(fileLocationString);
                if (imageFile == null) {
                    WLog.INSTANCE.error("Could not read file from camera output!");
                    return;
                }

                String fileName = BrivaDorFile.getFileNameFromFileLocation(imageFile.getAbsolutePath());
                // The new file is recorded as uploaded by the logged-in user. Its rotation is read
                // from the image file, unlike the gallery branch, which always stores 0.
                DbUser user = UserService.getLoggedInUser();

                BrivaDorFile fileAttachment = new BrivaDorFile(getContext());
                fileAttachment.setUploadedByUserId(user.getApiId());
                fileAttachment.setFileName(fileName);
                fileAttachment.setLocalUri(imageFile.getAbsolutePath());
                fileAttachment.setDescription("");
                fileAttachment.setActive(true);
                fileAttachment.setSize(imageFile.length());

                int imageRotation = BrivaDorFile.getImageRotation(getContext(), null, imageFile.getAbsolutePath());
                fileAttachment.setImageRotation(imageRotation);
                fileAttachment.setType("image");

                // A failed save is only logged; the flow continues and opens the editor with
                // whatever local id the object holds.
                try {
                    fileAttachment.save();
                } catch (BrivaDorFileException e) {
                    WLog.INSTANCE.error("AttachmentsFragment - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                }

                // The copy into app storage runs on a background task. The editor opens without
                // waiting for it, and its result is only logged.
                SavePhotoToInternalAsyncTask savePhotoToInternalAsyncTask = new SavePhotoToInternalAsyncTask();
                savePhotoToInternalAsyncTask.brivadorFile = fileAttachment;
                savePhotoToInternalAsyncTask.imageFile = imageFile;
                savePhotoToInternalAsyncTask.execute();

                // The add is counted for analytics before the user confirms it in the editor.
                performAnalyticForAddAttachment(1);

                //Launch the ViewEditAttachedPhotoFragment so the user can provide a caption for the image they attached.
                Intent intent = new Intent(layout, TSMModalActivity.class);
                intent.putExtra("userAction", ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_ADD);
                intent.putExtra("localFileId", fileAttachment.getLocalId());
                intent.putExtra("projectId", this.projectId);
                intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
                startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
            }
        } else if (requestCode == Flags.FLAG_SELECT_PHOTO_RETURN_RESULT && resultCode == Activity.RESULT_OK) {
            if (getContext() != null) {
                Uri mImageUri = data.getData();
                try {
                    if (getActivity() == null || mImageUri == null) {
                        return;
                    }

                    // The stream is closed in the finally block whether or not decoding throws. A
                    // failure to close is only logged.
                    InputStream photoStream = getActivity().getContentResolver().openInputStream(mImageUri);
                    Bitmap photo;
                    try {
                        photo = BitmapFactory.decodeStream(photoStream);
                    } finally {
                        if (photoStream != null) {
                            try {
                                photoStream.close();
                            } catch (IOException e) {
                                WLog.INSTANCE.error("AttachmentsFragment - onActivityResult - unable to close photo stream. Message = " + e.getMessage());
                            }
                        }
                    }
                    // The image is halved in both directions, without filtering. Example: a
                    // 4000x3000 photo is stored as 2000x1500.
                    Bitmap resized = Bitmap.createScaledBitmap(photo, (photo.getWidth() / 2),
                            (photo.getHeight() / 2), false);

                    //Copy the image to BrivaDor Attachments Directory
                    fileLocationString = BrivaDorFile.createAttachmentsDirectoryAndSaveFile(getContext(), mImageUri, resized, "image");
                    // The file is built from the saved copy's path, so the recorded size is the
                    // size of the resized copy, not the original.
                    File imageFile = new File(fileLocationString);

                    String fileName = BrivaDorFile.getFileNameFromFileLocation(fileLocationString);
                    DbUser user = UserService.getLoggedInUser();

                    BrivaDorFile fileAttachment = new BrivaDorFile(getContext());
                    fileAttachment.setUploadedByUserId(user.getApiId());
                    fileAttachment.setFileName(fileName);
                    fileAttachment.setLocalUri(fileLocationString);
                    fileAttachment.setDescription("");
                    fileAttachment.setActive(true);
                    fileAttachment.setSize(imageFile.length());
                    fileAttachment.setImageRotation(0);
                    fileAttachment.setType("image");

                    try {
                        fileAttachment.save();
                    } catch (BrivaDorFileException e) {
                        WLog.INSTANCE.error("AttachmentsFragment - onActivityResult - stackTrace: \n" + Log.getStackTraceString(e));
                    }

                    // In the old layout the editor asks for a caption, and analytics is counted
                    // here. In the new layout the caption already comes from the photo view, so
                    // the editor is skipped and onPhotosAdded counts the whole batch.
                    if(!useNewLayout) {
                        Intent intent = new Intent(layout, TSMModalActivity.class);
                        intent.putExtra("userAction", ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_ADD);
                        intent.putExtra("localFileId", fileAttachment.getLocalId());
                        intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
                        intent.putExtra("hideCaption", hideCaptions);
                        intent.putExtra("projectId", this.projectId);
                        startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
                        performAnalyticForAddAttachment(1);
                    } else {
                        // Builds the same result the editor would return for a new file (no
                        // "existingImage"), so the recursive call below takes the new-file path.
                        Intent result = new Intent();
                        result.putExtra("localFileId", fileAttachment.getLocalId());
                        result.putExtra("caption", data.getStringExtra("caption"));
                        // Only the made-up intents from onPhotosAdded carry this extra; for a
                        // system picker result it is null and the config is left alone.
                        BrivaDorPhoto photoItem = data.getExtras().getParcelable("brivadorPhoto");
                        if(photoItem != null) {
                            photoItem.setBrivadorFileLocalId(fileAttachment.getLocalId());
                            // The picked photo is swapped back into config at its own index, now
                            // carrying the local file id. Later deletes and caption edits from the
                            // photo view can then be matched to the saved BrivaDorFile.
                            List<BrivaDorPhoto> photos = config.getPhotos();
                            // The photo is found with indexOf, that is through
                            // BrivaDorPhoto.equals, after its local file id has been set.
                            int index = photos.indexOf(photoItem);
                            photos.remove(index);
                            photos.add(index, photoItem);
                            config.setPhotos(photos);
                            photosView.updateConfig(config);
                            updateEmptyState(photos.isEmpty());
                        }

                        // Recurses into the OK branch, which appends the file to
                        // attachmentObjectsArrayList, writes it directly or queues it, and ends
                        // with refreshDisplay(true).
                        onActivityResult(Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT, Activity.RESULT_OK, result);
                    }
                } catch (FileNotFoundException e) {
                    // Only openInputStream throws this. The log text names
                    // ViewEditAttachedPhotoFragment even though it comes from here.
                    WLog.INSTANCE.error("ViewEditAttachedPhotoFragment - onActivityResult - Exception attempting to apply photo from library for user. Message = " + e.getMessage());
                }
            }

        } else if (requestCode == Flags.FLAG_PHOTO_EXPERIENCE_CONFIG_UPDATED_RESULT && resultCode == Activity.RESULT_OK) {
            // Sent back by the photo viewer with the edited config. Photos and files are matched
            // by position: photo i is compared with file i, so both lists must have the same order
            // and at least as many files as photos.
            if(data.hasExtra("updatedConfig")) {
                PhotoExperienceConfig updatedConfig = data.getParcelableExtra("updatedConfig");
                this.config = updatedConfig;
                if(this.config != null) {
                    photosView.updateConfig(this.config);
                    updateEmptyState(this.config.getPhotos().isEmpty());
                    for(int i = 0; i < config.getPhotos().size(); i++) {
                        BrivaDorPhoto photo = config.getPhotos().get(i);
                        // check to see if the caption has been updated and update the BrivaDorFile for that photo
                        BrivaDorFile file = attachmentObjectsArrayList.get(i);
                        // Only captions that actually changed are written. The file is marked
                        // unsynchronized and saved at once, whether or not the timesheet edits
                        // directly. The copy in attachmentToAdd is replaced too, so a later
                        // savePendingAttachmentUpdates does not restore the old caption.
                        if(!photo.getCaption().equals(file.getDescription())) {
                            file.setDescription(photo.getCaption());
                            file.setSynchronized(false);
                            try {
                                file.save();
                                attachmentObjectsArrayList.set(i, file);
                                for(int j = 0; j < attachmentToAdd.size(); j++) {
                                    if(attachmentToAdd.get(j).getLocalId() == file.getLocalId()) {
                                        attachmentToAdd.set(j, file);
                                        break;
                                    }
                                }
                            } catch(BrivaDorFileException e) {
                                WLog.INSTANCE.error("Failed to save attachment", e);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT && resultCode == Activity.RESULT_CANCELED) {
            // "existingImage" tells the edit of an attached file apart from the add flow that
            // created a new record.
            boolean existingPhoto = false;
            if (data != null && data.hasExtra("existingImage")) {
                if (data.getBooleanExtra("existingImage", false)) {
                    existingPhoto = true;
                }
            }

            //If not an existing image - This handles the scenario when the user cancels clicking save in the screen.
            //If so, we need to delete the image from the file system.
            //This applies to all the libraries's input results (camera/file).
            if (!existingPhoto && data != null) {
                int imageLocalId = data.getIntExtra("localFileId",0);
                try {
                    BrivaDorFile deleteBrivadorFile = new BrivaDorFile(getContext(), imageLocalId);
                    deleteBrivadorFile.deleteHardWithIntId();
                } catch (BrivaDorFileException e) {
                    WLog.INSTANCE.error("AttachmentsFragment - onActivityResult - stackTrace: \n"+ Log.getStackTraceString(e));
                }
            }
        } else if (requestCode == Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            String caption = data.getStringExtra("caption");

            // Existing file: look it up by local id, then either delete it or update its caption.
            if (data.hasExtra("existingImage") && data.getBooleanExtra("existingImage", false)) {
                //Existing files attached to the timesheet.

                BrivaDorFile attachment = null;
                int attachmentIdentifier = data.getIntExtra("localFileId", 0);
                for (BrivaDorFile currAttachment : attachmentObjectsArrayList) {
                    try {
                        if (attachmentIdentifier == currAttachment.getLocalId()) {
                            attachment = currAttachment;
                            // onPhotoDeleted sends "deleteAttachment" too, so deletes from the
                            // photo view come through here.
                            if (data.hasExtra("deleteAttachment") && data.getBooleanExtra("deleteAttachment", false)) {
                                //Remove attachment from array list and update main view display.
                                int indexToDelete = attachmentObjectsArrayList.indexOf(attachment);
                                //ie. Add + 1 which is the Add Attachment layout.
                                attachmentsContainerFlowLayout.removeViewAt(indexToDelete + 1);
                                attachmentObjectsArrayList.remove(attachment);
                                // Shows the add tile again once the count drops below the limit,
                                // but only when a limit is set.
                                if (this.maxAttachments >= 0 && attachmentObjectsArrayList.size() < this.maxAttachments) {
                                    addAttachmentLayout.setVisibility(View.VISIBLE);
                                }

                                displayMessageToUser(R.string.snack_photo_deleted);

                                // Writes the delete now and cleans up records left without a
                                // mapping. Otherwise the delete is queued and any queued add or
                                // edit of the same file is dropped, so
                                // savePendingAttachmentUpdates does not save it again.
                                if (canEditAttachmentWithoutPendingAction()) {
                                    attachment.delete();
                                    BrivaDorFile.discardFilesWithNoMapping();
                                } else {
                                    attachmentToDelete.add(attachment);
                                    //Remove the attachment from the relevant arrays (add or edit)
                                    for (BrivaDorFile fileToAdd : attachmentToAdd) {
                                        if (fileToAdd.getLocalId() == attachment.getLocalId()) {
                                            attachmentToAdd.remove(fileToAdd);
                                            break;
                                        }
                                    }

                                    for (BrivaDorFile fileToEdit : attachmentToEdit) {
                                        if (fileToEdit.getLocalId() == attachment.getLocalId()) {
                                            attachmentToEdit.remove(fileToEdit);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                //Update the attachment's caption
                                attachment.setDescription(caption);
                                // Marked unsynchronized so the changed caption is sent on the next
                                // sync.
                                attachment.setSynchronized(false);

                                if (canEditAttachmentWithoutPendingAction()) {
                                    attachment.save();
                                    BrivaDorFile.discardFilesWithNoMapping();
                                } else {
                                    //First, check to see if this attachment has already been added to the attachmentToEdit collection.
                                    for (BrivaDorFile fileToEdit : attachmentToEdit) {
                                        if (fileToEdit.getLocalId() == attachment.getLocalId()) {
                                            attachmentToEdit.remove(fileToEdit);
                                            break;
                                        }
                                    }

                                    //Add the edited BrivaDorFile to the edit array list, saved later by savePendingAttachmentUpdates.
                                    attachmentToEdit.add(attachment);
                                }
                            }
                            // Leaving the loop right after a match keeps the for-each from moving
                            // on after the list was changed by the remove above.
                            break;
                        }
                    } catch (Exception e) {
                        WLog.INSTANCE.error("AttachmentsFragment - onActivityResult - stackTrace: \n"+ Log.getStackTraceString(e));
                    }
                }
            } else {
                //New files added to the timesheet.
                try {
                    // New file: reload it by id and apply the caption from the result. The default
                    // id of 0 is used when the extra is missing.
                    int imageLocalId = data.getIntExtra("localFileId",0);
                    BrivaDorFile fileAttachment = new BrivaDorFile(getContext(), imageLocalId);
                    fileAttachment.setDescription(data.getStringExtra("caption"));

                    attachmentObjectsArrayList.add(fileAttachment);
                    // Hides the add tile once the list reaches the limit; no limit applies while
                    // maxAttachments is negative.
                    if (this.maxAttachments >= 0 && attachmentObjectsArrayList.size() >= this.maxAttachments) {
                        addAttachmentLayout.setVisibility(View.GONE);
                    }

                    displayMessageToUser(R.string.snack_photo_attached);

                    // Writing directly means saving, mapping the file to this timesheet and
                    // discarding records with no mapping. Otherwise the file is queued for
                    // savePendingAttachmentUpdates.
                    if (canEditAttachmentWithoutPendingAction()) {
                        fileAttachment.save();
                        fileAttachment.addFileMappingForTimesheet(localTimesheetId, false);
                        BrivaDorFile.discardFilesWithNoMapping();

                        // A sync is started when the device is on Wi-Fi with the Wi-Fi-only
                        // setting on, or when it is online with the setting off. With the setting
                        // on and only cellular available, no sync starts, even though the log line
                        // says no network.
                        if (NetworkUtil.INSTANCE.hasWifiConnection() && FileService.INSTANCE.isTransferFilesOnlyOverWifiEnabled()) {
                            //Start sync if they are over wifi - and they attach an image.
                            WLog.INSTANCE.info("Starting sync from the attaching an image - wifi only");
                            (new BrivaDorSyncJob(getContext())).forceSync(false, SyncSource.TIMESHEET_MODIFIED);
                        } else if(NetworkUtil.INSTANCE.isNetworkOnline() && !FileService.INSTANCE.isTransferFilesOnlyOverWifiEnabled()){
                            //Back it up if they are over wifi and cellular and they attach an image.
                            // OR if they are only over cellular and attach an image we can back it up.
                            WLog.INSTANCE.info("Starting sync from the attaching an image - wifi or cellular");
                            (new BrivaDorSyncJob(getContext())).forceSync(false, SyncSource.TIMESHEET_MODIFIED);
                        } else {
                            WLog.INSTANCE.info("No network detected - not going to kick off sync");
                        }
                    } else {
                        // Queued adds also stay in attachmentObjectsArrayList, which is why
                        // onSaveInstanceState keeps them with their captions.
                        attachmentToAdd.add(fileAttachment);
                    }

                } catch (Exception e) {
                    WLog.INSTANCE.error("AttachmentsFragment - onActivityResult - stackTrace: \n"+ Log.getStackTraceString(e));
                }
            }

            // Both OK paths end here. refreshDisplay reloads from storage only when editing is
            // direct, so queued changes stay in the in-memory list.
            refreshDisplay(true);
        }
    }

    /**
     * Fills the photo view once. When an adapter is already set it returns, and later changes
     * reach the view through updateConfig instead.
     */
    private void loadTimesheetAttachments() {
        if(!useNewLayout) {
            return;
        }
        PhotoExperienceRecyclerView recyclerView = this.attachmentLayout.findViewById(R.id.newPhotosView);
        if(recyclerView.getAdapter() != null) {
            // previously set
            return;
        }
        // Builds one photo per file in list order, so photo i matches file i as the config-update
        // branch expects.
        ArrayList<BrivaDorPhoto> photos = new ArrayList<>();
        for(BrivaDorFile file : this.attachmentObjectsArrayList) {
            Uri uri = null;
            switch (file.getStateOfFile()) {
                // Local files are shown from their file path, synced and remote ones from the
                // display URL for their server id. Any other state leaves the URI null.
                case LOCAL:
                    String externalFile = file.getLocalUri();
                    File attachFile = new File(externalFile);
                    uri = Uri.fromFile(attachFile);
                    break;
                case SYNCHRONIZED:
                case REMOTE:
                    uri = Uri.parse(BrivaDorFile.getDisplayUrl(file.getBrivadorId()));
                    break;
            }

            // Local files have no server id yet, so -1 is used for them. The local id is attached
            // so deletes and caption changes can be mapped back to the file.
            BrivaDorPhoto photo = new BrivaDorPhoto(file.getStateOfFile() == BrivaDorFile.State.LOCAL ? -1 : file.getBrivadorId(), file.getFileName(), uri,
                    -1L, file.getDescription());
            photo.setBrivadorFileLocalId(file.getLocalId());
            photos.add(photo);
        }
        initializePhotosView(photos);
    }

    private void initializePhotosView(ArrayList<BrivaDorPhoto> photos) {
        if(!useNewLayout) {
            return;
        }
        // Does nothing without an activity. The view work is posted to the UI thread.
        Activity activity = this.getActivity();
        if(activity != null) {
            AttachmentsFragment fragment = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoExperienceRecyclerView view = attachmentLayout.findViewById(R.id.newPhotosView);
                    view.setVisibility(useNewLayout ? View.VISIBLE : View.GONE);
                    DbUser currentUser = UserService.getLoggedInUser();
                    // Without a logged-in user, no config or adapter is created, and the view
                    // stays visible but empty.
                    if(currentUser == null) {
                        return;
                    }

                    PhotoViewerAuthorInfo authorInfo = new PhotoViewerAuthorInfo(currentUser.getId(), new Date());
                    // The editing flags follow !readOnly, so a read-only fragment gets a view-only
                    // photo experience.
                    config = new PhotoExperienceConfig(photos, !readOnly, 150, authorInfo,
                            null, true, !readOnly, true, false,
                            false, !readOnly, true);
                    // The adapter is set only once. A second call still replaces the config field
                    // but does not rebind the view.
                    if(view.getAdapter() == null) {
                        view.setAdapter(activity, config, fragment, fragment, getAnalyticType(), requestPermissionLauncher);
                    }

                    // In read-only mode the empty state is never shown, which keeps the attach
                    // button hidden.
                    if(readOnly) {
                        updateEmptyState(false);
                    } else {
                        updateEmptyState(photos.isEmpty());
                    }
                }
            });
        }
    }

    /**
     * Decides the label passed to the photo view adapter. A positive timesheet id wins. Example:
     * timesheet 12 and project 5 gives "timesheet"; timesheet -1, project 5 and project viewing
     * allowed gives "project"; otherwise "unknown".
     */
    private String getAnalyticType() {
        if(this.localTimesheetId > 0) {
            return "timesheet";
        } else if(this.projectId != 0 && BrivaDorProject.canViewProjects()) {
            return "project";
        } else {
            return "unknown";
        }
    }

    @Override
    public void onPhotosAdded(List<BrivaDorPhoto> added) {
        // The field is read into a local first, so the null check and the call use the same value.
        UpdateNotifier notifier = this.updateNotifier;
        if(notifier != null) {
            notifier.notifyChanged("photo");
        }

        // Each added photo goes through the select-photo branch as if chosen in the system picker.
        // That saves a resized copy and appends the file through the recursive OK result.
        for(BrivaDorPhoto photo : added) {
            Intent intent = new Intent();
            intent.setData(photo.getUri());
            intent.putExtra("caption", photo.getCaption());
            intent.putExtra("brivadorPhoto", photo);
            onActivityResult(Flags.FLAG_SELECT_PHOTO_RETURN_RESULT, Activity.RESULT_OK, intent);
        }

        // Counted once for the whole batch here, because the select branch skips analytics in the
        // new layout.
        performAnalyticForAddAttachment(added.size());
    }

    @Override
    public void onPhotoDeleted(BrivaDorPhoto deleted) {
        UpdateNotifier notifier = this.updateNotifier;
        if(notifier != null) {
            notifier.notifyChanged("photo");
        }
        // Turns the photo view's delete into an editor result for an existing file with
        // "deleteAttachment" set, so it follows the same direct or queued delete rules.
        Intent intent = new Intent();
        intent.setData(deleted.getUri());
        intent.putExtra("existingImage", true);
        intent.putExtra("localFileId", deleted.getBrivadorFileLocalId());
        intent.putExtra("deleteAttachment", true);
        onActivityResult(Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT, Activity.RESULT_OK, intent);
    }


    /**
     * Taps on a photo need no action here.
     */
    @Override
    public void onPhotoTapped(BrivaDorPhoto photo) {

    }

    @Override
    public void onPhotosChanged(List<BrivaDorPhoto> photos) {
        // Keeps the container and the attach button in step with the photo view's current list.
        updateEmptyState(photos.isEmpty());
    }


//region PERMISSIONS

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clears the shared flag before any branch runs, so it is reset even when the request is
        // denied.
        AlertDialogHelper.isRequestingPermission = false;
        switch (requestCode) {
            // The camera opens only if no requested permission came back denied. Any denial hands
            // the result to the base class and returns.
            case Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE:
                //Camera
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        return;
                    }
                }
                fileLocationString = CameraUtil.INSTANCE.openCamera(this);
                break;
            // Only the first result is checked. When it is granted, the gallery picker opens just
            // as selectPhoto does when no prompt is needed.
            case Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE:
                //Existing Attachment
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BrivaDorMobile.setDisplayingAttachmentOption(true);
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, Flags.FLAG_SELECT_PHOTO_RETURN_RESULT);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

//endregion PERMISSIONS

//endregion ACTIVITY-RESULT

//region INITIALIZATION

    private void initializeClickHandlers() {
        // The add tile checks the 150-file limit, then shows the action sheet suited to the
        // project setting.
        addAttachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAttachmentClickHandler();
            }
        });

        // The banner label's action depends on its current text; see
        // downloadUploadAllClickHandler.
        attachmentsDownloadUploadAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadUploadAllClickHandler(view);
            }
        });
        // Exists only in the new layout. It opens the photo selector or asks for file access
        // through the launcher.
        if(attachPhotoButton != null) {
            attachPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photosView.openPhotoSelectorOrRequestPermission(requestPermissionLauncher);
                }
            });
        }
    }

//region CLICK-HANDLERS

    private void downloadUploadAllClickHandler(View view) {
        // Set before any transfer starts, so refreshDisplay returns early until
        // checkRefreshingStatus sees every pending file done.
        isRefreshing = true;

        TextView label = (TextView) view;
        // The label is disabled and greyed so it cannot be tapped twice.
        // restoreDefaultConnectivityInformationDisplay and showErrorMessage make it clickable
        // again.
        label.setClickable(false);
        label.setTextColor(getResources().getColor(com.qualtrics.R.color.gray));

        // The upload set is every LOCAL file. It can be empty when the label offers download only.
        ArrayList<BrivaDorFile> arrayList = new ArrayList<BrivaDorFile>();
        for (BrivaDorFile attachment : attachmentObjectsArrayList) {
            if (attachment.getStateOfFile() == BrivaDorFile.State.LOCAL) {
                arrayList.add(attachment);
            }
        }
        // The action is chosen by comparing the label text with the strings
        // refreshConnectivityInformationDisplay put there. Changing those strings, or adding a
        // label text, needs a matching branch here, otherwise a tap does nothing but leave the
        // label disabled.
        if (label.getText().equals(getString(R.string.attachments_sync_all)) || label.getText().equals(getString(R.string.attachments_use_cellular_data))) {
            //Download and Upload All
            AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.ATTACHFILES_SYNCALL, BasePropertyHelper.UiObjectType.BUTTON.getValue(), BasePropertyHelper.UiActionType.TAP.getValue(), "sync_all_button", null);

            startAnimations(true, true);
            downloadAllImages();

            // The listener keeps the same list so it can remove exactly these files from
            // syncingFileObjects when the request ends.
            uploadImageRequest = new UploadImageRequest(getContext(), arrayList, new UploadImageRequestListener(arrayList));
            uploadImageRequest.execute();

        } else if (label.getText().equals(getString(R.string.attachments_download_all)) || label.getText().equals(getString(R.string.attachments_download_with_cellular_data))) {
            //Download All
            AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.ATTACHFILES_DOWNLOADALL, BasePropertyHelper.UiObjectType.BUTTON.getValue(), BasePropertyHelper.UiActionType.TAP.getValue(), "download_all_button", null);

            startAnimations(true, false);
            downloadAllImages();

        } else if (label.getText().equals(getString(R.string.attachments_upload_all)) || label.getText().equals(getString(R.string.attachments_upload_with_cellular_data))) {
            //Upload All
            AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.ATTACHFILES_UPLOADALL, BasePropertyHelper.UiObjectType.BUTTON.getValue(), BasePropertyHelper.UiActionType.TAP.getValue(), "upload_all_button", null);

            startAnimations(false, true);

            uploadImageRequest = new UploadImageRequest(getContext(), arrayList, new UploadImageRequestListener(arrayList));
            uploadImageRequest.execute();
        }
    }

    private void addAttachmentClickHandler() {
        // Counts the displayed list, including queued adds and excluding queued deletes.
        if(getAttachmentsCount() >= 150) {
            // limit to 150 attached files per timesheet
            WLog.INSTANCE.info("User attempted to upload more than 150 file attachments to this timesheet. Displaying error message");
            alertDialogHelper.createAlertDialog(getString(R.string.attachments_limit_reached_title), getString(R.string.attachments_limit_reached_message), getContext());
            return;
        }
        // With a project the user may view, an extra sheet offers a timesheet photo or a project
        // activity-feed post; otherwise the photo sheet opens directly.
        if(this.projectId != 0 && BrivaDorProject.canViewProjects()) {
            showAttachmentActionSheet();
        } else {
            showAddFileAttachmentsActionSheet();
        }
    }

    private void showAttachmentActionSheet() {
        WLog.INSTANCE.info("Showing attachment action sheet");

        // The same properties map is sent with the sheet-shown event and with both action taps.
        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("project_id", Integer.toString(this.projectId));
        AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_ATTACHMENTSACTIONSHEETSHOWN, "timesheets",
                        "attachments", "add_attachment", properties);


        if(getContext() != null) {
            BrivaDorActionSheet actionSheet = new BrivaDorActionSheet(getContext());
            actionSheet.addAction(R.drawable.ic_time_clock, getString(R.string.action_sheet_add_timesheet_photo_title), getString(R.string.action_sheet_add_timesheet_photo_subtitle), new Runnable() {
                @Override
                public void run() {
                    AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_ATTACHMENTSACTIONSHEETTIMESHEET,
                        "timesheets", "attachments", "add_timesheet_photo", properties);
                    showAddFileAttachmentsActionSheet();
                }
            });
            actionSheet.addAction(R.drawable.ic_manage_jobs, getString(R.string.action_sheet_add_activity_feed_post_title), getString(R.string.action_sheet_add_activity_feed_post_subtitle), new Runnable() {
                @Override
                public void run() {
                    AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_ATTACHMENTSACTIONSHEETPROJECT,
                        "timesheets", "attachments", "add_activity_feed_post", properties);
                    try {
                        // The feed post needs the jobcode name, loaded from localJobcodeId. If
                        // loading fails the error is logged and no navigation happens; the log
                        // message prints projectId.
                        String name = new BrivaDorJobcode(getContext(), (int) localJobcodeId).getName();
                        ProjectsTabsFragment.Companion.goToProjectActivityFeedAndCreatePost(projectId, name);
                    } catch (BrivaDorJobcodeException e) {
                        WLog.INSTANCE.error("Unable to get BrivaDorJobcode with id: " + projectId + "\n" + Log.getStackTraceString(e));
                    }
                }
            });
            actionSheet.show();
        }
    }

    private void attachmentClickHandler(int index) {
        // index is the list position stored in the thumbnail's tag when it was drawn.
        BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(index);
        WLog.INSTANCE.info("User tapped attachment with ID " + attachmentObject.getLocalId());

        // Files already on the server go straight to the viewer or editor. Local-only files first
        // get a sheet that offers view and, when allowed, upload.
        if(attachmentObject.getStateOfFile() == BrivaDorFile.State.SYNCHRONIZED || attachmentObject.getStateOfFile() == BrivaDorFile.State.REMOTE) {
            WLog.INSTANCE.info("Taking user to " + (readOnly ? "view" : "edit") + " attachment with ID " + attachmentObject.getLocalId());
            Intent intent = new Intent(layout, TSMModalActivity.class);
            intent.putExtra("userAction", readOnly ? ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_VIEW : ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_EDIT);
            intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
            intent.putExtra("localFileId", attachmentObject.getLocalId());
            intent.putExtra("caption", attachmentObject.getDescription());
            intent.putExtra("hideCaption", hideCaptions);
            intent.putExtra("projectId", this.projectId);
            startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
        } else {
            showUploadViewAttachmentActionSheet(attachmentObject);
        }
    }
//endregion CLICK-HANDLERS

//endregion INITIALIZATION

//region DISPLAY

//region MAIN VIEW
    private void refreshDisplay(boolean networkStateHasChanged) {
        // Prevents overlapping rebuilds while thumbnails or transfers are still pending; a refresh
        // requested meanwhile is dropped rather than deferred.
        if (isRefreshing) {
            return;
        }

        // Hides the whole fragment when the jobcode does not support attachments.
        setVisibility(shouldShowAttachmentFragment());
        // Reloading only while edits are direct keeps the queued adds, edits and deletes that
        // onCreateView merged into the list. isRefreshing is taken only when a reload happens;
        // addAttachmentImagesToFlowLayout or checkRefreshingStatus releases it.
        if ((networkStateHasChanged || haveFileAttachmentsChanged()) && canEditAttachmentWithoutPendingAction()) {
            isRefreshing = true;
            attachmentObjectsArrayList = BrivaDorFile.getAllActiveTimesheetAttachments(getContext(), localTimesheetId, "image");
        }

        // The banner is worked out from the freshly loaded list before the thumbnails are rebuilt.
        refreshConnectivityInformationDisplay();
        refreshAttachmentDisplay();

    }

    private void makeConnectivityInformationLayoutVisible() {
        attachmentConnectivityInformationLayout.setVisibility(View.VISIBLE);
        // Restores the height saved by the collapse animation once, then marks it as used with -1.
        if (attachmentConnectivityInformationLayoutHeight != -1) {
            attachmentConnectivityInformationLayout.getLayoutParams().height = attachmentConnectivityInformationLayoutHeight;
            attachmentConnectivityInformationLayout.requestLayout();
            attachmentConnectivityInformationLayoutHeight = -1;
        }
    }

    private void refreshConnectivityInformationDisplay() {
        // Starts from the hidden, default-styled banner, so a state that matches no case below
        // leaves it hidden.
        restoreDefaultConnectivityInformationDisplay();
        boolean hasFilesToDownload = hasFilesToDownload();
        boolean hasFilesToUpload = hasFilesToUpload();

        // No network takes precedence over Wi-Fi-only. Both show the banner only when some file
        // still needs a transfer. In the no-network case the action label stays hidden, because no
        // transfer could run.
        if (shouldShowNoInternetAvailable()) {
            makeConnectivityInformationLayoutVisible();
            noAttachmentsTextView.setVisibility(View.GONE);
            attachmentConnectivityErrorTitleLabel.setText(getString(R.string.attachments_network_unavailable));
            attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_check_connection_message));
        } else if (shouldShowWifiUnavailable()) {
            //Show if transferOnlyOverWifi==ON AND no wifi AND there are files to download or upload
            attachmentsDownloadUploadAllLabel.setVisibility(View.VISIBLE);
            makeConnectivityInformationLayoutVisible();
            noAttachmentsTextView.setVisibility(View.GONE);
            attachmentConnectivityErrorTitleLabel.setText(getString(R.string.attachments_wifi_unavailable));
            // The label text follows what is pending: both kinds gives sync-all, one kind gives
            // download or upload. The new layout uses the "with cellular data" wording.
            // downloadUploadAllClickHandler matches these exact strings.
            if (hasFilesToDownload && hasFilesToUpload) {
                attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_tap_download_upload_photo));
                attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_sync_all));
                if (useNewLayout) {
                    attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_use_cellular_data));
                } else {
                    attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_sync_all));
                }
            } else if (hasFilesToDownload) {
                attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_tap_download_photo));
                if (useNewLayout) {
                    attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_download_with_cellular_data));
                } else {
                    attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_download_all));
                }
            } else if (hasFilesToUpload) {
                attachmentConnectivityErrorSubtitleLabel.setText(getString(R.string.attachments_tap_upload_photo));
                if (useNewLayout) {
                    attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_upload_with_cellular_data));
                } else {
                    attachmentsDownloadUploadAllLabel.setText(getString(R.string.attachments_upload_all));
                }
            }
        }
    }

    private void restoreDefaultConnectivityInformationDisplay() {
        //Hide attachmentConnectivityInformationLayout
        attachmentConnectivityInformationLayout.setVisibility(View.GONE);
        // Clearing animations here stops any pulsing left from an earlier transfer.
        attachmentConnectivityInformationLayout.clearAnimation();

        attachmentsDownloadUploadAllLabel.setVisibility(View.GONE);
        attachmentsDownloadUploadAllLabel.clearAnimation();
        // Undoes the disabled state set by downloadUploadAllClickHandler and the red error styling
        // set by showErrorMessage.
        attachmentsDownloadUploadAllLabel.setClickable(true);

        if (useNewLayout) {
            attachmentConnectivityIcon.setImageResource(R.drawable.ic_offline);
            attachmentConnectivityIcon.setColorFilter(getResources().getColor(AppColors.INSTANCE.getIconNeutralPrimary().getId(), requireContext().getTheme()));
            attachmentsDownloadUploadAllLabel.setTextColor(getResources().getColor(AppColors.INSTANCE.getUiActionLink().getId(), requireContext().getTheme()));
        } else {
            attachmentsDownloadUploadAllLabel.setTextColor(getResources().getColor(AppColors.INSTANCE.getUiActionLink().getId(), requireContext().getTheme()));
            attachmentConnectivityIcon.setImageResource(R.drawable.ic_signal_wifi_off_black_24px);
            attachmentConnectivityIcon.setColorFilter(getResources().getColor(AppColors.INSTANCE.getIconNeutralSecondary().getId(), requireContext().getTheme()));
            attachmentConnectivityErrorTitleLabel.setTypeface(Typeface.DEFAULT);
            attachmentConnectivityErrorTitleLabel.setTextColor(getResources().getColor(AppColors.INSTANCE.getTextPrimary().getId(), requireContext().getTheme()));
            attachmentConnectivityErrorSubtitleLabel.setTextColor(getResources().getColor(AppColors.INSTANCE.getTextPrimary().getId(), requireContext().getTheme()));
        }
    }

    private void refreshAttachmentDisplay() {
        View currView;

        //Clear all views except for the original add file button
        for (int i = (attachmentsContainerFlowLayout.getChildCount() - 1); i > 0; i--) {
            currView = attachmentsContainerFlowLayout.getChildAt(i);
            attachmentsContainerFlowLayout.removeView(currView);
        }

        addAttachmentImagesToFlowLayout();
    }

    private void addAttachmentImagesToFlowLayout() {
        // In the new layout the photo view is filled too, but the flow layout below is still
        // rebuilt, hidden, because delete and animation code indexes into it.
        if(useNewLayout) {
            loadTimesheetAttachments();
        }

        RelativeLayout attachmentImageLayout;
        ImageView attachmentImage;

        for (int i = 0; i < attachmentObjectsArrayList.size(); i++) {
            BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(i);

            // Each tile copies the add tile's width and height and gets 20 px right and bottom
            // margins.
            LayoutInflater inflater = (LayoutInflater) BrivaDorMobile.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            attachmentImageLayout = (RelativeLayout) inflater.inflate(R.layout.attachments_file_preview, null);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.addAttachmentLayout.getLayoutParams();
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(layoutParams.width, layoutParams.height);
            params.setMargins(0, 0, 20, 20);
            attachmentImageLayout.setLayoutParams(params);
            // The layout's tag is an Integer and the image's tag a String holding the same index.
            // startAnimations, downloadImage and UploadImageClickHandler read the Integer; the
            // image's click listener parses the String.
            attachmentImageLayout.setTag(i);

            attachmentImage = (ImageView)attachmentImageLayout.findViewById(R.id.attachmentFilePreview);
            attachmentImage.setColorFilter(getResources().getColor(com.intuit.time.R.color.lightGray));

            attachmentImage.setTag(String.valueOf(i));

            // The accessible description includes the caption when one is set, otherwise a generic
            // photo label.
            if (attachmentObject.getDescription().trim().equals("")) {
                attachmentImage.setContentDescription(getString(R.string.attachments_photo));
            } else {
                attachmentImage.setContentDescription(String.format(getString(R.string.attachments_photo_with_caption), attachmentObject.getDescription()));
            }

            attachmentsContainerFlowLayout.addView(attachmentImageLayout);
            UIHelper.runShrinkGrownImageAnimation(attachmentImage);

            // Registered as pending before its load starts, so checkRefreshingStatus cannot
            // release the refresh lock before this file reports.
            syncingFileObjects.add(attachmentObject);
            getImage(false, attachmentObject, attachmentImageLayout, layoutParams);
        }

        // With no files no callback will ever arrive, so the lock and the error flag are released
        // here.
        if (attachmentObjectsArrayList.size() == 0) {
            isRefreshing = false;
            isErrorDisplayed = false;
        }

    }

    private void checkRefreshingStatus() {
        // Returns while any load or upload is still pending; the last one to finish does the
        // clean-up.
        if (syncingFileObjects.size() > 0) {
            return;
        }

        isRefreshing = false;
        // The banner is collapsed only when there is no error to show and nothing is left to
        // transfer. The height returned is kept for makeConnectivityInformationLayoutVisible.
        if (!isErrorDisplayed && !hasFilesToUpload() && !hasFilesToDownload()) {
            //Only hide attachment information layout if no files to sync and no errors to display
            if (attachmentConnectivityInformationLayout.getVisibility() == View.VISIBLE) {
                attachmentConnectivityInformationLayoutHeight = UIHelper.runCollapseAnimation(attachmentConnectivityInformationLayout);
            }

            if (attachmentsDownloadUploadAllLabel.getVisibility() == View.VISIBLE) {
                UIHelper.runFadeAnimation(attachmentsDownloadUploadAllLabel, 250);
            }

        }

        View currView;
        // Stops the pulse animations on every thumbnail and transfer icon, skipping the add tile
        // at child 0.
        for (int i = (attachmentsContainerFlowLayout.getChildCount() - 1); i > 0; i--) {
            currView = attachmentsContainerFlowLayout.getChildAt(i);
            ImageView attachmentImage = (ImageView)currView.findViewById(R.id.attachmentFilePreview);
            ImageView downloadOrUploadImage = (ImageView)currView.findViewById(R.id.attachmentUploadDownloadIcon);
            attachmentImage.clearAnimation();
            downloadOrUploadImage.clearAnimation();
        }
    }


    private void getImage(Boolean overrideHasWifi, BrivaDorFile attachmentObject, RelativeLayout attachmentImageLayout, ViewGroup.MarginLayoutParams layoutParams) {
        // overrideHasWifi is true only for downloads the user started, letting the fetch go ahead
        // without Wi-Fi. The add tile's width is passed as the target size.
        AsyncTask asyncTask = attachmentObject.getBitmap(overrideHasWifi, true, layoutParams.width, new BrivaDorFile.GetBitmapListener() {
            @Override
            public void onCompletionHandler(final Bitmap bitmapImage, final boolean isDefaultImage) {
                try {
                    // The callback can arrive after the fragment is gone. Without an activity the
                    // result is dropped, and the file stays in syncingFileObjects.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Logs the decoded size in MB. Example: 4,194,304 bytes is logged
                                // as 4.00MB.
                                WLog.INSTANCE.info(String.format(Locale.US, "Loaded file id<%d> :: %.2fMB", attachmentObject.getLocalId(),
                                        (float)bitmapImage.getByteCount()/1024.0/1024.0));
                                BitmapDrawable image = BrivaDorFile.transformBitmapToBitmapDrawable(true, addAttachmentLayout, bitmapImage);

                                final ImageView attachmentImage = (ImageView)attachmentImageLayout.findViewById(R.id.attachmentFilePreview);
                                attachmentImage.setImageDrawable(image);
                                attachmentImage.clearAnimation();

                                // A default image stays grey and cannot be tapped. A real image
                                // gets its tint removed, becomes tappable and hides the transfer
                                // icon.
                                if (isDefaultImage) {
                                    attachmentImage.setColorFilter(BrivaDorMobile.getContext().getResources().getColor(com.intuit.time.R.color.lightGray));
                                } else {
                                    attachmentImage.setColorFilter(null);
                                    attachmentImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Reads the String tag set in
                                            // addAttachmentImagesToFlowLayout, so the index is the
                                            // list position at draw time.
                                            int attachmentImageIndex = Integer.valueOf((String) attachmentImage.getTag());
                                            attachmentClickHandler(attachmentImageIndex);
                                        }
                                    });
                                    attachmentImageLayout.findViewById(R.id.attachmentUploadDownloadIcon).setVisibility(View.GONE);
                                }

                                // Only with Wi-Fi-only on and no Wi-Fi, on the active timesheet or
                                // in read-only mode: local files show the upload icon, and both
                                // icon and tile open the upload sheet; other files lose the icon
                                // and tile click.
                                if (!NetworkUtil.INSTANCE.hasWifiConnection() && FileService.INSTANCE.isTransferFilesOnlyOverWifiEnabled() &&
                                        (isActiveTimesheet() || readOnly)) {

                                    ImageView fileUploadDownloadIcon = attachmentImageLayout.findViewById(R.id.attachmentUploadDownloadIcon);

                                    switch (attachmentObject.getStateOfFile()) {
                                        case LOCAL:
                                            fileUploadDownloadIcon.setVisibility(View.VISIBLE);
                                            fileUploadDownloadIcon.setImageResource(R.drawable.ic_upload_blue_dot_24px);
                                            attachmentImageLayout.setClickable(true);
                                            fileUploadDownloadIcon.setOnClickListener(new UploadImageClickHandler((int) attachmentImageLayout.getTag()));
                                            attachmentImageLayout.setOnClickListener(new UploadImageClickHandler((int) attachmentImageLayout.getTag()));
                                            break;
                                        default:
                                            fileUploadDownloadIcon.setVisibility(View.GONE);
                                            attachmentImageLayout.setClickable(false);
                                            break;
                                    }
                                }

                                // Marks this file done on the UI thread, then lets
                                // checkRefreshingStatus release the lock if it was the last.
                                syncingFileObjects.remove(attachmentObject);
                                checkRefreshingStatus();

                            }//End Run()
                        });
                    }
                } catch (Exception e) {
                    WLog.INSTANCE.error("User navigated away from AttachmentsFragment while getImage thread was still active: \n" + Log.getStackTraceString(e));

                    //If the user navigates away while getting an image
                    isRefreshing = false;
                    isErrorDisplayed = false;
                    syncingFileObjects = new ArrayList<>();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                WLog.INSTANCE.error("Unable to download bitmap image - " + error.getMessage() + ": \n" +Log.getStackTraceString(error));
                // A failed load ends this file's pending entry; showErrorMessage then runs
                // checkRefreshingStatus.
                syncingFileObjects.remove(attachmentObject);
                showErrorMessage(getString(R.string.attachments_download_error), getString(R.string.attachments_check_connection_message));

            }
        });
        // Stored so onDestroy can cancel it.
        getBitmapDrawableAsyncTasks.add(asyncTask);

    }

    /**
     * startDownload and startUpload select which file states pulse. Tags on the flow layout
     * children index into attachmentObjectsArrayList, and child 0, the add tile, is skipped.
     */
    private void startAnimations(boolean startDownload, boolean startUpload) {
        ImageView attachmentImage;
        View currView;

        //Start shrink animation on intermediate upload/download icon only for files that have no image uploaded
        if (startUpload) {
            for (int i = 1; i < attachmentsContainerFlowLayout.getChildCount(); i++) {
                currView = attachmentsContainerFlowLayout.getChildAt(i);
                // The layout tag holds the list index as an Integer, hence the int cast.
                BrivaDorFile currentAttachmentObject = attachmentObjectsArrayList.get((int)currView.getTag());
                switch (currentAttachmentObject.getStateOfFile()) {
                    case LOCAL:
                        //Run shrink animation on the upload icon for attachments that need to be uploaded.
                        ImageView fileUploadDownloadIcon = (ImageView) currView.findViewById(R.id.attachmentUploadDownloadIcon);
                        UIHelper.runShrinkImageAnimation(fileUploadDownloadIcon);
                        break;
                }
            }
        }

        //Start shrink grown animation on images and intermediate download icon.
        for (int i = 1; i < attachmentsContainerFlowLayout.getChildCount(); i++) {
            currView = attachmentsContainerFlowLayout.getChildAt(i);
            BrivaDorFile currentAttachmentObject = attachmentObjectsArrayList.get((int)currView.getTag());
            // LOCAL tiles pulse only when uploading and REMOTE tiles only when downloading.
            // SYNCHRONIZED tiles are never animated.
            switch (currentAttachmentObject.getStateOfFile()) {
                case LOCAL:
                    if (startUpload) {
                        //Run shrink grown animation for attachments that need to be uploaded.
                        attachmentImage = (ImageView) currView.findViewById(R.id.attachmentFilePreview);
                        UIHelper.runShrinkGrownImageAnimation(attachmentImage);

                    }
                    break;
                case REMOTE:
                    if (startDownload) {
                        //Run shrink grown animation for attachments that need to be downloaded.
                        attachmentImage = (ImageView) currView.findViewById(R.id.attachmentFilePreview);
                        UIHelper.runShrinkGrownImageAnimation(attachmentImage);
                    }
                    break;
            }
        }
    }

    private void downloadAllImages() {
        // filesDownloading spaces the fetches out. Example: three remote files get delays of 0,
        // 800 and 1600 ms in downloadImage.
        int filesDownloading = 0;
        for (int i = 0; i < attachmentObjectsArrayList.size(); i++) {
            BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(i);
            if (attachmentObject.getStateOfFile() == BrivaDorFile.State.REMOTE) {
                // Registered as pending before the delayed fetch, so the refresh lock holds
                // through the wait.
                syncingFileObjects.add(attachmentObjectsArrayList.get(i));
                downloadImage(i, filesDownloading);
                filesDownloading++;
            }
        }
    }

    private void downloadImage( final int imageIndex, int imageDownloadedCount) {
        for (int i = 0; i < attachmentsContainerFlowLayout.getChildCount(); i++) {
            View attachmentLayout = attachmentsContainerFlowLayout.getChildAt(i);
            // The Integer tag is compared by value with the boxed index. Only the first matching
            // tile is handled.
            if (attachmentLayout.getTag().equals(imageIndex)) {
                ImageView attachmentImage = (ImageView) attachmentLayout.findViewById(R.id.attachmentFilePreview);
                UIHelper.runShrinkGrownImageAnimation(attachmentImage);

                // The Handler posts to the looper of the calling thread, here the main thread from
                // the click. The file is looked up by index when the delay ends, not when it is
                // scheduled.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        BrivaDorFile attachmentObject = attachmentObjectsArrayList.get(imageIndex);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) addAttachmentLayout.getLayoutParams();
                        getImage(true, attachmentObject, (RelativeLayout) attachmentLayout, layoutParams);
                    }
                } , (imageDownloadedCount * 800));
                break;
            }
        }
    }

    private void showErrorMessage(String errorTitle, String errorSubtitle) {
        // The same download-error event is sent for failed downloads and failed uploads.
        AnalyticsEngine.Companion.getShared().trackDataEvent(this, AnalyticsLabel.ATTACHFILES_DOWNLOADERROR, null, null, null);

        // Keeps checkRefreshingStatus from collapsing the banner, so the error stays visible until
        // a later refresh or a successful upload resets the flag.
        isErrorDisplayed = true;

        makeConnectivityInformationLayoutVisible();
        attachmentsDownloadUploadAllLabel.setClickable(true);
        attachmentsDownloadUploadAllLabel.setTextColor(getResources().getColor(R.color.blue));
        attachmentConnectivityIcon.setImageResource(R.drawable.ic_error_outline_black_24px);
        attachmentConnectivityIcon.setColorFilter(getResources().getColor(R.color.red));
        attachmentConnectivityErrorTitleLabel.setText(errorTitle);
        attachmentConnectivityErrorTitleLabel.setTextColor(getResources().getColor(R.color.red));
        attachmentConnectivityErrorTitleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        attachmentConnectivityErrorSubtitleLabel.setText(errorSubtitle);
        attachmentConnectivityErrorSubtitleLabel.setTextColor(getResources().getColor(R.color.red));

        // Called from failure paths that have just removed their file from syncingFileObjects, so
        // the lock can be released here.
        checkRefreshingStatus();
    }
//endregion MAIN VIEW

//region ACTION-SHEETS

    private void showAddFileAttachmentsActionSheet() {
        // Stops before showing any choice when storage is low, and records the event.
        if (!HelperLibrary.checkAvailableStorage()) {
            AlertDialogHelper.createLowStorageAlertDialog(getContext());
            AnalyticsEngine.Companion.getShared().trackDataEvent("general", null, AnalyticsLabel.STORAGE, "error", "add_file_attachment", null);
            return;
        }

        if (getContext() != null) {
            BrivaDorActionSheet actionSheet = new BrivaDorActionSheet(getContext());
            actionSheet.addAction(R.drawable.ic_camera, getString(R.string.popup_take_photo), "", new Runnable() {
                @Override
                public void run() {
                    takePhoto();
                }
            });
            actionSheet.addAction(R.drawable.ic_photo_library, getString(R.string.popup_select_photo), "", new Runnable() {
                @Override
                public void run() {
                    selectPhoto();
                }
            });
            actionSheet.show();
        }
    }

    private void takePhoto() {
        String[] permissionsNeeded = PhotoSelectorFragment.Companion.getPermissionsToOpenCamera();

        // When a prompt is needed, the camera opens later from onRequestPermissionsResult after
        // all permissions are granted.
        if (alertDialogHelper.shouldAskForPermissions(layout, permissionsNeeded)) {
            this.requestPermissions(permissionsNeeded, Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE);
        } else {
            WLog.INSTANCE.info("User has selected 'Take Photo'");
            // The returned path is needed by the camera branch of onActivityResult.
            fileLocationString = CameraUtil.INSTANCE.openCamera(this);
        }
    }

    private void selectPhoto() {
        String permissionNeeded = FileService.INSTANCE.getNecessaryFilePermission(false);
        // Works like takePhoto: when no prompt is needed the picker opens directly, otherwise
        // onRequestPermissionsResult opens it.
        if (alertDialogHelper.shouldAskForPermission(layout, permissionNeeded)) {
            this.requestPermissions(new String[]{permissionNeeded}, Flags.FLAG_PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            WLog.INSTANCE.info("User has selected 'Select Photo'");
            // Set before the picker opens, in this path and in the permission-result path.
            BrivaDorMobile.setDisplayingAttachmentOption(true);
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, Flags.FLAG_SELECT_PHOTO_RETURN_RESULT);
        }
    }

    private void viewPhoto(final BrivaDorFile attachmentObject) {
        WLog.INSTANCE.info("User selected " + (readOnly ? "view" : "edit") + " photo");
        // Builds the same editor intent as attachmentClickHandler, so local files open the same
        // way synced ones do.
        Intent intent = new Intent(layout, TSMModalActivity.class);
        intent.putExtra("userAction", readOnly ? ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_VIEW : ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_EDIT);
        intent.putExtra("fragmentClassnameKey", ViewEditAttachedPhotoFragment.class.getName());
        intent.putExtra("localFileId", attachmentObject.getLocalId());
        intent.putExtra("caption", attachmentObject.getDescription());
        intent.putExtra("hideCaption", hideCaptions);
        intent.putExtra("projectId", this.projectId);
        startActivityForResult(intent, Flags.FLAG_VIEW_EDIT_ATTACHED_PHOTO_RESULT);
    }

    private void uploadPhoto(final BrivaDorFile attachmentObject) {
        WLog.INSTANCE.info("User selected upload photo");
        AnalyticsEngine.Companion.getShared().trackUiAction(this, AnalyticsLabel.ATTACHFILES_FORCEUPLOAD, BasePropertyHelper.UiObjectType.BUTTON.getValue(), BasePropertyHelper.UiActionType.TAP.getValue(), "force_upload_button", null);

        // The tile and its icons come from the inherited view field.
        RelativeLayout currentLayout = (RelativeLayout)view;
        ImageView fileDownloadUploadIcon = (ImageView) currentLayout.findViewById(R.id.attachmentUploadDownloadIcon);
        ImageView attachmentImage = (ImageView) currentLayout.findViewById(R.id.attachmentFilePreview);

        UIHelper.runShrinkImageAnimation(fileDownloadUploadIcon);
        UIHelper.runShrinkGrownImageAnimation(attachmentImage);

        // Registered as pending so the upload listener's removeAll and checkRefreshingStatus can
        // close out this file.
        syncingFileObjects.add(attachmentObject);
        ArrayList<BrivaDorFile> arrayList = new ArrayList<BrivaDorFile>();
        arrayList.add(attachmentObject);
        // Replaces any earlier request reference, so onStop cancels only this one.
        uploadImageRequest = new UploadImageRequest(getContext(), arrayList, new UploadImageRequestListener(arrayList));
        uploadImageRequest.execute();
    }

    private void showUploadViewAttachmentActionSheet(final BrivaDorFile attachmentObject) {
        if(getContext() != null) {
            WLog.INSTANCE.info("Showing user upload view action sheet for file " + attachmentObject.getLocalId());
            BrivaDorActionSheet actionSheet = new BrivaDorActionSheet(getContext());
            actionSheet.addAction(R.drawable.ic_photo, getString(R.string.popup_view_photo), "", new Runnable() {
                @Override
                public void run() {
                    viewPhoto(attachmentObject);
                }
            });
            // Viewing is always offered; uploading only while canUploadPhoto is true.
            if (canUploadPhoto) {
                actionSheet.addAction(R.drawable.ic_upload, getString(R.string.popup_upload_photo), "", new Runnable() {
                    @Override
                    public void run() {
                        uploadPhoto(attachmentObject);

                    }
                });
            }
            actionSheet.show();
        }
    }
//endregion ACTION-SHEETS

//endregion DISPLAY

//region UTILITIES

    private boolean canEditAttachmentWithoutPendingAction() {
        //Changes apply immediately in read only mode or on the active timesheet; otherwise they are queued.
        if (readOnly) {
            return true;
        }

        return (isActiveTimesheet());
    }

    private boolean isActiveTimesheet() {
        // Compares local ids. With no active timesheet for the logged-in user the result is false.
        BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());
        return (activeTimesheet != null && this.localTimesheetId == activeTimesheet.getLocalId());
    }

    /**
     * Called by the host to commit the queues. The order is adds (save, then map to this
     * timesheet), edits, deletes, then removal of unmapped records. Each failure is logged and the
     * rest still run.
     */
    public void savePendingAttachmentUpdates() {
        for (BrivaDorFile fileToAdd: attachmentToAdd) {
            try {
                fileToAdd.save();
                fileToAdd.addFileMappingForTimesheet(this.localTimesheetId, false);
            } catch (BrivaDorFileException e) {
                WLog.INSTANCE.error("AttachmentsFragment - savePendingAttachmentUpdates - stackTrace: \n"+ Log.getStackTraceString(e));
            }
        }

        for (BrivaDorFile fileToEdit: attachmentToEdit) {
            try {
                fileToEdit.save();
            } catch (BrivaDorFileException e) {
                WLog.INSTANCE.error("AttachmentsFragment - savePendingAttachmentUpdates - stackTrace: \n"+ Log.getStackTraceString(e));
            }
        }

        for (BrivaDorFile fileToDelete: attachmentToDelete) {
            try {
                fileToDelete.delete();
            } catch (BrivaDorFileException e) {
                WLog.INSTANCE.error("AttachmentsFragment - savePendingAttachmentUpdates - stackTrace: \n"+ Log.getStackTraceString(e));
            }
        }

        BrivaDorFile.discardFilesWithNoMapping();
    }

    /**
     * Deletes only the records created for queued adds; the edit and delete queues are not
     * touched.
     */
    public void cleanUpPendingAttachmentUpdates() {
        for (BrivaDorFile fileToAdd: attachmentToAdd) {
            try {
                fileToAdd.delete();
            } catch (BrivaDorFileException e) {
                WLog.INSTANCE.error("AttachmentsFragment - cleanUpPendingAttachmentUpdates - stackTrace: \n"+ Log.getStackTraceString(e));
            }
        }
    }

    private boolean haveFileAttachmentsChanged() {
        // An empty list always counts as changed, which makes the first refresh reload.
        if (attachmentObjectsArrayList.size() == 0) {
            return true;
        }

        List<BrivaDorFile> latestAttachmentObjects = BrivaDorFile.getAllActiveTimesheetAttachments(getContext(), localTimesheetId, "image");
        // if list sizes aren't the same or objects aren't the same, return true
        if (attachmentObjectsArrayList.size() != latestAttachmentObjects.size() || latestAttachmentObjects.retainAll(attachmentObjectsArrayList)) {
            return true;
        } else {
            // list sizes are the same and objects match - we still need to compare the states of the objects
            for (BrivaDorFile initialAttachmentObject : latestAttachmentObjects) {
                for (BrivaDorFile latestAttachmentObject: attachmentObjectsArrayList) {
                    if (initialAttachmentObject.getLocalId() == latestAttachmentObject.getLocalId()) {
                        if (initialAttachmentObject.getStateOfFile() != latestAttachmentObject.getStateOfFile()) {
                            return true;
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    private boolean shouldShowWifiUnavailable() {
        // Only applies when the Wi-Fi-only setting is on. Even then the banner needs no Wi-Fi and
        // at least one file to transfer.
        if (!FileService.INSTANCE.isTransferFilesOnlyOverWifiEnabled()) {
            return false;
        }

        return (!NetworkUtil.INSTANCE.hasWifiConnection() && (this.hasFilesToDownload() || this.hasFilesToUpload()));
    }

    private boolean shouldShowNoInternetAvailable() {
        // Also requires a context, so it is false once the fragment is detached.
        return (this.getContext() != null && !NetworkUtil.INSTANCE.isNetworkOnline() && (this.hasFilesToDownload() || this.hasFilesToUpload()));
    }

    /**
     * REMOTE means stored on the server but not here yet.
     */
    private boolean hasFilesToDownload() {
        for (BrivaDorFile attachmentObject : this.attachmentObjectsArrayList) {
            if (attachmentObject.getStateOfFile() == BrivaDorFile.State.REMOTE) {
                return true;
            }
        }

        return false;
    }

    /**
     * LOCAL means not uploaded yet.
     */
    private boolean hasFilesToUpload() {
        for (BrivaDorFile attachmentObject : this.attachmentObjectsArrayList) {
            if (attachmentObject.getStateOfFile() == BrivaDorFile.State.LOCAL) {
                return true;
            }
        }

        return false;
    }

    private boolean selectedJobcodeSupportsFileAttachments() {
        if (localJobcodeId > 0) {
            try {
                //Only "regular" jobcodes support file attachments.
                //The attachment input is shown by default when no jobcode is set (localJobcodeId == -1).
                return JobcodeService.INSTANCE.isRegularJobcode(localJobcodeId);
            } catch (Exception e) {
                WLog.INSTANCE.error("Unable to find jobcode associated with jobcode id <"+localJobcodeId+">: \n"+ Log.getStackTraceString(e));
                return false;
            }
        }

        return true;
    }

    public boolean shouldShowAttachmentFragment() {
        return selectedJobcodeSupportsFileAttachments();
    }
    public void setLocalTimesheetId(int timesheetId) {
        this.localTimesheetId = timesheetId;

        // The jobcode is looked up from the timesheet only when none was set and dataHelper
        // exists. Set the jobcode first to keep a chosen one, or call this first to have it
        // derived.
        if (this.localJobcodeId == -1 && this.dataHelper != null) {
            try {
                BrivaDorTimesheet timesheet = new BrivaDorTimesheet(getContext(), timesheetId);
                setLocalJobcodeId(timesheet.getJobcodeId());
            } catch (BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("Unable to reference timesheet json object: \n"+ Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Sets the given jobcode id and updates the visibility of the view.
     */
    public void setLocalJobcodeId(int jobcodeId) {
        this.localJobcodeId = jobcodeId;
        setVisibility(shouldShowAttachmentFragment());
        // projectId is derived from the jobcode each time, replacing any previous value.
        this.projectId = JobcodeService.INSTANCE.getProjectId(jobcodeId);
    }

    public int getAttachmentsCount() {
        // Counts the displayed list, including queued adds and excluding queued deletes.
        return attachmentObjectsArrayList.size();
    }

    /**
     * Dereferences views without checks, so it must run after onCreateView. In read-only mode the
     * empty label reflects whether the timesheet has any image attachments.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if(readOnly) {
            this.noAttachmentsTextView.setVisibility(BrivaDorFile.hasAnyAttachments(localTimesheetId, "timesheets", "image") ? View.GONE : View.VISIBLE);
            this.addAttachmentLayout.setVisibility(View.GONE);
            if(this.attachPhotoButton != null) {
                this.attachPhotoButton.setVisibility(View.GONE);
            }
        } else {
            this.noAttachmentsTextView.setVisibility(View.GONE);
            this.addAttachmentLayout.setVisibility(View.VISIBLE);
            if(this.attachPhotoButton != null) {
                this.attachPhotoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setVisibility(boolean visible) {
        // Safe to call before the view exists; it then does nothing, and refreshDisplay applies
        // the visibility later.
        if (this.attachmentLayout != null) {
            if (!visible) {
                this.attachmentLayout.setVisibility(View.GONE);
            } else {
                this.attachmentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void performAnalyticForAddAttachment(int amount) {
        HashMap<String, String> properties = new HashMap<String, String>();
        // Offline gives "none", online with Wi-Fi gives "wifi", and online otherwise gives
        // "cellular".
        properties.put("network_connection", NetworkUtil.INSTANCE.isNetworkOnline() ? NetworkUtil.INSTANCE.hasWifiConnection() ? "wifi" : "cellular" : "none");
        AnalyticsEngine.Companion.getShared().trackDataEvent("timesheets", "attachments", AnalyticsLabel.TIMESHEET_ADDATTACHMENT, null, String.valueOf(amount), properties);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "files";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "attach_files";
    }

    public void updateEmptyState(boolean emptyState) {
        // Only the new layout has these views. Empty shows the attach button and hides the photo
        // container; otherwise the reverse.
        if(useNewLayout) {
            if(emptyState) {
                attachmentsContainer.setVisibility(View.GONE);
                attachPhotoButton.setVisibility(View.VISIBLE);
            } else {
                attachmentsContainer.setVisibility(View.VISIBLE);
                attachPhotoButton.setVisibility(View.GONE);
            }
        }
    }


    public boolean isDirty() {
        // True when any queue holds an entry, meaning savePendingAttachmentUpdates or
        // cleanUpPendingAttachmentUpdates still has work.
        return !(this.attachmentToAdd.isEmpty() && this.attachmentToDelete.isEmpty() && this.attachmentToEdit.isEmpty());
    }
//endregion UTILITIES

//region SUBCLASSES

    private class UploadImageRequestListener implements UploadImageRequest.UploadImageRequestListener {
        /**
         * The exact list given to the request, used to clear those files from syncingFileObjects
         * once it ends.
         */
        private ArrayList<BrivaDorFile> filesUploaded;
        private UploadImageRequestListener(ArrayList<BrivaDorFile> filesUploaded) {
            this.filesUploaded = filesUploaded;
        }

        @Override
        public void onSyncFailed() {
            // Failure rebuilds the thumbnails first. removeAll then clears the uploaded files from
            // the pending set, and showErrorMessage shows the banner and may release the lock.
            refreshAttachmentDisplay();
            syncingFileObjects.removeAll(filesUploaded);
            showErrorMessage(getString(R.string.attachments_download_error), getString(R.string.attachments_check_connection_message));
        }

        @Override
        public void onRequestFailure(Exception e) {
            refreshAttachmentDisplay();
            syncingFileObjects.removeAll(filesUploaded);
            showErrorMessage(getString(R.string.attachments_download_error), getString(R.string.attachments_check_connection_message));
        }

        @Override
        public void onRequestSuccess() {
            // Each uploaded file is reloaded by local id so its state reflects the upload. Its
            // entry in the displayed list is replaced, but the tiles are not redrawn.
            syncingFileObjects.removeAll(filesUploaded);
            for (BrivaDorFile file : filesUploaded) {

                try {
                    file = new BrivaDorFile(getContext(), file.getLocalId());
                    for (int i = 0; i < attachmentObjectsArrayList.size(); i++) {
                        if (attachmentObjectsArrayList.get(i).getLocalId() == file.getLocalId()) {
                            attachmentObjectsArrayList.set(i, file);
                            break;
                        }
                    }
                } catch (BrivaDorFileException e) {
                    WLog.INSTANCE.error("Unable to create file with local file id: " + file.getLocalId() + "\n" + Log.getStackTraceString(e));
                }
            }

            // A success clears the error flag so checkRefreshingStatus may collapse the banner.
            isErrorDisplayed = false;
            checkRefreshingStatus();

        }
    }

    private class UploadImageClickHandler implements View.OnClickListener {
        /**
         * The list index captured when the tile was drawn; it is read again when tapped.
         */
        private int imageIndex;
        private UploadImageClickHandler(int imageIndex) {
            this.imageIndex = imageIndex;
        }

        @Override
        public void onClick(View v) {
            showUploadViewAttachmentActionSheet(attachmentObjectsArrayList.get(this.imageIndex));
        }
    }

    /**
     * Static, so the task holds no reference to the fragment while it runs; it needs only the file
     * record and the source file.
     */
    private static class SavePhotoToInternalAsyncTask extends AsyncTask<Void, Void, Void> {

        public BrivaDorFile brivadorFile;
        private File imageFile;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                WLog.INSTANCE.info("BrivaDorDataHelper - Saving photo to app internal directory.");

                // A failed copy is only logged, under the BrivaDorDataHelper prefix; nothing is
                // reported back to the fragment.
                boolean isSuccess = brivadorFile.savePhotoToInternal(imageFile);
                if (!isSuccess) {
                    WLog.INSTANCE.error("BrivaDorDataHelper - Error saving photo to app internal directory.");
                } else {
                    WLog.INSTANCE.info("BrivaDorDataHelper - Success saving photo to app internal directory.");
                }
            } catch (Exception e) {
                WLog.INSTANCE.error("AttachmentsFragment - SavePhotoToInternalAsyncTask - stackTrace: \n" + Log.getStackTraceString(e));
            }
            return null;
        }
    }

    private void displayMessageToUser(int stringResourceId) {

        Fragment parent = this.getParentFragment();
        // A message that cannot be resolved is logged and nothing is shown.
        String message = ResourcesExtensionsKtKt.getStringSafe(getResources(), stringResourceId);
        if (message == null) {
            WLog.INSTANCE.error("Unable to pull string resource in AttachmentsFragment");
            return;
        }

        // Inside the time clock the message goes to the workflow snackbar of the parent track-time
        // fragment; otherwise it is shown as a snackbar on the parent's view. Without a parent or
        // a parent view it is only logged.
        if (parent != null) {
            if (parent instanceof TimeClockFragment) {
                ((TimeClockFragment)parent).getParentTrackTimeFragment().showWorkflowSnackbar(message);
            } else {
                View parentView = parent.getView();

                if (parentView != null) {
                    SnackBarManager.showSnack(parentView, getResources().getString(stringResourceId));
                } else {
                    WLog.INSTANCE.error("Null View in AttachmentsFragment");
                }
            }
        } else {
            WLog.INSTANCE.error("Null parent Fragment in AttachmentsFragment");
        }
    }

    /**
     * May be set to null, which turns off the "photo" change notices sent from onPhotosAdded and
     * onPhotoDeleted.
     */
    public void setUpdateNotifier(UpdateNotifier notifier) {
        this.updateNotifier = notifier;
    }
//endregion SUBCLASSES

}
