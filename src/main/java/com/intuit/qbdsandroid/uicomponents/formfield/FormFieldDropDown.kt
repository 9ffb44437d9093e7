/*
 * Renders a labeled drop-down form field with a label, a value line, an arrow, an optional leading
 * icon, an underline and an error subtitle, all inflated from one layout. XML attributes are read
 * in the constructor into the underscore fields. initialize() then pushes those values through the
 * public property setters, which update the child views. Most text and state setters funnel into
 * updateTextAndHintStates(), which decides what the value line shows and recomputes the
 * required-field error through setError(). Taps are taken on the inner touch area and forwarded to
 * the listener given to setOnClickListener, unless the field is read-only.
 */
package com.intuit.qbdsandroid.uicomponents.formfield

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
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
import androidx.core.view.isVisible

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.invisible
import com.intuit.qbdsandroid.utils.visible

class FormFieldDropDown : FrameLayout {
    /**
     * Fallback arrow, used when the XML attribute is missing or when null is assigned to
     * dropDownDrawable.
     */
    private val kDefaultDropDownDrawable = R.drawable.ca_ic_drop_down_24

    private lateinit var tvFormFieldDropDownLabel: TextView
    private lateinit var tvFormFieldDropDownText: TextView
    private lateinit var imgFormFieldDropDownArrow: ImageView
    private lateinit var vgTouchFeedback: ConstraintLayout
    private lateinit var viewEditUnderline: View
    private var clickListener: OnClickListener? = null
    private lateinit var formFieldDropDownSubtitle: TextView
    /**
     * Views that setEnableAllFields() toggles together; the error subtitle is not in it.
     */
    private lateinit var listOfAllWidgets: List<View>
    private lateinit var iconIllustration: ImageView

    /**
     * These hold values read from XML until initialize() has inflated the views, because the
     * public setters touch lateinit views and cannot run earlier. With the one-argument
     * constructor these defaults are used as they are, so there the arrow starts enabled, while an
     * XML field without the attribute starts with it disabled.
     */
    private var _dropDownLabelText: String = ""
    private var _dropDownText: String = ""
    private var _dropDownHintText: String = ""
    private var _isDropDownDrawableEnabled: Boolean = true
    private var _isDropDownEnabled: Boolean = true
    private var _dropDownMaxLines: Int = -1
    private var _dropDownDrawable: Drawable? = null
    private var _dropDownEllipsize: Int = 0
    private var _dropDownIconIllustrationDrawable: Drawable? = null
    private var _dropDownIconIllustrationTint: ColorStateList? = null
    private var _isDropDownReadOnly: Boolean = false
    private var _isRequired: Boolean = false
    /**
     * Current error flag and the message shown in the subtitle while it is set; errorText comes
     * from XML or setErrorText().
     */
    private var isError: Boolean = false
    private var errorText: String = ""

    /**
     * The label doubles as placeholder text: when dropDownText is empty, updateTextAndHintStates()
     * writes the label into the value line.
     */
    var dropDownLabelText: String = ""
        set(value) {
            field = value
            tvFormFieldDropDownLabel.text = value
            updateTextAndHintStates()
        }

    var dropDownText: String = ""
        set(value) {
            field = value
            // updateTextAndHintStates() writes the value line again and replaces an empty value
            // with the label.
            tvFormFieldDropDownText.text = value
            updateTextAndHintStates()
        }

    /**
     * Only stored and saved, since updateTextAndHintStates() never reads it; setting it just
     * re-runs the text and error refresh.
     */
    var dropDownHintText: String = ""
        set(value) {
            field = value
            updateTextAndHintStates()
        }

    var dropDownDrawableEnabled: Boolean = true
        set(value) {
            field = value
            // A false value maps to GONE, so the arrow frees its space in the layout.
            imgFormFieldDropDownArrow.isVisible = value
            imgFormFieldDropDownArrow.invalidate()
        }

