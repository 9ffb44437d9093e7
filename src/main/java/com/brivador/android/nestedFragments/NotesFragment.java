/*
 * Shows a timesheet notes field inside a parent fragment, either as a tappable selector or as
 * read-only text, and lets the user edit it in a modal dialog. Both text views are kept holding
 * the same string, and isSelectable decides which one is read back. Saving the dialog, or reading
 * notes while the dialog is open, sends a local broadcast whose action is the parent fragment's
 * class name plus "_timesheet_edited". The setters and refreshDisplay all use notesLayout, so they
 * need onCreateView to have run first.
 */
package com.brivador.android.nestedFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;

public class NotesFragment extends BrivaDorNestedFragment {
    /**
     * Bundle key under which onSaveInstanceState stores the trimmed notes and onCreateView
     * restores them.
     */
    private final String SAVEINSTANCEKEY_NOTES = "NotesFragmentNotes";
    /**
     * Character cap given to the dialog's length filter; it also truncates prefilled text longer
     * than this.
     */
    final int MaxNotesLength = 2000;
    public final String LOG_TAG = this.getClass().getName();
    /**
     * Chooses which view getNotes reads: the selector button when true, the read-only text when
     * false.
     */
    private Boolean isSelectable = true;
    private Boolean isInCrewErrorMode = false;
    private Boolean hasNotes = false;
    private Boolean needToEdit = false;
    /**
     * Jobcode whose notes requirement drives the hints and the error colour; -1 until
     * setLocalJobcodeId is called.
     */
    private Integer localJobcodeId = -1;
    private EditText notesEditTextView;
    private RelativeLayout notesLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notesLayout = (RelativeLayout) super.onCreateView(R.layout.fragment_notes, inflater, container, savedInstanceState);
        // Restores notes saved by onSaveInstanceState; setNotes writes them into both text views,
        // so the key's presence alone marks hasNotes.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)) {
            setNotes(savedInstanceState.getString(SAVEINSTANCEKEY_NOTES));
            hasNotes = true;
        }

        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
        // Uses the current localJobcodeId, which is still -1 if setLocalJobcodeId has not run yet;
        // refreshDisplay resets the hint once the id is set.
        if (dataHelper.areNotesRequired(localJobcodeId)) {
            String notesRequiredString = getResources().getString(R.string.notes_required_string);
            notesSelectorButton.setHint(notesRequiredString);
        }

        addNotesClickHandler();
        return notesLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void refreshDisplay() {
        TextView notesHeaderText = (TextView) notesLayout.findViewById(R.id.notesHeaderText);
        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);

        // Flags the field only when all three hold: crew error mode is on, this jobcode requires
        // notes, and the selector shows no text. For example, error mode on, notes required and an
        // empty selector give needToEdit true and a red header; saving any non-blank note reruns
        // this check and clears both.
        if (isInCrewErrorMode && dataHelper.areNotesRequired(localJobcodeId) && notesSelectorButton.getText().length() == 0) {
            needToEdit = true;
            notesHeaderText.setTextColor(getResources().getColor(R.color.red));
        } else {
            needToEdit = false;
            //set default header color
            notesHeaderText.setTextColor(getResources().getColor(R.color.darkDarkGray));
        }

        // The hint is reapplied on every refresh, so a jobcode change swaps between the required
        // hint and the ordinary hint.
        String notesRequiredString;
        if (dataHelper.areNotesRequired(localJobcodeId)) {
            notesRequiredString = this.getResources().getString(R.string.notes_required_string);
        } else {
            notesRequiredString = this.getResources().getString(R.string.notes_hint);
        }
        notesSelectorButton.setHint(notesRequiredString);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // getNotes dereferences notesLayout, so state is only saved once the view has been
        // created.
        if (notesLayout != null) {
            savedInstanceState.putString(SAVEINSTANCEKEY_NOTES, getNotes());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    public void setIsVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the field takes no space in the parent layout.
        notesLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;

        TextView readOnlyTextView = (TextView) notesLayout.findViewById(R.id.notesReadOnlyText);
        TextView selectableTextView = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);

        // Exactly one of the two views is shown at a time, matching the one getNotes will read.
        readOnlyTextView.setVisibility(isSelectable ? View.GONE : View.VISIBLE);
        selectableTextView.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
    }

    public void setIsInCrewErrorMode(boolean isInCrewErrorMode) {
        this.isInCrewErrorMode = isInCrewErrorMode;
        refreshDisplay();
    }

    /**
     * Writes both views so the text survives a later switch of isSelectable; hasNotes becomes true
     * even for an empty string, and nothing in this class sets it back to false.
     */
    public void setNotes(String notes) {
        ((TextView) notesLayout.findViewById(R.id.notesSelectorButton)).setText(notes);
        ((TextView) notesLayout.findViewById(R.id.notesReadOnlyText)).setText(notes);

        hasNotes = true;
    }

    public void setLocalJobcodeId(int jobcodeId) {
        this.localJobcodeId = jobcodeId;
        refreshDisplay();
    }

    public Boolean hasNotes() {
        return hasNotes;
    }

    public String getNotes() {
        // While the edit dialog is open, its unsaved, trimmed text is copied into the selector and
        // the edited broadcast is sent, so a caller reading mid-edit gets what the user has typed.
        // Only the selector is updated here, not the read-only view.
        if (alertDialogHelper.isDialogShowing() && notesEditTextView != null) {
            ((TextView) notesLayout.findViewById(R.id.notesSelectorButton)).setText(notesEditTextView.getText().toString().trim());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(this.getParentFragment().getClass().getName() + "_timesheet_edited"));
        }

        // Both branches trim, so surrounding whitespace is never returned.
        return isSelectable ? ((TextView) notesLayout.findViewById(R.id.notesSelectorButton)).getText().toString().trim() : ((TextView) notesLayout.findViewById(R.id.notesReadOnlyText)).getText().toString().trim();
    }

    public boolean needToEdit() {
        return needToEdit;
    }

    private void addNotesClickHandler() {
        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);

        notesSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TLog.debug2(LOG_TAG, "BEGIN: notesClickHandler");

                AnalyticsEngine.shared.trackScreen(AnalyticsLabel.NOTES);

                // Ignores taps while the helper reports a dialog showing, so repeated taps do not
                // stack dialogs.
                if(!alertDialogHelper.isDialogShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    //set title
                    builder.setTitle(getActivity().getString(R.string.notes_edit_notes_label));

                    //set layout
                    View editTextView = getActivity().getLayoutInflater().inflate(R.layout.edit_notes_text, null);
                    // Kept in a field so getNotes and both button handlers can read the
                    // in-progress text.
                    notesEditTextView = (EditText) editTextView.findViewById(R.id.editNotesTextView);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(MaxNotesLength);
                    notesEditTextView.setFilters(FilterArray);

                    if (dataHelper.areNotesRequired(localJobcodeId)) {
                        String notesRequiredString= getResources().getString(R.string.notes_required_string);
                        notesEditTextView.setHint(notesRequiredString);
                    }
                    // Prefills the editor with the selector's current text; the length filter
                    // applies to this insert as well.
                    notesEditTextView.append(((TextView) notesLayout.findViewById(R.id.notesSelectorButton)).getText().toString());
                    builder.setView(editTextView);

                    //set buttons
                    builder.setPositiveButton(getActivity().getString(R.string.notes_save_button_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.NOTES_SAVE, null);

                            ((TextView) notesLayout.findViewById(R.id.notesSelectorButton)).setText(notesEditTextView.getText().toString().trim());
                            ((TextView) notesLayout.findViewById(R.id.notesReadOnlyText)).setText(notesEditTextView.getText().toString().trim());

                            // The keyboard was force-shown when the dialog opened, so it is hidden
                            // explicitly here.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(notesEditTextView.getWindowToken(), 0);
                            // The action name is built from the parent fragment's class, so
                            // getParentFragment must be non-null when this runs.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));

                            // Clearing the reference stops getNotes from copying the closed
                            // dialog's text back over the saved value.
                            notesEditTextView = null;
                            refreshDisplay();
                        }
                    });
                    builder.setNegativeButton(getActivity().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel hides the keyboard and leaves both text views unchanged;
                            // notesEditTextView keeps pointing at this editor until the next tap
                            // replaces it.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(notesEditTextView.getWindowToken(), 0);

                            refreshDisplay();
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the soft keyboard up before the dialog appears; both buttons hide it
                    // again.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    // With back presses and outside taps disabled, the dialog closes only through
                    // Save or Cancel, and each of these hides the keyboard.
                    builder.setCancelable(false);

                    // Drops focus from the view in layout that currently holds it before the
                    // dialog is shown.
                    View current = layout.getCurrentFocus();
                    if (current != null) {
                        current.clearFocus();
                    }

                    alertDialogHelper.showDialog(builder, getActivity(), false);

                    TLog.debug2(LOG_TAG, "END: notesClickHandler");
                }
            }
        });
    }
}
