/*
 * Shows one attached photo with its caption and lets the user add, edit, view, share or delete it,
 * handing the outcome back to the host activity as a result intent. onCreate settles the mode
 * string, the caption and a BrivaDorFile. It either saves a new record built from a file location
 * or loads an existing record by local id. onStart loads the bitmap, fills the caption field and
 * installs the listeners. The userAction string drives the toolbar in redrawNavigationBar and
 * decides which result the back, save and delete paths send. Typing outside add mode switches the
 * mode to edit and can set captionDirty. Each result intent set here carries localFileId, plus
 * extras such as existingImage, caption or deleteAttachment.
 */
package com.brivador.android.modules.Attachments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorFileException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorFile;

import java.io.File;

public class ViewEditAttachedPhotoFragment extends BrivaDorFragment
{
    /**
     * Values for userAction, compared with equals; a mode string matching none of them falls
     * through every branch that tests the mode.
     */
    public static String ATTACHED_PHOTO_ADD = "add_photo";
    public static String ATTACHED_PHOTO_EDIT = "editing_photo";
    public static String ATTACHED_PHOTO_VIEW = "viewing_photo";

    /**
     * Bundle keys used only between onSaveInstanceState and onCreate; the argument keys read in
     * onCreate are separate literal strings.
     */
    private final String SAVEINSTANCEKEY_FILELOCATIONSTRING = "fileLocationString";
    private final String SAVEINSTANCEKEY_CAPTION = "caption";
    private final String SAVEINSTANCEKEY_CAPTION_DIRTY = "captiondirty";
    private final String SAVEINSTANCEKEY_LOCALFILEID = "localFileId";
    private final String SAVEINSTANCEKEY_USERACTION = "userAction";

    public final String LOG_TAG = getClass().getName();


    private View view;

    /**
     * Must be set from the userAction argument or from saved state before onStart, which calls
     * equals on it; no default is assigned otherwise.
     */
    private String userAction;
    private String fileLocationString;
    /**
     * onStart calls trim on this in view and edit modes, so those modes need it from the caption
     * argument or from saved state.
     */
    private String caption;
    /**
     * Null when neither fileLocation nor a non-zero localFileId argument is given, or when loading
     * by id throws; onStart then skips the image and timestamp, and back in edit mode always
     * prompts.
     */
    private BrivaDorFile brivadorFile;

    /**
     * 0 means no stored record yet; a non-zero value restored from saved state makes onCreate
     * reload that record instead of saving another one.
     */
    private int localFileId = 0;

