/*
 * A bottom sheet dialog that shows a title, a list of items and an optional button, set up
 * entirely from its arguments Bundle, which the nested Builder fills and attaches before showing.
 * The listener is found on attach, from the target fragment if there is one and otherwise from the
 * host context. Item clicks, button clicks and dismissals are reported to it along with the dialog
 * request code. Item and button clicks dismiss the sheet after notifying the listener. The request
 * code also forms the fragment tag that show() checks.
 */
package com.intuit.qbdsandroid.uicomponents.dialog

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
import com.intuit.qbdsandroid.databinding.FragmentItemPickerBottomSheetV2Binding
import com.intuit.qbdsandroid.datamodel.Item
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible
import kotlin.jvm.JvmStatic

class ItemPickerBottomSheetFragmentV2: BottomSheetDialogFragment() {

    interface ItemPickerListener {
        fun onItemClick(
            dialogRequestCode: Int,
            itemRequestCode: String,
            itemSelected: Item
        )

        /**
         * The default body does nothing, so implementers must supply only onItemClick and
         * onButtonClick.
         */
        fun onDismissDialog(
            dialogRequestCode: Int
        ) {
        }

        fun onButtonClick(
            dialogRequestCode: Int,
        )
    }

    private var itemPickerListener: ItemPickerListener? = null

    private var _binding: FragmentItemPickerBottomSheetV2Binding? = null
    /**
     * Throws NullPointerException if read before onCreateView sets _binding.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val targetFragment = targetFragment
        try {
            // The target fragment is used in preference to the context. If the chosen object does
            // not implement the listener, the cast fails and is rethrown as
            // IllegalArgumentException naming both candidates.
            this.itemPickerListener = (targetFragment ?: context) as ItemPickerListener
        } catch (e: ClassCastException) {
            throw IllegalArgumentException(
                "Calling activity/fragment must implement " +
                        "ItemPickerListener interface." +
                        " context=${context.javaClass.name}" +
                        " - targetFragment: ${targetFragment?.javaClass?.name ?: "[null]"}"
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // getInt returns 0 when the key is missing, so only a null arguments Bundle skips the
        // callback.
        val dialogRequestCode = arguments?.getInt(kItemPickerFragmentRequestCode)
        itemPickerListener?.let {
            if (dialogRequestCode != null) {
                it.onDismissDialog(dialogRequestCode)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemPickerBottomSheetV2Binding.inflate(inflater, container, false)
        val view = binding.root
        val dialogRequestCode = arguments?.getInt(kItemPickerFragmentRequestCode)

        val title = arguments?.getString(kItemPickerTitle)

        // A missing title hides the title view instead of showing empty text.
        if(title != null){
            binding.tvTitle.setText(title)
        } else binding.tvTitle.gone()

        val primaryCTALabel = arguments?.getString(kItemPickerPrimaryCTALabel)

        // Both a null label and an empty label hide the button.
        if(!primaryCTALabel.isNullOrEmpty()){
            binding.btnItemPicker.visible()
            binding.btnItemPicker.setText(primaryCTALabel)
            binding.btnItemPicker.setOnClickListener {
                itemPickerListener?.let {
                    // Nothing is reported or dismissed when the arguments were null or no listener
                    // is attached.
                    dialogRequestCode?.let {
                        itemPickerListener?.onButtonClick(dialogRequestCode)
                        dismiss()
                    }
                }
            }
        } else binding.btnItemPicker.gone()

        arguments?.let {
            // Without the list key, no adapter is set and the sheet shows no rows.
            val itemList = it.getParcelableArrayList<Item>(kItemPickerList)
            itemList?.let {
                binding.rvItemPicker.layoutManager = LinearLayoutManager(context)
                val adapter = ItemPickerAdapter(itemList.toList(),
                    object: ItemPickerAdapter.ClickListener {
                        override fun onItemClick(item: Item) {
                            itemPickerListener?.let {
                                dialogRequestCode?.let {
                                    // The item's itemCode is passed as itemRequestCode, alongside
                                    // the item itself.
                                    itemPickerListener?.onItemClick(
                                        dialogRequestCode,
                                        item.itemCode,
                                        item
                                    )
                                    dismiss()
                                }
                            }
                        }
                    })
                binding.rvItemPicker.adapter = adapter
            }
        }

        // -1 marks an unset height; Builder.fixedHeight stores a dp value, which is 440 when no
        // argument is given.
        val bottomSheetHeight = arguments?.getInt(kItemPickerFixedHeight, -1) ?: -1
        if (bottomSheetHeight != -1) {
            // The Material design_bottom_sheet container is looked up when the dialog is shown.
            // Its layout height and its peek height both get the same dp value converted to
            // pixels, so the default 440 dp sets both to the same size.
            dialog?.setOnShowListener { dialogInstance ->
                val bottomSheetDialog = dialogInstance as BottomSheetDialog
                val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                bottomSheet.layoutParams.height = CommonUIUtils.dpToPx(
                    requireContext(),
                    bottomSheetHeight
                )
                BottomSheetBehavior.from(bottomSheet).apply {
                    isFitToContents = true
                    peekHeight = CommonUIUtils.dpToPx(
                        requireContext(),
                        bottomSheetHeight
                    )
                }
            }
        }

        return view
    }

    companion object {
        private const val kItemPickerFragmentRequestCode = "ItemPickerFragmentRequestCode"
        private const val kItemPickerTitle = "ItemPickerTitle"
        private const val kItemPickerPrimaryCTALabel = "ItemPickerPrimaryCTALabel"
        private const val kItemPickerList = "ItemPickerList"
        private const val kItemPickerFixedHeight = "ItemPickerFixedHeight"

        /**
         * Entry point for the Builder; a targetFragment, when given, receives the callbacks
         * instead of the host context.
         */
        @JvmStatic
        fun with(
            fragmentManager: FragmentManager,
            requestCode: Int,
            targetFragment: Fragment? = null
        ): Builder {
            return Builder(fragmentManager, requestCode, targetFragment)
        }

