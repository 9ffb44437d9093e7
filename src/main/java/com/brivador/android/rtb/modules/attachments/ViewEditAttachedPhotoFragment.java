/*
 * Shows one attached photo with its caption so the user can view it, add it, or edit or delete it,
 * and reports the outcome to the host through an activity result. onCreate resolves the file
 * record from saved state and arguments, onCreateView inflates the layout, and onStart loads the
 * bitmap and sets up the caption field for the current mode. The mode held in userAction drives
 * the toolbar, back handling and the extras put in each result. Typing into the caption moves a
 * non-add screen into edit mode and can mark the caption dirty. Every result intent carries
 * localFileId; save adds the caption and delete adds deleteAttachment.
 */
package com.brivador.android.rtb.modules.attachments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.files.BrivaDorFileException;
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.io.File;

public class ViewEditAttachedPhotoFragment extends BrivaDorFragment {

    /**
     * These strings are the accepted values of the userAction argument and the modes the screen
     * switches between while it is open.
     */
    public static String ATTACHED_PHOTO_VIEW = "viewing_photo";
    public static String ATTACHED_PHOTO_EDIT = "editing_photo";
    public static String ATTACHED_PHOTO_ADD = "add_photo";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so each value must use
     * the same key in both places.
     */
    private final String SAVEINSTANCEKEY_FILELOCATIONSTRING = "fileLocationString";
    private final String SAVEINSTANCEKEY_CAPTION = "caption";
    private final String SAVEINSTANCEKEY_CAPTION_DIRTY = "captiondirty";
    private final String SAVEINSTANCEKEY_LOCALFILEID = "localFileId";

    /**
     * Limit passed to the Latin-1 length check on save. A caption over it shows an error dialog
     * and the screen stays open.
     */
    private final int MaxCaptionLength = 2000;
    /**
     * Loaded or created in onCreate and left null if loading fails. The null checks in onStart,
     * onBackPressed, the caption watcher and the share action depend on that.
     */
    private BrivaDorFile brivadorFile;
    private String fileLocationString;
    private String userAction;
    private String caption;
    /**
     * Zero means no saved record yet. onCreate uses this to choose between reloading a record and
     * creating one, and every result intent reports the value.
     */
    private int localFileId = 0;
    /**
     * Zero greys the who-can-see-this subtitle and hides its chevron in setUpWhoCanSeeThis.
     */
    private int projectId = 0;

    /**
     * Set once the typed caption differs from the file's description and never cleared in this
     * class. It survives recreation and decides whether edit mode shows the delete icon or the
     * save button.
     */
    private boolean captionDirty = false;
    private boolean hideCaption = false;

