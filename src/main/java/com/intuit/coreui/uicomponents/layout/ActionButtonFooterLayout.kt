/*
 * Shows a footer with one or two action buttons, built from the XML attributes or from a list
 * assigned to buttonItems. Assigning that list runs initView, which maps item 0 and item 1 onto
 * three inflated buttons and decides which of them are visible. A click on any button is turned
 * into the matching item's requestCode and passed to actionButtonItemClickListener. init must find
 * the buttons before buttonItems is first assigned, because initView writes to the lateinit button
 * fields.
 */
package com.intuit.coreui.uicomponents.layout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.intuit.coreui.R
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible

/**
 * Encapsulates the styling and behavior of an action button
 * footer.
 */
class ActionButtonFooterLayout : ConstraintLayout {

    /**
     * Shown alone when there is exactly one item, and hidden once a second item exists.
     */
    private lateinit var actionBtn1: Button
    /**
     * Stands in for actionBtn1 when two items are shown, so it sits beside actionBtn2 and carries
     * item 0's text and enabled state.
     */
    private lateinit var actionBtn1Alt: Button
    private lateinit var actionBtn2: Button
    /**
     * Chooses the secondary or primary look for actionBtn1Alt in setActionBtn1AltStyle.
     */
    private var actionBtn2StyleSecondary: Boolean = false

    // The getter hands out a copy, so callers cannot change the shown items directly
    var buttonItems: List<ButtonItem> = emptyList()
        get() = field.toMutableList()
        set(buttonItems) {
            // The list is stored as given, so later changes to its ButtonItem objects also change
            // the stored items.
            field = buttonItems
            initView()
        }
    var actionButtonItemClickListener: ActionButtonItemClickListener? = null

    /**
     * Kotlin runs property initializers such as clickListener before any of these constructor
     * bodies, so init can attach the listener.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.layout_action_button_footer, this)

        actionBtn1 = findViewById(R.id.actionBtn1)
        actionBtn2 = findViewById(R.id.actionBtn2)
        actionBtn1Alt = findViewById(R.id.actionBtn1Alt)

        // Passing a null attrs to obtainStyledAttributes yields no values, so a footer built in
        // code starts with an empty list.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ActionButtonFooterLayout, 0, 0)
        try {
            val buttonItems = mutableListOf<ButtonItem>()

            // Parse required, primary ButtonItem params (i.e. actionBtn1RequestCode required, text and enabled optional)
            with(typedArray) {
                // The second item is read only when the first has a request code, so the list ends
                // up with zero, one or two items in that order.
                if (hasValue(R.styleable.ActionButtonFooterLayout_actionBtn1RequestCode)) {
                    buttonItems.add(
                        ButtonItem(
                            getString(R.styleable.ActionButtonFooterLayout_actionBtn1Text) ?: "",
                            getResourceId(R.styleable.ActionButtonFooterLayout_actionBtn1RequestCode, -1),
                            getBoolean(R.styleable.ActionButtonFooterLayout_actionBtn1Enabled, true)
                        )
                    )

                    // Parse optional, secondary ButtonItem params (i.e. actionBtn2RequestCode optional, text and enabled optional)
                    if (hasValue(R.styleable.ActionButtonFooterLayout_actionBtn2RequestCode)) {
                        buttonItems.add(
                            ButtonItem(
                                getString(R.styleable.ActionButtonFooterLayout_actionBtn2Text) ?: "",
                                getResourceId(R.styleable.ActionButtonFooterLayout_actionBtn2RequestCode, -1),
                                getBoolean(R.styleable.ActionButtonFooterLayout_actionBtn2Enabled, true)
                            )
                        )
                    }
                }
                if (hasValue(R.styleable.ActionButtonFooterLayout_actionBtn2StyleSecondary)) {
                    this@ActionButtonFooterLayout.actionBtn2StyleSecondary = getBoolean(R.styleable.ActionButtonFooterLayout_actionBtn2StyleSecondary, false)
                }

                // Assigning the property, rather than the field, calls initView so the parsed
                // items reach the buttons.
                this@ActionButtonFooterLayout.buttonItems = buttonItems
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if parsing throws.
            typedArray.recycle()
        }

        actionBtn1.setOnClickListener(clickListener)
        actionBtn2.setOnClickListener(clickListener)
        actionBtn1Alt.setOnClickListener(clickListener)
    }

    private val clickListener = OnClickListener { v ->
        with(actionButtonItemClickListener) {
            if (this != null) {
                when (v.id) {
                    // Indexes into a fresh copy of the list, so a click assumes the item for that
                    // slot still exists.
                    R.id.actionBtn1 -> onClickActionButtonItem(buttonItems[0].requestCode)
                    R.id.actionBtn2 -> onClickActionButtonItem(buttonItems[1].requestCode)
                    R.id.actionBtn1Alt -> onClickActionButtonItem(buttonItems[0].requestCode)
                }
            }
        }
    }

    /**
     * Worked cases: with zero items all three buttons end gone, with one item only actionBtn1
     * shows, and with two items actionBtn1Alt and actionBtn2 show while actionBtn1 hides.
     */
    private fun initView() {
        if (buttonItems.isNotEmpty()) {
            actionBtn1.text = buttonItems[0].text
            actionBtn1.isEnabled = buttonItems[0].enabled
            actionBtn1.visible()
            actionBtn1Alt.text = buttonItems[0].text
            actionBtn1Alt.isEnabled = buttonItems[0].enabled
            actionBtn1Alt.visible()
            setActionBtn1AltStyle(actionBtn2StyleSecondary)
        } else {
            actionBtn1.gone()
        }

        if (buttonItems.size >= 2) {
            actionBtn2.text = buttonItems[1].text
            actionBtn2.isEnabled = buttonItems[1].enabled
            actionBtn2.visible()
            actionBtn1.gone()
            actionBtn1Alt.visible()
        } else {
            actionBtn2.gone()
            actionBtn1Alt.gone()
        }
    }