    var dropDownEnabled: Boolean = true
        set(value) {
            field = value
            // setEnableAllFields() runs first, and the refresh after it may disable the value line
            // again, because an empty value is always shown disabled.
            setEnableAllFields(value)
            updateTextAndHintStates()
        }
    var dropDownMaxLines: Int = -1
        set(value) {
            field = value
            // -1 means keep the layout's maxLines. Setting -1 after another number leaves the
            // earlier limit in place.
            if (value != -1) {
                tvFormFieldDropDownText.maxLines = value
            }
        }
    var dropDownEllipsize: Int = 0
        set(value) {
            field = value
            // Codes 1 to 4 map to START, MIDDLE, END and MARQUEE; 0 or any other number leaves
            // ellipsize unchanged, so setting 3 and then 0 keeps END.
            when (value) {
                1 -> tvFormFieldDropDownText.ellipsize =
                    TextUtils.TruncateAt.START
                2 -> tvFormFieldDropDownText.ellipsize =
                    TextUtils.TruncateAt.MIDDLE
                3 -> tvFormFieldDropDownText.ellipsize =
                    TextUtils.TruncateAt.END
                4 -> tvFormFieldDropDownText.ellipsize =
                    TextUtils.TruncateAt.MARQUEE
            }
        }
    var isDropDownReadOnly: Boolean = false
        set(value) {
            field = value
            // Read-only drops the ripple background and stops focus and clicks on the touch area;
            // the click handler in initialize() also checks this flag.
            if (value) {
                this.vgTouchFeedback.background = null
                this.vgTouchFeedback.isFocusable = false
                this.vgTouchFeedback.isClickable = false
            } else {
                // Resolves the theme's selectableItemBackground to a resource id so the touch area
                // regains the standard pressed feedback.
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                this.vgTouchFeedback.setBackgroundResource(outValue.resourceId)
                this.vgTouchFeedback.isFocusable = true
                this.vgTouchFeedback.isClickable = true
            }
        }
    var isRequired: Boolean = false
        set(value) {
            field = value
            updateTextAndHintStates()
        }
    var dropDownDrawable: Drawable? = null
        set(value) {
            // Null falls back to the default arrow, and any assignment shows the arrow and sets
            // dropDownDrawableEnabled to true. For that reason initialize() applies
            // dropDownDrawableEnabled after this, so the XML flag wins.
            field = value ?: ContextCompat.getDrawable(context, kDefaultDropDownDrawable)
            imgFormFieldDropDownArrow.setImageDrawable(field)

            imgFormFieldDropDownArrow.visibility = View.VISIBLE
            dropDownDrawableEnabled = true
        }
    var dropDownIconIllustrationDrawable: Drawable? = null
        set(value) {
            field = value
            iconIllustration.setImageDrawable(field)
            // A null illustration hides the icon with GONE so it takes no space.
            iconIllustration.visibility = if (value == null) View.GONE else View.VISIBLE
        }
    var dropDownIconIllustrationTint: ColorStateList? = null
        set(value) {
            field = value
            // SRC_IN paints the tint color over the icon's shape; a null list removes the tint.
            iconIllustration.imageTintMode = PorterDuff.Mode.SRC_IN
            iconIllustration.imageTintList = field

        }