        class Builder(
            private val fragmentManager: FragmentManager,
            private val requestCode: Int,
            private val targetFragment: Fragment? = null
        ) {

            /**
             * Each Builder has one Bundle, filled by every setter and handed to a newly created
             * fragment as its arguments.
             */
            private val builderArguments:Bundle by lazy {
                Bundle()
            }

            fun title(title: String): Builder {
                builderArguments.putString(
                    kItemPickerTitle,
                    title
                )
                return this
            }

            fun items(list: List<Item>): Builder {
                builderArguments.putParcelableArrayList(
                    kItemPickerList,
                    ArrayList(list)
                )
                return this
            }

            /**
             * The height is in dp; calling fixedHeight without an argument stores 440.
             */
            fun fixedHeight(bottomSheetHeight: Int = 440): Builder {
                builderArguments.putInt(
                    kItemPickerFixedHeight,
                    bottomSheetHeight
                )
                return this
            }

            fun buttonText(buttonText: String): Builder {
                builderArguments.putString(
                    kItemPickerPrimaryCTALabel,
                    buttonText
                )
                return this
            }

            fun show() {
                // If a fragment already exists under this request code's tag, show() does nothing,
                // so repeated calls do not stack sheets.
                if (fragmentManager.findFragmentByTag(tagValue) == null) {
                    getFragmentInstance().show(fragmentManager, tagValue)
                }
            }

            private fun getFragmentInstance(): ItemPickerBottomSheetFragmentV2 {
                // The request code is written at build time, so it is present even when no setter
                // was called.
                builderArguments.putInt(
                    kItemPickerFragmentRequestCode,
                    requestCode
                )
                var fragment = fragmentManager.findFragmentByTag(tagValue)
                        as? ItemPickerBottomSheetFragmentV2
                // An existing fragment keeps its own arguments; builder values apply only to a
                // newly created one.
                if (fragment == null) {
                    fragment = ItemPickerBottomSheetFragmentV2()
                    fragment.arguments = builderArguments
                }
                // Uses the request code given to the Builder as the target request code as well.
                if (targetFragment != null) {
                    fragment.setTargetFragment(targetFragment, requestCode)
                }

                return fragment
            }

            /**
             * For example, request code 7 gives the tag ItemPickerBottomSheetFragmentV2.7.
             */
            private val tagValue get() = "ItemPickerBottomSheetFragmentV2.${requestCode}"

        }

    }
}
