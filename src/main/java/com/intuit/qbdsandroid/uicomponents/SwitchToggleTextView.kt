/*
 * Builds a row of a label, a SwitchCompat and an info icon by inflating a layout into this
 * ConstraintLayout, then applies XML attributes for text, checked state, icon visibility and text
 * style. The secondary constructor skips the XML branch and applies its own values instead. Public
 * methods forward to the inner views: the checked state lives only in the switch, and setEnabled
 * updates both the switch and the label color. SwitchStyle maps the integer style attribute to one
 * of two text appearances.
 */
package com.intuit.qbdsandroid.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible

/**
 * This class is [ConstraintLayout] implementation and use [SwitchCompat]
 */
class SwitchToggleTextView @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    /**
     * Assigned in init from the inflated layout, so every method relies on that layout containing
     * these ids.
     */
    private lateinit var tvSwitchCompatText: TextView
    private lateinit var switchSelection: SwitchCompat
    private lateinit var ivSwitchInfoIcon: ImageView

    init {
        // Inflating with this view as the parent attaches the children to it, so findViewById on
        // the result searches them.
        View.inflate(context, R.layout.layout_switchcompat_text, this).apply {
            tvSwitchCompatText = findViewById(R.id.tvSwitchCompatText)
            switchSelection = findViewById(R.id.switchSelection)
            ivSwitchInfoIcon = findViewById(R.id.ivSwitchInfoIcon)
        }

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SwitchToggleTextView,
                0, 0
            )
            tvSwitchCompatText.text = typedArray.getText(R.styleable.SwitchToggleTextView_switchCompatText)
            switchSelection.isChecked = typedArray.getBoolean(R.styleable.SwitchToggleTextView_checked, false)
            showInfoIcon(typedArray.getBoolean(R.styleable.SwitchToggleTextView_showInfo, false))

            // Defaults to the regular style's value, 1; unrecognised values also fall back to the
            // regular style through getSelectedSwitchCompatStyle.
            val itemValue = typedArray.getInteger(
                R.styleable.SwitchToggleTextView_switchCompatTextStyle,
                SwitchStyle.ItemStyleRegular.itemStyleValue
            )
            setStyle(SwitchStyle.getSelectedSwitchCompatStyle(itemValue))
            typedArray.recycle()
        }
    }

    /**
     * Passes no attributes, so init only inflates, and the values given here set the label,
     * checked state and style.
     */
    constructor(
        context: Context,
        switchCompatText: String?,
        checked: Boolean = false,
        switchStyle: SwitchStyle = SwitchStyle.ItemStyleRegular,
    ) : this(context, null, 0) {
        setTvSwitchCompatText(switchCompatText)
        setChecked(checked)
        setStyle(switchStyle)
    }

    private fun setTvSwitchCompatText(switchCompatText: String?) {
        // Null and empty both clear the label.
        if (switchCompatText.isNullOrEmpty()) tvSwitchCompatText.text = ""
        else
            tvSwitchCompatText.text = switchCompatText
    }

    fun showInfoIcon(showInfo: Boolean) {
        if (showInfo) ivSwitchInfoIcon.visible()
        else ivSwitchInfoIcon.gone()
    }

    /**
     * Replaces any earlier listener on the icon.
     */
    fun setInfoIconClickListener(clickListener: InfoIconClickListener) {
        ivSwitchInfoIcon.setOnClickListener { clickListener.onClick() }
    }

    fun setChecked(checked: Boolean) {
        switchSelection.isChecked = checked
    }

    fun isChecked(): Boolean = switchSelection.isChecked

    enum class SwitchStyle(var itemStyleValue: Int) {
        ItemStyleHeader(0),
        ItemStyleRegular(1);

        companion object {

            /**
             * Getting listItem enum corresponding to attribute value
             * @param itemStyleValue
             * @return item style
             */
            @JvmStatic
            fun getSelectedSwitchCompatStyle(itemStyleValue: Int): SwitchStyle {
                // Returns the first constant in declaration order whose value matches: 0 gives
                // ItemStyleHeader, and 1 or any other value gives ItemStyleRegular.
                values().forEach {
                    if (it.itemStyleValue == itemStyleValue)
                        return it
                }
                return ItemStyleRegular
            }
        }
    }

    private fun setStyle(itemStyle: SwitchStyle) {
        when (itemStyle) {
            SwitchStyle.ItemStyleHeader -> TextViewCompat.setTextAppearance(tvSwitchCompatText, R.style.QBDS_Headline04_Bold_PrimaryText)
            SwitchStyle.ItemStyleRegular -> TextViewCompat.setTextAppearance(tvSwitchCompatText, R.style.QBDS_Body02_Medium_PrimaryText)

        }
    }

    fun setClickListener(listeners: SwitchCompatTextListener?) {
        // Replaces any earlier listener. The callback fires on each change of checked state,
        // including changes made through setChecked, and passes no value, so a listener reads
        // isChecked(). A null listener leaves changes unreported.
        switchSelection.setOnCheckedChangeListener { _, _ ->
            listeners?.onCheckedChangeListener()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switchSelection.isEnabled = enabled
        // The label turns to the quaternary color when disabled; the info icon is left unchanged.
        tvSwitchCompatText.setTextColor(ContextCompat.getColor(context,
                when (enabled) {
                    true -> R.color.color_text_primary
                    else -> R.color.color_text_quaternary
                }))
    }

    interface SwitchCompatTextListener {
        fun onCheckedChangeListener()
    }

    interface InfoIconClickListener {
        fun onClick()
    }
}
