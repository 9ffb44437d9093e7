/*
 * A compound view that shows a business, personal or split choice in one of two forms: an expanded
 * radio group with labels, or a collapsed icon-and-text summary. Construction inflates the layout,
 * binds the child views and applies the showSplit and state attributes. setViewState then picks
 * which set of children is visible. setType writes one Type into both forms so they agree
 * whichever is shown, and getType reads back the checked button id. Every child view is lateinit,
 * so init must run before any other member touches them.
 */
package com.intuit.coreui.uicomponents.radio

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
import com.intuit.coreui.R

class CategoryRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var typeRadioGroupSplit: CustomRadioButton
    private lateinit var typeRadioGroupSplitLabel: TextView

    private lateinit var typeRadioGroup: RadioGroup
    private lateinit var categoryInfoIcon: ImageView
    private lateinit var categoryInfoIconText: TextView
    private lateinit var labelContainer: LinearLayout

    private var isEditState: Boolean = false

    init {
        init(context, attrs)
    }

    private fun setExpandedState(which: Type) {
        // Clearing first leaves exactly the chosen button checked. NONE falls to the else branch,
        // so the group ends with nothing checked.
        typeRadioGroup.clearCheck()
        when (which) {
            Type.BUSINESS -> typeRadioGroup.check(R.id.typeRadioGroupBusiness)
            Type.PERSONAL -> typeRadioGroup.check(R.id.typeRadioGroupPersonal)
            Type.SPLIT -> typeRadioGroup.check(R.id.typeRadioGroupSplit)
            else -> return
        }
    }

    fun setViewState(editState: Boolean) {
        // Edit state shows the radio group and label container and hides the icon summary;
        // otherwise the reverse.
        isEditState = editState
        if (editState) {
            setExpandedComponentsVisibility(View.VISIBLE)
            setCollapsedComponentsVisiblity(View.GONE)
        } else {
            setCollapsedComponentsVisiblity(View.VISIBLE)
            setExpandedComponentsVisibility(View.GONE)
        }
    }

    fun setType(type: Type) {
        // Both forms are updated whatever the current view state is, so a later setViewState call
        // shows a matching choice.
        setExpandedState(type)
        setCollapsedState(type)
    }

    fun getType(): Int {
        // Returns a view id such as R.id.typeRadioGroupBusiness, or -1 when nothing is checked
        // (for example after setType(NONE)); it is not a Type value.
        return typeRadioGroup.checkedRadioButtonId
    }

    private fun setCollapsedState(which: Type) {
        val iconId: Drawable?
        val iconDescription: String
        when (which) {
            Type.BUSINESS -> {
                iconId = ContextCompat.getDrawable(context, R.drawable.ic_small_category_business)
                iconDescription = context.getString(R.string.editTransactionRadioButtonBusiness)
            }
            Type.PERSONAL -> {
                iconId = ContextCompat.getDrawable(context, R.drawable.ic_small_category_personal)
                iconDescription = context.getString(R.string.editTransactionRadioButtonPersonal)
            }
            Type.SPLIT -> {
                iconId = ContextCompat.getDrawable(context, R.drawable.ic_small_category_split)
                iconDescription = context.getString(R.string.editTransactionRadioButtonSplits)
            }
            // NONE shows the business icon and text in the collapsed summary, even though the
            // expanded radio group is left unchecked.
            Type.NONE -> {
                iconId = ContextCompat.getDrawable(context, R.drawable.ic_small_category_business)
                iconDescription = context.getString(R.string.editTransactionRadioButtonBusiness)
            }
        }

        categoryInfoIcon.setImageDrawable(iconId)
        categoryInfoIcon.contentDescription = iconDescription
        categoryInfoIconText.text = iconDescription
    }

    enum class Type {
        BUSINESS,
        PERSONAL,
        SPLIT,
        NONE
    }

    fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener){
        typeRadioGroup.setOnCheckedChangeListener(listener)
    }

    fun showSplit(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        typeRadioGroupSplit.visibility = visibility
        typeRadioGroupSplitLabel.visibility = visibility
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below find them.
        View.inflate(context, R.layout.layout_category_radio_group, this)

        typeRadioGroup = findViewById(R.id.typeRadioGroup)
        categoryInfoIcon = findViewById(R.id.categoryInfoIcon)
        categoryInfoIconText = findViewById(R.id.categoryInfoIconText)
        typeRadioGroupSplit = findViewById(R.id.typeRadioGroupSplit)
        typeRadioGroupSplitLabel = findViewById(R.id.typeRadioGroupSplitLabel)
        labelContainer = findViewById(R.id.labelContainer)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CategoryRadioGroup, 0, 0)

        try {
            val showSplit = typedArray.getBoolean(R.styleable.CategoryRadioGroup_showSplit, true)
            showSplit(showSplit)

            // With no attribute set, state defaults to 1, which is the expanded edit view. Any
            // value other than 0 or 1 skips setViewState and leaves the children at their layout
            // visibility.
            val state = typedArray.getInt(R.styleable.CategoryRadioGroup_state, 1)
            when (state) {
                0 -> setViewState(false)
                1 -> setViewState(true)
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    private fun setExpandedComponentsVisibility(visibility: Int){
        listOf<View>(typeRadioGroup, labelContainer).forEach {
            it.visibility = visibility
        }
    }

    private fun setCollapsedComponentsVisiblity(visibility: Int){
        listOf<View>(categoryInfoIcon, categoryInfoIconText).forEach {
            it.visibility = visibility
        }
    }
}
