/*
 * Shows a bottom sheet picker whose title, button label, item list, fixed height and request code
 * all travel in the fragment arguments that the nested Builder fills. The Builder's show() adds
 * the fragment under a tag made from the request code. onAttach takes the listener from the target
 * fragment, or else from the host context. onCreateView reads the arguments and wires the button
 * and the list rows; a button press or item tap calls the listener with the request code and then
 * dismisses, and each dismissal also reports onDismissDialog.
 */
package com.intuit.coreui.uicomponents.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.coreui.databinding.FragmentItemPickerBottomSheetV2Binding
import com.intuit.coreui.datamodel.Item
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible

/**
 * Fragment that has the bottom sheet layout
 */
class ItemPickerBottomSheetFragmentV2: BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; the binding getter throws if it is read before that.
     */
    private var _binding: FragmentItemPickerBottomSheetV2Binding? = null

    // This property is only valid after onCreateView.
    private val binding get() = _binding!!
    private var itemPickerListener: ItemPickerListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // When a target fragment is set, it must be the listener; the host context is used
            // only when there is no target. A failed cast becomes an IllegalArgumentException
            // naming both classes.
            itemPickerListener = targetFragment?.let { it as ItemPickerListener } ?: context as ItemPickerListener
        } catch (e: ClassCastException) {
            throw IllegalArgumentException("Calling activity/fragment must implement ItemPickerListener interface. " +
                            "context=${context.javaClass.name} - targetFragment: " +
                (targetFragment?.let { targetFragment?.javaClass?.name } ?: "[null]"))
        }
    }

    /**
     * Called whenever the dialog is dismissed; notifies the listener with the
     * request code of this picker.
     *
     * @param dialog last active dialog
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no arguments, requestCode is null and the listener is not called.
        val requestCode: Int? = arguments?.getInt(kItemPickerFragmentRequestCode)
        itemPickerListener?.run {
            requestCode?.let { this.onDismissDialog(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemPickerBottomSheetV2Binding.inflate(inflater, container, false)
        val view: View = binding.root
        val requestCode: Int? = arguments?.getInt(kItemPickerFragmentRequestCode)
        val title = arguments?.getString(kItemPickerTitle)
        // A missing title hides the title view; an empty title is still shown.
        title?.run { binding.tvTitle.text = this } ?: binding.tvTitle.gone()

        // Set primary button label and click listener.
        arguments?.getString(kItemPickerPrimaryCTALabel)?.takeIf { it.isNotEmpty() }?.let {
            binding.btnItemPicker.visible()
            binding.btnItemPicker.text = it
            binding.btnItemPicker.setOnClickListener { _ ->
                itemPickerListener?.run {
                    requestCode?.let {
                        this.onButtonClick(it)
                        dismiss()
                    }
                }
            }
        } ?: binding.btnItemPicker.gone()

        // Without an item list no adapter is set, so the list stays empty.
        val itemList = arguments?.getParcelableArrayList<Item>(kItemPickerList)
        itemList?.let {
            binding.rvItemPicker.layoutManager = LinearLayoutManager(context)
            val adapter = ItemPickerAdapter(itemList.toList(), object: ItemPickerAdapter.ClickListener {
                override fun onItemClick(item: Item) {
                    itemPickerListener?.run {
                        requestCode?.let {
                            // dismiss() closes the sheet, which runs onDismiss, so the listener
                            // gets onDismissDialog after onItemClick.
                            this.onItemClick(
                                it, item.itemCode, item
                            )
                            dismiss()
                        }
                    }
                }
            })
            binding.rvItemPicker.adapter = adapter
        }

        // -1 means no fixed height. fixedHeight() defaults to 440, which is passed through
        // CommonUIUtils.dpToPx.
        val fixedHeight = arguments?.getInt(kItemPickerFixedHeight, -1)
        fixedHeight?.takeIf { it != -1 }?.let {height ->
            dialog?.run {
                // The sheet container exists only once the dialog is shown, so sizing waits for
                // the show event. The same converted value sets both the container height and the
                // peek height.
                this.setOnShowListener { dialog ->
                    val _dialog: BottomSheetDialog = dialog as BottomSheetDialog
                    val bottomSheet = _dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = CommonUIUtils.dpToPx(requireContext(), height)
                    BottomSheetBehavior.from(bottomSheet).isFitToContents = true
                    BottomSheetBehavior.from(bottomSheet).peekHeight = CommonUIUtils.dpToPx(requireContext(), height)
                }
            }
        }
        return view
    }

    interface ItemPickerListener {
        /**
         * Has an empty default body, so implementers need only provide the other two methods.
         */
        fun onDismissDialog(dialogRequestCode: Int) {}
        fun onButtonClick(dialogRequestCode: Int)
        fun onItemClick(dialogRequestCode: Int, itemRequestCode: String, itemSelected: Item)
    }

    companion object {
        /**
         * Returns a [Builder] used to create an [ItemPickerBottomSheetFragmentV2] after required fields have been passed.
         */
        @JvmStatic
        fun with(
            fragmentManager: FragmentManager,
            requestCode: Int,
            targetFragment: Fragment? = null
        ) = Builder(fragmentManager, requestCode, targetFragment)

        /**
         * These argument keys are written by the Builder and read by the fragment.
         */
        private const val kItemPickerTitle: String = "ItemPickerTitle"
        private const val kItemPickerPrimaryCTALabel: String = "ItemPickerPrimaryCTALabel"
        private const val kItemPickerList: String = "ItemPickerList"
        private const val kItemPickerFragmentRequestCode: String = "ItemPickerFragmentRequestCode"
        private const val kItemPickerFixedHeight: String = "ItemPickerFixedHeight"

        class Builder(
            private val fragmentManager: FragmentManager,
            private val requestCode: Int,
            private val targetFragment: Fragment? = null
        ) {

            /**
             * One Bundle collects every setter's value, and a repeated setter keeps only the last
             * value. It becomes a new fragment's arguments.
             */
            private val builderArguments by lazy { Bundle() }

            /**
             * Title to be used in Item picker
             */
            fun title(title: String) = this
                .apply {
                    this.builderArguments.putString(kItemPickerTitle, title)
                }

            /**
             * List of items to show in Item picker
             */
            fun items(list: List<Item>) = this
                .apply {
                    // Copied into an ArrayList because putParcelableArrayList accepts only that
                    // type.
                    val arrayList: ArrayList<Item> = ArrayList(list)
                    this.builderArguments.putParcelableArrayList(kItemPickerList, arrayList)
                }

            fun fixedHeight(bottomSheetHeight: Int = 440) = this
                .apply {
                    this.builderArguments.putInt(kItemPickerFixedHeight, bottomSheetHeight)
                }

            /**
             * Primary button text to be displayed for this picker
             */
            fun buttonText(buttonText: String) = this.apply {
                this.builderArguments.putString(kItemPickerPrimaryCTALabel, buttonText)
            }

            /**
             * Shows the picker unless one with the same tag is already added.
             */
            fun show() {
                // If a fragment with this request code's tag is already in the manager, nothing
                // new is shown.
                val fragment: Fragment? = fragmentManager.findFragmentByTag(getTagValue())
                if (fragment == null) {
                    getFragmentInstance().show(fragmentManager, getTagValue())
                }
            }

            private fun getFragmentInstance(): ItemPickerBottomSheetFragmentV2 {
                this.builderArguments.putInt(kItemPickerFragmentRequestCode, requestCode)
                val retainedInstance =
                    fragmentManager.findFragmentByTag(getTagValue())
                // An existing fragment under the tag is reused as it is, keeping its own
                // arguments. Only when none exists is a new one made with the builder's Bundle.
                val sheetFragment =
                    retainedInstance as? ItemPickerBottomSheetFragmentV2
                        ?: ItemPickerBottomSheetFragmentV2().apply { arguments = builderArguments }
                // Setting the target lets onAttach use that fragment as the listener.
                this.targetFragment?.let { sheetFragment.setTargetFragment(it, requestCode) }
                return sheetFragment
            }

            private fun getTagValue(): String {
                // Request code 7 gives "ItemPickerBottomSheetFragmentV2.7", so pickers with
                // different codes can coexist but a second one with the same code is not shown.
                return "ItemPickerBottomSheetFragmentV2.$requestCode"
            }
        }
    }
}
