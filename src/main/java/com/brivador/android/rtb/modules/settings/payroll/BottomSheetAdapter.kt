/*
 * Renders a single-choice list for a payroll bottom sheet. The fragment hands in a list of one of
 * three payroll enum types plus an optional selected index. Each bound row shows the item's value,
 * marks the selected row with a visible check and blue text, and reports taps to the listener by
 * row index. The type of the list's first element decides how every row is cast; lists of any
 * other type get no text and no click handler.
 */
package com.brivador.android.rtb.modules.settings.payroll

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.PayPeriodBottomSheetListItemBinding

/**
 * The constructor's position is the index to highlight, or null for no selection; it is a val, so
 * it cannot change after construction.
 */
class BottomSheetAdapter(
    val context: Context,
    val position: Int?,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<BottomSheetAdapter.PayPeriodRecyclerViewViewHolder>() {

    /**
     * Replacing the list redraws every row; null behaves like an empty list, so getItemCount
     * returns zero and nothing is bound.
     */
    var payPeriodList: List<Any>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Captured from the inflated layout so recycled rows can be reset before the selected row is
     * tinted; each onCreateViewHolder call overwrites it with the freshly inflated row's values.
     */
    private var defaultTextColors: ColorStateList? = null
    private var defaultCheckVisibility = View.VISIBLE

    data class PayPeriodRecyclerViewViewHolder(val binding: PayPeriodBottomSheetListItemBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PayPeriodRecyclerViewViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = PayPeriodBottomSheetListItemBinding.inflate(inflater, parent, false)
        defaultTextColors = binding.textView.textColors
        defaultCheckVisibility = binding.selectedCheck.visibility
        return PayPeriodRecyclerViewViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return payPeriodList?.size ?: 0
    }

    override fun onBindViewHolder(holder: PayPeriodRecyclerViewViewHolder, position: Int) {
        payPeriodList?.let {
            handleList(holder, it, position)
        }
    }

    private fun handleList(holder: PayPeriodRecyclerViewViewHolder, list: List<Any>, position: Int) {
        // Reset first: a recycled holder may still carry the check and blue text from a previously
        // highlighted row, and without this the row would show a stale selection.
        holder.binding.selectedCheck.visibility = defaultCheckVisibility
        defaultTextColors?.let { holder.binding.textView.setTextColor(it) }

        // Only the first element is inspected, and every row is then cast to that element's type.
        // first() cannot fail here because binding only happens while getItemCount is above zero.
        when (list.first()) {
            is PayrollMonth -> {
                val payrollData = list[position] as PayrollMonth

                // this.position is the selected index from the constructor, while position is the
                // row being bound; with selection 2, only the row at index 2 gets the check and
                // blue text.
                this.position?.let {
                    if (it == position) {
                        holder.binding.selectedCheck.visibility = View.VISIBLE
                        holder.binding.textView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.blue
                            )
                        )
                    }
                }

                holder.binding.textView.text = payrollData.value
                // The lambda captures the bind-time index, which is the value the listener
                // receives.
                holder.binding.root.setOnClickListener {
                    itemClickListener.onClickItem(position)
                }
            }

            is PayrollStartDay -> {

                this.position?.let {
                    if (it == position) {
                        holder.binding.selectedCheck.visibility = View.VISIBLE
                        holder.binding.textView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.blue
                            )
                        )
                    }
                }

                val payrollData = list[position] as PayrollStartDay
                holder.binding.textView.text = payrollData.value
                holder.binding.root.setOnClickListener {
                    itemClickListener.onClickItem(position)
                }
            }
            is PayrollSettingsType -> {
                this.position?.let {
                    if (it == position) {
                        holder.binding.selectedCheck.visibility = View.VISIBLE
                        holder.binding.textView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.blue
                            )
                        )
                    }
                }

                val payrollData = list[position] as PayrollSettingsType
                holder.binding.textView.text = payrollData.value

                holder.binding.root.setOnClickListener {
                    itemClickListener.onClickItem(position)
                }
            }
            else -> {}
        }
    }
}
