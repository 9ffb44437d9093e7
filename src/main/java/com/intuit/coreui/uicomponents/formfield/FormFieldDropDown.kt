/*
 * Builds a form-field dropdown from an inflated layout: a floating label, a value text, an arrow,
 * an optional illustration icon, an underline and a subtitle that carries error text. XML
 * attributes are read into underscore-prefixed fields, then initialize() inflates the views and
 * pushes each stored value through its public setter so the views match it. Most text and enable
 * setters end in updateTextAndHintStates(), which chooses between showing the value or a label
 * placeholder and turns the required-field error on or off. Clicks land on an inner touch-feedback
 * container and go to the listener kept by setOnClickListener, and five properties pass through
 * save and restore via SavedState.
 */
package com.intuit.coreui.uicomponents.formfield

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.intuit.coreui.R
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.invisible
import com.intuit.coreui.utils.visible

class FormFieldDropDown : FrameLayout {

    /**
     * Each underscore field holds the XML-parsed or declared default value until initialize()
     * copies it into the matching public property; the public property initializers assign backing
     * fields directly, so no setter touches the views before they are inflated.
     */
    private var _dropDownLabelText: String = ""
    /**
     * The label also matters when no value is chosen, because updateTextAndHintStates() then shows
     * this label text inside the value view.
     */
    var dropDownLabelText: String = ""
        set(value) {
            field = value
            tvFormFieldDropDownLabel.text = value
            updateTextAndHintStates()
        }

    private var _dropDownText: String = ""
    var dropDownText: String = ""
        set(value) {
            field = value
            tvFormFieldDropDownText.text = value
            updateTextAndHintStates()
        }

    private var _dropDownHintText: String = ""
    var dropDownHintText: String = ""
        set(value) {
            field = value
            updateTextAndHintStates()
        }

    private var _dropDownDrawableEnabled: Boolean = true
    /**
     * Only the arrow's visibility changes; GONE also removes the arrow's space from the layout.
     */
    var dropDownDrawableEnabled: Boolean = true
        set(value) {
            field = value
            imgFormFieldDropDownArrow.visibility = if (value) View.VISIBLE else View.GONE
            imgFormFieldDropDownArrow.invalidate()
        }

    private var _dropDownEnabled: Boolean = true
    /**
     * setEnableAllFields() sets the value view's enabled state first, and the state update then
     * overrides it, so an empty value keeps its placeholder disabled even when the field is
     * enabled.
     */
    var dropDownEnabled: Boolean = true
        set(value) {
            field = value
            setEnableAllFields(value)
            updateTextAndHintStates()
        }

    private var _dropDownMaxLines: Int = -1
    var dropDownMaxLines: Int = -1
        set(value) {
            field = value
            // -1 means leave the TextView's maxLines as it is; for example 2 limits the value to
            // two lines, while -1 changes nothing.
            if (dropDownMaxLines != -1) {
                tvFormFieldDropDownText.maxLines = value
            }
        }
    private var _isRequired: Boolean = false
    var isRequired: Boolean = false
        set(value) {
            field = value
            updateTextAndHintStates()
        }
    private var _dropDownEllipsize: Int = 0

