package com.brivador.android.rtb.components.ipd

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.databinding.FragmentIpdBinding
import com.brivador.android.utils.TLog
import com.brivador.android.utils.setSafeOnClickListener

/**
 * This manages the creation, visibility and removal of the IPD Fragment overlay. The defaults give
 * the no-argument constructor the fragment manager uses to rebuild a shown sheet (rotation,
 * process restore).
 */
class IPDFragment(val ipdInfo: IPDInfo? = null, private val parentContext: Context? = null) :
    BottomSheetDialogFragment() {
    lateinit var binding: FragmentIpdBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentIpdBinding.inflate(inflater, container, false)
        setUI()
        return binding.root
    }

    /**
     * Makes sure the sheet is taking up the full height of the screen
     */
    override fun onStart() {
        super.onStart()
        (requireView().parent as? ViewGroup)?.run {
            // The sheet container is stretched to full height here because the fragment's view is
            // attached to it by this point.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Reconfigure the bottom sheet
     * Expand the sheet to the full height of the screen
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // A peek height equal to the screen height keeps the sheet from opening partly
            // collapsed.
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        }
    }

    /**
     * Setup all UI components
     */
    private fun setUI() {
        // A rebuilt sheet has no info, since its completions cannot be saved, so it closes.
        if (ipdInfo == null || parentContext == null) {
            dismiss()
            return
        }
        // Back presses and outside taps do not dismiss the sheet, so the two buttons below are the
        // only way to close it.
        isCancelable = false
        binding.apply {
            ipdTitleTextView.text = ipdInfo.title
            ipdSubtitleTextView.text = ipdInfo.subtitle

            // When no button text is given, the default "got it" string is used.
            ipdGotItButton.text = ipdInfo.buttonText ?: parentContext.getString(R.string.got_it)
            ipdGotItButton.setSafeOnClickListener {
                TLog.info("BUTTON: Close button. Dismissing IPD.")
                ipdInfo.buttonCompletion.invoke()
                // Only this button marks the IPD as completed; closing with the close button
                // leaves it not completed.
                IPDManager.markCompleted(ipdInfo.ipdType)
                dismiss()
            }

            ipdCloseButton.setSafeOnClickListener {
                TLog.info("BUTTON: ${ipdGotItButton.text} button. Dismissing IPD.")
                ipdInfo.closeButtonCompletion.invoke()
                dismiss()
            }

            ipdItemsRecyclerView.layoutManager = LinearLayoutManager(
                parentContext, LinearLayoutManager.VERTICAL, false
            )
            val adapter = IPDAdapter(parentContext, ipdInfo.items)
            ipdItemsRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Presents the IPD fragment.
     */
    fun show() {
        TLog.info("Showing in product discovery (IPD) screen")
        tryOptional {
            // The cast fails unless parentContext is a FragmentActivity, and the call is wrapped
            // in tryOptional.
            val supportFragmentManager = (parentContext as FragmentActivity).supportFragmentManager
            show(supportFragmentManager, "IPDFragment")
        }
    }
}