    /**
     * Set only by the text watcher and restored from saved state; in edit mode it decides whether
     * the toolbar offers delete (clean) or save (dirty).
     */
    private boolean captionDirty = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state is read first. Arguments read afterwards replace fileLocationString when
        // present; the saved caption and mode are applied again after the arguments.
        if(savedInstanceState != null)
        {
            fileLocationString = savedInstanceState.getString(SAVEINSTANCEKEY_FILELOCATIONSTRING);
            caption = savedInstanceState.getString(SAVEINSTANCEKEY_CAPTION);
            captionDirty = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CAPTION_DIRTY);
            localFileId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALFILEID);
        }

        if (getArguments() != null)
        {
            if (getArguments().containsKey("userAction"))
            {
                // Bundle.getString returns the default when the key maps to null, since
                // containsKey already holds here.
                userAction = getArguments().getString("userAction",ATTACHED_PHOTO_VIEW);
            }

            // A fileLocation argument creates and saves a new BrivaDorFile so the host can receive
            // a localFileId. If save throws, localFileId keeps its previous value, starting at 0.
            // On recreation the record saved earlier is loaded again instead.
            if (getArguments().containsKey("fileLocation") && localFileId != 0)
            {
                fileLocationString = getArguments().getString("fileLocation");
                try
                {
                    brivadorFile = new BrivaDorFile(getContext(), localFileId);
                }
                catch (BrivaDorFileException e)
                {
                    TLog.error(LOG_TAG, "ViewEditAttachedPhotoFragment - onCreate - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }
            }
            else if (getArguments().containsKey("fileLocation"))
            {
                fileLocationString = getArguments().getString("fileLocation");
                String fileName = BrivaDorFile.getFileNameFromFileLocation(fileLocationString);
                brivadorFile = new BrivaDorFile(getContext());
                brivadorFile.setLocalUri(fileLocationString);
                brivadorFile.setFileName(fileName);
                try
                {
                    // brivadorFile stays assigned even when save throws, so onStart still uses it
                    // for the image and timestamp.
                    brivadorFile.save();
                    localFileId = brivadorFile.getLocalId();
                }
                catch (BrivaDorFileException e)
                {
                    TLog.error(LOG_TAG, "ViewEditAttachedPhotoFragment - onCreate - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }
            }

            // Read after fileLocation, so a non-zero localFileId replaces both the id and the file
            // set above. A zero id leaves brivadorFile as it was.
            if (getArguments().containsKey("localFileId"))
            {
                localFileId = getArguments().getInt("localFileId");
                if (localFileId != 0)
                {
                    try
                    {
                        brivadorFile = new BrivaDorFile(getContext(), localFileId);
                    }
                    catch (BrivaDorFileException e)
                    {
                        TLog.error(LOG_TAG, "ViewEditAttachedPhotoFragment - onCreate - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                    }

                }
            }

            if (getArguments().containsKey("caption"))
            {
                caption = getArguments().getString("caption");
            }
        }

        if (savedInstanceState != null)
        {
            // Passing the current value as the default keeps the argument's value when the saved
            // bundle lacks the key or holds null for it.
            userAction = savedInstanceState.getString(SAVEINSTANCEKEY_USERACTION, userAction);
            caption = savedInstanceState.getString(SAVEINSTANCEKEY_CAPTION, caption);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The base class inflates the layout; the view is kept because onStart, the listeners and
        // onSaveInstanceState look up widgets through it.
        view = super.onCreateView(R.layout.attachments_view_edit_photo_fragment, inflater, container, savedInstanceState);
        setTitle("");
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (brivadorFile != null)
        {
            //if there is a file, let's show it
            DisplayMetrics displayMetrics = new DisplayMetrics();
            layout.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The callback hands its work to runOnUiThread, so widget updates do not depend on
            // which thread getBitmap calls back on.
            brivadorFile.getBitmap(false, true, displayMetrics.widthPixels, new BrivaDorFile.GetBitmapListener()
            {
                @Override
                public void onCompletionHandler(final Bitmap bitmapImage, boolean isDefaultImage)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //set the photo image on the ui thread
                            ((ImageView)view.findViewById(R.id.viewEditAttachedPhotoActivityImage)).setImageBitmap(bitmapImage);

                            // Posting the scroll queues it behind the image change, so FOCUS_DOWN
                            // runs once the new bitmap's height is laid out.
                            view.findViewById(R.id.viewEditAttachedPhotoActivityScrollView).post(new Runnable()
                            {
                                public void run()
                                {
                                    ((ScrollView) view.findViewById(R.id.viewEditAttachedPhotoActivityScrollView)).fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            });

            String lastModifiedString = dateTimeHelper.getPrettyDateStringWithTime(brivadorFile.getMTime());
            ((TextView)view.findViewById(R.id.viewEditAttachedPhotoActivityImageTimestamp)).setText(lastModifiedString);
        }


        // View mode fills the field read-only with no hint, edit mode only pre-fills it, and add
        // mode leaves it empty.
        if (userAction.equals(ATTACHED_PHOTO_VIEW))
        {
            {
                if (!caption.trim().isEmpty())
                {
                    ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).setText(caption);
                }
                view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText).setEnabled(false);
                ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).setHint("");

                userAction = ATTACHED_PHOTO_VIEW;
                redrawNavigationBar();
            }
        }
        else if(userAction.equals(ATTACHED_PHOTO_EDIT))
        {
            // A blank or whitespace-only caption leaves the field untouched, so its layout hint
            // still shows.
            if (!caption.trim().isEmpty())
            {
                ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).setText(caption);
            }
        }

        // Called after the field is pre-filled, so the watcher added here does not see that
        // setText and switch view mode to edit.
        loadClickHandlers();
        repaint();
    }

    @Override
    protected Boolean onBackPressed()
    {
        // False keeps this screen while the discard dialog is shown; the dialog's discard button
        // then closes it through abort.
        Boolean goBack;

        // Add mode always asks before discarding. Edit mode asks only when no file is loaded or
        // the field text differs from the file's description.
        if(userAction.equals(ATTACHED_PHOTO_ADD) || userAction.equals(ATTACHED_PHOTO_EDIT))
        {
            /**
             * discard popup - shows screen with previous selections
             */
            String tempCaption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).getText().toString();
            if (userAction.equals(ATTACHED_PHOTO_ADD) || brivadorFile == null || !tempCaption.equals(brivadorFile.getDescription()))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.TSAlertDialog);
                builder.setMessage(getActivity().getString(R.string.discard_changes));
                builder.setPositiveButton(getActivity().getString(R.string.discard), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent returnPhotoIntent = new Intent();
                        // Even a discard reports localFileId, which in add mode can be the record
                        // saved in onCreate.
                        returnPhotoIntent.putExtra("localFileId",localFileId);
                        if (userAction.equals(ATTACHED_PHOTO_EDIT))
                        {
                            returnPhotoIntent.putExtra("existingImage", true);
                        }
                        layout.setResult(Activity.RESULT_CANCELED, returnPhotoIntent);
                        layout.abort();
                    }
                });
                builder.setNegativeButton(getActivity().getString(R.string.keep_editing), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                // Not cancelable, so only one of the two buttons closes the dialog.
                builder.setCancelable(false);
                goBack = false;

                alertDialogHelper.showDialog(builder, getActivity(), false);
            }
            else
            {
                // Edit mode with text equal to the stored description: no prompt, the result is
                // set and the back press goes ahead.
                Intent returnPhotoIntent = new Intent();
                returnPhotoIntent.putExtra("localFileId",localFileId);
                if (userAction.equals(ATTACHED_PHOTO_EDIT))
                {
                    returnPhotoIntent.putExtra("existingImage", true);
                }
                layout.setResult(Activity.RESULT_CANCELED, returnPhotoIntent);
                goBack = true;
            }
        }
        else if(userAction.equals(ATTACHED_PHOTO_VIEW))
        {
            // View mode never prompts and returns the id flagged as an existing image.
            Intent returnPhotoIntent = new Intent();
            returnPhotoIntent.putExtra("existingImage", true);
            returnPhotoIntent.putExtra("localFileId",localFileId);
            layout.setResult(Activity.RESULT_CANCELED, returnPhotoIntent);
            goBack = true;
        }
        else
        {
            // Any other mode string sets no result.
            goBack = true;
        }
        return goBack;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(SAVEINSTANCEKEY_FILELOCATIONSTRING, fileLocationString);
        // The live field text is stored so edits survive recreation, along with the mode.
        String liveCaption = caption;
        // Before onCreateView has run, view is null and the caption field's own value is stored
        // instead.
        if (view != null)
        {
            liveCaption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).getText().toString();
        }
        outState.putString(SAVEINSTANCEKEY_CAPTION, liveCaption);
        outState.putString(SAVEINSTANCEKEY_USERACTION, userAction);
        // brivadorFile itself is not stored; onCreate reloads it by this id when a fileLocation
        // argument is present.
        outState.putInt(SAVEINSTANCEKEY_LOCALFILEID, localFileId);
        outState.putBoolean(SAVEINSTANCEKEY_CAPTION_DIRTY, captionDirty);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Items are only made visible here, apart from hiding delete in view mode; which items
        // start hidden is left to super.redrawNavigationBar.
        if (userAction.equals(ATTACHED_PHOTO_ADD))
        {
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.attachments_add_photo).toUpperCase());
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        }
        else if (userAction.equals(ATTACHED_PHOTO_EDIT)) {
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.save_string).toUpperCase());

            // Example: open in view mode and type one character; onTextChanged sets the mode to
            // edit and, if the text now differs from the description, sets captionDirty, so this
            // branch shows the SAVE item instead of delete.
            if(!captionDirty)
            {
                layout.setActionMenuItemVisibility(R.id.toolbar_deleteIcon, View.VISIBLE);
            }
            else
            {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
            }
        }
        else if(userAction.equals(ATTACHED_PHOTO_VIEW))
        {
            layout.setActionMenuItemVisibility(R.id.toolbar_deleteIcon, View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_shareIcon, View.VISIBLE);
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId)
    {
        switch(menuItemId)
        {
            case R.id.toolbar_shareIcon:
            {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                if (brivadorFile == null)
                {
                    break;
                }
                String photoURI = brivadorFile.getFileLocation();
                File file = new File(photoURI);
                Uri uri;
                try
                {
                    // The authority must match a FileProvider the app declares; a file outside its
                    // configured paths makes getUriForFile throw, which is logged and the share
                    // skipped.
                    uri = FileProvider.getUriForFile(getContext(), "com.brivador.android.fileprovider", file);
                }
                catch (Exception e)
                {
                    TLog.error(LOG_TAG, "File Selector. The selected file cannot be shared: " + photoURI + ". Reason: " + e.getMessage());
                    break;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                break;
            }

            case R.id.toolbar_textIcon:

                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the screen closes.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                Intent returnPhotoIntent = new Intent();

                if (userAction.equals(ATTACHED_PHOTO_EDIT))
                {
                    returnPhotoIntent.putExtra("existingImage", true);
                }

                // Reads the field's current text; this is the only place the caption field is
                // updated from the UI.
                caption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).getText().toString();

                returnPhotoIntent.putExtra("localFileId",localFileId);
                returnPhotoIntent.putExtra("caption", caption);
                // Save and delete both return RESULT_OK and differ only in extras: save adds
                // caption, while delete adds deleteAttachment and always existingImage.
                layout.setResult(Activity.RESULT_OK, returnPhotoIntent);
                layout.finish();
                break;

            case R.id.toolbar_deleteIcon:
                // Nothing is deleted in this class; the confirm button only reports the request
                // through the result intent.
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
                deleteBuilder.setMessage(getActivity().getString(R.string.attachments_delete_attachment));

                deleteBuilder.setPositiveButton(getActivity().getString(R.string.delete_string), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent deleteAttachmentIntent = new Intent();
                        deleteAttachmentIntent.putExtra("localFileId", localFileId);
                        deleteAttachmentIntent.putExtra("existingImage", true);
                        deleteAttachmentIntent.putExtra("deleteAttachment", true);
                        layout.setResult(Activity.RESULT_OK, deleteAttachmentIntent);
                        layout.finish();

                    }
                });
                deleteBuilder.setNegativeButton(getActivity().getString(R.string.cancel_string), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

                alertDialogHelper.showDialog(deleteBuilder, getActivity(), false);
                break;

        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    /**
     * Reads widgets through view, so it must run after onCreateView.
     */
    private void loadClickHandlers() {
        final EditText viewEditAttachedPhotoFragmentCaptionText = (EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText);
        viewEditAttachedPhotoFragmentCaptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // In add mode typing changes nothing here; otherwise any text change switches to
                // edit mode, even when captionDirty stays false.
                if(!userAction.equals(ATTACHED_PHOTO_ADD))
                {
                    userAction = ATTACHED_PHOTO_EDIT;

                    String tempCaption = ((EditText) view.findViewById(R.id.viewEditAttachedPhotoActivityCaptionText)).getText().toString();
                    // Set only when no file is loaded or the text differs from the stored
                    // description. Typing back to the original text leaves it set.
                    if(brivadorFile == null || !tempCaption.equals(brivadorFile.getDescription()))
                    {
                        captionDirty = true;
                    }
                    // Redrawn on every change so the toolbar follows the new mode and flag.
                    redrawNavigationBar();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        viewEditAttachedPhotoFragmentCaptionText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewEditAttachedPhotoFragmentCaptionText.setCursorVisible(true);
            }
        });
    }
}
