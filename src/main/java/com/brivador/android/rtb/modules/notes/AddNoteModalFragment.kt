/*
 * Presents a modal for typing a note and hands the text back to the caller as the activity result
 * under "note". show launches the hosting modal activity with the button text, hint, title and
 * primary action as extras, which onCreateView reads back as arguments. When the action is
 * ACTION_CLOCK_OUT, the button cancels pending auto clock-out requests with the note and flags the
 * caller to show a snack bar, and it is enabled only while the field is non-empty. Otherwise a
 * blank note raises an alert instead of finishing. Analytics events mark the view, the completion
 * and a back-press dismissal.
 */
package com.brivador.android.rtb.modules.notes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentNotesModalBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.geofence.att.ATTTaxonomyTracker
import com.brivador.android.rtb.modules.geofence.att.clockout.AutoTimeTrackingClockOutHandler
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper

class AddNoteModalFragment : BrivaDorFragment() {

    private lateinit var binding: FragmentNotesModalBinding
    /**
     * Enforced by the LengthFilter below, which drops typed or pasted characters past 2000 rather
     * than rejecting the input.
     */
    private val MAX_LENGTH = 2000
    /**
     * Empty means the plain note flow; only ACTION_CLOCK_OUT switches the behaviour.
     */
    private var primaryButtonAction: String =  ""
    lateinit var contentView: View

    companion object {
        const val PRIMARY_BUTTON_ACTION_KEY = "primaryButtonAction"
        const val SHOULD_SHOW_CLOCK_OUT_SNACK_BAR = "shouldShowClockOutSnackBar"
        const val ACTION_CLOCK_OUT = "actionClockOut"

        /**
         * The extra keys must match the ones read in onCreateView; the result comes back to the
         * given fragment's onActivityResult under request code FLAG_NOTE_MODAL_NEW_NOTE.
         */
        fun show(fragment: Fragment, buttonText: String, hintText: String, screenTitle: String, primaryButtonAction: String? = "") {
            val intent = Intent(fragment.activity, TSMModalActivity::class.java)
            intent.apply {
                putExtra("buttonText", buttonText)
                putExtra("hintText", hintText)
                putExtra("screenTitle", screenTitle)
                putExtra(PRIMARY_BUTTON_ACTION_KEY, primaryButtonAction)
                putExtra("fragmentClassnameKey", AddNoteModalFragment::class.java.name)
            }

            fragment.startActivityForResult(intent, Flags.FLAG_NOTE_MODAL_NEW_NOTE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ATTTaxonomyTracker.trackCancelAutoClockOutAddNotesViewedEvent()

        binding = FragmentNotesModalBinding.inflate(inflater, container, false)

        arguments?.let {
            binding.fragmentNotesModalPinnedButton.text = it.getString("buttonText")
            binding.fragmentNotesModalEdittext.hint = it.getString("hintText")
            activity?.findViewById<TextView>(R.id.toolbar_title)?.text = it.getString("screenTitle")
            // Bundle.getString with a default returns "" both when the key is absent and when a
            // null was stored, so a null action passed to show selects the plain flow.
            primaryButtonAction = it.getString(PRIMARY_BUTTON_ACTION_KEY, "")
        }

        // Note will be a paragraph, so change default input type to multiline
        // IME option will give the keyboard a "Done" button that hides keyboard
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding.fragmentNotesModalEdittext.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.fragmentNotesModalEdittext.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        binding.fragmentNotesModalEdittext.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))

        binding.fragmentNotesModalPinnedButton.setOnClickListener {
            // This branch has no blank check of its own; it relies on the text watcher below,
            // which disables the button whenever the field becomes empty.
            if (primaryButtonAction.isNotEmpty() && primaryButtonAction == ACTION_CLOCK_OUT) {
                // Without an attached context nothing happens, so the modal stays open.
                context?.let {
                    val autoTimeTrackingClockOutHandler = AutoTimeTrackingClockOutHandler.getInstance(context = it)
                    // The note text is passed as typed, untrimmed.
                    autoTimeTrackingClockOutHandler.cancelAnyPendingRequests(binding.fragmentNotesModalEdittext.text.toString())
                    activity?.setResult(Activity.RESULT_OK,  Intent().apply {
                        putExtra("note", binding.fragmentNotesModalEdittext.text.toString())
                        putExtra(SHOULD_SHOW_CLOCK_OUT_SNACK_BAR, true)
                    })

                    ATTTaxonomyTracker.trackCancelAutoClockOutAddNotesCompletedEvent()
                    activity?.finish()
                }
            } else {
                // Trimming makes whitespace-only input count as empty, though a valid note is
                // returned untrimmed.
                if(binding.fragmentNotesModalEdittext.text.trim().isEmpty()) {
                    showNoNoteAlert()
                }
                else {
                    TLog.info("AddNoteModalFragment - Entered note - finishing AddNoteModalFragment")
                    activity?.setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("note", binding.fragmentNotesModalEdittext.text.toString())
                    })

                    activity?.finish()
                }
            }
        }

        // Registered once per view creation and only in clock-out mode, so in the plain flow the
        // button stays enabled and relies on the alert instead.
        if (primaryButtonAction.isNotEmpty() && primaryButtonAction == ACTION_CLOCK_OUT) {
            binding.fragmentNotesModalEdittext.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // A null or zero-length text disables the button; a single space still enables
                    // it.
                    binding.fragmentNotesModalPinnedButton.isEnabled = !(text == null || text.isEmpty())
                }
            })
        }

        TLog.info("AddNoteModalFragment - onCreateView")
        return binding.root
    }

    fun showNoNoteAlert() {
        TLog.info("AddNoteModalFragment - showNoNoteAlert - tried to enter empty note")
        AlertDialogHelper().createAlertDialog(getString(R.string.fragment_add_notes_modal_no_note_entered_title),
                                              getString(R.string.fragment_add_notes_modal_no_note_entered_message),
                                              context)
    }


    /**
     * Records the dismissal on every back press, then defers to the base class for the handling
     * and its return value.
     */
    override fun onBackPressed(): Boolean {
        ATTTaxonomyTracker.trackCancelAutoClockOutAddNotesDismissedEvent()
        return super.onBackPressed()
    }
}
