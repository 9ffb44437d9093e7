/*
 * Shows and edits a single note for a timesheet: a header, an editable row, a read-only text, an
 * add button and, in the older layout, clear and chevron icons. onCreateView reads the arguments
 * and restores saved text, then updateAddNotesButton picks a NotesMode from whether project posts
 * are offered, whether the jobcode has a project and whether the text is empty. showDialog uses
 * that mode to open the text editor, an action sheet or the project feed. The editor's save goes
 * through saveTimesheetNote, which writes the note into the views and then stores it on the local
 * timesheet or notifies a listener or broadcast. The fields editing and tempNotes carry an open
 * editor's text across a pause so onResume can reopen it.
 */
package com.brivador.android.rtb.modules.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorActionSheet;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.projects.ProjectsTabsFragment;
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.utils.extensions.ViewExtensionsKt;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.HashMap;

/**
 * The note text is kept in the views rather than in a field: getNotes reads it back from the
 * selector row or the read-only text. Most methods therefore need notesLayout to exist, that is,
 * onCreateView to have run.
 */
public class NotesFragment extends BrivaDorNestedFragment {

    /**
     * Bundle keys for onSaveInstanceState and onViewStateRestored; the notes key is also read in
     * onCreateView to put the saved text back.
     */
    private final String SAVEINSTANCEKEY_NOTES = "NotesFragmentNotes";

    private final String SAVEINSTANCEKEY_NOTES_HEADER = "NotesFragmentHeader";

    private final String SAVEINSTANCEKEY_NOTES_JOBCODE = "NotesJobcode";

    private final String SAVEINSTANCEKEY_NOTES_MODE = "NotesMode";

    private final String SAVEINSTANCEKEY_NOTES_PROJECT_JOBCODE = "NotesProjectJobcode";

    private final String SAVEINSTANCEKEY_SHOW_PROJECT_POST = "NotesShowProjectPost";

    private final String SAVEINSTANCEKEY_NOTES_TIMESHEET = "NotesTimeSheet";

    /**
     * Argument key read in onCreateView; when true the editable row is hidden and the read-only
     * text is shown instead.
     */
    public static String bundleKey_readOnlyMode = "readOnlyMode";

    /**
     * Set by updateAddNotesButton from two facts: whether the note text is empty and whether the
     * jobcode has a project to post to. The NoteOnly values are also used whenever project posts
     * are not offered.
     */
    public enum NotesMode {
        emptyTimesheetNoteOnly,
        emptyTimesheetNoteAndProject,
        filledTimesheetNoteOnly,
        filledTimesheetNoteAndProject
    }

    /*
    Callback invoked when notes are saved without a local timesheet to store them on
     */
    public interface TimesheetNoteListener {
        void timesheetNotesSaved();
    }

    /**
     * Used by saveTimesheetNote only when localTimesheetId is not positive; when null, the save is
     * announced by a local broadcast and an event bus post instead.
     */
    private TimesheetNoteListener timesheetNotesListener = null;

    /**
     * Together with BrivaDorProject.canViewProjects this decides whether updateAddNotesButton can
     * pick the project modes, and whether showDialog looks at the mode at all.
     */
    private Boolean showProjectsPostOption = false;

    /**
     * Decides which view getNotes reads: the selector row when true, the read-only text when
     * false.
     */
    private Boolean isSelectable = true;
    private Boolean isInCrewErrorMode = false;
    /**
     * Set to true by any setNotes call with non-null text, including an empty string, so it
     * records that text was supplied, not that it is non-empty.
     */
    private Boolean hasNotes = false;
    /**
     * -1 means no jobcode; this id drives the required-notes checks and the project lookup in
     * setLocalJobcodeId.
     */
    private Integer localJobcodeId = -1;
    /**
     * Only values above zero make saveTimesheetNote write to a stored timesheet.
     */
    private Integer localTimesheetId = -1;
    /**
     * 0 means the jobcode has no project; updateAddNotesButton then offers only the timesheet
     * note.
     */
    private Integer projectId = 0;
    private Boolean isReadOnlyMode = false;
    private Boolean canUserEditNotesForReadOnlyMode = false;

    /**
     * tempNotes holds the editor text captured by the dialog's dismiss listener while editing is
     * true; onResume reopens the editor with it.
     */
    private String tempNotes;
    private boolean editing = false;

    /**
     * Read from the useNewLayout argument; the new layout adds the " Edit" suffix, uses different
     * header strings and colors, and skips the icon updates.
     */
    private Boolean useNewLayout = false;

    /**
     * Null until updateAddNotesButton runs; until then showDialog falls back to the plain editor.
     */
    private NotesMode notesMode = null;

