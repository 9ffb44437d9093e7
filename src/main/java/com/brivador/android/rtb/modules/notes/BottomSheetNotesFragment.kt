/*
 * Shows an editable notes field for the current jobcode, hides it when the notes setting is off,
 * and keeps the typed text in `notes`. refreshNotes rebuilds the hint, visibility, input settings
 * and text watcher from the current fields, and is called from onCreateView, onViewStateRestored
 * and setJobcode. The saved Bundle carries notes, jobcodeId and originallyRequiredAndUnfilled, and
 * restoreInstanceState runs before refreshNotes so the view shows the restored values. The watcher
 * copies edits into notes, sets hasBeenModified and calls onRequiredFieldsChange when a required
 * note switches between empty and non-empty.
 */
package com.brivador.android.rtb.modules.notes

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.BottomsheetFragmentNotesBinding
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.Locale

class BottomSheetNotesFragment : BrivaDorNestedFragment() {
    private lateinit var binding: BottomsheetFragmentNotesBinding
    private val SAVEINSTANCEKEY_NOTES = "NotesFragmentNotes"
    private val SAVEINSTANCEKEY_JOBCODEID = "NotesFragmentJobcodeId"
    private val SAVEINSTANCEKEY_NOTESREQUIREDUNFILLED = "NotesFragmentWasOriginallyRequiredAndUnfilled"

    /**
     * Set true by the text watcher on any edit and reset to false at the end of refreshNotes, so
     * text set during a refresh, which can still reach the previous watcher, is not counted as an
     * edit.
     */
    var hasBeenModified = false
    var notes = ""
    var jobcodeId = 0
    var onRequiredFieldsChange: () -> Unit = {}
    var highlightRequiredFields = false
    /**
     * Null until refreshNotes first decides visibility in show-only-unfilled mode; it is then kept
     * and saved, so later refreshes reuse that first decision.
     */
    var originallyRequiredAndUnfilled: Boolean? = null
    var showOnlyUnfilledRequiredFields = false
    private var notesWatcher: TextWatcher? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding must exist before refreshNotes runs, because refreshNotes reads binding.root and
        // the input.
        binding = BottomsheetFragmentNotesBinding.inflate(inflater, container, false)
        // Restoring first lets the hint, text and visibility use the saved jobcodeId and notes.
        savedInstanceState?.let {
            restoreInstanceState(it)
        }
        refreshNotes()
        return binding.root
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This can repeat the restore and refresh from onCreateView with the same bundle;
        // refreshNotes removes its previous watcher first, so only one watcher stays attached.
        savedInstanceState?.let {
            restoreInstanceState(it)
        }
        refreshNotes()
    }

    /**
     * Only keys present in the bundle overwrite fields, and missing keys keep current values; a
     * null notes string becomes "".
     */
    fun restoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)) {
            notes = savedInstanceState.getString(SAVEINSTANCEKEY_NOTES) ?: ""
        }
        if (savedInstanceState.containsKey(SAVEINSTANCEKEY_JOBCODEID)) {
            jobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_JOBCODEID)
        }
        if (savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTESREQUIREDUNFILLED)) {
            originallyRequiredAndUnfilled = savedInstanceState.getBoolean(SAVEINSTANCEKEY_NOTESREQUIREDUNFILLED)
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putString(SAVEINSTANCEKEY_NOTES, notes)
        savedInstanceState.putInt(SAVEINSTANCEKEY_JOBCODEID, jobcodeId)
        // Written only once a value is known, so a restored fragment without this key keeps null
        // and recomputes it in refreshNotes.
        originallyRequiredAndUnfilled?.let { savedInstanceState.putBoolean(SAVEINSTANCEKEY_NOTESREQUIREDUNFILLED, it) }
        super.onSaveInstanceState(savedInstanceState)
    }

    fun setJobcode(jobcodeId: Int) {
        this.jobcodeId = jobcodeId
        // Whether notes are required depends on the jobcode, so the hint and visibility are
        // rebuilt.
        refreshNotes()
    }

    fun isRequired(): Boolean {
        return BrivaDorDataHelper.areNotesRequired(jobcodeId)
    }

    fun isMissingRequiredFields(): Boolean {
        //required and blank
        return isRequired() && notes.isBlank()
    }

    fun refreshNotes() {
        //if notes are turned off
        if(!NoteService.areNotesEnabledSetting() ) {
            // The early return skips the hint, listeners and watcher setup entirely.
            binding.root.visibility = View.GONE
            return
        }
        binding.root.visibility = View.VISIBLE

        //hint
        val notesInput = binding.notesRowContent
        // Fills the notes_hint format with the lowercased notes label; required jobcodes get the
        // required suffix appended.
        var hintText = resources.getString(R.string.notes_hint, resources.getString(R.string.notes).lowercase(Locale.getDefault()))
        if(isRequired()) {
            hintText += " " + resources.getString(R.string.required_string)
        }
        notesInput.hint = hintText
        if(highlightRequiredFields && isRequired()) {
            context?.let {
                notesInput.setHintTextColor(ContextCompat.getColor(it, R.color.red))
            }
        }

        //existing notes
        if(notes.isNotEmpty()) {
            // Only non-empty notes are pushed, so an empty value leaves the field's current text
            // in place.
            notesInput.setText(notes, TextView.BufferType.EDITABLE)
        }

        // Hides the root unless the note is required and still empty.
        val setNotesVisibility:()->Unit = {
            if(notes.isNotEmpty() || !isRequired())  {
                binding.root.visibility = View.GONE
            }
        }

        //only show required notes if they originally displayed as required and unvalued
        if(showOnlyUnfilledRequiredFields) {
            if(originallyRequiredAndUnfilled != null) {
                val originallyRequired = originallyRequiredAndUnfilled
                if (originallyRequired != true) {
                    setNotesVisibility()
                }
            } else {
                //set original fields if there is no original setting set
                setNotesVisibility()
                // Stores whether this first pass left the field visible.
                originallyRequiredAndUnfilled = binding.root.visibility == View.VISIBLE
            }
        }

        //listeners
        notesInput.setImeOptions(EditorInfo.IME_ACTION_DONE)
        val multilineEditText = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        // The raw input type keeps multi-line, sentence-capitalised typing alongside the Done
        // action set above.
        notesInput.setRawInputType(multilineEditText)
        // Caps input at NoteService.notesMaxLength characters and replaces any filters already on
        // the field.
        notesInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(NoteService.notesMaxLength))
        notesInput.setOnEditorActionListener(){ _: TextView?, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                notesInput.clearFocus()
            }
            // Returning false leaves the action unconsumed, so default handling still runs.
            false
        }
        // Repeated refreshNotes calls would otherwise stack watchers and fire the callback several
        // times per edit.
        notesWatcher?.let { notesInput.removeTextChangedListener(it) }
        val watcher = object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val oldNotes = notes
                notes = notesInput.text.toString()
                hasBeenModified = true

                //notify when required notes become filled or empty
                if(isRequired() && oldNotes.isEmpty() && notes.isNotEmpty()) {
                    onRequiredFieldsChange()
                }
                if(isRequired() && oldNotes.isNotEmpty() && notes.isEmpty()) {
                    onRequiredFieldsChange()
                }
            }
        }
        notesWatcher = watcher
        notesInput.addTextChangedListener(watcher)
        hasBeenModified = false
    }
}
