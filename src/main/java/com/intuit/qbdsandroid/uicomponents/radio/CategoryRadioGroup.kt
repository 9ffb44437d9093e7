/*
 * Compound view that shows a business, personal or split category in one of two forms. The edit
 * form is a radio group with its label container. The read form is an icon with a text label.
 * setType writes the chosen type into both forms, so switching with setViewState always shows the
 * same value. The XML attributes showSplit (default true) and state (default 1, the edit form) are
 * applied while the layout is inflated.
 */
package com.intuit.qbdsandroid.uicomponents.radio

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.intuit.qbdsandroid.R

class CategoryRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var isEditState = false

    private lateinit var categoryInfoIcon: ImageView
    private lateinit var labelContainer: LinearLayout
    private lateinit var typeRadioGroup: RadioGroup
    private lateinit var categoryInfoIconText: TextView
    private lateinit var typeRadioGroupSplit: CustomRadioButton
    private lateinit var typeRadioGroupSplitLabel: TextView

    /**
     * Inflating and binding every lateinit view here means any public method can be called right
     * after construction.
     */
    init {
        init(context, attrs)
    }

    private fun setExpandedState(which: Type) {
        // Clearing first means NONE, which falls to the else branch, leaves no button checked.
        typeRadioGroup.clearCheck()
        when (which) {
            Type.BUSINESS -> typeRadioGroup.check(R.id.typeRadioGroupBusiness)
            Type.PERSONAL -> typeRadioGroup.check(R.id.typeRadioGroupPersonal)
            Type.SPLIT -> typeRadioGroup.check(R.id.typeRadioGroupSplit)
            else -> {}
        }
    }

    /**
     * Each call sets one form VISIBLE and the other GONE, so exactly one form shows and the hidden
     * one takes no space.
     */
    fun setViewState(isEditState: Boolean) {
        this.isEditState = isEditState
        if (this.isEditState) {
            setExpandedComponentsVisibility(View.VISIBLE)
            setCollapsedComponentsVisibility(View.GONE)
        } else {
            setCollapsedComponentsVisibility(View.VISIBLE)
            setExpandedComponentsVisibility(View.GONE)
        }
    }

    fun setType(type: Type) {
        setExpandedState(type)
        setCollapsedState(type)
    }

    /**
     * Returns the id of the checked radio button rather than a Type. The result is -1 when nothing
     * is checked, for example after setType(Type.NONE).
     */
    fun getType(): Int {
        return typeRadioGroup.checkedRadioButtonId
    }

    private fun setCollapsedState(type: Type) {
        val icon: Drawable?
        val label: String

        // Every enum entry has a branch, so icon and label are definitely assigned before use
        // below.
        when (type) {
            Type.BUSINESS -> {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_small_category_business)
                label = context.getString(R.string.editTransactionRadioButtonBusiness)
            }
            Type.PERSONAL -> {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_small_category_personal)
                label = context.getString(R.string.editTransactionRadioButtonPersonal)
            }
            Type.SPLIT -> {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_small_category_split)
                label = context.getString(R.string.editTransactionRadioButtonSplits)
            }
            // No category selected: shown like business
            Type.NONE -> {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_small_category_business)
                label = context.getString(R.string.editTransactionRadioButtonBusiness)
            }
        }

        categoryInfoIcon.setImageDrawable(icon)
        // The content description matches the visible text, so accessibility services read the
        // same label.
        categoryInfoIcon.contentDescription = label
        categoryInfoIconText.text = label
    }

    fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener) {
        // Replaces any listener set earlier. It receives radio button ids, not Type values.
        typeRadioGroup.setOnCheckedChangeListener(listener)
    }

    fun showSplit(show: Boolean) {
        // Only visibility changes here, so a split button that is already checked stays checked
        // while hidden.
        typeRadioGroupSplit.visibility = if (show) View.VISIBLE else View.GONE
        typeRadioGroupSplitLabel.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        View.inflate(context, R.layout.layout_category_radio_group, this)

        typeRadioGroup = findViewById(R.id.typeRadioGroup)
        categoryInfoIcon = findViewById(R.id.categoryInfoIcon)
        categoryInfoIconText = findViewById(R.id.categoryInfoIconText)
        typeRadioGroupSplit = findViewById(R.id.typeRadioGroupSplit)
        typeRadioGroupSplitLabel = findViewById(R.id.typeRadioGroupSplitLabel)
        labelContainer = findViewById(R.id.labelContainer)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CategoryRadioGroup, 0, 0)
        try {
            showSplit(attributes.getBoolean(R.styleable.CategoryRadioGroup_showSplit, true))

            // 0 selects the read form and 1 the edit form. Any other value calls neither, so both
            // forms keep the visibility set in the layout.
            when (attributes.getInt(R.styleable.CategoryRadioGroup_state, 1)) {
                0 -> setViewState(false)
                1 -> setViewState(true)
            }
        } finally {
            // Runs in finally so the TypedArray is recycled even if a setter above throws.
            attributes.recycle()
        }
    }

    private fun setExpandedComponentsVisibility(visibility: Int) {
        listOf(typeRadioGroup, labelContainer).forEach { it.visibility = visibility }
    }

    private fun setCollapsedComponentsVisibility(visibility: Int) {
        listOf(categoryInfoIcon, categoryInfoIconText).forEach { it.visibility = visibility }
    }

    /**
     * NONE checks no radio button, and the read form shows it with the business icon and label.
     */
    enum class Type {
        BUSINESS,
        PERSONAL,
        SPLIT,
        NONE
    }
}
