/*
 * Shows the flags of one timesheet as chips, together with the note of the first flag that has
 * one. onCreateView inflates the binding, reads useNewLayout and the timesheet from the arguments,
 * and starts initUi in the view lifecycle's scope. initUi loads the flags through FlagsDao and
 * then, on the main dispatcher, adds one chip per flag and shows the note. When there is no
 * timesheet, or the DAO returns null, the layout is hidden instead.
 */
package com.brivador.android.rtb.modules.flags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.brivador.android.hammerhead.databinding.FlagChipBinding
import com.brivador.android.hammerhead.databinding.FlagsTimesheetFragmentBinding
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.runOnUiThread

class FlagsTimesheetFragment : BrivaDorNestedFragment() {
    var contentView: View? = null
    lateinit var binding: FlagsTimesheetFragmentBinding

    var timesheet: BrivaDorTimesheet? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FlagsTimesheetFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        contentView = binding.root as ViewGroup
        binding.useNewLayout = arguments?.getBoolean("useNewLayout", false)

        // timesheet stays null when the argument is missing or has another type, and initUi then
        // hides the fragment.
        timesheet = arguments?.getParcelable<BrivaDorTimesheet>("timesheet") as? BrivaDorTimesheet

        // The view lifecycle's scope cancels this work when the fragment's view is destroyed, so a late
        // DAO result never touches a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            initUi()
        }

        return contentView
    }

    suspend fun initUi() {
        timesheet?.let { timesheet ->
            FlagsDao.allFlagsForTimesheet(timesheet)?.let { flags ->
                // Show the note of the first flag that has one
                var note: BrivaDorNote? = null
                // The elvis stops further note lookups once a note is found. With flags A (no
                // note), B (note) and C, only A and B are queried.
                flags.forEach { flag ->
                    note = note ?: FlagsDao.getNoteForFlag(flag)
                }

                withContext(Dispatchers.Main) {
                    flags.forEach { flag ->
                        val flagBinding = FlagChipBinding.inflate(layoutInflater, binding.timesheetFlagsFragmentTypeFlexBox, false)
                        // Without a context the chip is still added, just with no label text.
                        context?.let { context ->
                            flagBinding.timesheetFlagsFragmentType.text = FlagsService.flagTextForType(flag.flagType, context)
                        }

                        binding.timesheetFlagsFragmentTypeFlexBox.addView(flagBinding.root)

                        // This runs once per chip with the same note. An empty list of flags shows
                        // neither chips nor a note, and the layout stays visible.
                        note?.let {
                            binding.timesheetFlagsLocationNote.text = it.note
                            binding.timesheetFlagsLocationNote.visibility = View.VISIBLE
                            binding.timesheetFlagsLocationNoteIcon.visibility = View.VISIBLE
                        }
                    }
                }
            } ?: run {
                // The DAO returned null for this timesheet.
                hideFragment()
            }
        } ?: run {
            hideFragment()
        }
    }

    fun hideFragment() {
        // runOnUiThread lets a caller off the main thread hide the layout. Nothing happens when
        // the fragment has no context.
        context?.runOnUiThread {
            binding.flagsTimesheetLayout.visibility = View.GONE
        }
    }
}