    var dropDownEllipsize: Int = 0
        set(value) {
            field = value
            // Codes 1 to 4 map to START, MIDDLE, END and MARQUEE; 0, the default, or any other
            // number leaves the view's current ellipsize untouched.
            when (field) {
                1 -> {
                    tvFormFieldDropDownText.ellipsize = TextUtils.TruncateAt.START
                }
                2 -> {
                    tvFormFieldDropDownText.ellipsize = TextUtils.TruncateAt.MIDDLE
                }
                3 -> {
                    tvFormFieldDropDownText.ellipsize = TextUtils.TruncateAt.END
                }
                4 -> {
                    tvFormFieldDropDownText.ellipsize = TextUtils.TruncateAt.MARQUEE
                }
            }
        }
    private var _dropDownDrawable: Drawable? = null
    var dropDownDrawable: Drawable? = null
        set(value) {
            // A null argument falls back to the default arrow, so the arrow view always gets an
            // image; setting any drawable also makes the arrow visible by switching
            // dropDownDrawableEnabled to true.
            field = value ?: ContextCompat.getDrawable(context, kDefaultDropDownDrawable)
            imgFormFieldDropDownArrow.setImageDrawable(field)
            imgFormFieldDropDownArrow.visibility = View.VISIBLE
            dropDownDrawableEnabled = true
        }
    private var _dropDownIconIllustrationDrawable: Drawable? = null
    var dropDownIconIllustrationDrawable: Drawable? = null
        set(value) {
            field = value
            iconIllustration.setImageDrawable(field)
            iconIllustration.visibility = if (field != null) View.VISIBLE else View.GONE
        }
    private var _dropDownIconIllustrationTint: ColorStateList? = null
    var dropDownIconIllustrationTint: ColorStateList? = null
        set(value) {
            field = value
            // SRC_IN replaces the icon's colours with the tint while keeping its alpha shape; a
            // null list clears the tint.
            iconIllustration.imageTintMode = PorterDuff.Mode.SRC_IN
            iconIllustration.imageTintList = field
        }
    private var _isDropDownReadOnly: Boolean = false
    var isDropDownReadOnly: Boolean = false
        set(value) {
            field = value
            // Read-only removes the ripple and makes the touch area unfocusable and unclickable;
            // the click handler in initialize() also checks this flag.
            if (value) {
                vgTouchFeedback.background = null
                vgTouchFeedback.isFocusable = false
                vgTouchFeedback.isClickable = false
            } else {
                // Leaving read-only restores the theme's selectableItemBackground, resolved at
                // runtime so the ripple follows the current theme.
                val typedValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                vgTouchFeedback.setBackgroundResource(typedValue.resourceId)
                vgTouchFeedback.isFocusable = true
                vgTouchFeedback.isClickable = true

            }
        }

    /**
     * Views toggled together by setEnableAllFields; the subtitle is not in this list, so error
     * text keeps its enabled look when the field is disabled.
     */
    private lateinit var listOfAllWidgets: List<View>