    private RelativeLayout notesLayout;
    private EditText notesEditTextView;
    private String headerName = "";

    /**
     * Read once when the fragment is built; used by the input filter and by the per-change length
     * check in the editor.
     */
    private final int maxLength = NoteService.INSTANCE.getNotesMaxLength();

    public NotesFragment() {
    }

    /**
     * The flag is written in onSaveInstanceState, so a restored instance gets it back from the
     * bundle rather than from this constructor.
     */
    public NotesFragment(Boolean showProjectsPostOption) {
        this.showProjectsPostOption = showProjectsPostOption;
    }

    /**
     * Arguments are read before inflation because useNewLayout picks the layout resource and
     * isReadOnlyMode decides the selector's visibility. A header set earlier through setHeader is
     * kept; only an empty one is replaced by the default string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useNewLayout = false;
        Bundle args = getArguments();
        if (args != null) {
            useNewLayout = args.getBoolean("useNewLayout", false);
            localJobcodeId = args.getInt("jobcodeId", -1);
            isReadOnlyMode = args.getBoolean(NotesFragment.bundleKey_readOnlyMode, false);
            canUserEditNotesForReadOnlyMode = args.getBoolean("canUserEditNotesForReadOnlyMode", false);
        }
        int layout = useNewLayout ? R.layout.fragment_notes_new : R.layout.fragment_notes;
        notesLayout = (RelativeLayout) super.onCreateView(layout, inflater, container);

        if (headerName.equals("")) {
            int headerResource = useNewLayout ? R.string.note : R.string.notes;
            headerName = getResources().getString(headerResource);
        }

        if (notesLayout != null) {
            // Saved text comes back here rather than in onViewStateRestored, so the mode and add
            // button chosen by updateAddNotesButton below already see it.
            if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)) {
                setNotes(savedInstanceState.getString(SAVEINSTANCEKEY_NOTES));
                hasNotes = true;
            }
            TextView notesHeaderText = (TextView) notesLayout.findViewById(R.id.notesHeaderText);
            notesHeaderText.setText(headerName);
            TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
            if (isReadOnlyMode) {
                notesSelectorButton.setVisibility(View.GONE);
            } else {
                notesSelectorButton.setHint(getResources().getString(R.string.notes_hint, headerName));
            }

            // A jobcode that requires notes replaces the header just set with the required-notes
            // string.
            if (BrivaDorDataHelper.areNotesRequired(localJobcodeId)) {
                notesHeaderText.setText(getResources().getString(R.string.notes_required_string));
            }

            updateAddNotesButton();
            addNotesClickHandler();
            setupClearNotesButton();
        }

        return notesLayout;
    }

    @Override
    public void onResume() {
        // If a dismissed editor left editing true, the dialog is reopened with the captured
        // tempNotes before the display is refreshed. addButtonTapped is false here, so a filled
        // note with a project reopens the editor rather than the project feed.
        if (editing) {
            showDialog(tempNotes, false);
        }
        super.onResume();
        refreshDisplay();
    }

    /**
     * Can be called before the view exists: it returns early without a context or layout.
     * Otherwise it recolors and retitles the header, then recomputes both text views, the
     * old-layout icons and the add button from the current text.
     */
    public void refreshDisplay() {
        Context context = getContext();
        if (context == null) {
            WLog.INSTANCE.info("The context was null when trying to refresh the notes display. Returning early.");
            return;
        }

        if (notesLayout == null) {
            WLog.INSTANCE.info("Notes layout was null when trying to refresh the notes display. Returning early.");
            return;
        }

        TextView notesHeaderText = (TextView) notesLayout.findViewById(R.id.notesHeaderText);
        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);

        // Red only when crew error mode is on, the jobcode requires notes and the row is empty; a
        // required jobcode whose row reads "Lunch" keeps the normal color even in error mode.
        if (isInCrewErrorMode && BrivaDorDataHelper.areNotesRequired(localJobcodeId) && notesSelectorButton.getText().length() == 0) {
            notesHeaderText.setTextColor(getResources().getColor(R.color.red));
        } else {
            int colorPrimary = useNewLayout ? R.attr.subTextColor : R.attr.colorAccent;
            notesHeaderText.setTextColor(UIHelper.resolveColorFor(context, colorPrimary));
        }

        if (BrivaDorDataHelper.areNotesRequired(localJobcodeId)) {
            notesHeaderText.setText(getResources().getString(R.string.notes_required_string));
        } else {
            int subtitleStringResource = useNewLayout ? R.string.note : R.string.notes;
            // An empty header falls back to the default string for the layout.
            notesHeaderText.setText(headerName.equals("") ? getResources().getString(subtitleStringResource) : headerName);
        }

