/*
 * Builds a text-entry widget from an inflated layout holding a floating label, a PrefixEditText
 * and a subtitle line, and keeps its own copy of every setting so the setting can be reapplied,
 * saved and restored. Construction reads XML attributes into those fields, wires the views, then
 * pushes each value through the public setters; the label can't be moved until the first global
 * layout sets canUpdateFloatingLabel. Each edit passes through one internal TextWatcher, which
 * updates the cached text, runs the validator, refreshes the counter or subtitle and the label
 * style, then relays the change to watchers registered on the widget. Focus changes move the label
 * between its laid-out spot and a spot over the edit text, using animations posted on a
 * main-thread handler, and the hint returns once the move is done. Touches on the edit text go to
 * one installed handler at a time, either for suffix clicks or for the clear icon.
 */
package com.intuit.qbdsandroid.uicomponents.formfield

import android.content.Context
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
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
import android.view.TouchDelegate
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible
import java.text.DecimalFormatSymbols

/**
 * Text input with a floating label, optional prefix and suffix, a subtitle or error text,
 * and an optional character counter.
 */
class FormField : ConstraintLayout {
    /**
     * Sentinel for no length limit: setMaxCharacterCount strips every LengthFilter when given it,
     * and the counter never reports an overflow against it.
     */
    private val kDefaultMaxCharacterCount = -1

    // view elements
    private lateinit var formFieldLabel: TextView
    /**
     * Assigned in init from the inflated layout and then given a generated id, so a lookup by the
     * layout's own id for this view no longer finds it.
     */
    private lateinit var formFieldEditText: PrefixEditText
    private lateinit var formFieldSubtitle: TextView
    /**
     * Holds a single external listener; addFocusChangedListener replaces it, and it is called
     * after this widget's own label and hint update.
     */
    private var focusWatcher: OnFocusChangeListener? = null

    /**
     * A function-type interface, so an instance can be invoked directly; it fires on a completed
     * tap inside the suffix area.
     */
    interface SuffixClickListener : () -> Unit
    private var suffixClickListener: SuffixClickListener? = null
    // attributes
    private var label: String = ""
    /**
     * Cached copy of the edit text content, refreshed by setText and by the internal watcher;
     * validation, the counter, label styling and saved state read this rather than the view.
     */
    private var text: String = ""
    /**
     * Kept apart from the edit text's own hint, which is blanked whenever the label sits over the
     * field and is set again from this value.
     */
    private var hint: String = ""
    private var subtitle: String = ""
    private var errorText: String = ""
    private var suffix: String = ""
    private var prefix: String = ""
    private var characterCounter: Boolean = false
    /**
     * Passed to the counter string and to the edit text's LengthFilter; -1 means unlimited.
     */
    private var maxCharacterCount: Int = kDefaultMaxCharacterCount
    private var enableField: Boolean = true
    private var readOnlyField: Boolean = false
    private var isClearable: Boolean = false
    /**
     * Drives refreshErrorTextOrSubtitle: true shows errorText with error colours, false shows
     * subtitle.
     */
    private var error: Boolean = false
    /**
     * Null or -1 means not given; setInputType then leaves the edit text's input type alone.
     */
    private var inputType: Int? = null
    /**
     * Returns true for valid input; the default accepts everything, so no validator error appears
     * until setValidator supplies a stricter check.
     */
    private var isInputValid: (String) -> Boolean = { _ -> true }
    private var selectAllOnFocusEnabled: Boolean = false
    private var autoPadding: Boolean = false
    /**
     * The three colour fields use -1 as not given; their setters skip -1, so the edit text keeps
     * its current colour.
     */
    private var prefixTextColor: Int = -1
    private var suffixTextColor: Int = -1
    private var editTextColor: Int = -1
    private var prefixAndSuffixPadding: Int = 0
    /**
     * -1 leaves the edit text's own max-lines setting untouched.
     */
    private var maxLines: Int = -1
    /**
     * 0 leaves ellipsizing as is; 1 to 4 select START, MIDDLE, END or MARQUEE in setEllipsize.
     */
    private var ellipsize: Int = 0
    private var digits: String = ""
    /**
     * When true, setLabelStyle puts an empty field in error and runs a non-empty one through the
     * validator again.
     */
    private var required: Boolean = false
    /** Any text watchers that are added are stored here so that they can be notified of changes */
    private val textWatchers = mutableListOf<TextWatcher>()

    /**
     * False until the first global layout; both label animations return early while it is false,
     * because label and edit text positions and heights are not yet measured.
     */
    private var canUpdateFloatingLabel: Boolean = false
    /**
     * The platform medium animation time, read lazily from resources; it sets both the label
     * animation length and the delay before the hint reappears, so the hint returns once the label
     * has moved.
     */
    private val standardAnimationDurationMilli: Long by lazy {
        context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    }
    /**
     * Main-thread handler that queues label moves behind pending layout work and delays
     * showHintAction.
     */
    private val handlerFloatingAnimation = Handler(Looper.getMainLooper())

    /**
     * Posted with a delay when focus arrives and cancelled when focus leaves, so a quick blur
     * doesn't leave a hint over the collapsed label.
     */
    private val showHintAction = Runnable {
        // Show the hint after the Floating Label animation is complete
        formFieldEditText.hint = hint
    }