    /**
     * Builds the field from code defaults only; no attributes are read.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // Missing attributes keep the defaults given here: empty strings, the default arrow
        // drawable, enabled true, maxLines -1 and ellipsize 0.
        val attributeArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FormFieldDropDown, 0, 0)

        attributeArray.apply {
            _dropDownLabelText = getString(R.styleable.FormFieldDropDown_formFieldDropDownLabel) ?: ""
            _dropDownHintText = getString(R.styleable.FormFieldDropDown_formFieldDropDownHintText) ?: ""
            _dropDownText = getString(R.styleable.FormFieldDropDown_formFieldDropDownText) ?: ""
            _isDropDownDrawableEnabled =
                    getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownDrawableEnabled, false)
            _dropDownDrawable = getDrawable(R.styleable.FormFieldDropDown_formFieldDropDownDrawable)
                    ?: ContextCompat.getDrawable(context, kDefaultDropDownDrawable)
            _isDropDownEnabled = getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownEnabled, true)
            _dropDownMaxLines = getInteger(R.styleable.FormFieldDropDown_formFieldDropDownMaxLines, -1)
            _dropDownEllipsize = getInteger(R.styleable.FormFieldDropDown_formFieldDropDownEllipsize, 0)
            _dropDownIconIllustrationDrawable =
                    getDrawable(R.styleable.FormFieldDropDown_formFieldDropDownIconIllustrationDrawable)
            _dropDownIconIllustrationTint =
                    getColorStateList(R.styleable.FormFieldDropDown_formFieldDropDownIconIllustrationTint)
            _isDropDownReadOnly = getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownReadOnly, false)
            _isRequired = getBoolean(R.styleable.FormFieldDropDown_formFieldDropDownIsRequired, false)
            errorText = getString(R.styleable.FormFieldDropDown_formFieldDropDownErrorText) ?: ""
        }
        // The TypedArray must not be used after recycle, so every value is copied out above.
        attributeArray.recycle()
        // Runs after the staging fields are filled, because initialize() reads them.
        initialize(context)
    }

    private fun initialize(context: Context) {
        // Lets the framework call onSaveInstanceState() for this view.
        isSaveEnabled = true
        // Inflating with this as the root attaches the layout's children directly to the frame.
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

        // Order matters here. dropDownDrawable forces the arrow on, so dropDownDrawableEnabled is
        // applied after it. isRequired is applied after the text setters, so its refresh sees the
        // final text when it checks for the required error.
        this.dropDownLabelText = _dropDownLabelText
        this.dropDownHintText = _dropDownHintText
        this.dropDownText = _dropDownText
        this.dropDownDrawable = _dropDownDrawable
        this.dropDownEllipsize = _dropDownEllipsize
        this.dropDownMaxLines = _dropDownMaxLines
        this.dropDownIconIllustrationDrawable = _dropDownIconIllustrationDrawable
        this.dropDownIconIllustrationTint = _dropDownIconIllustrationTint
        dropDownDrawableEnabled = _isDropDownDrawableEnabled
        dropDownEnabled = _isDropDownEnabled
        isDropDownReadOnly = _isDropDownReadOnly
        isRequired = _isRequired
        // In the layout editor preview no click handling is installed.
        if (!this.isInEditMode) {
            vgTouchFeedback.setOnClickListener {
                // Forwards this field, not the inner touch area, as the clicked view.
                if (!isDropDownReadOnly) {
                    clickListener?.onClick(this)
                }
            }
        }
    }

    /**
     * Example: with dropDownText "" and label "Account", the value line shows "Account", disabled,
     * and the label is hidden with INVISIBLE so its space stays. With text "Checking", that text
     * shows and the label appears. The error is recomputed on every call, so a manual
     * setError(true) is cleared by the next text, label, hint, enabled or required change unless
     * the field is required and empty.
     */
    private fun updateTextAndHintStates() {
        if (this.dropDownText.isEmpty()) {
            this.tvFormFieldDropDownText.text = dropDownLabelText
            tvFormFieldDropDownText.isEnabled = false
            tvFormFieldDropDownLabel.invisible()
        } else {
            this.tvFormFieldDropDownText.text = dropDownText
            tvFormFieldDropDownText.isEnabled = dropDownEnabled
            tvFormFieldDropDownLabel.visible()
        }
        setError(dropDownText.isEmpty() && isRequired)
    }

    private fun setEnableAllFields(isEnableField: Boolean) {
        for (view in listOfAllWidgets) {
            view.isEnabled = isEnableField
        }

        // Enabling creates a NORMAL variant of the current typeface to drop italics. Disabling
        // asks TextView for an ITALIC style, which it fakes with a skew if the font has no italic
        // face.
        val tf: Typeface = tvFormFieldDropDownText.typeface
        if (isEnableField) {
            tvFormFieldDropDownText.setTypeface(Typeface.create(tf, Typeface.NORMAL), Typeface.NORMAL)
        } else {
            tvFormFieldDropDownText.setTypeface(tf, Typeface.ITALIC)
        }
    }