        refreshReadOnlyTextViewVisibility();
        refreshEditableTextViewVisibility();

        // Icons show only when getNotes, with the suffix stripped, has text.
        updateEditableTextViewIconVisibility(!isNotesEmpty());
        updateAddNotesButton();
    }

    /**
     * Old layout only; each icon view is looked up and skipped if the layout lacks it.
     */
    private void updateEditableTextViewIconVisibility(boolean shouldShowNotesViewIcons) {
        if (notesLayout == null || useNewLayout) {
            return;
        }
        int newViewVisibility = shouldShowNotesViewIcons ? View.VISIBLE : View.GONE;
        AppCompatImageView clearNotesButton = (AppCompatImageView) notesLayout.findViewById(R.id.clearNotesButton);
        if (clearNotesButton != null) {
            clearNotesButton.setVisibility(newViewVisibility);
        }

        AppCompatImageView navChevron = (AppCompatImageView) notesLayout.findViewById(R.id.notesNavChevron);
        if (navChevron != null) {
            navChevron.setVisibility(newViewVisibility);
        }

        View notesUnderlineDivider = notesLayout.findViewById(R.id.notesUnderlineDivider);
        if (notesUnderlineDivider != null) {
            notesUnderlineDivider.setVisibility(newViewVisibility);
        }
    }

    /**
     * Writes the fields only when the view was created, since getNotes reads the views; without a
     * layout only the superclass state is kept.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        WLog.INSTANCE.info("Saving instance state");
        if (notesLayout != null) {

            outState.putBoolean(SAVEINSTANCEKEY_SHOW_PROJECT_POST, showProjectsPostOption);
            outState.putString(SAVEINSTANCEKEY_NOTES, getNotes());
            outState.putString(SAVEINSTANCEKEY_NOTES_HEADER, headerName);
            outState.putInt(SAVEINSTANCEKEY_NOTES_JOBCODE, localJobcodeId);
            outState.putSerializable(SAVEINSTANCEKEY_NOTES_MODE, notesMode);
            outState.putInt(SAVEINSTANCEKEY_NOTES_PROJECT_JOBCODE, projectId);
            outState.putInt(SAVEINSTANCEKEY_NOTES_TIMESHEET, localTimesheetId);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Keys absent from the bundle fall back to the Bundle defaults of false, 0 and null. The note
     * text itself was already restored in onCreateView. The header and hint are then reapplied,
     * and updateAddNotesButton recomputes the mode from the restored projectId and jobcode,
     * overwriting the restored notesMode.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            showProjectsPostOption = savedInstanceState.getBoolean(SAVEINSTANCEKEY_SHOW_PROJECT_POST);
            headerName = savedInstanceState.getString(SAVEINSTANCEKEY_NOTES_HEADER);
            localJobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_NOTES_JOBCODE);
            notesMode = (NotesMode) savedInstanceState.getSerializable(SAVEINSTANCEKEY_NOTES_MODE);
            projectId = savedInstanceState.getInt(SAVEINSTANCEKEY_NOTES_PROJECT_JOBCODE);
            localTimesheetId = savedInstanceState.getInt(SAVEINSTANCEKEY_NOTES_TIMESHEET);
        }

        if (notesLayout != null) {
            TextView notesHeaderText = (TextView) notesLayout.findViewById(R.id.notesHeaderText);
            notesHeaderText.setText(headerName);

            TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
            if (isReadOnlyMode) {
                notesSelectorButton.setVisibility(View.GONE);
            } else {
                notesSelectorButton.setHint(getResources().getString(R.string.notes_hint, headerName));
            }

            updateAddNotesButton();
        }
    }

    /**
     * Requires onCreateView to have run, since notesLayout is dereferenced without a check.
     */
    public void setIsVisible(boolean isVisible) {
        notesLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The selector is hidden for empty read-only notes, shown when editable, and otherwise follows
     * isSelectable; the two refresh calls below then recompute both text views from the read-only
     * flag and the text. The add button appears only when selectable and empty: selectable with no
     * text shows it, selectable with "Lunch" hides it.
     */
    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;

        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
        TextView notesHeaderText = (TextView) notesLayout.findViewById(R.id.notesHeaderText);
        Button notesAddButton = (Button) notesLayout.findViewById(R.id.notesAddNotesButton);

        int colorPrimary = UIHelper.resolveColorFor(getActivity(), R.attr.subTextColor);
        int colorAccent = UIHelper.resolveColorFor(getActivity(), R.attr.colorAccent);
        // Measured on the raw row text, which in the new layout may include the " Edit" suffix.
        boolean notesEmpty = notesSelectorButton.getText().length() == 0;

        if (isReadOnlyMode && notesEmpty) {
            notesSelectorButton.setVisibility(View.GONE);
        } else if (!isReadOnlyMode) {
            notesSelectorButton.setVisibility(View.VISIBLE);
        } else {
            notesSelectorButton.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        }

        refreshReadOnlyTextViewVisibility();
        refreshEditableTextViewVisibility();

        // Icons are hidden when the selector ended up hidden, but are not re-shown here otherwise.
        if (notesSelectorButton.getVisibility() == View.GONE) {
            updateEditableTextViewIconVisibility(false);
        }

        notesHeaderText.setTextColor(isSelectable ? colorAccent : colorPrimary);

        notesAddButton.setVisibility(isSelectable && notesEmpty ? View.VISIBLE : View.GONE);
    }

    public void setIsInCrewErrorMode(boolean errorMode) {
        // The red header in refreshDisplay depends on this flag, so the display is refreshed at
        // once.
        isInCrewErrorMode = errorMode;
        refreshDisplay();
    }

    /**
     * Ignores null. The text is trimmed, colored with the theme's primary text color and written
     * to both the selector row and the read-only text, so getNotes finds it whichever view it
     * reads. It does not recompute visibility or mode; saveTimesheetNote follows it with
     * refreshDisplay.
     */
    public void setNotes(String notes) {
        if (notes == null) {
            return;
        }

        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
        TextView notesReadOnlyText = (TextView) notesLayout.findViewById(R.id.notesReadOnlyText);

        Spannable finalText = new SpannableString(notes.trim());

        finalText.setSpan(
                new ForegroundColorSpan(UIHelper.resolveColorFor(getContext(), android.R.attr.textColorPrimary)),
                0,
                finalText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        notesSelectorButton.setText(finalText);
        notesReadOnlyText.setText(finalText);

        // In the new layout, with non-empty text, a selectable row and permission to edit
        // read-only notes, " Edit" is appended in colorPrimary and the read-only text becomes
        // clickable. Example: "  Lunch " becomes "Lunch", then "Lunch Edit"; getNotes strips it
        // back to "Lunch".
        if (useNewLayout && finalText.length() > 0 && isSelectable && canUserEditNotesForReadOnlyMode) {
            Spannable editText = new SpannableString(" Edit");

            editText.setSpan(
                    new ForegroundColorSpan(UIHelper.resolveColorFor(getContext(), R.attr.colorPrimary)),
                    0,
                    editText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            notesSelectorButton.append(editText);
            notesReadOnlyText.append(editText);

            notesReadOnlyText.setOnClickListener(notesRowClickListener);
        }

        hasNotes = true;
    }

    /**
     * projectId is reset to 0 first, so a jobcode without a project, or one whose lookup throws,
     * leaves no stale project; jobcode 12 with a failing lookup ends with projectId 0 and the
     * note-only modes. The refresh then recomputes the mode.
     */
    public void setLocalJobcodeId(int jobcodeId) {
        localJobcodeId = jobcodeId;
        projectId = 0;
        if (jobcodeId > 0) {
            try {
                BrivaDorJobcode brivadorJobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), jobcodeId);
                projectId = brivadorJobcode.getProjectId();
            } catch (BrivaDorJobcodeException e) {
            }
        }
        refreshDisplay();
    }

    /**
     * Only stored; it takes effect at the next save.
     */
    public void setLocalTimesheetId(int localTimesheetId) {
        this.localTimesheetId = localTimesheetId;
    }

    /**
     * Reads the note back from whichever view matches isSelectable, trims it and strips a trailing
     * " Edit" in the new layout.
     */
    public String getNotes() {
        if (isSelectable) {
            return getNotesWithoutEditButtonTextAtEnd(((TextView) notesLayout.findViewById(R.id.notesSelectorButton))
                    .getText()
                    .toString()
                    .trim());
        } else {
            return getNotesWithoutEditButtonTextAtEnd(((TextView) notesLayout.findViewById(R.id.notesReadOnlyText)).getText()
                    .toString()
                    .trim());
        }
    }

    public boolean isNotesEmpty() {
        return getNotes().trim().isEmpty();
    }

    /**
     * Chooses notesMode and the add button's text and visibility. Project modes apply only when
     * project posts are offered and the user can view projects; otherwise the note-only modes are
     * used with layout-specific text. Example: posts offered, projectId 7, empty text gives
     * emptyTimesheetNoteAndProject with the add_note label shown.
     */
    private void updateAddNotesButton () {
        TextView notesHeaderText = (TextView) notesLayout.findViewById(R.id.notesHeaderText);
        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
        Button notesAddButton = (Button) (view.findViewById(R.id.notesAddNotesButton));
        String emptyNoteText;

        if (showProjectsPostOption && BrivaDorProject.canViewProjects() ) {
            if (projectId == 0) {
                emptyNoteText = getString(R.string.add_timesheet_note);
                // A required jobcode appends the required label in parentheses to the add text.
                if (BrivaDorDataHelper.areNotesRequired(localJobcodeId)) {
                    emptyNoteText += " (" + getString(R.string.required) + ")";
                }
                notesAddButton.setText(emptyNoteText);
                if (isNotesEmpty()) {
                    notesMode = NotesMode.emptyTimesheetNoteOnly;
                    notesAddButton.setVisibility(View.VISIBLE);
                    notesSelectorButton.setVisibility(View.GONE);
                    if(useNewLayout){
                        notesHeaderText.setVisibility(View.GONE);
                    }
                } else {
                    notesMode = NotesMode.filledTimesheetNoteOnly;
                    notesAddButton.setVisibility(View.GONE);
                    notesSelectorButton.setVisibility(View.VISIBLE);
                    notesHeaderText.setVisibility(View.VISIBLE);
                }
            } else {
                if (isNotesEmpty()) {
                    notesMode = NotesMode.emptyTimesheetNoteAndProject;
                    notesSelectorButton.setVisibility(View.GONE);
                    notesAddButton.setVisibility(View.VISIBLE);
                    notesAddButton.setText(getString(R.string.add_note));
                    if(useNewLayout){
                        notesHeaderText.setVisibility(View.GONE);
                    }
                } else {
                    notesMode = NotesMode.filledTimesheetNoteAndProject;
                    notesSelectorButton.setVisibility(View.VISIBLE);
                    notesHeaderText.setVisibility(View.VISIBLE);
                    notesAddButton.setText(getString(R.string.add_project_note));
                    notesAddButton.setVisibility(View.GONE);
                }
            }
        }
        else {
            // The new layout picks the required or plain add-a-note string from the jobcode; the
            // old layout always uses add_timesheet_note.
            int emptyNoteTextResource = useNewLayout ? BrivaDorDataHelper.areNotesRequired(localJobcodeId) ? R.string.fragment_notes_add_a_note_required : R.string.fragment_notes_add_a_note :
                                                    R.string.add_timesheet_note;
            notesAddButton.setText(getString(emptyNoteTextResource));

            if (isNotesEmpty()) {
                notesMode = NotesMode.emptyTimesheetNoteOnly;
                notesSelectorButton.setVisibility(View.GONE);
                notesAddButton.setVisibility(View.VISIBLE);
                if(useNewLayout){
                    notesHeaderText.setVisibility(View.GONE);
                }
            } else {
                notesMode = NotesMode.filledTimesheetNoteOnly;
                notesSelectorButton.setVisibility(View.VISIBLE);
                if(useNewLayout){
                    notesHeaderText.setVisibility(View.VISIBLE);
                }
                notesAddButton.setVisibility(View.GONE);
            }
        }

        // These override the selector visibility set above: it stays visible only when not
        // read-only and non-empty, and the read-only text follows isReadOnlyMode.
        refreshReadOnlyTextViewVisibility();
        refreshEditableTextViewVisibility();
    }

    private void refreshEditableTextViewVisibility() {
        TextView notesEditableText = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
        if (notesEditableText != null) {
            notesEditableText.setVisibility(!isReadOnlyMode && !isNotesEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshReadOnlyTextViewVisibility() {
        TextView notesReadOnlyText = (TextView) notesLayout.findViewById(R.id.notesReadOnlyText);
        if (notesReadOnlyText != null) {
            notesReadOnlyText.setVisibility(isReadOnlyMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Routes a tap on the row or the add button. Without project posts, or before a mode exists,
     * it opens the editor directly. Note-only modes open the editor; an empty note with a project
     * shows an action sheet choosing between the timesheet note and a project post; a filled note
     * with a project opens the project feed from the add button but the editor from the row. notes
     * is the text to preload, with null meaning the row's text.
     */
    private void showDialog(final String notes, boolean addButtonTapped) {
        WLog.INSTANCE.info("BUTTON CLICK: Add notes ");
        if (getActivity() != null) {

            if (!showProjectsPostOption || notesMode == null) {
                showNotes(notes);
                return;
            }

            // The same project properties are attached to every analytics event sent from this
            // method.
            final HashMap<String, String> properties = new HashMap<>();
            properties.put("project_id", projectId.toString());

            switch (notesMode) {
                case emptyTimesheetNoteOnly:
                case filledTimesheetNoteOnly:
                    showNotes(notes);
                    break;

                case emptyTimesheetNoteAndProject:
                    AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_NOTEACTIONSHEETSHOWN, "projects", "notes", "add_note", properties);
                    if (getContext() != null) {
                        WLog.INSTANCE.info("Showing notes actionsheet");
                        BrivaDorActionSheet noteActionSheet = new BrivaDorActionSheet(getContext());
                        String title = BrivaDorDataHelper.areNotesRequired(localJobcodeId)
                                ? getResources().getString(R.string.action_sheet_add_timesheet_notes_title_required)
                                : getResources().getString(R.string.action_sheet_add_timesheet_notes_title);

                        noteActionSheet.addAction(
                                R.drawable.ic_time_clock,
                                title,
                                getString(R.string.action_sheet_add_timesheet_notes_subtitle),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_NOTEACTIONSHEETTIMESHEETNOTE_V2, "projects", "notes", "add_timesheet_note", properties);
                                        showNotes(notes);
                                    }
                                }
                        );
                        noteActionSheet.addAction(
                                R.drawable.ic_manage_jobs,
                                getString(R.string.action_sheet_add_activity_feed_post_title),
                                getString(R.string.action_sheet_add_activity_feed_post_subtitle),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_NOTEACTIONSHEETPROJECTNOTE_V2, "projects", "notes", "add_project_note", properties);
                                        try {
                                            // The jobcode name is passed as the path for the new
                                            // post; if the jobcode cannot be loaded, nothing opens
                                            // and only an error is logged.
                                            String jobcodePath = new BrivaDorJobcode(getContext(), localJobcodeId).getName();
                                            ProjectsTabsFragment.Companion.goToProjectActivityFeedAndCreatePost(projectId, jobcodePath);
                                        } catch (BrivaDorJobcodeException jex) {
                                            WLog.INSTANCE.error("Unable to get BrivaDorJobcode with id: " + projectId + "\n" + Log.getStackTraceString(jex));
                                        }
                                    }
                                }
                        );

                        noteActionSheet.show();
                    }
                    break;

                case filledTimesheetNoteAndProject:
                    if (addButtonTapped) {
                        AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.TIMECARD_ADDPROJECTNOTEBUTTON, "projects", "notes", "add_project_note", properties);
                        try {
                            String jobcodePath = new BrivaDorJobcode(getContext(), localJobcodeId).getName();
                            ProjectsTabsFragment.Companion.goToProjectActivityFeedAndCreatePost(projectId, jobcodePath);
                        } catch (BrivaDorJobcodeException jex) {
                            WLog.INSTANCE.error("Unable to get BrivaDorJobcode with id: " + projectId + "\n" + Log.getStackTraceString(jex));
                        }
                    }
                    else {
                        showNotes(notes);
                    }
                    break;

                default:
                    WLog.INSTANCE.crit("notesMode came through as: " + notesMode.name() + " and is not a valid notesMode");
                    break;
            }
        } else {
            WLog.INSTANCE.crit("getActivity() returned null, not showing dialog");
        }
    }
    
    /**
     * Shows the length from dataHelper.getConvertedLatin1StringLength, not the raw char count,
     * against maxLength, in both the visible text and the accessibility description.
     */
    private void setCharacterLimitMessage(String notes, TextView characterCountTextView) {
        int characterCount = dataHelper.getConvertedLatin1StringLength(notes);
        String characterCountString = getString(R.string.character_count_string, characterCount, maxLength);
        String characterCountContentDescription = getString(R.string.character_count_content_description, characterCount, maxLength);
        
        characterCountTextView.setText(characterCountString);
        characterCountTextView.setContentDescription(characterCountContentDescription);
    }

    /**
     * Returns if a dialog is already showing, so repeated taps or a resume do not stack editors.
     * On success editing becomes true, which the dismiss listener and onResume rely on to restore
     * unsaved text; if the helper cannot show the dialog, editing is cleared.
     */
    private void showNotes(String notes) {
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.add_project_notes_text, null);

        builder.setView(dialogLayout);

        this.notesEditTextView = (EditText) dialogLayout.findViewById(R.id.addProjectNotesTextView);
        // The filter caps the typed char count at maxLength; the watcher below also checks the
        // converted length, which is what the counter shows.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        notesEditTextView.setFilters(FilterArray);
        final TextView characterCountTextView = (TextView) dialogLayout.findViewById(R.id.addProjectNotesCharacterCountTextView);
        final TextView disclaimerTextView = (TextView) dialogLayout.findViewById(R.id.addProjectNotesDisclaimerTextView);
        builder.setTitle(R.string.action_sheet_add_timesheet_notes_title);
        disclaimerTextView.setText(R.string.action_sheet_add_timesheet_notes_subtitle);
        disclaimerTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_people_outline_gray, 0, 0, 0);

        // Null notes, as from a row or add-button tap, means start from the row's current text;
        // onResume passes the captured tempNotes instead.
        String initialNotesString = notes != null
                ? notes
                : ((TextView) notesLayout.findViewById(R.id.notesSelectorButton)).getText().toString();
        
        // The displayed text may carry the " Edit" suffix in the new layout. It is stripped before
        // editing and before the count is computed.
        String notesString = useNewLayout ? getNotesWithoutEditButtonTextAtEnd(initialNotesString) : initialNotesString;

        setCharacterLimitMessage(notesString, characterCountTextView);

        // Runs before the watcher is added, so preloading does not trigger the length check;
        // append leaves the cursor after the text.
        notesEditTextView.append(notesString);

        notesEditTextView.addTextChangedListener(new TextWatcher() {
            // Initialized when the watcher is created, after the preload, so it starts as the
            // preloaded text and then tracks the last accepted value.
            String beforeText = notesEditTextView.getText().toString();
            public void afterTextChanged(Editable s) {
                if (!NotesFragment.this.isAdded()) {
                    WLog.INSTANCE.debug("Notes fragment no longer added. Ignoring afterTextChanged() handler");
                    return;
                }
                String adjustedNotesString = s.toString();
                setCharacterLimitMessage(adjustedNotesString, characterCountTextView);
                
                // An edit that pushes the converted length past maxLength is undone by restoring
                // the last accepted text and moving the cursor to the end. Restoring triggers this
                // handler again with text that fits, which just re-accepts it. With a limit of 10
                // and accepted text of length 10, typing one more character reverts to the
                // previous 10.
                if (dataHelper.getConvertedLatin1StringLength(adjustedNotesString) > maxLength) {
                    notesEditTextView.setText(beforeText);
                    notesEditTextView.setSelection(notesEditTextView.getText().length());
                } else {
                    beforeText = adjustedNotesString;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        // Trimmed text goes through saveTimesheetNote, the same path the clear button uses with an
        // empty string.
        builder.setPositiveButton(this.getActivity().getString(R.string.save_capitalized), (dialog, which) -> {
            AnalyticsEngine.Companion.getShared().trackButtonTap(AnalyticsLabel.NOTES_SAVE, "timesheets", "notes", "save_note_button");
            if (notesEditTextView != null) {
                saveTimesheetNote(notesEditTextView.getText().toString().trim());
            } else {
                WLog.INSTANCE.error("notesEditTextView was null when handling note save!");
            }
        });

        // editing is cleared before dismissing, so the dismiss listener keeps no tempNotes and
        // onResume will not reopen the editor.
        builder.setNegativeButton(this.getActivity().getString(com.intuit.payroll.R.string.cancel), (dialog, which) -> {
            UIHelperKt.hideKeyboardForView(getActivity(), this.notesEditTextView);
            editing = false;
            refreshDisplay();
            alertDialogHelper.dismissDialog();
        });

        if (this.getActivity() == null) {
            WLog.INSTANCE.crit("This is going to cause problems further down if getActivity is null here");
        }

        // Not cancelable, so the user closes it only with the buttons; any other dismissal while
        // editing is still true stores the text in tempNotes for onResume.
        builder.setCancelable(false);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (editing) {
                    tempNotes = notesEditTextView.getText().toString();
                }
            }
        });

        View focusedView = this.layout.getCurrentFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }

        boolean showSuccess = alertDialogHelper.showDialog(builder, getActivity(), false);
        if (showSuccess) {
            editing = true;
            ViewExtensionsKt.focusAndShowKeyboardAfterDelay(notesEditTextView);
        } else {
            editing = false;
            WLog.INSTANCE.crit("Unable to show notes because alertDialogHelper was unable to show dialog");
        }
    }

    /**
     * Only in the new layout, removes one trailing " Edit": "Lunch Edit" becomes "Lunch" and
     * "Lunch" is unchanged. The check needs at least five characters, so "Edit" alone is returned
     * as is. Any text ending in " Edit" is shortened, whatever its source.
     */
    private String getNotesWithoutEditButtonTextAtEnd (String notes) {
        if (!useNewLayout) {
            return notes;
        }

        String EDIT_TEXT = " Edit";

        if (notes.length() >= EDIT_TEXT.length()) {
            int notesLengthWithoutEditText = notes.length() - EDIT_TEXT.length();
            String substringToCheck = notes.substring(notesLengthWithoutEditText);
            if (substringToCheck.equals(EDIT_TEXT)) {
                notes = notes.substring(0, notesLengthWithoutEditText);
            }
        }
        return notes;
    }

    /**
     * Updates the UI first, then stores the note. notesEditTextView is cleared and editing set
     * false before dismissDialog, so the dismiss listener skips reading that field. A positive
     * localTimesheetId loads that timesheet, sets the notes, flags it unsynchronized and saves it;
     * any exception is only logged. Otherwise the change is announced only when there is a parent
     * fragment.
     */
    private void saveTimesheetNote(String newNotes){
        WLog.INSTANCE.info("Saving timesheet note");
        setNotes(newNotes);
        UIHelperKt.hideKeyboardForView(getActivity(), notesEditTextView);
        notesEditTextView = null;
        editing = false;
        refreshDisplay();
        alertDialogHelper.dismissDialog();

        if (localTimesheetId > 0) {
            try {
                BrivaDorTimesheet brivaDorTimesheet = new BrivaDorTimesheet(getContext(), localTimesheetId);
                brivaDorTimesheet.setNotes(newNotes);
                brivaDorTimesheet.setSynchronized(false);
                brivaDorTimesheet.save();
            } catch (Exception e) {
                WLog.INSTANCE.error("Could not save notes on timesheet:" + localTimesheetId);
            }
        } else {
            if(getParentFragment() != null){
                // No local timesheet to save on: notify the listener if set, otherwise broadcast the change
                if(timesheetNotesListener != null){
                    timesheetNotesListener.timesheetNotesSaved();
                } else {
                    Intent intent = new Intent("timesheet_edited_notes");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                    localBroadcastManager.sendBroadcast(intent);

                    EventBusUtils.post(new NotesUpdatedEvent(newNotes));
                }
            } else {
                WLog.INSTANCE.info("Parent fragment is null while saving note and localTimesheetId is " + localTimesheetId);
            }
        }
    }

    /**
     * Returns if the layout has no clear icon. Confirming delete saves an empty note through
     * saveTimesheetNote, which also clears a stored timesheet's notes; cancel does nothing.
     */
    private void setupClearNotesButton() {
        AppCompatImageView clearNotesButton = (AppCompatImageView) notesLayout.findViewById(R.id.clearNotesButton);

        if (clearNotesButton == null) {
            return;
        }

        clearNotesButton.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }

            alertDialogHelper.createAlertDialogWithActions(context,
                    getContext().getString(R.string.delete_note_conf),
                    "",
                    context.getString(com.intuit.payroll.R.string.cancel),
                    (dialog, which) -> {
                    },
                    context.getString(R.string.delete),
                    (dialog, which) -> saveTimesheetNote("")
            );
        });
    }

    /**
     * Built as a field initializer, so it exists before onCreateView and setNotes attach it. In
     * the new layout a non-selectable row ignores taps; otherwise it calls showDialog with null
     * text and addButtonTapped false.
     */
    private final View.OnClickListener notesRowClickListener = v -> {
        if (useNewLayout && !isSelectable) {
            WLog.INSTANCE.info("Received a click event, but not going to act on it as we're using a new layout and it's not selectable");
            return;
        }

        WLog.INSTANCE.debug("BEGIN: notesClickHandler");
        AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.NOTES, "notes", "notes");

        showDialog(null, false);

        WLog.INSTANCE.debug("END: notesClickHandler");
    };

    /**
     * Row and chevron share notesRowClickListener; the add button calls showDialog with
     * addButtonTapped true, the only caller that can send a filled note with a project to the
     * project feed.
     */
    private void addNotesClickHandler(){
        TextView notesSelectorButton = (TextView) notesLayout.findViewById(R.id.notesSelectorButton);
        notesSelectorButton.setOnClickListener(notesRowClickListener);

        AppCompatImageView navCaret = (AppCompatImageView) view.findViewById(R.id.notesNavChevron);
        if (navCaret != null) {
            navCaret.setOnClickListener(notesRowClickListener);
        }

        Button addNotesButton = (Button) (view.findViewById(R.id.notesAddNotesButton));
        addNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useNewLayout && !isSelectable) {
                    return;
                }

                showDialog(null, true);
            }
        });
    }

    public Boolean hasNotes() {
        return hasNotes;
    }

    /**
     * Only stored; the views pick it up at the next onCreateView, onViewStateRestored or
     * refreshDisplay.
     */
    public void setHeader(String header) {
        headerName = header;
    }

    /**
     * When set, this replaces the broadcast and event bus announcement in saveTimesheetNote for
     * saves without a local timesheet.
     */
    public void setTimesheetNotesListener(TimesheetNoteListener listener) {
        this.timesheetNotesListener = listener;
    }
}