    /**
     * Placed in this widget's watcher list only for decimal number input types; it swaps '.' for
     * the locale's decimal separator when that separator is ','.
     */
    private val amountTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Example: in a locale using ',', typing "1.5" becomes "1,5" and the cursor moves to index
        // 3. The setText call re-enters the internal watcher and this method, which then stops
        // because no '.' remains.
        override fun afterTextChanged(s: Editable) {
            if (!TextUtils.isEmpty(s)) {
                // Read on every change, so a change of default locale applies from the next edit.
                val decimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator
                if (decimalSeparator == ',') {
                    if (s.toString().contains(".")) {
                        val newStr = s.toString().replace('.', decimalSeparator)
                        // This is the widget's own setText, so the cached text, validation and
                        // label are updated too, not only the view.
                        setText(newStr)
                        setSelection(newStr.length)
                    }
                }
            }
        }
    }

    /**
     * Every constructor funnels into init, which reads attributes only when attrs is non-null.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context,
        attrs) {
        init(context, attrs)
    }

    /**
     * defStyleAttr reaches only the superclass; init reads the FormField attributes with 0 for
     * both style arguments.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * An absent attribute yields "" instead of null, so every String field stays non-null.
     */
    private fun getAttributeStringOrDefault(typeArray: TypedArray, styleIndex: Int): String {
        return typeArray.getString(styleIndex) ?: ""
    }

    /**
     * The order of steps matters: attributes fill the fields, views are found and wired, the
     * setters push fields into views while the label still can't move, and only outside the layout
     * editor are the focus, text and layout listeners attached.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        // Load attributes
        attrs?.let {
            // Without attrs, every field keeps its declared default.
            val typedArray = context.obtainStyledAttributes(
                it, R.styleable.FormField, 0, 0)

            label = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldFloatingLabel)
            text = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldEditText)
            hint = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldHintText)
            subtitle = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldSubtitle)
            errorText = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldErrorText)
            suffix = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldSuffix)
            prefix = getAttributeStringOrDefault(typedArray,
                R.styleable.FormField_formFieldPrefix)
            characterCounter = typedArray.getBoolean(
                R.styleable.FormField_formFieldCounterEnabled, false)
            maxCharacterCount = typedArray.getInt(
                R.styleable.FormField_formFieldMaxCharacterCount, kDefaultMaxCharacterCount)
            enableField = typedArray.getBoolean(
                R.styleable.FormField_formFieldEnabled, true)
            readOnlyField = typedArray.getBoolean(
                R.styleable.FormField_formFieldReadOnly, false)
            isClearable = typedArray.getBoolean(
                R.styleable.FormField_formFieldClearable, false)
            // -1 marks not given; setInputType ignores it.
            inputType = typedArray.getInt(
                R.styleable.FormField_formFieldInputType, -1)
            selectAllOnFocusEnabled = typedArray.getBoolean(
                R.styleable.FormField_formFieldSelectAllOnFocus, false)
            autoPadding = typedArray.getBoolean(
                R.styleable.FormField_formFieldAutoPadding, false)
            required = typedArray.getBoolean(
                R.styleable.FormField_formFieldIsRequired, false)

            // Default to the theme's primary text color
            val colorHelperAttrs = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
            // Falls back to transparent if the theme lacks textColorPrimary; the result is the
            // default for the prefix, suffix and edit text colour attributes.
            val defaultColor = colorHelperAttrs.getColor(0, Color.TRANSPARENT)
            colorHelperAttrs.recycle()

            prefixTextColor = typedArray.getColor(
                R.styleable.FormField_formFieldPrefixTextColor, defaultColor
            )

            suffixTextColor = typedArray.getColor(
                R.styleable.FormField_formFieldSuffixTextColor, defaultColor
            )

            editTextColor = typedArray.getColor(
                R.styleable.FormField_formFieldEditTextColor, defaultColor
            )

            // Converts the dimension to whole pixels.
            prefixAndSuffixPadding = typedArray.getDimensionPixelOffset(
                R.styleable.FormField_formFieldPrefixAndSuffixPadding, 0
            )

            maxLines = typedArray.getInt(
                R.styleable.FormField_formFieldMaxLines, -1)

            ellipsize = typedArray.getInt(
                R.styleable.FormField_formFieldEllipsize, 0)

            digits = getAttributeStringOrDefault(
                typedArray,
                R.styleable.FormField_formFieldDigits)

            // Recycled after the last read, once every attribute has been copied into a field.
            typedArray.recycle()

        }
        // Lets the framework call onSaveInstanceState for this view; the framework saves view
        // state only for views that have an id.
        isSaveEnabled = true

        // Load layout and find views
        val layout = LayoutInflater.from(context).inflate(
            R.layout.layout_qbds_form_field, this)
        // The children come from R.layout.layout_qbds_form_field, inflated with this view as their
        // parent.
        formFieldLabel = layout.findViewById(R.id.formFieldLabel)
        formFieldEditText = layout.findViewById(R.id.formFieldEditText)
        formFieldSubtitle = layout.findViewById(R.id.formFieldSubtitle)

        // Set an id onto the edit text so it can be used with the label.setLabelFor() method
        val id = View.generateViewId()
        // generateViewId gives each instance a distinct id; the constraints below connect through
        // this new id.
        formFieldEditText.id = id
        // Links the label to the edit text for accessibility services.
        formFieldLabel.labelFor = id

        // Extend the touch area of the edit text vertically
        val parentView = formFieldEditText.parent as View
        // Posted so the edit text has been laid out and getHitRect returns real bounds. The 24 is
        // raw pixels, not dp: a hit rect spanning 100 to 148 vertically becomes 76 to 172. The
        // rect is computed once and is not refreshed if the edit text later moves or resizes.
        parentView.post {
            val cappedVerticalOffset = 24
            val rect = Rect()
            formFieldEditText.getHitRect(rect)
            rect.top -= cappedVerticalOffset
            rect.bottom += cappedVerticalOffset
            parentView.touchDelegate = TouchDelegate(rect, formFieldEditText)
        }

        // Set the constraints for the subtitle to be below the edit text
        val constraintSet = ConstraintSet()
        // Starts from the children's current constraints, then rewires the vertical chain from
        // spaceVertical to the edit text to the subtitle using the edit text's new id.
        constraintSet.clone(this)
        constraintSet.connect(R.id.spaceVertical, ConstraintSet.BOTTOM, formFieldEditText.id, ConstraintSet.TOP, 0)
        constraintSet.connect(formFieldEditText.id, ConstraintSet.TOP, R.id.spaceVertical, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(formFieldEditText.id, ConstraintSet.BOTTOM, formFieldSubtitle.id, ConstraintSet.TOP, 0)

        // Subtle space between subtitle and edit text
        constraintSet.connect(formFieldSubtitle.id, ConstraintSet.TOP, formFieldEditText.id, ConstraintSet.BOTTOM, CommonUIUtils.dpToPx(context, 8))

        // Commits the rebuilt constraints to this layout.
        constraintSet.applyTo(this)

        // Set values from attributes
        setLabel(label)
        // Runs before the internal watcher is attached below, so text from XML is checked only by
        // setText's own validation and no watcher fires for it.
        setText(text)
        setHint(hint)
        setSubtitle(subtitle)
        setErrorText(errorText)
        setPrefix(prefix)
        setSuffix(suffix)
        // Runs after setSuffix: with a non-empty suffix, setTouchListener forces isClearable back
        // to false.
        setClearableField(isClearable)
        setInputType(inputType)
        // Set before setCounterEnabled, so the first counter string already shows the limit.
        setMaxCharacterCount(maxCharacterCount)
        setCounterEnabled(characterCounter)
        setSelectAllOnFocus(selectAllOnFocusEnabled)
        setAutoPadding(autoPadding)
        setEditTextColor(editTextColor)
        setPrefixTextColor(prefixTextColor)
        setSuffixTextColor(suffixTextColor)
        setPrefixAndSuffixPadding(prefixAndSuffixPadding)
        // This call and setEnableField both write the edit text's enabled flag, so the value left
        // is the one written by setEnableField, which runs next.
        setReadOnlyField(readOnlyField)
        setEnableField(enableField)
        setMaxLines(maxLines)
        setEllipsize(ellipsize)
        // With required true and empty text, this already marks the field in error.
        setRequired(required)

        // In the layout editor initialisation ends here, with no listeners and no label placement.
        if (isInEditMode) {
            return
        }

        // Runs while canUpdateFloatingLabel is still false, so only the hint and bold state
        // change; the global layout listener below places the label.
        updateLabelAndHint()

        setLabelStyle()

        // Same visibility rule as the non-counter branches of refreshSubtitleVisibility, applied
        // once to the initial values.
        if (subtitle.isNotEmpty() || errorText.isNotEmpty() || characterCounter) {
            formFieldSubtitle.visible()
        } else {
            formFieldSubtitle.gone()
        }

        // Replaced if a caller sets the edit text's own focus listener through
        // getFormFieldEditText.
        formFieldEditText.onFocusChangeListener = OnFocusChangeListener { view, isFocused ->
            updateLabelAndHintBasedOnFocus(isFocused)
            focusWatcher?.onFocusChange(view, isFocused)
        }

        // Validate on every change and forward it to the registered watchers
        formFieldEditText.addTextChangedListener(object : TextWatcher {
            // This anonymous object is the only watcher the widget puts on the edit text; this
            // callback and onTextChanged relay to every entry of textWatchers in registration
            // order.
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

            // The cache is updated first so validation, the counter and the label style all see
            // the new text, and external watchers run last. With the counter on, the setError
            // inside refreshSubtitleVisibility runs after validateText and sets the final error
            // state.
            override fun afterTextChanged(editable: Editable?) {
                text = editable.toString()
                validateText(text)
                refreshSubtitleVisibility()
                setLabelStyle()
                textWatchers.forEach {
                    it.afterTextChanged(editable)
                }
            }
        })

        // Runs once: the first layout pass marks the label as movable, places it without
        // animation, then removes the listener.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Ensure subviews have been laid out
                canUpdateFloatingLabel = true
                updateLabelAndHint()
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Values other than 1 to 4, including the default 0, leave the ellipsize setting unchanged.
     */
    private fun setEllipsize(ellipsize: Int) {
        when (ellipsize) {
            1 -> formFieldEditText.ellipsize = TextUtils.TruncateAt.START
            2 -> formFieldEditText.ellipsize = TextUtils.TruncateAt.MIDDLE
            3 -> formFieldEditText.ellipsize = TextUtils.TruncateAt.END
            4 -> formFieldEditText.ellipsize = TextUtils.TruncateAt.MARQUEE
        }
    }

    /**
     * -1 keeps the edit text's default.
     */
    private fun setMaxLines(maxLines: Int) {
        if (maxLines != -1) {
            formFieldEditText.maxLines = maxLines
        }
    }

    /**
     * Gaining focus bolds the label, blanks the hint and schedules it again after the animation
     * time, and animates the label of an empty field to its laid-out spot. Losing focus drops the
     * clear icon, cancels the pending hint and, only for an empty field, unbolds the label and
     * animates it back over the field; a non-empty field keeps its label where it is.
     */
    private fun updateLabelAndHintBasedOnFocus(isFocused: Boolean) {

        val action = showHintAction

        val handler = handlerFloatingAnimation

        // First add the action if we will see the Floating Label
        if (isFocused) {
            setLabelToBold(true)
            // Clear the hint first to prevent overlapping
            formFieldEditText.hint = ""
            handler.postDelayed(action, standardAnimationDurationMilli)

            // Only animate label to be on text field if its currently empty
            if (formFieldEditText.text.toString().isEmpty()) {
                animateLabelToExtended(true)
            }
        }

        else {
            // The clear icon is shown only while focused, so it is removed here.
            if (isClearable) {
                formFieldEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, 0, 0)

            }
            // Remove action since we are going to the empty state
            handler.removeCallbacks(action)

            // Clear the hint first to prevent overlapping
            formFieldEditText.hint = ""

            // Only animate label back to collapsed if the edit text is empty
            if (formFieldEditText.text.toString().isEmpty()) {
                setLabelToBold(false)
                animateLabelToCollapsed(true)
            }
        }
    }

    /**
     * Aligns label and hint with the current text and focus without animation: an empty, unfocused
     * field gets the label over the field and no hint; otherwise the hint is set, and when text
     * exists the label goes to its laid-out spot.
     */
    private fun updateLabelAndHint() {
        // Edit text is empty
        if (formFieldEditText.text.toString().isEmpty()) {
            if (!formFieldEditText.hasFocus()) {
                // Floating Label is hidden until it receives focus
                animateLabelToCollapsed(false)
                // Clearing the hint so the label doesn't overlap it
                formFieldEditText.hint = ""
            }
            else {
                // Floating label is currently displayed
                formFieldEditText.hint = hint
            }
        }
        // Edit text has text
        else {
            // Showing the full Floating Label along with the hint
            formFieldEditText.hint = hint
            // Does nothing until the first layout has set canUpdateFloatingLabel.
            animateLabelToExtended(false)
        }

        // Bold follows focus.
        setLabelToBold(formFieldEditText.hasFocus())
    }

    /**
     * Also applies the required-field error rule, so every caller (text changes, the end of label
     * animations, setRequired) re-applies it. The appearance uses the cached text: unfocused and
     * empty gets the Body02 quaternary style, and anything else gets the Body04 demi style.
     */
    private fun setLabelStyle() {
        // A required field with no text is in error whatever the validator says.
        if (required && formFieldEditText.text.toString().isEmpty()) {
            setError(true)
        }
        else if (required) {
            // For non-empty required text the validator decides, and it can clear the error set
            // earlier.
            validateText(text)
        }
        if (!formFieldEditText.hasFocus() && text.isEmpty()) {
            TextViewCompat.setTextAppearance(formFieldLabel, R.style.QBDS_Body02_Medium_QuaternaryText)
        }

        else {
            TextViewCompat.setTextAppearance(formFieldLabel, R.style.QBDS_Body04_Demi_TertiaryText)
        }
    }

    /** Set the label */
    fun setLabel(label: String) {
        // Stored for saved state.
        this.label = label
        this.formFieldLabel.text = label

        // The label changed so update the label and hint
        updateLabelAndHint()
    }

    /** The text shown in edit text */
    fun setText(text: String) {
        // oldText is read from the cache before it is overwritten, so the transitions below
        // compare against the previous value. Once the internal watcher is attached, setting the
        // view's text also runs that watcher, which updates the cache and validates again.
        val oldText = this.text
        this.text = text
        this.formFieldEditText.setText(text)

        if (text.isNotEmpty() && enableField) {
            // Skipped for empty text and for disabled fields.
            validateText(text)
        }

        // The Floating Label needs to be displayed if we don't show it already
        if (oldText.isEmpty() && text.isNotEmpty()) {
            // Going from empty to non-empty moves the label to its laid-out spot at once.
            animateLabelToExtended(false)
        }

        // Change Floating Label appearance if needed once text field become empty
        if (oldText.isNotEmpty() && text.isEmpty() && !formFieldEditText.hasFocus()) {
            // Hide the label if empty, Floating Label will be shown once they focus
            // over the input
            animateLabelToCollapsed(false)
            // Going from non-empty to empty while unfocused snaps the label back over the field
            // and unbolds it.
            setLabelToBold(false)
        }

        // The edit text changed so update the label and hint
        updateLabelAndHint()
    }

    /**
     * Reads the live view, not the cache; a null Editable gives "".
     */
    fun getText(): String = formFieldEditText.text?.toString() ?: ""

    /** Set the hint shown in edit text if the edit text is currently empty */
    fun setHint(hint: String) {
        // Stored first; the updateLabelAndHint call below then decides whether the edit text shows
        // it.
        this.hint = hint

        // Only show the hint if empty since it could be hiding the floating label
        if (formFieldEditText.text.toString().isEmpty()) {
            if (formFieldEditText.hasFocus()) {
                formFieldEditText.hint = hint
            }
        }

        // The hint changed so update the label and hint
        updateLabelAndHint()
    }

    /**
     * With the counter on, refreshSubtitleVisibility replaces subtitle with the counter string,
     * both in the field and on screen.
     */
    fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
        refreshErrorTextOrSubtitle()
        refreshSubtitleVisibility()
    }

    fun setPrefix(prefix: String) {
        this.prefix = prefix
        // Delegated to PrefixEditText; the field copy is kept for saved state.
        formFieldEditText.setPrefix(prefix)
    }

    fun setSuffix(suffix: String) {
        this.suffix = suffix
        // The touch handler is reinstalled because whether a suffix exists decides between suffix
        // clicks and the clear icon.
        formFieldEditText.setSuffix(suffix)
        setTouchListener()
    }

    /**
     * Skipped for -1, so both the stored colour and the view keep their previous value;
     * setEnableField(true) calls these setters to bring back the stored colours after the disabled
     * ones.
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

    /**
     * Stored for saved state and passed on to PrefixEditText.
     */
    fun setPrefixAndSuffixPadding(prefixAndSuffixPadding: Int) {
        this.prefixAndSuffixPadding = prefixAndSuffixPadding
        formFieldEditText.setPrefixAndSuffixPadding(prefixAndSuffixPadding)
        invalidate()
    }

    /**
     * Disabling changes the look without touching the stored colours, so enabling again restores
     * them.
     */
    fun setEnableField(isEnableField: Boolean) {
        this.enableField = isEnableField

        // Loop through the children (all views in the ViewGroup) and set enabled state
        enableAllFields(isEnableField)

        val typeface = formFieldEditText.typeface
        if (isEnableField) {
            formFieldEditText.setTypeface(typeface, Typeface.NORMAL)
            // Set the prefix and suffix color to the default color
            setPrefixTextColor(prefixTextColor)
            setSuffixTextColor(suffixTextColor)
            setEditTextColor(editTextColor)
        }
        else {
            // The setText(text) below runs after enableField has become false, so it skips
            // validation and only refreshes the text and the label position.
            formFieldEditText.setTypeface(typeface, Typeface.ITALIC)

            // Reset text so hint is shown if empty
            setText(text)

            formFieldEditText.clearFocus()

            // Use the disabled colors
            formFieldEditText.setPrefixTextColor(ContextCompat.getColor(context, R.color.color_text_primary))
            // The disabled colours go straight to the edit text, so prefixTextColor,
            // suffixTextColor and editTextColor still hold the enabled values.
            formFieldEditText.setSuffixTextColor(ContextCompat.getColor(context, R.color.color_text_primary))
            formFieldEditText.setTextColor(ContextCompat.getColor(context, R.color.color_input_placeholder))

            // A disabled field in error hides its subtitle line; refreshSubtitleVisibility can
            // show it again on the next text change.
            if (error) {
                formFieldSubtitle.gone()
            }
        }
    }

    /**
     * Read-only blocks focus, clicks and touches on the edit text; leaving read-only restores them
     * and reinstalls the suffix or clear handler.
     */
    fun setReadOnlyField(isReadOnlyField: Boolean) {
        this.readOnlyField = isReadOnlyField

        if (isReadOnlyField) {
            formFieldEditText.clearFocus()
            formFieldEditText.isFocusable = false
            formFieldEditText.isFocusableInTouchMode = false
            formFieldEditText.isClickable = false
            formFieldEditText.isEnabled = false
            formFieldEditText.setReadOnly(true)
            // Drops the suffix or clear-icon handler, so touches trigger neither.
            formFieldEditText.setOnTouchListener(null)
        }
        else {
            formFieldEditText.isFocusable = true
            formFieldEditText.isFocusableInTouchMode = true
            formFieldEditText.isClickable = true
            formFieldEditText.isEnabled = true
            formFieldEditText.setReadOnly(false)
            setTouchListener()
        }
    }

    /**
     * Has no effect while a suffix is set, because setTouchListener then resets isClearable to
     * false.
     */
    fun setClearableField(clearable: Boolean) {
        this.isClearable = clearable
        setTouchListener()
    }

    /**
     * Installs exactly one of three behaviours. With a suffix, clearing is forced off, so a
     * non-empty suffix and a true isClearable never coexist after this runs; with only clearable
     * set, the clear-icon handler; otherwise no handler and no icon.
     */
    private fun setTouchListener() {
        if(suffix.isNotEmpty()) {
            isClearable = false
            showClearIcon(false)
            // Measured once, with the current paint, when the handler is installed.
            val widthOfSuffix = formFieldEditText.paint.measureText(suffix)
            var isTouchedDown = false
            // isTouchedDown belongs to this installed handler and pairs an ACTION_DOWN with its
            // ACTION_UP.
            formFieldEditText.setOnTouchListener { _, event ->

                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The suffix zone is the trailing widthOfSuffix pixels: with width 300 and
                        // suffix width 40, any x from 260 counts. Returning true keeps this down
                        // event from the edit text's own touch handling.
                        if (event.x >= (formFieldEditText.width - widthOfSuffix)) {
                            isTouchedDown = true
                            formFieldEditText.setSuffixClick(true)
                            return@setOnTouchListener true
                        }
                    }
                    // The pressed look is cleared on every up; the listener fires only when both
                    // the down and the up fall in the zone.
                    MotionEvent.ACTION_UP -> {
                        formFieldEditText.setSuffixClick(false)
                        if (isTouchedDown && event.x >= (formFieldEditText.width - widthOfSuffix)) {
                            suffixClickListener?.invoke()
                            isTouchedDown = false
                            return@setOnTouchListener true
                        }
                        // Otherwise reset the touch flag
                        isTouchedDown = false
                    }
                }
                // All other events, and touches outside the zone, go on to the edit text.
                false
            }
        } else if(isClearable) {
            // Returns false for every event, so the edit text still handles focus and the cursor
            // itself.
            formFieldEditText.setOnTouchListener { view, event ->

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val text = formFieldEditText.text
                        if (!text.isNullOrBlank()) {
                            // Shows the icon on press when there is text; showClearIcon(true) also
                            // calls setSuffix(""), which installs this handler again.
                            showClearIcon(true)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // Reports the click for accessibility, since this listener sees the up
                        // event.
                        view.performClick()

                        // Getting the text inside the edit field
                        val text = formFieldEditText.text

                        if (!text.isNullOrBlank()) {
                            // Index 2 of compoundDrawablesRelative is the end-side drawable where
                            // the clear icon sits. A release within its width of the end edge clears
                            // the text.
                            val clearIcon = formFieldEditText.compoundDrawablesRelative[2]
                            val isRtl = formFieldEditText.layoutDirection == View.LAYOUT_DIRECTION_RTL
                            // In LTR the icon sits at the right edge: with width 300 and icon
                            // width 24, an x of 276 or more clears. In RTL it sits at the left, so
                            // an x of 24 or less clears.
                            if (clearIcon != null && (if (isRtl) event.x <= clearIcon.bounds.width()
                                    else event.x >= (formFieldEditText.width - clearIcon.bounds.width()))) {

                                // Goes through the widget's setText, so the cache, the label and
                                // the watchers all update.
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
     * Null or -1 keeps the current input type but still removes the decimal watcher.
     */
    fun setInputType(inputType: Int?) {
        if (inputType != null && inputType != -1) {
            this.inputType = inputType
            formFieldEditText.inputType = inputType
        }
        val decimalNumberType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Matches when both the number class bits and the decimal flag bits are present: number
        // with decimal and signed matches, plain number does not.
        if (inputType != null && inputType != -1 && (inputType and decimalNumberType) == decimalNumberType) {
            // addTextChangedListener doesn't check for duplicates, so each matching call adds
            // another entry; each removeTextChangedListener call removes one.
            addTextChangedListener(amountTextWatcher)
        } else {
            removeTextChangedListener(amountTextWatcher)
        }
    }

    /**
     * Example: filters [AllCaps, LengthFilter(10)] with 20 become [AllCaps, LengthFilter(20)], and
     * with -1 become [AllCaps]; other filters keep their order.
     */
    fun setMaxCharacterCount(maxCount: Int) {
        maxCharacterCount = maxCount
        // Remove all if value is -1 which equals "unlimited"
        if (maxCount == -1) {
            val existingFilters = formFieldEditText.filters
            val filtersWithoutLength = existingFilters.filter { it !is InputFilter.LengthFilter}
            formFieldEditText.filters = filtersWithoutLength.toTypedArray()
        } else {
            // Create new list with all existing non-length filters plus the max length one
            val existingFilters = formFieldEditText.filters.filter { it !is InputFilter.LengthFilter }.toMutableList()
            // Earlier length filters are replaced, so only the latest limit applies.
            existingFilters.add(InputFilter.LengthFilter(maxCount))
            formFieldEditText.filters = existingFilters.toTypedArray()
        }
    }

    /**
     * Turning the counter on rewrites subtitle and errorText with the counter string at once.
     */
    fun setCounterEnabled(counterEnabled: Boolean) {
        characterCounter = counterEnabled
        refreshSubtitleVisibility()
    }

    fun setSelectAllOnFocus(selectAllOnFocus: Boolean) {
        this.selectAllOnFocusEnabled = selectAllOnFocus
        formFieldEditText.setSelectAllOnFocus(selectAllOnFocus)
    }

    /**
     * Since init always calls this, false sets this view's padding to 0 on every side, overriding
     * any padding from XML; true sets 16dp on every side.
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
     * Not attached to the edit text directly; the internal watcher relays every callback to each
     * entry, and duplicate entries are kept.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        textWatchers.add(watcher)
    }

    /**
     * Removes only the first matching entry; an unknown watcher is ignored.
     */
    fun removeTextChangedListener(watcher: TextWatcher) {
        val index = textWatchers.indexOf(watcher)
        if (index >= 0) {
            textWatchers.removeAt(index)
        }
    }

    /** Shows the label */
    private fun animateLabelToExtended(withAnimation: Boolean) {
        // Before the first layout, positions and heights are zero, so nothing moves.
        if (!canUpdateFloatingLabel) {
            return
        }

        // Posted so it runs after any layout already queued on the main thread.
        handlerFloatingAnimation.post {
            // For editText of different heights, the label will need to be scaled up or down when shifted to the top of the editText.
            // Set the scale so that the center of the label will be centered with the center of the editText
            val yDifference = formFieldEditText.top - formFieldLabel.top.toFloat()
            // yDifference example: edit text top 60 and label top 20 give 40, placing the label 40
            // px lower, over the field. xDifference aligns the label with the edit text's
            // prefixCompoundPadding.
            val xDifference = formFieldEditText.prefixCompoundPadding - formFieldLabel.compoundPaddingLeft.toFloat()
            // The label's content height, its height minus top and bottom compound padding; zero
            // means it isn't measured yet.
            val heightDiff: Float = ((formFieldLabel.height - formFieldLabel.compoundPaddingBottom - formFieldLabel.compoundPaddingTop).toFloat())
            // Nothing to do until the label has a measured height
            if (heightDiff == 0f) {
                return@post
            }
            // Ratio of label content height to edit text content height: 18 over 36 gives 0.5, and
            // the label starts at that scale over the field.
            val scaleFactor = heightDiff / (formFieldEditText.height - formFieldEditText.compoundPaddingBottom - formFieldEditText.compoundPaddingTop)

            when(withAnimation) {
                true -> {
                    // Set the start scale then animate back to normal
                    formFieldLabel.scaleX = scaleFactor
                    formFieldLabel.scaleY = scaleFactor

                    // Set the scale and translation pivot
                    formFieldLabel.pivotX = 0f
                    // A bottom-left pivot keeps the label's left and bottom edges fixed while it
                    // scales.
                    formFieldLabel.pivotY = formFieldLabel.height.toFloat()

                    // Set the start location then animate back to default
                    formFieldLabel.translationX = xDifference
                    formFieldLabel.translationY = yDifference

                    // Animate back to normal
                    formFieldLabel.animate().setDuration(standardAnimationDurationMilli).translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).withEndAction {
                        // Applied only once the label has reached its laid-out spot at full size.
                        setLabelStyle()
                    }.start()
                }
                else -> {
                    // Without animation, snaps straight to the laid-out spot at full size.
                    formFieldLabel.apply {
                        scaleX = 1f
                        scaleY = 1f

                        // Set the scale and translation pivot
                        pivotX = 0f
                        pivotY = formFieldLabel.height.toFloat()

                        // Keep the same location
                        translationX = 0f
                        translationY = 0f
                    }
                    setLabelStyle()
                }
            }
        }
    }

    /** Hides the label */
    private fun animateLabelToCollapsed(withAnimation: Boolean) {
        // Same guard as in animateLabelToExtended.
        if (!canUpdateFloatingLabel) {
            return
        }
        handlerFloatingAnimation.post {
            // The style is set at the start of the collapse, before the label is measured.
            setLabelStyle()
            // For editText of different heights, the label will need to be scaled down when shifted back into the editText.
            // Set the scale so that the center of the label will be centered with the center of the editText
            val heightDiff: Float = ((formFieldLabel.height - formFieldLabel.compoundPaddingBottom - formFieldLabel.compoundPaddingTop).toFloat())
            // Nothing to do until the label has a measured height
            if (heightDiff == 0f) {
                return@post
            }
            // Same ratio as in animateLabelToExtended, for example 0.5 for 18 over 36.
            val scaleFactor: Float = heightDiff / (formFieldEditText.height - formFieldEditText.compoundPaddingBottom - formFieldEditText.compoundPaddingTop)

            val yDifference = formFieldEditText.top - formFieldLabel.top.toFloat()
            val xDifference = formFieldEditText.prefixCompoundPadding - formFieldLabel.compoundPaddingLeft.toFloat()
            when(withAnimation) {
                true -> {
                    // Reset to default state
                    formFieldLabel.apply {
                        // The animated collapse starts at the laid-out spot at scaleFactor size
                        // and grows to full size while moving over the field.
                        scaleX = scaleFactor
                        scaleY = scaleFactor

                        // Set the scale and translation pivot
                        pivotX = 0f
                        pivotY = formFieldLabel.height.toFloat()

                        // Keep the same location
                        translationX = 0f
                        translationY = 0f

                    }

                    // Animate back to collapsed
                    formFieldLabel.animate().setDuration(standardAnimationDurationMilli).translationX(xDifference).translationY(yDifference).scaleX(1f).scaleY(1f).start()
                }
                else -> {
                    formFieldLabel.scaleX = 1f
                    formFieldLabel.scaleY = 1f

                    // Set the scale and translation pivot
                    formFieldLabel.pivotX = 0f
                    formFieldLabel.pivotY = formFieldLabel.height.toFloat()

                    // Without animation, jumps over the field at full size.
                    formFieldLabel.translationX = xDifference
                    formFieldLabel.translationY = yDifference

                    setLabelStyle()
                }
            }
        }
    }

    /**
     * Direct children only; nested views keep their own state.
     */
    private fun enableAllFields(isEnabled: Boolean) {
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = isEnabled
        }
    }

    /**
     * Passes the current typeface, so only the style changes.
     */
    private fun setLabelToBold(isBold: Boolean) {
        // Set typeface to bold while keeping the current typeface
        val typeface = formFieldLabel.typeface
        if (isBold) {
            formFieldLabel.setTypeface(typeface, Typeface.BOLD)
        }
        else {
            formFieldLabel.setTypeface(typeface, Typeface.NORMAL)
        }
    }

    /**
     * With the counter on, subtitle and errorText both become the counter string for the text
     * length and maxCharacterCount, and an error is set only when a limit exists and is exceeded:
     * 12 characters against 10 is an error, while against -1 there never is one. Without the
     * counter, the line shows if either text is non-empty.
     */
    private fun refreshSubtitleVisibility() {
        if (characterCounter) {
            // Update the subtitle and error message with current character count status
            subtitle = context.resources.getString(R.string.formFieldCharacterCounterFormat, text.length, maxCharacterCount)
            errorText = context.resources.getString(R.string.formFieldCharacterCounterFormat, text.length, maxCharacterCount)
            formFieldSubtitle.visible()
            setError(maxCharacterCount != kDefaultMaxCharacterCount && text.length > maxCharacterCount)
        }
        else if (subtitle.isNotEmpty() || errorText.isNotEmpty()) {
            formFieldSubtitle.visible()
        } else {
            formFieldSubtitle.gone()
        }
    }

    /** Convenience method to make the edit text focusable and focus on the field */
    fun makeFocusable(showKeyboard: Boolean = false) {
        // Touch-mode focus is enabled first, because a view that can't take focus in touch mode
        // ignores requestFocus while in touch mode.
        formFieldEditText.isFocusableInTouchMode = true
        formFieldEditText.requestFocus()
        if (showKeyboard) {
            // Without the flag, focus moves but no keyboard is requested.
            CommonUIUtils.showSoftKeyboard(context)
        }
    }

    /** Set the error text that will be shown if error is true */
    fun setErrorText(errorText: String) {
        // Visibility is refreshed before the text; with the counter on, this errorText is replaced
        // at once by the counter string.
        this.errorText = errorText
        refreshSubtitleVisibility()
        refreshErrorTextOrSubtitle()
    }

    /**
     * Only swaps the subtitle line's text and colours; visibility is left to
     * refreshSubtitleVisibility.
     */
    fun setError(error: Boolean) {
        this.error = error
        refreshErrorTextOrSubtitle()
    }

    fun setSelection(start: Int, stop: Int) {
        formFieldEditText.setSelection(start, stop)
    }

    /**
     * Clamps to the current length: 10 on "abc" gives 3. A null Editable leaves the index
     * unchanged.
     */
    fun setSelection(index: Int) = formFieldEditText.setSelection(
        index.coerceAtMost(formFieldEditText.text?.length ?: index))

    /**
     * An empty field can go into error right away.
     */
    fun setRequired(value: Boolean) {
        this.required = value
        setLabelStyle()
    }

    fun selectAll() {
        formFieldEditText.selectAll()
    }

    /**
     * Gives direct access; setting a focus or touch listener on the returned view replaces this
     * widget's own handling.
     */
    fun getFormFieldEditText(): PrefixEditText {
        return formFieldEditText
    }

    /**
     * For a disabled field the subtitle text still swaps, but its colours and the border tint stay
     * as they are.
     */
    private fun refreshErrorTextOrSubtitle() {
        if (error) {
            formFieldSubtitle.text = errorText
            if (enableField) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // mutate() gives this view its own drawable state, so the tint doesn't spread
                    // to other views sharing the background drawable. BlendModeColorFilter needs
                    // API 29 (Q); older versions take the PorterDuff form.
                    formFieldEditText.background.mutate().colorFilter =
                        BlendModeColorFilter(ContextCompat.getColor(context, R.color.color_input_border_error), BlendMode.SRC_ATOP)
                } else {
                    formFieldEditText.background.mutate().setColorFilter(ContextCompat.getColor(context, R.color.color_input_border_error), PorterDuff.Mode.SRC_ATOP)
                }
                formFieldSubtitle.setTextColor(ContextCompat.getColor(context, R.color.color_ui_negative))
            }
        } else {
            formFieldSubtitle.text = subtitle
            if (enableField) {
                formFieldSubtitle.setTextColor(ContextCompat.getColor(context, R.color.color_input_label))
                // Removes the error tint from the background.
                formFieldEditText.background.clearColorFilter()
            }
        }
    }

    /**
     * Only the validator decides the error here; the required and counter rules are applied
     * elsewhere. The clear icon appears only for non-blank text in a focused, clearable field.
     */
    private fun validateText(text: String) {
        setError(!isInputValid(text))
        val showClearIcon = text.isNotBlank() && isClearable && formFieldEditText.hasFocus()
        showClearIcon(showClearIcon)
    }

    // Adding Close icon on the right side of FormField
    private fun showClearIcon(showClearIcon: Boolean) {
        // Uses the end drawable slot, which the clear handler reads as index 2. isClearable being
        // true already implies an empty suffix, so setSuffix("") here only installs the clear
        // handler again.
        if (showClearIcon) {
            formFieldEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, R.drawable.ic_close_24dp, 0)

            // Remove the suffix while the close icon is shown
            setSuffix("")
        }
        else {
            formFieldEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, 0, 0)
        }
    }

    /**
     * Returns null when the superclass has no state. Listeners, the validator, required, maxLines
     * and ellipsize are not saved.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        var returnValue: Parcelable? = null

        superState?.let {
            val ss = SavedState(superState)
            ss.label = label
            ss.hint = hint
            ss.text = text
            ss.subtitle = subtitle
            ss.errorText = errorText
            ss.suffix = suffix
            ss.prefix = prefix
            ss.isCounterEnabled = characterCounter
            ss.maxCharacterCount = maxCharacterCount
            ss.isEnableField = enableField
            ss.isReadOnlyField = readOnlyField
            ss.isError = error
            ss.isClearable = isClearable
            // Null becomes -1, which setInputType ignores on restore.
            ss.inputType = inputType ?: -1
            ss.shouldSelectAllOnFocus = selectAllOnFocusEnabled
            ss.isAutoPadding = autoPadding
            ss.prefixTextColor = prefixTextColor
            ss.suffixTextColor = suffixTextColor
            ss.editTextColor = editTextColor
            ss.prefixAndSuffixPadding = prefixAndSuffixPadding
            returnValue = ss
        }
        return returnValue
    }

    /**
     * Restore runs the public setters in a fixed order: read-only before enable, and setError
     * after the counter and text setters that can recompute it, so the saved error flag is the one
     * that stays. If the first layout hasn't happened yet, label placement waits for it.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is SavedState -> {
                super.onRestoreInstanceState(state.superState)
                setLabel(state.label)
                setHint(state.hint)
                setText(state.text)
                setSubtitle(state.subtitle)
                setErrorText(state.errorText)
                setSuffix(state.suffix)
                setPrefix(state.prefix)
                setCounterEnabled(state.isCounterEnabled)
                setMaxCharacterCount(state.maxCharacterCount)
                setReadOnlyField(state.isReadOnlyField)
                setEnableField(state.isEnableField)
                setError(state.isError)
                setClearableField(state.isClearable)
                setInputType(state.inputType)
                setSelectAllOnFocus(state.shouldSelectAllOnFocus)
                setAutoPadding(state.isAutoPadding)
                setPrefixTextColor(state.prefixTextColor)
                setSuffixTextColor(state.suffixTextColor)
                setEditTextColor(state.editTextColor)
                setPrefixAndSuffixPadding(state.prefixAndSuffixPadding)
                updateLabelAndHint()
            }
            else -> {
                // Any other state goes to the superclass unchanged.
                super.onRestoreInstanceState(state)
            }
        }
    }

    /**
     * Children show the pressed state at once, without the delay used inside scrolling containers.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    /**
     * Here is the save state for the FormField. There shouldn't be a reason
     * to save the listeners. Really should be just values set to the widget.
     */
    class SavedState : BaseSavedState {
        /**
         * These defaults are overwritten by onSaveInstanceState or by the parcel constructor
         * before use.
         */
        var label: String = ""
        var text: String = ""
        var hint: String = ""
        var subtitle: String = ""
        var errorText: String = ""
        var suffix: String = ""
        var prefix: String = ""
        var maxCharacterCount = -1
        var isEnableField = true
        var isReadOnlyField = true
        var inputType = -1
        var prefixTextColor = -1
        var suffixTextColor = -1
        var editTextColor = -1
        var isCounterEnabled = false
        var isError = false
        var isClearable = false
        var shouldSelectAllOnFocus = false
        var isAutoPadding = false
        var prefixAndSuffixPadding: Int = 0

        constructor(superState: Parcelable) : super(superState) {
        }

        /**
         * Reads must follow the order of writeToParcel field for field, after super(parcelIn) has
         * read the superclass part. Null strings become "".
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            label = parcelIn.readString() ?: ""
            text = parcelIn.readString() ?: ""
            hint = parcelIn.readString() ?: ""
            subtitle = parcelIn.readString() ?: ""
            errorText = parcelIn.readString() ?: ""
            suffix = parcelIn.readString() ?: ""
            prefix = parcelIn.readString() ?: ""
            isCounterEnabled = parcelIn.readInt() == 1
            maxCharacterCount = parcelIn.readInt()
            isEnableField = parcelIn.readInt() == 1
            isReadOnlyField = parcelIn.readInt() == 1
            isError = parcelIn.readInt() == 1
            isClearable = parcelIn.readInt() == 1
            inputType = parcelIn.readInt()
            shouldSelectAllOnFocus = parcelIn.readInt() == 1
            prefixTextColor = parcelIn.readInt()
            suffixTextColor = parcelIn.readInt()
            editTextColor = parcelIn.readInt()
            prefixAndSuffixPadding = parcelIn.readInt()
            isAutoPadding = parcelIn.readInt() == 1
        }

        /**
         * The superclass writes first, matching the read order; booleans are written as 1 or 0.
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
            parcelOut.writeInt(if (isCounterEnabled)1 else 0)
            parcelOut.writeInt(maxCharacterCount)
            parcelOut.writeInt(if (isEnableField) 1 else 0)
            parcelOut.writeInt(if (isReadOnlyField) 1 else 0)
            parcelOut.writeInt(if (isError) 1 else 0)
            parcelOut.writeInt(if (isClearable) 1 else 0)
            parcelOut.writeInt(inputType)
            parcelOut.writeInt(if (shouldSelectAllOnFocus) 1 else 0)
            parcelOut.writeInt(prefixTextColor)
            parcelOut.writeInt(suffixTextColor)
            parcelOut.writeInt(editTextColor)
            parcelOut.writeInt(prefixAndSuffixPadding)
            parcelOut.writeInt(if (isAutoPadding) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> = object : Parcelable.Creator<SavedState?> {
                override fun createFromParcel(parcelIn: Parcel): SavedState? {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Replaces any previous listener.
     */
    fun addFocusChangedListener(focusChangeListener: OnFocusChangeListener) {
        focusWatcher = focusChangeListener
    }

    fun getEnabledField(): Boolean {
        return enableField
    }

    fun getReadOnlyField(): Boolean {
        return readOnlyField
    }

    fun isRequired(): Boolean {
        return required
    }

    /**
     * Invoked only by the suffix touch handler, so it never fires while the suffix is empty.
     */
    fun setSuffixClickListener(suffixClickListener: SuffixClickListener) {
        this.suffixClickListener = suffixClickListener
    }

    /**
     * Not applied to the current text until the next validation, such as a text change or a
     * setText call.
     */
    fun setValidator(validator: (String) -> Boolean) {
        this.isInputValid = validator
    }
}