    private val kDefaultDropDownDrawable = R.drawable.ca_ic_drop_down_24
    private lateinit var tvFormFieldDropDownLabel: TextView
    private lateinit var tvFormFieldDropDownText: TextView
    private lateinit var imgFormFieldDropDownArrow: ImageView
    private lateinit var vgTouchFeedback: ConstraintLayout
    private lateinit var viewEditUnderline: View
    private lateinit var formFieldDropDownSubtitle: TextView
    private lateinit var iconIllustration: ImageView
    /**
     * Kept here rather than set on the FrameLayout because setOnClickListener is overridden; the
     * touch-feedback container's handler invokes it.
     */
    private var clickListener: OnClickListener? = null
    /**
     * error and errorText drive showErrorText; changing errorText alone does not redraw the
     * subtitle.
     */
    private var error: Boolean = false
    private var errorText: String = ""
    /**
     * No attributes are read here, so initialize() applies the declared defaults: arrow enabled,
     * field enabled, no max-lines limit, and a null drawable that the setter replaces with the
     * default arrow.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // All attributes are read before inflation because the views do not exist yet;
        // ta.recycle() must come after the last read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FormFieldDropDown, 0, 0)

        _dropDownLabelText = ta.getString(R.styleable.FormFieldDropDown_formFieldDropDownLabel) ?: ""
        _dropDownHintText = ta.getString(R.styleable.FormFieldDropDown_formFieldDropDownHintText) ?: ""
        _dropDownText = ta.getString(R.styleable.FormFieldDropDown_formFieldDropDownText) ?: ""
        // Unlike the one-argument constructor, XML inflation hides the arrow unless
        // formFieldDropDownDrawableEnabled is true.
        _dropDownDrawableEnabled = ta.getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownDrawableEnabled, false)
        _dropDownDrawable = ta.getDrawable(R.styleable.FormFieldDropDown_formFieldDropDownDrawable)
                ?: ContextCompat.getDrawable(context, kDefaultDropDownDrawable)
        _dropDownEnabled = ta.getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownEnabled, true)
        _dropDownMaxLines = ta.getInteger(R.styleable.FormFieldDropDown_formFieldDropDownMaxLines, -1)
        _dropDownEllipsize = ta.getInteger(R.styleable.FormFieldDropDown_formFieldDropDownEllipsize, 0)
        _dropDownIconIllustrationDrawable = ta.getDrawable(R.styleable.FormFieldDropDown_formFieldDropDownIconIllustrationDrawable)
        _dropDownIconIllustrationTint = ta.getColorStateList(R.styleable.FormFieldDropDown_formFieldDropDownIconIllustrationTint)
        _isDropDownReadOnly = ta.getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownReadOnly, false)
        _isRequired = ta.getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownIsRequired, false)
        errorText = ta.getString(R.styleable.FormFieldDropDown_formFieldDropDownErrorText) ?: ""
        ta.recycle()

        initialize(context)
    }

    private fun initialize(context: Context) {
        // The framework saves view state only for views with an id, and only when saving is
        // enabled, which this line turns on.
        isSaveEnabled = true
        LayoutInflater.from(context).inflate(R.layout.layout_form_field_drop_down, this)
        tvFormFieldDropDownLabel = findViewById(R.id.tvFormFieldDropDownLabel)
        tvFormFieldDropDownText = findViewById(R.id.tvFormFieldDropDownText)
        imgFormFieldDropDownArrow = findViewById(R.id.imgFormFieldDropDownArrow)
        vgTouchFeedback = findViewById(R.id.vgTouchFeedback)
        viewEditUnderline = findViewById(R.id.viewEditUnderline)
        formFieldDropDownSubtitle = findViewById(R.id.formFieldDropDownSubtitle)
        iconIllustration = findViewById(R.id.iconIllustration)
        listOfAllWidgets = arrayListOf(
                tvFormFieldDropDownLabel,
                tvFormFieldDropDownText,
                vgTouchFeedback,
                imgFormFieldDropDownArrow,
                viewEditUnderline,
                iconIllustration
        )

        // Order matters: assigning dropDownDrawable forces dropDownDrawableEnabled to true, so the
        // flag is assigned afterwards to let the XML value win; isRequired comes last so the error
        // check sees the final text and required values.
        dropDownLabelText = _dropDownLabelText
        dropDownHintText = _dropDownHintText
        dropDownText = _dropDownText
        dropDownDrawable = _dropDownDrawable
        dropDownEllipsize = _dropDownEllipsize
        dropDownMaxLines = _dropDownMaxLines
        dropDownIconIllustrationDrawable = _dropDownIconIllustrationDrawable
        dropDownIconIllustrationTint = _dropDownIconIllustrationTint
        dropDownDrawableEnabled = _dropDownDrawableEnabled
        dropDownEnabled = _dropDownEnabled
        isDropDownReadOnly = _isDropDownReadOnly
        isRequired = _isRequired

        // isInEditMode is true in the layout editor preview, where no click handler is attached.
        if (!isInEditMode) {
            vgTouchFeedback.setOnClickListener {
                if(!isDropDownReadOnly) {
                    // this is the FormFieldDropDown, so listeners receive the whole component
                    // rather than the inner container.
                    clickListener?.onClick(this)
                }
            }
        }
    }

    // With no value selected, the label is shown as a disabled placeholder in the text view.
    private fun updateTextAndHintStates() {
        // For example, with an empty value and label "State", the value view shows "State"
        // disabled and the floating label turns invisible but keeps its space; with value "CA",
        // "CA" shows and the label appears.
        if (dropDownText.isNotEmpty()) {
            tvFormFieldDropDownText.text = dropDownText
            tvFormFieldDropDownText.isEnabled = this.dropDownEnabled
            tvFormFieldDropDownLabel.visible()
        } else {
            tvFormFieldDropDownText.text = dropDownLabelText
            tvFormFieldDropDownText.isEnabled = false
            tvFormFieldDropDownLabel.invisible()
        }

        // The error shows only for an empty value on a required field; each setter that reaches
        // this line also clears an error set earlier by setError(true) once the condition is
        // false.
        setError(dropDownText.isEmpty() && isRequired)
    }

    private fun setEnableAllFields(isEnableField: Boolean) {
        listOfAllWidgets.forEach {
            it.isEnabled = isEnableField
        }
        // Enabling rebuilds the typeface with NORMAL style to drop italic; disabling asks for
        // ITALIC on the current typeface, which TextView may synthesize when the font has no
        // italic face.
        val tf = tvFormFieldDropDownText.typeface
        if (isEnableField) {
            tvFormFieldDropDownText.setTypeface(Typeface.create(tf, Typeface.NORMAL), Typeface.NORMAL)
        } else {
            tvFormFieldDropDownText.setTypeface(tf, Typeface.ITALIC)
        }
    }

    /**
     * Only label, text, hint and the two enabled flags are saved; drawables, max lines, ellipsize,
     * read-only and required come back from construction. A null super state yields null.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return superState?.let {
            SavedState(it).apply {
                dropDownLabelText = this@FormFieldDropDown.dropDownLabelText
                dropDownText = this@FormFieldDropDown.dropDownText
                dropDownHintText = this@FormFieldDropDown.dropDownHintText
                dropDownDrawableEnabled = this@FormFieldDropDown.dropDownDrawableEnabled
                dropDownEnabled = this@FormFieldDropDown.dropDownEnabled
            }
        }
    }


    /**
     * Restoring through the public setters refreshes the views; any other state type goes straight
     * to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {

            super.onRestoreInstanceState(state.superState)

            dropDownLabelText = state.dropDownLabelText
            dropDownText = state.dropDownText
            dropDownHintText = state.dropDownHintText
            dropDownDrawableEnabled = state.dropDownDrawableEnabled
            dropDownEnabled = state.dropDownEnabled
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Values must be read from the Parcel in the same order writeToParcel writes them; booleans
     * travel as 1 or 0.
     */
    class SavedState : BaseSavedState {

