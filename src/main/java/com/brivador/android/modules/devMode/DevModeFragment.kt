/*
 * Shows the dev tools as an expanded bottom sheet and passes each dev mode change back to whoever
 * opened it. show() attaches the sheet to the parent activity's fragment manager. onCreateView
 * inflates the data-bound layout and runs setUI. setUI creates the view model, binds it, watches
 * isInDevMode and fills the tool list. Because setUI assigns the lateinit viewModel during
 * onCreateView, onResume must come after view creation, which the fragment lifecycle ensures.
 */
package com.brivador.android.modules.devMode

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.databinding.FragmentDevModeBinding
import com.brivador.android.utils.TLog
import com.brivador.android.utils.hideKeyboard

/**
 * parentContext must be a FragmentActivity, because show() casts it to get the fragment manager.
 * onDevModeToggle gets every isInDevMode value. The defaults give the no-argument constructor the
 * fragment manager uses to rebuild a shown sheet (rotation, process restore); a rebuilt sheet
 * works the same but reports its toggles to no one.
 */
class DevModeFragment(
    private val parentContext: Context? = null,
    private val onDevModeToggle: (isEnabled: Boolean) -> Unit = {}
) : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentDevModeBinding
    private lateinit var viewModel: DevModeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment returns this root and the framework attaches it, so it is inflated with
        // attachToParent false.
        binding = FragmentDevModeBinding.inflate(inflater, container, false)

        // setUI has to run here because it assigns viewModel, and onResume reads viewModel later;
        // without it the lateinit access would throw.
        setUI()

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // Starting in the expanded state shows the whole list at once instead of opening at the
        // peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }

    override fun onResume() {
        super.onResume()

        // The VPN state is checked again on every resume, so the binding updates when the user
        // comes back after changing network settings.
        viewModel.isConnectedToVPN.postValue(NetworkUtil.isConnectedToVPN())
    }

    private fun setUI() {
        // The view model is scoped to this fragment, so it lives through configuration changes and
        // is rebuilt only with a new fragment.
        viewModel = ViewModelProvider(this, DevModeViewModelFactory())[DevModeViewModel::class.java]

        binding.viewModel = viewModel
        // The layout's bindings to the view model's live values only update while a lifecycle
        // owner is set.
        binding.lifecycleOwner = this

        // observeable handler for toggle events
        viewModel.isInDevMode.observe(viewLifecycleOwner) { isEnabled ->
            onDevModeToggle(isEnabled)
        }

        // The list is set up only while the fragment is attached to an activity. The adapter gets
        // the current section list once and is not kept in sync with later changes to devSections;
        // its callback dismisses this sheet.
        activity?.let {
            binding.devModeRecyclerView.layoutManager = LinearLayoutManager(it)

            binding.devModeRecyclerView.adapter =
                DevModeAdapter(devModeSections = viewModel.devSections.value) { dismiss() }
        }

        // The version name is looked up for this app's own package; it stays null if there is no
        // context.
        binding.devModeVersion.text =
            context?.packageName?.let { context?.packageManager?.getPackageInfo(it, 0)?.versionName }
    }

    fun show() {
        TLog.info("Showing dev tools")

        tryOptional {
            // The cast fails if parentContext is null or not a FragmentActivity, for example on a
            // sheet rebuilt with the no-argument constructor; that failure happens inside the
            // tryOptional block.
            show((parentContext as FragmentActivity).supportFragmentManager, "DevModeFragment")

            hideKeyboard()
        }
    }
}
