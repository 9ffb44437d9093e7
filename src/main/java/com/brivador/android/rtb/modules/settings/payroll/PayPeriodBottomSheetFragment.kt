/*
 * Shows a bottom sheet where the user picks a payroll start day, payroll schedule or pay period
 * end from a list built from the arguments bundle. onCreate parses the arguments into the list,
 * title and previously selected index. onStart then sets the sheet's peek height and toolbar
 * behaviour and attaches a fresh adapter. A tap sends the index and the original arguments to the
 * delegate and closes the sheet, while any other dismissal sends null for both; the cancel flag
 * decides which of the two the delegate sees.
 */
package com.brivador.android.rtb.modules.settings.payroll

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivador.android.hammerhead.databinding.PayPeriodBottomSheetBinding
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking

class PayPeriodBottomSheetFragment(private val delegate: PayPeriodDelegate) : BottomSheetDialogFragment(),
    OnItemClickListener,
    AnalyticsTracking {

    private lateinit var binding: PayPeriodBottomSheetBinding
    /**
     * Index of the previously selected entry within dataList, or null when nothing was preselected
     * or the type argument was not handled.
     */
    private var position: Int? = null
    private var dataList: List<Any> = emptyList()
    /**
     * Stays true unless a row was tapped, so onDismiss can tell a selection apart from any other
     * dismissal.
     */
    private var cancel: Boolean = true
    /**
     * Starts as DRAGGING so the first drag does not run the hide animation; only a drag that
     * follows EXPANDED hides the toolbar.
     */
    private var oldState = BottomSheetBehavior.STATE_DRAGGING
    private var title = ""
    /**
     * Kept so the callback registered on an earlier onStart can be removed before a new one is
     * added.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    override val analyticsScreenName: String
        get() = "pay_period"

    override val analyticsScopeArea: String
        get() = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            parseArguments(it)
        }
    }

    /**
     * cancel is cleared before dismiss() because dismissal triggers onDismiss, which would
     * otherwise also send updateView(null, null) after the real selection.
     */
    override fun onClickItem(position: Int) {
        delegate.updateView(position, arguments)
        cancel = false
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (cancel) {
            delegate.updateView(null, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PayPeriodBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val context = this.context ?: return


        initializeView()

        // A new adapter is built on every onStart from the current selection index and list.
        val bottomSheetAdapter = BottomSheetAdapter(context, position, this)

        bottomSheetAdapter.payPeriodList = dataList
        binding.recyclerView.adapter = bottomSheetAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun initializeView() {
        binding.textInput.setText(title)
        binding.payPeriodBottomSheetToolbar.visibility = View.GONE
        binding.payPeriodBottomSheetClose.setOnClickListener {
            dismiss()
        }

        dialog?.run {
            val bottomSheet = BottomSheetBehavior.from(view?.parent as View)
            val displayMetrics = resources.displayMetrics
            val weight = 0.5
            // Peek height is half the screen: a 2000 px tall display gives a 1000 px peek.
            bottomSheet.peekHeight = (displayMetrics.heightPixels * weight).toInt()
            // Removing the earlier callback stops repeated onStart calls from stacking callbacks
            // that would each animate the toolbar.
            sheetCallback?.let { bottomSheet.removeBottomSheetCallback(it) }
            bottomSheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            // Fades the toolbar out over 400 ms only when dragging starts from the
                            // expanded state, then records DRAGGING so later drag events do
                            // nothing.
                            if (oldState == BottomSheetBehavior.STATE_EXPANDED) {
                                oldState = BottomSheetBehavior.STATE_DRAGGING
                                view?.let {
                                    binding.payPeriodBottomSheetToolbar.visibility = View.GONE
                                    val animation = AlphaAnimation(1.0f, 0.0f)
                                    animation.duration = 400
                                    binding.payPeriodBottomSheetToolbar.startAnimation(animation)
                                }

                            }

                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            oldState = BottomSheetBehavior.STATE_EXPANDED
                            view?.let {
                                // Only show the toolbar when the sheet fills nearly the whole screen
                                val weightFactor = 0.95
                                // With a 2000 px display the sheet must be taller than 1900 px
                                // before the toolbar fades in.
                                if (it.height > displayMetrics.heightPixels * weightFactor) {
                                    binding.payPeriodBottomSheetToolbar.visibility = View.VISIBLE
                                    val animation = AlphaAnimation(0.0f, 1.0f)
                                    animation.duration = 400
                                    binding.payPeriodBottomSheetToolbar.startAnimation(animation)
                                }
                            }

                        }
                        else -> {
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }.also { sheetCallback = it })

        }
    }

    private fun parseArguments(args: Bundle) {

        // The type argument selects which enum fills the list, the title, and how
        // previously_selected is mapped back to an index; an unknown or missing type leaves the
        // list empty and the title blank.
        when (args.getSerializable("type")) {
            "start_day" -> {
                dataList = PayrollStartDay.values().asList()
                title = "Week start day"
                val previousSelectedValue = args.getString("previously_selected")

                if (!previousSelectedValue.isNullOrEmpty()) {
                    val day = getPayrollDay(previousSelectedValue)
                    position = dataList.indexOf(PayrollStartDay.valueOf(day))
                }
            }
            "frequency" -> {
                // The schedule list leaves out the enum's final constant.
                dataList = PayrollSettingsType.values().asList().run { this.dropLast(1) }
                title = "Payroll schedule"
                val previousSelectedValue = args.getString("previously_selected")

                if (!previousSelectedValue.isNullOrEmpty()) {
                    position = dataList.indexOf(
                        PayrollSettingsType.valueOf(
                            getPayrollFrequencyType(
                                previousSelectedValue

                            )
                        )
                    )
                }
            }
            "pay_period" -> {
                val payPeriod = args.getInt("pay_period")
                dataList = when (payPeriod) {
                    // copyOfRange's end is exclusive, so period 1 lists the constants at indices 1
                    // to 16 and period 2 those at 16 to 31, sixteen each; any other value lists
                    // every constant.
                    1 -> PayrollMonth.values().copyOfRange(1, 17).asList()
                    2 -> PayrollMonth.values().copyOfRange(16, 32).asList()
                    else -> PayrollMonth.values().asList()
                }
                val previousSelectedValue = args.getString("previously_selected")
                if (!previousSelectedValue.isNullOrEmpty()) {

                    // Here previously_selected is compared against LAST's name and maps to the
                    // first row, while other values are matched through their display value.
                    position = if (previousSelectedValue == PayrollMonth.LAST.name) {
                        0
                    } else {
                        val payPeriodValue = getPayrollMonth(previousSelectedValue)
                        dataList.indexOf(PayrollMonth.valueOf(payPeriodValue))
                    }

                }

                title = "Pay period ends"
            }
        }

    }

    /**
     * Each of the three lookups scans its enum for a constant whose value equals the given display
     * text and returns that constant's name, which the caller turns back into the constant with
     * valueOf; with no match it returns an empty string.
     */
    private fun getPayrollMonth(selectedValue: String): String {

        val payrollValues = PayrollMonth.values()

        payrollValues.forEach {
            if (it.value == selectedValue) {
                return it.name
            }
        }

        return ""
    }

    private fun getPayrollFrequencyType(selectedValue: String): String {

        val payrollValues = PayrollSettingsType.values()

        payrollValues.forEach {
            if (it.value == selectedValue) {
                return it.name
            }
        }

        return ""
    }

    private fun getPayrollDay(selectedValue: String): String {

        val payrollValues = PayrollStartDay.values()

        payrollValues.forEach {
            if (it.value == selectedValue) {
                return it.name
            }
        }

        return ""
    }
}
