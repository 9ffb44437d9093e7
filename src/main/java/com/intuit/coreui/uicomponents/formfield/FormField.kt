/*
 * A text input widget built on ConstraintLayout: it inflates a label, a PrefixEditText and a
 * subtitle line, keeps a cached copy of every setting in its own fields, and pushes those caches
 * onto the child views through its setters. Attributes are read into the caches in init, then
 * applied through the same public setters that callers use later, so both paths share one code
 * path. Typing reaches the widget through one internal TextWatcher, which updates the cached text,
 * runs the validator, refreshes the subtitle or counter and the label style, and then fans out to
 * the watchers registered on this widget. The floating label is moved by posting scale and
 * translation changes to a main-thread handler, and this only starts after the first global
 * layout. Error state drives the subtitle text and a red tint, and SavedState carries the caches
 * across recreation in a fixed parcel order.
 */
package com.intuit.coreui.uicomponents.formfield

import android.content.Context
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.intuit.coreui.R
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible
import java.text.DecimalFormatSymbols

class FormField : ConstraintLayout {

    /**
     * View references
     */
    private lateinit var formFieldLabel: TextView
    /**
     * Given a generated id in init so that ConstraintSet can refer to it.
     */
    private lateinit var formFieldEditText: PrefixEditText
    private lateinit var formFieldSubtitle: TextView

    /**
     * Form Field constants
     */
    private val kDefaultMaxCharacterCount = -1

    /**
     * cache label
     */
    private var label: String = ""

    /**
     * cache text
     */
    private var text: String = ""

    /**
     * cache hint
     */
    private var hint: String = ""

    /**
     * cache subtitle
     */
    private var subtitle: String = ""

    /**
     * cache field error text
     */
    private var errorText: String = ""

    /**
     * cache suffix
     */
    private var suffix: String = ""

    /**
     * cache prefix
     */
    private var prefix: String = ""

    /**
     * cache counter enable/disable
     */
    private var counterEnabled: Boolean = false

    /**
     * cache max input character count
     */
    private var maxCharacterCount: Int = kDefaultMaxCharacterCount

    /**
     * cache enabled/disabled state
     */
    private var isEnableField = true

    /**
     * app:formFieldIsRequired
     */
    private var _isRequired = false

    /**
     * cache required state
     */
    private var isRequired = false

    /**
     * cache readOnly/non-readOnly state
     */
    private var isReadOnlyField = false

    /**
     * cache error state
     */
    private var error: Boolean = false

    /**
     * cache clearable state
     */
    private var clearable: Boolean = false

    /**
     * indicates if the field can update it's label
     */
    private var canUpdateFloatingLabel: Boolean = false

    /**
     * cache last known inputType
     */
    private var inputType: Int? = null

    /**
     * cache last known selectAllOnFocus state
     */
    private var selectAllOnFocus: Boolean = false

    /**
     * cache last known autoPadding state
     */
    private var autoPadding: Boolean = false

    /**
     * cache last known onFocusChangeListener
     */
    private var focusWatcher: View.OnFocusChangeListener? = null

    /**
     * cache last known prefix color value
     */
    private var prefixTextColor = -1

    /**
     * cache last known suffix color value
     */
    private var suffixTextColor = -1

    /**
     * cache last known Edit text color value
     */
    private var editTextColor = -1

    /**
     * Prefix and Suffix padding value
     */
    private var prefixAndSuffixPadding = 0

    /**
     * suffix click listener
     */
    private var suffixClickListener: SuffixClickListener? = null

    /**
     * Max Line Int
     */
    private var maxLines: Int = -1

    /**
     * Ellipsize Int
     */
    private var ellipsize: Int = 0

    /**
     * cache app:formFieldDigits
     */
    private var digits: String = ""

    /**
     * Input Validator.
     * If not set - field will have no validation. Errors can be set manually via [setError].
     */
    private var inputValidator: ((String) -> Boolean)? = null

    /**
     * for Internal Usage
     */
    private val textWatchers: MutableList<TextWatcher> = mutableListOf()

    /**
     * standard delay for animation of float label
     */
    private val standardAnimationDurationMilli: Long by lazy {
        // Read lazily from the platform short animation time; it is both the delay before the hint
        // comes back on focus and the duration of every label animation.
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    /**
     * handler used to post the floating label animations
     */
    private val handlerFloatingAnimation = Handler(Looper.getMainLooper())

    /**
     * restores the hint after the short animation time
     */
    private val hintRunnable = Runnable {
        // Posted with a delay on focus gain so the hint only reappears once the label has had time
        // to move. It is removed on focus loss so a pending restore cannot put the hint back on an
        // unfocused field.
        formFieldEditText.hint = hint
    }

    /**
     * Suffix Click handler to attach click listener to the suffix
     *  */
    interface SuffixClickListener : () -> Unit

    /**
     * setInputType registers this only for decimal number input types, adding it to textWatchers
     * rather than to the edit text, so it runs from the internal watcher after validation. In a
     * locale whose decimal separator is a comma it turns every typed dot into a comma, e.g. "12.5"
     * becomes "12,5".
     */
    private val amountTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // nothing to do
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // nothing to do
        }

