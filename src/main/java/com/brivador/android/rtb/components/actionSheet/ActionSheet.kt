/*
 * Shows subclass-supplied items as a vertical list inside a bottom-sheet dialog, with a progress
 * spinner and one footer button that dismisses the sheet. Subclasses fill items and supply a tag,
 * and show adds the fragment under that tag. Each item's viewId serves as both the RecyclerView
 * view type and the layout to inflate, and the adapter runs the item's onClick before any dismiss.
 * reload and setLoading change views only once the view exists; before that, onViewCreated picks
 * up the current items and loading state.
 */
package com.brivador.android.rtb.components.actionSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.intuit.payroll.R
import com.brivador.android.hammerhead.databinding.FragmentActionSheetBinding

abstract class ActionSheet : BottomSheetDialogFragment() {
    private var isLoading = false // set to true if the Action Sheet is loading - see [setLoading]
    protected var items: List<ActionSheetItem> = emptyList()
    protected open val setExpanded = false
    protected open val useSecondaryButton = false // shows the secondary footer button instead of the cancel button
    protected open val showCancelButton = true // set false if the Action Sheet uses only secondary button
    /**
     * Only positive values are read as string resource IDs; the default -1, or 0, falls back to
     * R.string.cancel for both footer buttons.
     */
    protected open val cancelButtonText = -1 // when > 0 it will override the default text of the cancel button - see :strings.xml

    private lateinit var binding: FragmentActionSheetBinding

    abstract class ActionSheetItem {
        abstract fun populateView(view: View)
        open fun onClick() {}
        open val dismissAfterClick: Boolean = true
        open val clickable: Boolean = true
        abstract val viewId: Int
    }

    fun show(parentFragmentManager: FragmentManager) {
        show(parentFragmentManager, fragmentManagerTag)
    }

    abstract val fragmentManagerTag: String

    /**
     * Assigns a fresh adapter built from the current items. Without the view check, touching the
     * lateinit binding before onCreateView would throw; changes made earlier are applied by
     * onViewCreated.
     */
    fun reload() {
        if (view != null) {
            binding.actionSheetRecyclerView.adapter = ActionSheetAdapter(items)
        }
    }

    /**
     * May be called before the view exists; the flag is stored here and applied at the
     * updateLoadingState call in onViewCreated.
     */
    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        updateLoadingState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActionSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionSheetRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.actionSheetRecyclerView.adapter = ActionSheetAdapter(items)

        binding.actionSheetCancelButton.setOnClickListener {
            dismiss()
        }
        binding.actionSheetButtonSecondary.setOnClickListener {
            dismiss()
        }

        binding.actionSheetCancelButton.text = if (cancelButtonText > 0) getString(cancelButtonText) else getString(R.string.cancel)
        binding.actionSheetButtonSecondary.text = if (cancelButtonText > 0) getString(cancelButtonText) else getString(R.string.cancel)

        updateLoadingState()
        // when setExpanded is true, the Action Sheet opens immediately in expanded position
        if (setExpanded) {
            // Sets the dialog's show listener, so the expanded state is applied when the dialog is
            // shown rather than while the view is being built.
            dialog?.setOnShowListener {
                (dialog as? BottomSheetDialog)?.behavior?.state =
                    BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // For example, useSecondaryButton true with showCancelButton true shows only the secondary
        // button, and both false leaves no footer button.
        binding.actionSheetCancelButton.visibility = if (showCancelButton && !useSecondaryButton) View.VISIBLE else View.GONE // the secondary button is a replacement for cancel. not an addition.
        binding.actionSheetButtonSecondary.visibility = if (useSecondaryButton) View.VISIBLE else View.GONE
    }

    private fun updateLoadingState() {
        if (view != null) {
            // INVISIBLE keeps the list's space in the layout while the spinner shows, whereas the
            // spinner is removed with GONE.
            binding.actionSheetRecyclerView.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
            binding.actionSheetProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    inner class ActionSheetViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: ActionSheetItem) {
            item.populateView(itemView)
        }
    }

    inner class ActionSheetAdapter(private val actionSheetItems: List<ActionSheetItem>) : RecyclerView.Adapter<ActionSheetViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ActionSheetViewHolder {
            // viewType is the item's viewId, so it is inflated directly as a layout resource.
            val view: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return ActionSheetViewHolder(view)
        }

        override fun getItemCount(): Int {
            return actionSheetItems.size
        }

        override fun onBindViewHolder(holder: ActionSheetViewHolder, position: Int) {
            with(actionSheetItems[position]) {
                if (clickable) {
                    // The listener reads the item captured at bind time, and dismissAfterClick is
                    // checked after onClick has run.
                    holder.itemView.setOnClickListener {
                        onClick()
                        if (dismissAfterClick) dismiss()
                    }
                } else {
                    // A recycled holder may still carry an earlier item's listener, so it is
                    // cleared and the row is marked not clickable.
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                }
                holder.bind(actionSheetItems[position])
            }
        }

        /**
         * Items that share a viewId share recycled holders, which is why onBindViewHolder resets
         * the click state on every bind.
         */
        override fun getItemViewType(position: Int): Int {
            return actionSheetItems[position].viewId
        }

    }
}