    /**
     * Carries only the label, text, hint, arrow flag and enabled flag across recreation.
     * Read-only, required, the drawables and the error text are not saved.
     */
    class SavedState : BaseSavedState {
        var dropDownLabelText: String = ""
        var dropDownText: String = ""
        var dropDownHintText: String = ""
        var isDropDownDrawableEnabled: Boolean = true
        var isDropDownEnabled: Boolean = true

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads fields in the same order writeToParcel() writes them, with booleans sent as 1 or 0
         * ints; changing one side requires changing the other.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            this.dropDownLabelText = parcelIn.readString() ?: ""
            this.dropDownText = parcelIn.readString() ?: ""
            this.dropDownHintText = parcelIn.readString() ?: ""
            this.isDropDownDrawableEnabled = parcelIn.readInt() == 1
            this.isDropDownEnabled = parcelIn.readInt() == 1
        }

        override fun writeToParcel(parcelOut: Parcel, flags: Int) {
            super.writeToParcel(parcelOut, flags)

            parcelOut.apply {
                writeString(this@SavedState.dropDownLabelText)
                writeString(this@SavedState.dropDownText)
                writeString(this@SavedState.dropDownHintText)
                writeInt(if (this@SavedState.isDropDownDrawableEnabled) 1 else 0)
                writeInt(if (this@SavedState.isDropDownEnabled) 1 else 0)
            }
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the parent returns no state, nothing is saved for this view.
        val state = super.onSaveInstanceState()?.run { SavedState(this) }
        state?.apply {
            dropDownLabelText = this@FormFieldDropDown.dropDownLabelText
            dropDownText = this@FormFieldDropDown.dropDownText
            dropDownHintText = this@FormFieldDropDown.dropDownHintText
            isDropDownDrawableEnabled = this@FormFieldDropDown.dropDownDrawableEnabled
            isDropDownEnabled = this@FormFieldDropDown.dropDownEnabled
        }
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State of another type goes to the parent untouched.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)

        // Restores through the setters so the views and the error state refresh; each text setter
        // re-runs updateTextAndHintStates(), so the last one applied settles the display.
        this.dropDownLabelText = state.dropDownLabelText
        this.dropDownText = state.dropDownText
        this.dropDownHintText = state.dropDownHintText
        this.dropDownDrawableEnabled = state.isDropDownDrawableEnabled
        this.dropDownEnabled = state.isDropDownEnabled
    }

    /**
     * Public toggle for the error subtitle and underline color. Any later text-state refresh
     * overrides it with the required-and-empty check.
     */
    fun setError(isEnable: Boolean) {
        this.isError = isEnable
        showErrorText()
    }

    private fun showErrorText() {
        if (isError) {
            formFieldDropDownSubtitle.visible()
            formFieldDropDownSubtitle.text = errorText
            formFieldDropDownSubtitle.setTextColor(ContextCompat.getColor(context, R.color.color_ui_negative))

            //set line color error
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The background is mutated before tinting so other views sharing the same
                // drawable keep their color. Q and later use BlendModeColorFilter, and older
                // releases use the PorterDuff overload.
                viewEditUnderline.background.mutate().colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.color_input_border_error
                    ), BlendMode.SRC_ATOP
                )
            } else {
                viewEditUnderline.background.mutate()
                    .setColorFilter(
                        ContextCompat.getColor(context, R.color.color_input_border_error), PorterDuff.Mode.SRC_ATOP
                    )
            }
        } else {
            formFieldDropDownSubtitle.gone()
            // Clearing the filter returns the underline to its normal color.
            viewEditUnderline.background.clearColorFilter()
        }
    }

    /**
     * Only stores the message. It appears at the next setError(true) or refresh that finds an
     * error, so a message already on screen is not replaced immediately.
     */
    fun setErrorText(errorText: String) {
        this.errorText = errorText
    }

    /**
     * Stores the listener instead of making the outer frame clickable, so only taps on the touch
     * area reach it.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }
}