        var dropDownLabelText: String = ""
        var dropDownText: String = ""
        var dropDownHintText: String = ""
        var dropDownDrawableEnabled: Boolean = true
        var dropDownEnabled: Boolean = true

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // readString can return null, which is mapped to an empty string.
            dropDownLabelText = parcelIn.readString() ?: ""
            dropDownText = parcelIn.readString() ?: ""
            dropDownHintText = parcelIn.readString() ?: ""
            dropDownDrawableEnabled = parcelIn.readInt() == 1
            dropDownEnabled = parcelIn.readInt() == 1
        }

        override fun writeToParcel(parcelOut: Parcel, flags: Int) {
            super.writeToParcel(parcelOut, flags)
            parcelOut.writeString(dropDownLabelText)
            parcelOut.writeString(dropDownText)
            parcelOut.writeString(dropDownHintText)
            parcelOut.writeInt(if (dropDownDrawableEnabled) 1 else 0)
            parcelOut.writeInt(if (dropDownEnabled) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * updateTextAndHintStates() also calls this, so a later text or required change recomputes the
     * error and may override a value set here.
     */
    fun setError(isEnable: Boolean) {
        this.error = isEnable
        showErrorText()
    }

    private fun showErrorText() {
        if (error) {
            formFieldDropDownSubtitle.visible()
            formFieldDropDownSubtitle.text = errorText
            formFieldDropDownSubtitle.setTextColor(ContextCompat.getColor(context, R.color.secondaryRed))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // mutate() gives the underline its own drawable state so the red filter does not
                // spread to other views sharing the same background; BlendModeColorFilter needs
                // API 29, and older versions use the PorterDuff overload.
                viewEditUnderline.background.mutate().colorFilter = BlendModeColorFilter(ContextCompat.getColor(context, R.color.secondaryRed), BlendMode.SRC_ATOP)
            } else {
                viewEditUnderline.background.mutate().setColorFilter(ContextCompat.getColor(context, R.color.secondaryRed), PorterDuff.Mode.SRC_ATOP)
            }

        } else {
            formFieldDropDownSubtitle.gone()
            viewEditUnderline.background.clearColorFilter()
        }
    }

    /**
     * Only stores the message; it appears the next time showErrorText runs, through setError or a
     * state update.
     */
    fun setErrorText(errorText: String) {
        this.errorText = errorText
    }


    /**
     * The listener is not attached to the FrameLayout itself; clicks arrive only through the
     * touch-feedback container and are dropped while read-only.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }
}