    /**
     * The flag is written into the given object first, and then each stored item that is equal to
     * it by data-class equality updates its slot's buttons.
     */
    fun setButtonItemEnabled(buttonItem: ButtonItem, enabled: Boolean) {
        buttonItem.enabled = enabled
        buttonItems.forEachIndexed{index, item ->
            if(item == buttonItem) {
                when(index)  {
                    0 -> {
                        actionBtn1.isEnabled = buttonItem.enabled
                        actionBtn1Alt.isEnabled = buttonItem.enabled
                        // The style is applied again after changing enabled state, so
                        // actionBtn1Alt keeps the background and text colour chosen by
                        // actionBtn2StyleSecondary.
                        setActionBtn1AltStyle(actionBtn2StyleSecondary)
                    }
                    1 -> actionBtn2.isEnabled = buttonItem.enabled
                }
            }
        }
    }

    /**
     * Works like setButtonItemEnabled, and item 0's text goes to both actionBtn1 and actionBtn1Alt
     * so they stay in step.
     */
    fun setButtonItemText(buttonItem: ButtonItem, text: String) {
        buttonItem.text = text
        buttonItems.forEachIndexed{index, item ->
            if(item == buttonItem) {
                when(index)  {
                    0 -> {
                        actionBtn1.text = buttonItem.text
                        actionBtn1Alt.text = buttonItem.text
                    }
                    1 -> actionBtn2.text = buttonItem.text
                }
            }
        }
    }

    /**
     * Needs at least one item, because buttonItems[0] is read from the copied list.
     */
    fun setFirstButtonItemEnabled(enabled: Boolean) {
        this.setButtonItemEnabled(buttonItems[0], enabled)
    }

    fun setActionBtn1AltStyle(isSecondary: Boolean) {
        if (isSecondary) {
            actionBtn1Alt.setBackgroundResource(R.drawable.btn_pill_secondary_dark)
            actionBtn1Alt.setTextColor(ContextCompat.getColor(context, R.color.btn_pill_secondary_dark_text_color))
        } else {
            actionBtn1Alt.setBackgroundResource(R.drawable.btn_pill_primary)
            actionBtn1Alt.setTextColor(ContextCompat.getColor(context, R.color.textInverse))
        }
    }

    data class ButtonItem @JvmOverloads constructor(var text: String, var requestCode: Int, var enabled: Boolean = true)

    interface ActionButtonItemClickListener {

        /**
         * Receives the request code of the clicked item, which is -1 when the attribute held no
         * resource id.
         */
        fun onClickActionButtonItem(buttonItemRequestCode: Int)

    }
}