        override fun afterTextChanged(s: Editable) {
            if (!s.isNullOrEmpty()) {
                val decimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator
                if (decimalSeparator == ',' && s.contains(".")) {
                    val amount = s.toString().replace('.', decimalSeparator)
                    // setText fires the internal watcher again, which calls back into this method;
                    // the second pass finds no dot and does nothing, so the re-entry stops after
                    // one round.
                    this@FormField.setText(amount)
                    // The whole text was replaced, so the cursor is moved to the end; setSelection
                    // clamps the index to the text length.
                    this@FormField.setSelection(amount.length)
                }
            }
        }
    }

    /**
     * All three constructors go through init; the attribute read there always passes 0 for both
     * the default style attribute and the default style resource.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Re-runs setLabelStyle at once, so marking an empty field as required immediately turns on
     * the error state.
     */
    fun setRequired(value: Boolean) {
        this.isRequired = value
        setLabelStyle()
    }

    /**
     * Returns an empty string for an absent attribute, so the String caches never hold null.
     */
    private fun getAttributeStringOrDefault(
        typedArray: TypedArray,
        styleIndex: Int
    ): String {
        return typedArray.getString(styleIndex) ?: ""
    }

    /**
     * Works in a fixed order: read attributes into the caches, inflate and constrain the children,
     * push every cache through its setter, then attach listeners. The setters touch the child
     * views, so the inflation step must come before them. canUpdateFloatingLabel is still false
     * during the setters, so none of their label moves take effect yet.
     */
    private fun init(context: Context, attrs: AttributeSet?) {

        // step 1: read attributes
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.FormField, 0, 0
            )
            label = getAttributeStringOrDefault(
                a,
                R.styleable.FormField_formFieldFloatingLabel
            )
            text = getAttributeStringOrDefault(a, R.styleable.FormField_formFieldEditText)
            hint = getAttributeStringOrDefault(a, R.styleable.FormField_formFieldHintText)
            subtitle = getAttributeStringOrDefault(a, R.styleable.FormField_formFieldSubtitle)
            errorText = getAttributeStringOrDefault(a, R.styleable.FormField_formFieldErrorText)
            suffix = getAttributeStringOrDefault(a, R.styleable.FormField_formFieldSuffix)
            prefix = getAttributeStringOrDefault(a, R.styleable.FormField_formFieldPrefix)
            counterEnabled = a.getBoolean(R.styleable.FormField_formFieldCounterEnabled, false)
            maxCharacterCount =
                a.getInt(R.styleable.FormField_formFieldMaxCharacterCount, kDefaultMaxCharacterCount)
            isEnableField = a.getBoolean(R.styleable.FormField_formFieldEnabled, true)
            isReadOnlyField = a.getBoolean(R.styleable.FormField_formFieldReadOnly, false)
            clearable = a.getBoolean(R.styleable.FormField_formFieldClearable, false)
            // -1 when the attribute is absent; setInputType ignores -1, so the edit text keeps the
            // input type given by the inflated layout.
            inputType = a.getInt(R.styleable.FormField_formFieldInputType, -1)
            selectAllOnFocus =
                a.getBoolean(R.styleable.FormField_formFieldSelectAllOnFocus, false)
            autoPadding = a.getBoolean(R.styleable.FormField_formFieldAutoPadding, false)
            _isRequired = a.getBoolean(R.styleable.FormField_formFieldIsRequired, false)

            // The theme's textColorPrimary, or transparent if it is not resolved, is the fallback
            // for all three text colors, so an absent color attribute still yields a real color.
            val typedArray: TypedArray =
                context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
            val default = typedArray.getColor(0, Color.TRANSPARENT)
            typedArray.recycle()
            prefixTextColor =
                a.getColor(R.styleable.FormField_formFieldPrefixTextColor, default)
            suffixTextColor =
                a.getColor(R.styleable.FormField_formFieldSuffixTextColor, default)
            editTextColor =
                a.getColor(R.styleable.FormField_formFieldEditTextColor, default)

            prefixAndSuffixPadding =
                a.getDimensionPixelOffset(R.styleable.FormField_formFieldPrefixAndSuffixPadding, 0)
            maxLines = a.getInt(R.styleable.FormField_formFieldMaxLines, -1)
            ellipsize = a.getInt(R.styleable.FormField_formFieldEllipsize, 0)
            digits = getAttributeStringOrDefault(
                a, R.styleable.FormField_formFieldDigits
            )

            // Recycled only after every value has been read from it.
            a.recycle()
        }
        // Lets onSaveInstanceState and onRestoreInstanceState run for this view; the framework
        // still only saves views that have an id.
        isSaveEnabled = true

        // step 2: inflate view
        val view = LayoutInflater.from(context).inflate(R.layout.layout_form_field, this)
        // Inflating with this view as root attaches the layout's children directly to this
        // ConstraintLayout, so these lookups find them.
        formFieldLabel = view.findViewById(R.id.formFieldLabel)
        formFieldEditText = view.findViewById(R.id.formFieldEditText)
        formFieldSubtitle = view.findViewById(R.id.formFieldSubtitle)

        // NOTE: id is needed to add constraint
        formFieldEditText.id = View.generateViewId()

        // add constraint between formFieldEditText & formFieldSubtitle
        val cSet = ConstraintSet()
        // clone copies the constraints the inflated children already have, so the connects below
        // add to that layout instead of replacing it.
        cSet.clone(this)
        // These four connects link spaceVertical, the edit text and the subtitle both ways, so the
        // edit text sits between the spacer and the subtitle.
        cSet.connect(
            R.id.spaceVertical,
            ConstraintSet.BOTTOM,
            formFieldEditText.id,
            ConstraintSet.TOP,
            0
        )

        cSet.connect(
            formFieldEditText.id,
            ConstraintSet.TOP,
            R.id.spaceVertical,
            ConstraintSet.BOTTOM,
            0
        )

        cSet.connect(
            formFieldEditText.id,
            ConstraintSet.BOTTOM,
            R.id.formFieldSubtitle,
            ConstraintSet.TOP,
            0
        )

        // An 8dp gap, converted to pixels, between the bottom of the edit text and the subtitle.
        cSet.connect(
            R.id.formFieldSubtitle,
            ConstraintSet.TOP,
            formFieldEditText.id,
            ConstraintSet.BOTTOM,
            CommonUIUtils.dpToPx(context, 8)
        )

        cSet.applyTo(this)

        // step 3: apply value from constructors
        setLabel(label)
        // Each setter stores the value again and applies it to the views. setSuffix runs before
        // setClearableField: a non-empty suffix sets clearable to false inside setTouchListener,
        // so the later call passes false and a suffix always wins over the clear icon.
        setText(text)
        setHint(hint)
        setSubtitle(subtitle)
        setErrorText(errorText)
        setPrefix(prefix)
        setSuffix(suffix)
        setClearableField(clearable)
        // The internal text watcher is attached only after these setters, so setText here does not
        // reach the registered watchers.
        setInputType(inputType)
        setMaxCharacterCount(maxCharacterCount)
        setCounterEnabled(counterEnabled)
        setSelectAllOnFocus(selectAllOnFocus)
        setAutoPadding(autoPadding)
        setEditTextColor(editTextColor)
        setPrefixTextColor(prefixTextColor)
        setSuffixTextColor(suffixTextColor)
        setPrefixAndSuffixPadding(prefixAndSuffixPadding)
        setReadOnlyField(isReadOnlyField)
        setEnableField(isEnableField)
        setMaxLines(maxLines)
        setEllipsize(ellipsize)
        // Runs last so the required check sees the initial text; required with empty text starts
        // the field in error.
        setRequired(_isRequired)
        // In layout preview the listeners and the label position setup are skipped.
        if (isInEditMode) return

        // step 4: attach components
        updateLabelAndHint()

        setLabelStyle()
        // The subtitle row is shown whenever a subtitle, an error text or the counter exists, even
        // when the field is not in error.
        if (subtitle.isNotEmpty() || errorText.isNotEmpty() || counterEnabled) {
            formFieldSubtitle.visible()
        } else {
            formFieldSubtitle.gone()
        }

        // Internal label and hint handling runs first, then the single external listener set
        // through addFocusChangedListener.
        formFieldEditText.setOnFocusChangeListener(View.OnFocusChangeListener { view, hasFocus ->
            updateLabelAndHintBasedOnFocus(hasFocus)
            focusWatcher?.onFocusChange(view, hasFocus)
        })

        // The only watcher registered on the edit text itself; it forwards each callback to
        // textWatchers in insertion order. In afterTextChanged the cache is updated before
        // validation, so the validator and the counter both see the new text, and the external
        // watchers run last with the error state already updated.
        formFieldEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textWatchers.forEach {
                    it.beforeTextChanged(s, start, count, after)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textWatchers.forEach {
                    it.onTextChanged(s, start, before, count)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                text = editable.toString()
                validateText(text)
                // Runs after validateText; in counter mode it sets the error flag again from the
                // length check, so the counter result replaces the validator's result.
                refreshSubtitleVisibility()
                setLabelStyle()
                textWatchers.forEach {
                    it.afterTextChanged(editable)
                }
            }
        })

        // A one-shot listener: the label can only be positioned once the children have real sizes,
        // so it enables label updates, places the label without animation, and then removes
        // itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                canUpdateFloatingLabel = true
                updateLabelAndHint()
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Maps 1 to START, 2 to MIDDLE, 3 to END and 4 to MARQUEE; any other value, including the
     * default 0, leaves the edit text's ellipsize as it is.
     */
    private fun setEllipsize(ellipsize: Int) {
        when (ellipsize) {
            1 -> {
                formFieldEditText.ellipsize = TextUtils.TruncateAt.START
            }
            2 -> {
                formFieldEditText.ellipsize = TextUtils.TruncateAt.MIDDLE
            }
            3 -> {
                formFieldEditText.ellipsize = TextUtils.TruncateAt.END
            }
            4 -> {
                formFieldEditText.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }

    /**
     * -1 keeps the maxLines from the inflated layout.
     */
    private fun setMaxLines(maxLines: Int) {
        if (maxLines != -1) {
            formFieldEditText.maxLines = maxLines
        }
    }

    /**
     * On focus gain it bolds the label and clears the hint, then restores the hint after the
     * animation delay; an empty field also animates its label into the extended pose. On focus
     * loss it removes any end drawable for clearable fields, cancels the pending hint restore and
     * clears the hint. An empty field also unbolds its label and animates it back to collapsed,
     * while a field with text keeps its bold label where it is.
     */
    private fun updateLabelAndHintBasedOnFocus(isFocused: Boolean) {
        val runnable = hintRunnable
        val mainHandler = handlerFloatingAnimation
        if (isFocused) {
            setLabelToBold(true)
            formFieldEditText.hint = ""
            mainHandler.postDelayed(runnable, standardAnimationDurationMilli)
            if (formFieldEditText.text.toString().isEmpty()) {
                animateLabelToExtended(true)
            }
        } else {
            if (clearable) {
                formFieldEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
            mainHandler.removeCallbacks(runnable)
            formFieldEditText.hint = ""
            if (formFieldEditText.text.toString().isEmpty()) {
                setLabelToBold(false)
                animateLabelToCollapsed(true)
            }
        }
    }

    /**
     * Places the label without animation from the current text and focus. Empty and unfocused
     * means a collapsed label with no hint; empty and focused shows the hint; non-empty sets the
     * hint and extends the label. In every case the label is bold only while the edit text has
     * focus.
     */
    private fun updateLabelAndHint() {
        if (formFieldEditText.text.toString().isEmpty()) {
            if (!formFieldEditText.hasFocus()) {
                animateLabelToCollapsed(false)
                formFieldEditText.hint = ""
            } else {
                formFieldEditText.hint = hint
            }
        } else {
            formFieldEditText.hint = hint
            animateLabelToExtended(false)
        }
        setLabelToBold(formFieldEditText.hasFocus())
    }

    /**
     * Required and empty forces the error on. Required and non-empty lets validateText decide,
     * which clears the error when no validator is set. A field that is not required keeps its
     * current error flag. The label then takes the small demi style when focused or holding text,
     * and the larger medium style otherwise.
     */
    private fun setLabelStyle() {
        when {
            (isRequired && formFieldEditText.text.toString().isEmpty()) -> {
                setError(true)
            }
            (isRequired) -> {
                validateText(text)
            }
            else -> {
            }
        }

        if (formFieldEditText.hasFocus() || text.isNotEmpty()) {
            TextViewCompat.setTextAppearance(
                formFieldLabel,
                R.style.QBDS_Body04_Demi_TertiaryText
            )
        } else {
            TextViewCompat.setTextAppearance(
                formFieldLabel,
                R.style.QBDS_Body02_Medium_QuaternaryText
            )
        }
    }

    // region set attributes
    fun setLabel(label: String) {
        this.label = label
        // Sets the label text directly, then re-places it, because the collapsed offset depends on
        // the current text and focus.
        formFieldLabel.text = label
        updateLabelAndHint()
    }

    /**
     * Keeps the previous cached text to detect empty and non-empty changes. For example, "" to
     * "abc" extends the label, while "abc" to "" collapses and unbolds it only if the field is
     * unfocused. Validation is skipped for empty text or a disabled field.
     */
    fun setText(text: String) {
        val textAlreadySet = this.text
        this.text = text
        // Once init has attached the internal watcher, this also fires it, so validation, the
        // subtitle refresh and the external watchers all run here as well.
        formFieldEditText.setText(text)
        if (text.isNotEmpty() && isEnableField) {
            validateText(text)
        }
        if (textAlreadySet.isEmpty() && text.isNotEmpty()) {
            animateLabelToExtended(false)
        }
        if (textAlreadySet.isNotEmpty() && text.isEmpty()) {
            if (!formFieldEditText.hasFocus()) {
                animateLabelToCollapsed(false)
                setLabelToBold(false)
            }
        }
        updateLabelAndHint()
    }

    /**
     * Reads the edit text itself rather than the cached text.
     */
    fun getText(): String = formFieldEditText.text.toString()

    /**
     * The hint is shown right away only on an empty focused field; otherwise it is just cached,
     * and the focus handling or updateLabelAndHint applies it later.
     */
    fun setHint(hint: String) {
        this.hint = hint
        if (formFieldEditText.getText().toString().isEmpty() && formFieldEditText.hasFocus()) {
            formFieldEditText.hint = hint
        }
        updateLabelAndHint()
    }

    /**
     * The text is refreshed before visibility; in counter mode refreshSubtitleVisibility then
     * overwrites this subtitle with the counter string.
     */
    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
        refreshErrorTextOrSubtitle()
        refreshSubtitleVisibility()
    }

    fun setPrefix(prefix: String) {
        this.prefix = prefix
        formFieldEditText.prefix = prefix
    }

    /**
     * Re-runs setTouchListener because a non-empty suffix takes over the touch handling and turns
     * off clearable.
     */
    fun setSuffix(suffix: String) {
        this.suffix = suffix
        formFieldEditText.suffix = suffix
        setTouchListener()
    }

    /**
     * -1 is ignored, leaving both the cache and the view color unchanged; the same rule holds for
     * the prefix and suffix color setters.
     */
    fun setEditTextColor(editTextColor: Int) {
        if (editTextColor != -1) {
            this.editTextColor = editTextColor
            formFieldEditText.setTextColor(editTextColor)
            invalidate()
        }
    }

    fun setPrefixTextColor(prefixTextColor: Int) {
        if (prefixTextColor != -1) {
            this.prefixTextColor = prefixTextColor
            formFieldEditText.setPrefixTextColor(prefixTextColor)
            invalidate()
        }
    }

    fun setSuffixTextColor(suffixTextColor: Int) {
        if (suffixTextColor != -1) {
            this.suffixTextColor = suffixTextColor
            formFieldEditText.setSuffixTextColor(suffixTextColor)
            invalidate()
        }
    }

    fun setPrefixAndSuffixPadding(prefixAndSuffixPadding: Int) {
        this.prefixAndSuffixPadding = prefixAndSuffixPadding
        formFieldEditText.setPrefixAndSuffixPadding(prefixAndSuffixPadding)
        invalidate()
    }

    /**
     * Sets isEnabled on every direct child. Enabling restores the normal typeface and re-applies
     * the cached colors. Disabling switches to italics, drops focus and grays all three text
     * colors without touching the caches, so enabling again brings the cached colors back.
     */
    fun setEnableField(isEnableField: Boolean) {
        this.isEnableField = isEnableField
        enableAllFields(isEnableField)
        val typeFace = formFieldEditText.getTypeface()
        if (isEnableField) {
            formFieldEditText.setTypeface(typeFace, Typeface.NORMAL)

            setPrefixTextColor(prefixTextColor)
            setSuffixTextColor(suffixTextColor)
            setEditTextColor(editTextColor)
        } else {
            formFieldEditText.setTypeface(typeFace, Typeface.ITALIC)
            // isEnableField is already false here, so this re-applies the cached text without
            // validating it.
            setText(text)
            formFieldEditText.clearFocus()

            formFieldEditText.setPrefixTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.quaternaryGray
                )
            )
            formFieldEditText.setSuffixTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.quaternaryGray
                )
            )
            formFieldEditText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.quaternaryGray
                )
            )

            // A disabled field in error hides its subtitle, so the error text is not shown.
            if (error) {
                formFieldSubtitle.gone()
            }
        }
    }

    /**
     * Read-only makes the edit text unfocusable, unclickable and disabled, and removes its touch
     * listener, so neither suffix taps nor the clear icon respond. Turning it off restores these
     * and reinstalls the listener through setTouchListener.
     */
    fun setReadOnlyField(isReadOnlyField: Boolean) {
        this.isReadOnlyField = isReadOnlyField
        if (isReadOnlyField) {
            formFieldEditText.clearFocus()
            formFieldEditText.isFocusable = false
            formFieldEditText.isFocusableInTouchMode = false
            formFieldEditText.isClickable = false
            formFieldEditText.isEnabled = false
            formFieldEditText.setReadOnly(true)
            formFieldEditText.setOnTouchListener(null)
        } else {
            formFieldEditText.isFocusable = true
            formFieldEditText.isFocusableInTouchMode = true
            formFieldEditText.isClickable = true
            formFieldEditText.isEnabled = true
            formFieldEditText.setReadOnly(false)
            setTouchListener()
        }
    }

    /**
     * The flag may be reset to false right away by setTouchListener if a suffix is set.
     */
    fun setClearableField(clearable: Boolean) {
        this.clearable = clearable
        setTouchListener()
    }

    /**
     * Picks exactly one touch mode, in priority order: suffix tap, clear icon, or no listener. In
     * suffix mode the tap zone is the suffix's measured text width counted from the right edge;
     * for example, with a width of 300 and a suffix width of 40, touches at x from 260 count.
     */
    private fun setTouchListener() {
        if (suffix.isNotEmpty()) {
            clearable = false
            showClearIcon(false)
            val suffixWidth =
                formFieldEditText.getPaint().measureText(suffix)
            // Shared by the down and up events of one gesture, so a click needs both the down and
            // the up inside the suffix zone.
            var touchEvent = false
            formFieldEditText.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val touchX = motionEvent.x
                        if (touchX >= formFieldEditText.width - suffixWidth) {
                            touchEvent = true
                            formFieldEditText.setSuffixClick(true)
                            // Consuming the down keeps the edit text from reacting to a tap on the
                            // suffix.
                            return@OnTouchListener true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Runs on every up, so the suffix click flag set on down is cleared
                        // whether or not the tap counted.
                        formFieldEditText.setSuffixClick(false)
                        if (touchEvent) {
                            val touchX = motionEvent.x
                            if (touchX >= formFieldEditText.width - suffixWidth) {
                                suffixClickListener?.invoke()
                                touchEvent = false
                                return@OnTouchListener true
                            }
                        }
                        touchEvent = false
                    }
                }
                // Events outside the suffix zone fall through to normal edit text handling.
                false
            })
        } else if (clearable) {
            // Clear mode: a down on non-blank text shows the icon, and the up clears the text if
            // it lands on the icon. The listener returns false, so the edit text still moves the
            // cursor and takes focus.
            formFieldEditText.setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (!formFieldEditText.text.isNullOrBlank()) {
                            showClearIcon(true)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Called because a touch listener is installed, so accessibility click
                        // handling still fires.
                        view.performClick()

                        if (!formFieldEditText.text.isNullOrBlank()) {
                            // Index 2 of compoundDrawablesRelative is the end drawable, which
                            // showClearIcon sets.
                            val clearIcon = formFieldEditText.compoundDrawablesRelative[2]
                            val touchX = motionEvent.x
                            val isRtl = formFieldEditText.layoutDirection == View.LAYOUT_DIRECTION_RTL
                            // The icon sits at the end edge: with a width of 300 and a 24px icon,
                            // LTR accepts x of 276 or more and RTL accepts x of 24 or less.
                            if (clearIcon != null && (if (isRtl) touchX <= clearIcon.bounds.width()
                                    else touchX >= formFieldEditText.width - clearIcon.bounds.width())) {
                                setText("")
                                showClearIcon(false)
                            }
                        }
                    }
                }
                false
            }
        } else {
            formFieldEditText.setOnTouchListener(null)
            showClearIcon(false)
        }
    }

    /**
     * A null or -1 leaves both the cache and the edit text unchanged, but the amount watcher is
     * still removed. The amount watcher is added only when both the number class bit and the
     * decimal flag are set.
     */
    fun setInputType(inputType: Int?) {
        inputType?.let {
            if (it != -1) {
                this.inputType = inputType
                formFieldEditText.inputType = it
            }
        }
        val decimalNumber = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        if (inputType != null && inputType != -1 && (inputType and decimalNumber) == decimalNumber) {
            // Goes through addTextChangedListener, so each call with a decimal type adds another
            // entry to textWatchers.
            addTextChangedListener(amountTextWatcher)
        } else {
            removeTextChangedListener(amountTextWatcher)
        }
    }

    /**
     * -1 removes every LengthFilter. Any other value replaces earlier LengthFilters and keeps the
     * other filters, so only the latest limit applies.
     */
    fun setMaxCharacterCount(maxCount: Int) {
        maxCharacterCount = maxCount
        if (maxCharacterCount == -1) {
            formFieldEditText.filters =
                formFieldEditText.filters.filter {
                    it !is InputFilter.LengthFilter
                }.toTypedArray()
        } else {
            // For example, filters [AllCaps, LengthFilter(10)] with a maxCount of 5 become
            // [AllCaps, LengthFilter(5)]. The counter string is not refreshed here; it picks up
            // the new limit on the next text change or setCounterEnabled.
            formFieldEditText.filters =
                formFieldEditText.filters.filter { it !is InputFilter.LengthFilter }.toMutableList().also { list ->
                    list.add(InputFilter.LengthFilter(maxCount))
                }.toTypedArray()
        }
    }

    /**
     * Shows the counter and recomputes its error state at once from the current cached text.
     */
    fun setCounterEnabled(counterEnabled: Boolean) {
        this.counterEnabled = counterEnabled
        refreshSubtitleVisibility()
    }

    fun setSelectAllOnFocus(selectAllOnFocus: Boolean) {
        this.selectAllOnFocus = selectAllOnFocus
        formFieldEditText.setSelectAllOnFocus(selectAllOnFocus)
    }

    /**
     * Applies 16dp on every side, or zero; init always calls this, so a false value replaces any
     * padding given to the view in XML.
     */
    fun setAutoPadding(autoPadding: Boolean) {
        this.autoPadding = autoPadding
        if (autoPadding) {
            val padding = CommonUIUtils.dpToPx(context, 16)
            setPadding(padding, padding, padding, padding)
        } else {
            setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Stored only in the internal list; the internal watcher calls each one, so they never see the
     * edit text directly.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        textWatchers.add(watcher)
    }

    /**
     * Removes only the first matching entry, so a watcher added twice stays registered once.
     */
    fun removeTextChangedListener(watcher: TextWatcher) {
        val index = textWatchers.indexOf(watcher)
        if (index >= 0) {
            textWatchers.removeAt(index)
        }
    }
    // endregion

    // region get attributes
    private fun animateLabelToExtended(animate: Boolean) {
        // Does nothing before the first global layout, because the sizes used below are still
        // zero.
        if (!canUpdateFloatingLabel) return

        // Posted so it runs after the current layout pass; the whole move is skipped while the
        // label's text area has zero height.
        handlerFloatingAnimation.post {
            // skip until the label has been laid out with a non-empty text area
            if (formFieldLabel.height - (formFieldLabel.compoundPaddingBottom + formFieldLabel.compoundPaddingTop) != 0) {
                if (animate) {
                    // ty and tx give the offset from the label's own spot to the edit text's text
                    // start after the prefix. sx is the ratio of the two content heights: with
                    // label top 20, edit top 60, label content 20 and edit content 40, the label
                    // starts 40px lower at half size and grows back to full size in place.
                    val ty: Float =
                        formFieldEditText.top.toFloat() - formFieldLabel.top
                    val tx: Float =
                        formFieldEditText.prefixCompoundPadding.toFloat() - formFieldLabel.compoundPaddingLeft
                    val sx =
                        (formFieldLabel.height - (formFieldLabel.compoundPaddingBottom + formFieldLabel.compoundPaddingTop)).toFloat() /
                                (formFieldEditText.height - (formFieldEditText.compoundPaddingBottom + formFieldEditText.compoundPaddingTop))
                    val sy = sx
                    formFieldLabel.scaleX = sx
                    formFieldLabel.scaleY = sy
                    formFieldLabel.pivotX = 0f
                    // The pivot at the bottom-left corner keeps the label's left edge and bottom
                    // fixed while it scales.
                    formFieldLabel.pivotY = formFieldLabel.height.toFloat()
                    formFieldLabel.translationX = tx
                    formFieldLabel.translationY = ty
                    formFieldLabel.animate().setDuration(standardAnimationDurationMilli)
                        .translationX(0f)
                        .translationY(0f)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .withEndAction {
                            // Re-applies the label style once the label has reached the extended
                            // pose.
                            setLabelStyle()
                        }.start()
                } else {
                    // The non-animated path places the label directly in the extended pose at full
                    // size.
                    formFieldLabel.scaleX = 1f
                    formFieldLabel.scaleY = 1f
                    formFieldLabel.pivotX = 0f
                    formFieldLabel.pivotY = formFieldLabel.height.toFloat()
                    formFieldLabel.translationX = 0f
                    formFieldLabel.translationY = 0f
                    setLabelStyle()
                }
            }
        }
    }

    /**
     * The mirror of animateLabelToExtended: the label ends at offset (tx, ty) over the edit text's
     * text area. The animated path starts from the extended spot at scale sx and grows to full
     * size while moving; the non-animated path jumps straight to the offset at full size.
     */
    private fun animateLabelToCollapsed(animate: Boolean) {
        if (!canUpdateFloatingLabel) return
        handlerFloatingAnimation.post {
            // Runs before the height check, so the required check and the label style update
            // happen even when the move is skipped.
            setLabelStyle()
            if (formFieldLabel.height - (formFieldLabel.compoundPaddingBottom + formFieldLabel.compoundPaddingTop) != 0) {
                val sx =
                    (formFieldLabel.height - (formFieldLabel.compoundPaddingBottom + formFieldLabel.compoundPaddingTop)).toFloat() /
                            (formFieldEditText.height - (formFieldEditText.compoundPaddingBottom + formFieldEditText.compoundPaddingTop))
                val sy = sx
                val ty: Float = formFieldEditText.top.toFloat() - formFieldLabel.top
                val tx: Float =
                    formFieldEditText.prefixCompoundPadding.toFloat() - formFieldLabel.compoundPaddingLeft
                if (animate) {
                    formFieldLabel.scaleX = sx
                    formFieldLabel.scaleY = sy
                    formFieldLabel.pivotX = 0f
                    formFieldLabel.pivotY = formFieldLabel.height.toFloat()
                    formFieldLabel.translationX = 0f
                    formFieldLabel.translationY = 0f
                    formFieldLabel.animate().setDuration(standardAnimationDurationMilli)
                        .translationX(tx)
                        .translationY(ty)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .start()
                } else {
                    formFieldLabel.scaleX = 1.0f
                    formFieldLabel.scaleY = 1.0f
                    formFieldLabel.pivotX = 0f
                    formFieldLabel.pivotY = formFieldLabel.height.toFloat()
                    formFieldLabel.translationX = tx
                    formFieldLabel.translationY = ty
                    setLabelStyle()
                }
            }
        }
    }

    /**
     * Only direct children are changed; the nested views of a child keep their own state.
     */
    private fun enableAllFields(isEnable: Boolean) {
        val childCount = childCount
        for (position in 0 until childCount) {
            getChildAt(position).isEnabled = isEnable
        }
    }

    /**
     * Keeps the label's current typeface family and only changes its style.
     */
    private fun setLabelToBold(isBold: Boolean) {
        val typeFace = formFieldLabel.typeface
        if (isBold) {
            formFieldLabel.setTypeface(typeFace, Typeface.BOLD)
        } else {
            formFieldLabel.setTypeface(typeFace, Typeface.NORMAL)
        }
    }

    /**
     * In counter mode both the subtitle and errorText caches are overwritten with the counter
     * string formatted from the text length and maxCharacterCount, so the values set before are
     * lost. The error is then set from length alone: a max of 10 with 11 characters means error,
     * and a max of -1 never errors. Outside counter mode the row is visible if either string is
     * non-empty.
     */
    private fun refreshSubtitleVisibility() {
        if (counterEnabled) {
            subtitle =
                String.format(
                    context.resources.getString(
                        R.string.formFieldCharacterCounterFormat,
                        text.length,
                        maxCharacterCount
                    )
                )
            // The same string in both caches means the subtitle row shows the counter in both the
            // error and the normal state.
            errorText = subtitle
            if (maxCharacterCount != -1 && text.length > maxCharacterCount) {
                setError(true)
            } else {
                setError(false)
            }
            formFieldSubtitle.visible()
        } else if (subtitle.isNotEmpty() || errorText.isNotEmpty()) {
            formFieldSubtitle.visible()
            return
        } else {
            formFieldSubtitle.gone()
        }
    }

    /**
     * Visibility is updated before the text; this only shows the error text when the error flag is
     * on.
     */
    fun setErrorText(errorText: String) {
        this.errorText = errorText
        refreshSubtitleVisibility()
        refreshErrorTextOrSubtitle()
    }

    /**
     * Changes the subtitle text and the tint only; it does not change whether the subtitle row is
     * visible.
     */
    fun setError(error: Boolean) {
        this.error = error
        refreshErrorTextOrSubtitle()
    }

    /**
     * Sets the selection of the text being edited to the given start and stop
     * positions.
     */
    fun setSelection(start: Int, stop: Int) {
        formFieldEditText.setSelection(start, stop)
    }

    /**
     * Sets the left-right position of selection of the text being edited.
     * If position value are greater than length of formFieldEditText it will set cursor to last position
     * Otherwise, set cursor to position
     */
    fun setSelection(index: Int) {
        // Clamps to the text length, e.g. index 10 on "abc" puts the cursor at 3; null text leaves
        // the index as it is.
        val textLength = formFieldEditText.text?.length ?: index
        formFieldEditText.setSelection(index.coerceAtMost(textLength))
    }

    fun selectAll() = formFieldEditText.selectAll()

    /**
     * set error text and formFieldSubtitle text
     * */
    private fun refreshErrorTextOrSubtitle() {
        // With an error, the subtitle shows errorText and, on an enabled field, both the edit text
        // background and the subtitle turn red. Without an error, it shows the subtitle, turns
        // gray and clears the tint. A disabled field keeps its colors in both cases.
        if (error) {
            formFieldSubtitle.text = errorText
            if (isEnableField) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // mutate keeps the tint off other views that share the same background
                    // drawable state. Android Q and later use BlendModeColorFilter, while older
                    // versions use the PorterDuff form.
                    formFieldEditText.background.mutate()
                        .colorFilter = BlendModeColorFilter(
                            ContextCompat.getColor(context, R.color.secondaryRed),
                            BlendMode.SRC_ATOP
                        )
                } else {
                    formFieldEditText.background.mutate()
                        .setColorFilter(
                            ContextCompat.getColor(context, R.color.secondaryRed),
                            PorterDuff.Mode.SRC_ATOP
                        )
                }
                formFieldSubtitle.setTextColor(
                    ContextCompat.getColor(context, R.color.secondaryRed)
                )
            }
        } else {
            formFieldSubtitle.text = subtitle
            if (isEnableField) {
                formFieldSubtitle.setTextColor(
                    ContextCompat.getColor(context, R.color.secondaryGray)
                )
                formFieldEditText.background.clearColorFilter()
            }
        }
    }

    /**
     * The validator returns true for valid input, so the error is its negation; with no validator,
     * the error is cleared. For example, a validator checking length 3 or more marks "ab" as an
     * error. The clear icon is shown only for non-blank, clearable, focused text.
     */
    private fun validateText(text: String) {
        setError(inputValidator?.invoke(text)?.not() ?: false)
        showClearIcon(!text.isBlank() && clearable && formFieldEditText.hasFocus())
    }

    /**
     * Showing the icon sets it as the end drawable and empties the suffix through setSuffix, which
     * re-runs setTouchListener. With the suffix now empty, a clearable field gets a fresh
     * clear-mode listener. Hiding it removes all compound drawables.
     */
    private fun showClearIcon(show: Boolean) {
        if (show) {
            formFieldEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_close_24dp,
                0
            )
            setSuffix("")
        } else {
            formFieldEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }
    // endregion

    // region saveInstanceState
    class SavedState : View.BaseSavedState {

        /**
         * These defaults only hold until onSaveInstanceState copies the live caches in.
         */
        var label = ""
        var text = ""
        var hint = ""
        var subtitle = ""
        var errorText = ""
        var suffix = ""
        var prefix = ""
        var maxCharacterCount = -1
        var isEnableField = true
        var isReadOnlyField = true
        var inputType = -1
        var prefixTextColor = -1
        var suffixTextColor = -1
        var editTextColor = -1
        var counterEnabled = false
        var error = false
        var clearable = false
        var autoPadding = false
        var selectAllOnFocus = false
        var prefixAndSuffixPadding: Int = 0

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads fields in exactly the order writeToParcel writes them, which is not their
         * declaration order; a new field must be added at the same position in both. Booleans
         * travel as 1 or 0, and a null string comes back as "".
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            label = parcelIn.readString() ?: ""
            text = parcelIn.readString() ?: ""
            hint = parcelIn.readString() ?: ""
            subtitle = parcelIn.readString() ?: ""
            errorText = parcelIn.readString() ?: ""
            suffix = parcelIn.readString() ?: ""
            prefix = parcelIn.readString() ?: ""
            counterEnabled = parcelIn.readInt() == 1
            maxCharacterCount = parcelIn.readInt()
            isEnableField = parcelIn.readInt() == 1
            isReadOnlyField = parcelIn.readInt() == 1
            error = parcelIn.readInt() == 1
            clearable = parcelIn.readInt() == 1
            inputType = parcelIn.readInt()
            selectAllOnFocus = parcelIn.readInt() == 1
            prefixTextColor = parcelIn.readInt()
            suffixTextColor = parcelIn.readInt()
            editTextColor = parcelIn.readInt()
            prefixAndSuffixPadding = parcelIn.readInt()
            autoPadding = parcelIn.readInt() == 1
        }

        /**
         * The superclass state goes first, so the parcel constructor's super(parcelIn) reads it
         * before these fields.
         */
        override fun writeToParcel(parcelOut: Parcel, flags: Int) {
            super.writeToParcel(parcelOut, flags)
            parcelOut.writeString(label)
            parcelOut.writeString(text)
            parcelOut.writeString(hint)
            parcelOut.writeString(subtitle)
            parcelOut.writeString(errorText)
            parcelOut.writeString(suffix)
            parcelOut.writeString(prefix)
            parcelOut.writeInt(if (counterEnabled) 1 else 0)
            parcelOut.writeInt(maxCharacterCount)
            parcelOut.writeInt(if (isEnableField) 1 else 0)
            parcelOut.writeInt(if (isReadOnlyField) 1 else 0)
            parcelOut.writeInt(if (error) 1 else 0)
            parcelOut.writeInt(if (clearable) 1 else 0)
            parcelOut.writeInt(inputType)
            parcelOut.writeInt(if (selectAllOnFocus) 1 else 0)
            parcelOut.writeInt(prefixTextColor)
            parcelOut.writeInt(suffixTextColor)
            parcelOut.writeInt(editTextColor)
            parcelOut.writeInt(prefixAndSuffixPadding)
            parcelOut.writeInt(if (autoPadding) 1 else 0)
        }

        companion object {

            /**
             * Exposed as a static field so the Parcelable framework can find CREATOR.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcelIn: Parcel): SavedState = SavedState(parcelIn)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns null, saving nothing, when the superclass gives no state. A null inputType is stored
     * as -1, which setInputType ignores on restore. Required state, the validator, the listeners,
     * maxLines and ellipsize are not part of SavedState.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()?.let {
            val savedState = SavedState(it)
            savedState.label = label
            savedState.hint = hint
            savedState.text = text
            savedState.subtitle = subtitle
            savedState.errorText = errorText
            savedState.suffix = suffix
            savedState.prefix = prefix
            savedState.counterEnabled = counterEnabled
            savedState.maxCharacterCount = maxCharacterCount
            savedState.isEnableField = isEnableField
            savedState.isReadOnlyField = isReadOnlyField
            savedState.error = error
            savedState.clearable = clearable
            savedState.inputType = inputType ?: -1
            savedState.selectAllOnFocus = selectAllOnFocus
            savedState.autoPadding = autoPadding
            savedState.prefixTextColor = prefixTextColor
            savedState.suffixTextColor = suffixTextColor
            savedState.editTextColor = editTextColor
            savedState.prefixAndSuffixPadding = prefixAndSuffixPadding
            savedState
        }
    }

    /**
     * Any state that is not a SavedState goes to the superclass unchanged. The order matters: the
     * suffix is restored before clearable, so a suffix still wins. setError runs after
     * setEnableField, so the tint follows the restored enabled state. updateLabelAndHint runs last
     * to place the label without animation.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        setLabel(state.label)
        setHint(state.hint)
        // Goes through the internal watcher, so validation and the counter run again here, before
        // the saved error flag is applied below.
        setText(state.text)
        setSubtitle(state.subtitle)
        setErrorText(state.errorText)
        setSuffix(state.suffix)
        setPrefix(state.prefix)
        setCounterEnabled(state.counterEnabled)
        setMaxCharacterCount(state.maxCharacterCount)
        setReadOnlyField(state.isReadOnlyField)
        setEnableField(state.isEnableField)
        setError(state.error)
        setClearableField(state.clearable)
        setInputType(state.inputType)
        setSelectAllOnFocus(state.selectAllOnFocus)
        setAutoPadding(state.autoPadding)
        setPrefixTextColor(state.prefixTextColor)
        setSuffixTextColor(state.suffixTextColor)
        setEditTextColor(state.editTextColor)
        setPrefixAndSuffixPadding(state.prefixAndSuffixPadding)
        updateLabelAndHint()
    }
    // endregion

    // region ViewRelatedRemoveFutures
    fun addFocusChangedListener(focusChangeListener: View.OnFocusChangeListener) {
        // A single slot: a new listener replaces the old one, and it is called after the internal
        // label and hint handling.
        this.focusWatcher = focusChangeListener
    }

    fun getEnabledField() = isEnableField

    fun getReadOnlyField() = isReadOnlyField

    fun isRequired() = isRequired

    fun setSuffixClickListener(suffixClickListener: SuffixClickListener) {
        // Invoked when a tap goes down and comes up inside the suffix zone measured in
        // setTouchListener.
        this.suffixClickListener = suffixClickListener
    }
    // endregion

    override fun shouldDelayChildPressedState(): Boolean = false

    /**
     * Adds input validator that will be used on the field [getText] change.
     * Error state is updated whenever the text is validated.
     */
    fun setValidator(validator: (String) -> Boolean) {
        // Nothing is validated right away; the validator first runs on the next text change,
        // setText or required check.
        this.inputValidator = validator
    }
}
