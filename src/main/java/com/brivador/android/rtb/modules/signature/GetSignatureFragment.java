/*
 * Collects a drawn signature and a signer name, then hands them back to the hosting activity as
 * result extras. onCreateView picks one of two layouts from the "useNewLayout" argument, restores
 * any earlier image, name and stored file id from the arguments, and adds the pad and name
 * listeners that update isDirty, canSave and localSignatureFileId. Saving goes through
 * doneButtonClickHandler from the toolbar or the new layout's save button. It requires a name,
 * optionally waits for a location, and then finishActivityWithGpsResults builds the result and
 * finishes the activity. While isDirty is set, back navigation asks before discarding.
 */
package com.brivador.android.rtb.modules.signature;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.location.LocationDelegateManager;
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GetSignatureFragment extends BrivaDorFragment implements AnalyticsTracking {

    private SignaturePad mSignaturePad;
    private EditText mSignatureUserName;
    private Button mClearButton;

    /**
     * Drawing or editing the name sets this flag, and the clear button resets it. While it is set,
     * back navigation shows the discard prompt.
     */
    private boolean isDirty = false;
    /**
     * In the old layout, redrawNavigationBar uses this flag to show or hide the toolbar save
     * items.
     */
    private boolean canSave = false;

    /**
     * A value of -1 means there is no stored file. A positive id passed in the arguments marks a
     * signature that already exists, so the result is flagged as metadata-only.
     */
    private int localSignatureFileId = -1;

    private Boolean useNewLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useNewLayout = false;

        Bundle intentExtras = getArguments();
        if (intentExtras != null) {
            useNewLayout = intentExtras.getBoolean("useNewLayout", false);
        }

        // Both layouts must contain the clear button, name field and pad ids looked up below. Only
        // the new one needs the save button id.
        int layout = useNewLayout
            ? R.layout.activity_get_signature_new
                : R.layout.activity_get_signature;

        view = super.onCreateView(layout, inflater, container);
        setTitle("");
        this.layout.setTextIconText(R.id.toolbar_textIcon, getResources().getString(R.string.save_capitalized));


        mClearButton = (Button) view.findViewById(R.id.signature_clear_button);
        // The clear button stays hidden until something is drawn, restored or typed.
        mClearButton.setVisibility(View.GONE);
        mSignatureUserName = (EditText) view.findViewById(R.id.signature_user_name);
        mSignaturePad = (SignaturePad) view.findViewById(R.id.signature_pad);
        mSignaturePad.requestFocusFromTouch();
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                isDirty = true;
                mClearButton.setVisibility(View.VISIBLE);
                canSave = true;

                // A fresh stroke means a new image, so the stored file can no longer be reused and
                // the result will not be metadata-only.
                localSignatureFileId = -1;

                repaint();
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {

            }
        });

        if (getArguments() != null) {
            if (getArguments().containsKey("localSignatureFileId")) {
                localSignatureFileId = getArguments().getInt("localSignatureFileId");
            }

            if (getArguments().containsKey("signatureImage")) {
                byte[] signatureImage = getArguments().getByteArray("signatureImage");
                if (signatureImage != null) {
                    //draw the signature onto the canvas
                    mSignaturePad.setSignatureBitmap(BitmapFactory.decodeByteArray(signatureImage, 0, signatureImage.length));
                    mClearButton.setVisibility(View.VISIBLE);
                }
            }

            if (getArguments().containsKey("signatureUserName")) {
                mSignatureUserName.setText(getArguments().getString("signatureUserName"));
                if (mSignatureUserName.getText().length() > 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                } else if (useNewLayout) {
                    mSignatureUserName.setText(UserService.getLoggedInUser().getFullName());
                }
            }
        }

        // The watcher is added only after the arguments are restored, so restoring or prefilling
        // the name does not mark the screen dirty.
        mSignatureUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isDirty = true;
                mClearButton.setVisibility(View.VISIBLE);

                // A name edit only enables saving when a stored file exists, since then only the
                // metadata changes. For a new drawing, canSave is already set by onStartSigning.
                if (localSignatureFileId > 0) {
                    canSave = true;
                    repaint();
                }
            }
        });

        setTitle(R.string.signature);

        loadClickHandlers();

        repaint();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.SIGNATURE_GET);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // The new layout has its own save button, so the toolbar save items are only toggled for
        // the old layout.
        if (!useNewLayout) {
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, canSave ? View.VISIBLE : View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, canSave ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onMenuItemSelected(int itemId) {
        switch(itemId){
            case R.id.toolbar_textIcon:
                doneButtonClickHandler();
                break;
            default:
                TLog.info("Unknown toolbar item selected");
        }
    }

    private void doneButtonClickHandler() {
        // An empty name shows an alert whose OK button only dismisses it, and returns without
        // producing a result.
        if (mSignatureUserName.getText().length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            builder.setMessage(getResources().getString(R.string.signature_provide_name));
            builder.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            alertDialogHelper.showDialog(builder, this.layout,false);
            return;
        }

        // While locations are being gathered, the result is sent from the asynchronous callback. A
        // null location falls back to -1/-1, the same values used when no gathering is active.
        if (LocationDelegateManager.INSTANCE.isGatheringLocations()) {
            Function1<Location, Unit> onSuccess = new Function1<Location, Unit>() {
                @Override
                public Unit invoke(Location location) {
                    if (location == null) {
                        TLog.warn("We were gathering locations, but failed to grab a location point to save with the signature");
                        finishActivityWithGpsResults(-1, -1);
                    } else {
                        TLog.debug("Successfully gathered location points for signature");
                        finishActivityWithGpsResults(location.getLatitude(), location.getLongitude());
                    }

                    // Function1 is declared to return Unit, so returning null here satisfies the
                    // Java signature.
                    return null;
                }
            };
            LocationDelegateManager.INSTANCE.getCurrentLocation(LocationTrackerSource.BACKGROUND, onSuccess);
        } else {
            finishActivityWithGpsResults(-1, -1);
        }
    }

    @Override
    protected Boolean onBackPressed() {
        // With unsaved changes this shows the prompt and returns false; otherwise it returns true.
        // Choosing "discard" calls layout.abort(), and "keep editing" only closes the prompt.
        if (isDirty) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            builder.setMessage(getResources().getString(R.string.discard_changes));
            builder.setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    layout.abort();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.keep_editing), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // The prompt cannot be dismissed by tapping outside it, so the user must choose one of
            // the two buttons.
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);

            return false;
        }

        return true;
    }

    private void loadClickHandlers() {
        // This local variable hides the field but looks up the same view id, so the listener is
        // attached to the same button.
        Button mClearButton = (Button) view.findViewById(R.id.signature_clear_button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();

                // Clearing empties the name only in the old layout. The new layout keeps the name,
                // including any prefilled full name.
                if (!useNewLayout) {
                    mSignatureUserName.setText("");
                }

                // Clearing resets all state, so back navigation no longer prompts and the old
                // layout's toolbar save is hidden again.
                isDirty = false;

                localSignatureFileId = -1;
                canSave = false;

                mClearButton.setVisibility(View.GONE);

                repaint();
            }
        });

        if (useNewLayout) {
            TextView mDoneButton = (TextView) view.findViewById(R.id.signature_save_button);
            mDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneButtonClickHandler();
                }
            });
        }
    }

    private void finishActivityWithGpsResults(double latitude, double longitude) {
        // The pad's current bitmap is turned into bytes by BrivaDorFile.getBitmapByteArray, which
        // is passed 64000 along with it.
        byte[] byteArray = BrivaDorFile.getBitmapByteArray(mSignaturePad.getSignatureBitmap(), 64000);

        Intent intent = new Intent();
        intent.putExtra("signatureImage", byteArray);
        intent.putExtra("signatureUserName", mSignatureUserName.getText().toString());
        intent.putExtra("signatureTimestamp", DateTimeHelper.getInstance().dateToISO8601String(null));
        intent.putExtra("signatureGpsLatitude", latitude);
        intent.putExtra("signatureGpsLongitude", longitude);
        // The result is metadata-only exactly when a positive stored file id survived, meaning
        // nothing was drawn since the screen opened.
        intent.putExtra("signatureSaveMetaDataOnly", localSignatureFileId > 0);

        // If the fragment is no longer attached, no result is set and nothing is finished.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "signatures";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "get_signature";
    }
}
