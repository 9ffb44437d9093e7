/*
 * Builds a row with a text label, an optional info icon and a switch by inflating a layout into
 * this ConstraintLayout. The initial text, checked state, info visibility and text style come from
 * XML attributes or from the code-only constructor. That constructor runs the attribute-free
 * primary path first and then applies its arguments. Callers observe the switch through
 * setClickListener and the icon through setInfoIconClickListener, and setEnabled keeps the label
 * color in step with the switch.
 */
package com.intuit.coreui.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.intuit.coreui.R
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible

/**
 * Custom SwitchToggle text view
 *
 * Visual example:
 *              [Message]           [Switch]
 */
class SwitchToggleTextView @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {
    private var tvSwitchCompatText: TextView
    private var switchSelection: SwitchCompat
    private var ivSwitchInfoIcon: ImageView
    enum class SwitchStyle(var itemStyleValue: Int) {
        ItemStyleHeader(0),
        ItemStyleRegular(1);

        companion object {
            @JvmStatic
            fun getSelectedSwitchCompatStyle(itemStyleValue: Int): SwitchStyle {
                for (type in values()) {
                    if (type.itemStyleValue == itemStyleValue) return type
                }
                return ItemStyleRegular
            }
        }
    }

    init {
        //initialize view objects
        val switchView = View.inflate(context, R.layout.layout_switchcompat_text, this)
        tvSwitchCompatText = switchView.findViewById(R.id.tvSwitchCompatText)
        switchSelection = switchView.findViewById(R.id.switchSelection)
        ivSwitchInfoIcon = switchView.findViewById(R.id.ivSwitchInfoIcon)

        //Setting attributes
        attrs?.also {
            context.theme
                .obtainStyledAttributes(it, R.styleable.SwitchToggleTextView, 0, 0)
                .apply {
                    tvSwitchCompatText.text =
                        getText(R.styleable.SwitchToggleTextView_switchCompatText)
                    switchSelection.isChecked =
                        getBoolean(R.styleable.SwitchToggleTextView_checked, false)
                    showInfoIcon(getBoolean(R.styleable.SwitchToggleTextView_showInfo, false))
                    // An absent style attribute defaults to the regular style's number, so
                    // whenever attributes are present the label gets a text appearance.
                    setStyle(
                        SwitchStyle.getSelectedSwitchCompatStyle(
                            getInteger(
                                R.styleable.SwitchToggleTextView_switchCompatTextStyle,
                                SwitchStyle.ItemStyleRegular.itemStyleValue
                            )
                        )
                    )
                    recycle()
                }
        }
    }

    /**
     * Delegating to the primary constructor without attributes skips the attribute block, so the
     * info icon keeps the layout's visibility unless showInfoIcon is called.
     */
    constructor(
        context: Context,
        switchCompatText: String?,
        checked: Boolean = false,
        switchStyle: SwitchStyle = SwitchStyle.ItemStyleRegular
    ) : this(context) {
        setTvSwitchCompatText(switchCompatText)
        setChecked(checked)
        setStyle(switchStyle)
    }

    private fun setTvSwitchCompatText(message: String?) {
        // A null or empty message leaves the label blank instead of handing null to the text view.
        if (message.isNullOrEmpty()) // NPE safe
            tvSwitchCompatText.text = ""
        else
            tvSwitchCompatText.text = message
    }

    fun showInfoIcon(showInfo: Boolean) {
        if (showInfo) {
            ivSwitchInfoIcon.visible()
        } else {
            ivSwitchInfoIcon.gone()
        }
    }

    fun setInfoIconClickListener(clickListener: InfoIconClickListener) {
        // Each call replaces the previous click handler on the icon.
        ivSwitchInfoIcon.setOnClickListener {
            clickListener.onClick()
        }
    }

    fun setChecked(checked: Boolean) {
        switchSelection.isChecked = checked
    }

    fun isChecked(): Boolean {
        return switchSelection.isChecked
    }

    private fun setStyle(itemStyle: SwitchStyle) {
        when (itemStyle) {
            SwitchStyle.ItemStyleHeader -> TextViewCompat.setTextAppearance(
                tvSwitchCompatText,
                R.style.QBDS_Headline04_Bold_PrimaryText
            )
            SwitchStyle.ItemStyleRegular -> TextViewCompat.setTextAppearance(
                tvSwitchCompatText,
                R.style.QBDS_Body02_Medium_PrimaryText
            )
            else -> {
            }
        }
    }

    //On state change listener
    fun setClickListener(listeners: SwitchCompatTextListener?) {
        // The listener gets no arguments, so it must call isChecked() to read the new state. It
        // also fires when setChecked changes the state from code, and a null listener still leaves
        // a handler installed that does nothing.
        switchSelection.setOnCheckedChangeListener { _, _ -> listeners?.onCheckedChangeListener() }
    }


    /**
     * Listener for the checked state (On Off)
     */
    interface SwitchCompatTextListener {
        fun onCheckedChangeListener()
    }

    /**
     * Listener for the info icon click state
     */
    interface InfoIconClickListener {
        fun onClick()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        switchSelection.isEnabled = enabled

        ContextCompat.getColor(
            context,
            if (enabled) R.color.textPrimary else R.color.quaternaryText
        ).let {
            tvSwitchCompatText.setTextColor(it)
        }
    }
}