    /**
     * Root view set in onCreateView. onSaveInstanceState checks it for null and falls back to the
     * caption field when there is no view.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is restored first. Arguments read below then overwrite fileLocationString
        // whenever its key is present, and caption only on a first start.
        if(savedInstanceState != null){
            // The restored caption is the text that was in the field when state was saved, so
            // edits in progress survive recreation.
            this.fileLocationString = savedInstanceState.getString(SAVEINSTANCEKEY_FILELOCATIONSTRING);
            this.caption = savedInstanceState.getString(SAVEINSTANCEKEY_CAPTION);
            this.captionDirty = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CAPTION_DIRTY);
            this.localFileId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALFILEID, 0);
        }


        if(getArguments() != null) {
            if ((getArguments().containsKey("userAction"))) {
                // Without the key, userAction keeps its earlier value. The default only applies
                // when the key is present but mapped to null.
                this.userAction = getArguments().getString("userAction", ATTACHED_PHOTO_VIEW);
            }

            // A new file location creates and saves a fresh local file record, and a recreated
            // fragment reloads the record it saved before. If the save fails, localFileId keeps
            // its earlier value.
            if ((getArguments().containsKey("fileLocation"))) {
                fileLocationString = getArguments().getString("fileLocation");
                if (localFileId != 0) {
                    try {
                        brivadorFile = new BrivaDorFile(getContext(), localFileId);
                    } catch (BrivaDorFileException e) {
                        TLog.error("ViewEditAttachedPhotoFragment - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                } else {
                    // A new record takes its local URI and a file name derived from the location
                    // before it is saved; only a successful save gives it a non-zero local id.
                    String filename = BrivaDorFile.getFileNameFromFileLocation(fileLocationString);
                    brivadorFile = new BrivaDorFile(getContext());
                    brivadorFile.setLocalUri(fileLocationString);
                    brivadorFile.setFileName(filename);
                    try {
                        brivadorFile.save();
                        localFileId = brivadorFile.getLocalId();
                    } catch (BrivaDorFileException e) {
                        TLog.error("ViewEditAttachedPhotoFragment - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }

            // A localFileId argument replaces any id from fileLocation and loads that record
            // instead. Zero leaves brivadorFile as it was.
            if (getArguments().containsKey("localFileId")) {
                localFileId = getArguments().getInt("localFileId");
                if (localFileId != 0) {
                    try {
                        brivadorFile = new BrivaDorFile(getContext(), localFileId);
                    } catch (BrivaDorFileException e) {
                        TLog.error("ViewEditAttachedPhotoFragment - onCreate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
            // The savedInstanceState check keeps a restored caption, possibly edited, from being
            // replaced by the original argument.
            if (getArguments().containsKey("caption") && savedInstanceState == null) {
                caption = getArguments().getString("caption");
            }

            if (getArguments().containsKey("hideCaption")) {
                hideCaption = getArguments().getBoolean("hideCaption",false);
            }

            if (getArguments().containsKey("projectId")) {
                projectId = getArguments().getInt("projectId", 0);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout. view must be assigned before setUpWhoCanSeeThis
        // runs, because that method looks up its rows from it.
        view = super.onCreateView(R.layout.attachments_view_edit_photo_fragment, inflater, container);

        setTitle(getString(R.string.photo_details));

        // Only the text field is hidden here. The caption layout and divider are hidden only in
        // view mode with an empty caption.
        if(hideCaption) {
            this.view.findViewById(R.id.viewEditAttachedPhotoCommentText).setVisibility(View.GONE);
        }

        setUpWhoCanSeeThis();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The error message is reset on each start, so a failure from an earlier load isn't left
        // showing when the image is loaded again.
        view.findViewById(R.id.viewEditAttachedPhotoActivityImageTooLargeErrorMessage).setVisibility(View.GONE);

        if (brivadorFile != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The display width in pixels goes to getBitmap; on a 1080-pixel-wide screen, for
            // example, 1080 is passed.
            layout.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            brivadorFile.getBitmap(false, false, displayMetrics.widthPixels, new BrivaDorFile.GetBitmapListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onCompletionHandler(final Bitmap bitmapImage, boolean wasDefaultImage) {
                    // The bitmap can arrive after the fragment is detached, so the activity and
                    // isAdded are checked before posting. The activity is checked again inside the
                    // runnable because it may be gone by the time it runs.
                    if (getActivity() != null && isAdded()) {
                        getActivity().runOnUiThread(() -> {
                            FragmentActivity fragmentActivity = getActivity();
                            if (fragmentActivity == null) {
                                return;
                            }
                            try {
                                Glide.with((Activity) fragmentActivity).load(bitmapImage).into((ImageView) view.findViewById(R.id.viewEditAttachedPhotoActivityImage));

                                // The scroll is posted so it runs after layout has measured the
                                // new image, then moves the scroll view to its bottom.
                                view.findViewById(R.id.viewEditAttachedPhotoActivityScrollView).post(() -> ((ScrollView) view.findViewById(R.id.viewEditAttachedPhotoActivityScrollView)).fullScroll(View.FOCUS_DOWN));
                            } catch (RuntimeException e){
                                TLog.error("Error setting image bitmap <" + e.getMessage() + ">.");
                                view.findViewById(R.id.viewEditAttachedPhotoActivityImageTooLargeErrorMessage).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }

        // In view mode an empty or blank caption hides the caption layout and divider; otherwise
        // the caption is shown. Either way the field is disabled and its hint cleared, so it reads
        // as plain text.
        if (userAction.equals(ATTACHED_PHOTO_VIEW)) {
            if (caption.trim().isEmpty()) {
                view.findViewById(R.id.viewEditAttachedPhotoCommentLayout).setVisibility(View.GONE);
                view.findViewById(R.id.viewEditAttachedPhotoDividerLine).setVisibility(View.GONE);
            } else {
                ((EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText)).setText(caption);
            }
            view.findViewById(R.id.viewEditAttachedPhotoCommentText).setEnabled(false);
            ((EditText) this.view.findViewById(R.id.viewEditAttachedPhotoCommentText)).setHint("");

            userAction = ATTACHED_PHOTO_VIEW;

            redrawNavigationBar();
        } else if (userAction.equals(ATTACHED_PHOTO_EDIT)) {
            // In edit mode the stored caption is written into the field only while it is not dirty
            // and not blank, so restored typing is not overwritten with the old caption.
            if (!captionDirty && !caption.trim().isEmpty()) {
                ((EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText)).setText(caption);
            }
        }

        // On the first start the watcher is added after the caption is filled in, so that setText
        // does not switch a view screen into edit mode.
        loadClickHandlers();

        repaint();
    }

    @Override
    protected Boolean onBackPressed() {
        // Add mode always asks before discarding. Edit mode asks only when the field differs from
        // the file's description: with description "Roof", leaving "Roof" skips the prompt, while
        // "Roofs" shows it. The method returns false while the prompt is shown and true otherwise.
        if (userAction.equals(ATTACHED_PHOTO_ADD) || userAction.equals(ATTACHED_PHOTO_EDIT)) {
            String newCaption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText)).getText().toString();

            // A file that failed to load counts as changed, so the discard prompt is shown.
            if ((userAction.equals(ATTACHED_PHOTO_ADD) || brivadorFile == null || !(newCaption.equals(brivadorFile.getDescription()))) && getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
                builder.setMessage(getActivity().getString(R.string.discard_changes));
                builder.setPositiveButton(getActivity().getString(R.string.discard), new DialogInterface.OnClickListener() {
                    // Discarding still returns localFileId with RESULT_CANCELED, so a record
                    // created in add mode is reported to the host along with the cancel.
                    public void onClick(DialogInterface dialog, int id) {// go back
                        Intent data = new Intent();
                        data.putExtra("localFileId", localFileId);
                        if (userAction.equals(ATTACHED_PHOTO_EDIT)) {
                            data.putExtra("existingImage", true);
                        }
                        layout.setResult(Activity.RESULT_CANCELED, data);

                        layout.abort();
                    }
                });
                builder.setNegativeButton(getActivity().getString(R.string.keep_editing), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {// cancel
                        dialog.cancel();
                    }
                });
                builder.setCancelable(false);
                alertDialogHelper.showDialog(builder, getActivity(), false);
            } else {
                // With no changes the cancelled result is set directly and no dialog is shown.
                Intent data = new Intent();
                data.putExtra("localFileId", localFileId);
                if (userAction.equals(ATTACHED_PHOTO_EDIT)) {
                    data.putExtra("existingImage", true);
                }
                layout.setResult(Activity.RESULT_CANCELED, data);
                return true;
            }

            return false;

        } else if (userAction.equals(ATTACHED_PHOTO_VIEW)) {
                // View mode always reports an existing image and its id, with no prompt, since
                // nothing can have changed.
                Intent data = new Intent();
                data.putExtra("existingImage", true);
                data.putExtra("localFileId", localFileId);
                layout.setResult(Activity.RESULT_CANCELED, data);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVEINSTANCEKEY_FILELOCATIONSTRING, fileLocationString);
        // Once the view exists, the field's current text is saved rather than the caption field,
        // so typing that has not been saved yet is kept.
        outState.putString(SAVEINSTANCEKEY_CAPTION, view != null ? ((EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText)).getText().toString() : caption);
        outState.putBoolean(SAVEINSTANCEKEY_CAPTION_DIRTY, captionDirty);
        outState.putInt(SAVEINSTANCEKEY_LOCALFILEID, localFileId);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Add mode shows an add-photo text button. Edit mode labels that button save and shows the
        // delete icon until the caption is dirty, then the save button. View mode hides delete and
        // shows share.
        if (userAction.equals(ATTACHED_PHOTO_ADD)) {
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.attachments_add_photo));
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        } else if (userAction.equals(ATTACHED_PHOTO_EDIT)) {
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.save));
            if (!this.captionDirty) {
                layout.setActionMenuItemVisibility(R.id.toolbar_deleteIcon, View.VISIBLE);
            } else {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
            }
        } else if (userAction.equals(ATTACHED_PHOTO_VIEW)){
            layout.setActionMenuItemVisibility(R.id.toolbar_deleteIcon, View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_shareIcon,View.VISIBLE);
        }
    }

    @Override
    protected void onMenuItemSelected(int menuItemId) {
        Intent data;
        switch (menuItemId) {
            // Save takes the caption from the field, checks its Latin-1 length against
            // MaxCaptionLength, and on success returns RESULT_OK with the id and caption and
            // finishes. existingImage is added only in edit mode, so the host can tell a new photo
            // from an edited one.
            case R.id.toolbar_textIcon: //Save button
                UIHelperKt.hideKeyboardForView(getContext(), view);

                data = new Intent();
                if (userAction.equals(ATTACHED_PHOTO_EDIT)) {
                    data.putExtra("existingImage", true);
                }

                caption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText)).getText().toString();

                if (!dataHelper.doesStringLatin1EncodingExceedLengthWithString(caption, MaxCaptionLength)) { // can be up to (MaxCaptionLength) symbols
                    data.putExtra("localFileId", localFileId);
                    data.putExtra("caption", caption);
                    layout.setResult(Activity.RESULT_OK, data);

                    layout.finish();
                } else {
                    alertDialogHelper.createAlertDialog(getResources().getString(R.string.attachments_caption_max_length_error_title), getResources().getString(R.string.attachments_caption_max_length_error_message), layout);
                }
                break;
            // Deletion is confirmed first and then only reported: the result carries
            // deleteAttachment and existingImage, and this fragment removes nothing itself.
            case R.id.toolbar_deleteIcon:
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
                    builder.setMessage(this.getResources().getString(R.string.attachments_delete_attachment));
                    builder.setPositiveButton(this.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent data = new Intent();
                            data.putExtra("localFileId", localFileId);
                            data.putExtra("existingImage", true);
                            data.putExtra("deleteAttachment", true);
                            layout.setResult(Activity.RESULT_OK, data);
                            layout.finish();
                        }
                    });
                    builder.setNegativeButton(getActivity().getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogHelper.showDialog(builder, getActivity(), false);
                }
                break;
            // Sharing needs both a context and a loaded file record; without either the button
            // does nothing.
            case R.id.toolbar_shareIcon:
                if (getContext() != null && brivadorFile != null) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    String fileUrl = brivadorFile.getFileLocation();
                    File preparedFile = new File(fileUrl);
                    Uri imageUri;

                    try {
                        // FileProvider throws when the path lies outside its configured roots;
                        // that failure is logged and the share is dropped.
                        imageUri = FileProvider.getUriForFile(getContext(), "com.brivador.android.fileprovider", preparedFile);
                    } catch (Exception e) {
                        TLog.error("File Selector. The selected file cannot be shared: " + fileUrl + ". Reason: " + e.getMessage());
                        return;
                    }

                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // The MIME type is always JPEG, whatever the file's actual format.
                    share.setType("image/jpeg");
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from onStart, so it runs on every start after the caption has been set up for the
     * current mode.
     */
    private void loadClickHandlers() {
        final EditText viewEditAttachedPhotoFragmentCaptionText = (EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText);

        viewEditAttachedPhotoFragmentCaptionText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // In any mode but add, typing switches to edit mode and redraws the toolbar. The
                // caption becomes dirty when the text differs from the description or the file
                // failed to load: with description "Roof", typing "Roofs" marks it dirty, and
                // deleting back to "Roof" leaves it dirty.
                if (!userAction.equals(ATTACHED_PHOTO_ADD)) {
                    userAction = ATTACHED_PHOTO_EDIT;

                    String newCaption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoCommentText)).getText().toString();

                    if (brivadorFile == null || !(newCaption.equals(brivadorFile.getDescription()))) { //User made change to existing comment
                        captionDirty = true;
                    }

                    redrawNavigationBar();
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
            }

        });

        viewEditAttachedPhotoFragmentCaptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is made visible when the field is tapped.
                viewEditAttachedPhotoFragmentCaptionText.setCursorVisible(true);
            }
        });
    }

    /**
     * With no project the subtitle is greyed and its chevron hidden. Otherwise the row is changed
     * only when projects may be viewed.
     */
    private void setUpWhoCanSeeThis() {
        if (projectId == 0) {
            ((TextView)view.findViewById(R.id.viewEditAttachedPhotoWhoCanSeeThisSubtitle)).setTextColor(ContextCompat.getColor(BrivaDorMobile.getContext(), com.qualtrics.R.color.gray));
            view.findViewById(R.id.viewEditAttachedPhotoWhoCanSeeThisChevron).setVisibility(View.GONE);
        } else if (BrivaDorProject.canViewProjects()) {

            view.findViewById(R.id.viewEditAttachedPhotoWhoCanSeeThisLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
