/*
 * Builds a themed text input on a RelativeLayout: the constructor finds the shared child views by
 * id, then reads XML attributes, or fills simple mock views when shown in the layout editor. Every
 * change of text, input state, focus or enabled flag goes through redrawComponent, which re-reads
 * theme values and restyles each child. The floating label is moved by a Runnable posted with a
 * short delay; that Runnable sets isLabelUp, which the styling and placeholder code then read.
 * Subclasses must override initCustomViews, because every redraw calls it, and may override
 * bindTextInputViews and initHeight to add views or choose the height.
 */
package com.intuit.uicomponents

import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.intuit.uicomponents.edittext.IDSInputFormatType
import com.intuit.uicomponents.edittext.IDSInputMaskType
import java.util.Objects

/**
 * Base class holding the views and the logic shared by the text input components,
 * so that they don't have to write the same code again and again.
 */
abstract class IDSTextInputBase : RelativeLayout {

    lateinit var mHelperTextView: AppCompatTextView
    /**
     * The inline validation view shows both error and warning messages; its type switches between
     * the two styles.
     */
    lateinit var mErrorInlineValidation: IDSInlineValidationMessage
    /**
     * Not a separate child: bindTextInputViews takes it from
     * mErrorInlineValidation.inlineMessageTextView.
     */
    lateinit var mErrorTextView: AppCompatTextView
    protected lateinit var mFloatingLabelTextView: AppCompatTextView
    protected lateinit var mPlaceholderTextView: AppCompatTextView
    /**
     * Gets the same text as the floating label; its y position is where the label moves when it
     * floats.
     */
    protected lateinit var mLabelAnchorTextView: AppCompatTextView

    lateinit var editText: AppCompatEditText
    /**
     * Height passed to super.onMeasure; written only through initHeight, so a subclass override
     * decides its value.
     */
    private var mHeight: Int = 0
    /**
     * Percentage of the parent's measured width, read from the theme in initDimensions; it starts
     * at 0 until the first redraw.
     */
    private var mWidthPercent: Int = 0

    /**
     * An empty string means no helper text: setTextAndVisibilityOfSubcomponents hides the helper
     * view.
     */
    private var mHelperText = ""
    private var mErrorText: String = ""
    private var mWarningText = ""
    var mFormattingText: CharSequence = ""
    internal var mFormatType = IDSInputFormatType.none
    internal var mMaskText: CharSequence = ""
    internal var mMaskType = IDSInputMaskType.none

    /**
     * True while the label is in its raised position; only the animation Runnable and the
     * disabled-path callers change it, and label styling and placeholder visibility read it.
     */
    var isLabelUp = false
        internal set
    internal var mStrokeWidth = 0
    internal var mStrokeColor = 0
    var mFormattingWatcher: FormattingTextWatcher? = null

    /**
     * A single external callback; addIDSTextWatcher replaces it, and editTextWatcher forwards each
     * text change to it.
     */
    internal var textWatcher: IDSTextWatcher? = null
    /**
     * The explicit state; isError and isWarning combine it with the error and warning texts.
     */
    private var mInputState = InputState.normal

    /**
     * bindTextInputViews runs first because both branches below use the bound views; a subclass
     * override runs before that subclass's own property initializers.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs){
        bindTextInputViews()
        // isInEditMode is true in the layout editor preview, where theme-driven setup is replaced
        // by mock views.
        if (!isInEditMode) {
            initTextInputAttributes(attrs)
        } else {
            initDimensions()
            setupMockViews(attrs)
        }
    }

    var placeholder: String
        get() = mPlaceholderTextView.text.toString()
        set(placeholder) {
            mPlaceholderTextView.text = placeholder
        }

    /**
     * Writes both views so the anchor holds the same text as the label it positions.
     */
    var labelText: String
        get() = mFloatingLabelTextView.text.toString()
        set(text) {
            mFloatingLabelTextView.text = text
            mLabelAnchorTextView.text = text
        }

    /**
     * Throws NullPointerException if the EditText returns null text.
     */
    val inputText: CharSequence
        get() = Objects.requireNonNull<CharSequence>(editText.text)

    val helperText: String
        get() = mHelperText

    val errorText: String
        get() = mErrorText

    val warningText: String
        get() = mWarningText

    val inputState: InputState
        get() = mInputState

    /**
     * Set from the floatingLabelColoring XML attribute; when true, a focused label takes the
     * active, error or warning color instead of the default.
     */
    var colorFloatingLabel = false

    enum class InputState {normal, error, warning}

    /**
     * Sizes the view to a themed share of the parent width; layout editor previews keep the
     * default measuring.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Example: width 400 px and mWidthPercent 90 give (400 * 0.9).toInt() = 360, measured
        // EXACTLY.
        val widthGenerated = (width * (mWidthPercent.toFloat() / 100)).toInt()
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Lets initHeight, possibly overridden, turn the offered height into mHeight before it is
        // used below.
        initHeight(height)

        // mHeight is passed on as the height size with the parent's mode; what it holds depends on
        // initHeight, which subclasses may override.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthGenerated, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.getMode(heightMeasureSpec)))
    }

    fun setInputText(inputText: String?) {
        // When editTextWatcher is attached, this fires it, so the IDSTextWatcher is called and the
        // view redraws.
        editText.setText(inputText)
    }

    fun setHelperText(helperText: String) {
        mHelperText = helperText
        redrawComponent()
    }

    /**
     * An error text alone makes isError true, whatever the InputState is.
     */
    fun setErrorText(errorText: String) {
        mErrorText = errorText
        redrawComponent()
    }

    /**
     * State and texts act together: InputState.error styles the view as an error even with an
     * empty error text.
     */
    fun setInputState(inputState: InputState) {
        mInputState = inputState
        redrawComponent()
    }

    fun setWarningText(warningText: String) {
        mWarningText = warningText
        redrawComponent()
    }

    /**
     * Order matters: the EditText flags are set before the label update, and listeners are
     * attached or removed before the final redraw.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val opacity = getEnabledOpacity(enabled)
        setEnabledForTexts(enabled)
        // A non-empty text keeps the label up; an empty one lets it drop, because the Runnable
        // checks for focus first and then for text.
        setFloatingLabelState(Objects.requireNonNull(editText.text).toString().isNotEmpty())
        // Example: a themed disabled opacity of 40 gives alpha 0.4; when enabled, alpha is 1.
        alpha = opacity
        setEnabledFunctionality(enabled)
        redrawComponent()
    }

    /**
     * Enabling attaches all listeners again; disabling only detaches the text watcher, so focus
     * and click listeners stay set.
     */
    private fun setEnabledFunctionality(enabled: Boolean) {
        if (enabled) {
            setupListeners()
        } else {
            //on disabled, remove the text watcher
            editText.removeTextChangedListener(editTextWatcher)
        }
    }

    private fun setEnabledForTexts(enabled: Boolean) {
        editText.isEnabled = enabled
        editText.isFocusable = enabled
        editText.isFocusableInTouchMode = enabled
    }

    /**
     * The theme value is an integer percent, so dividing by 100f turns it into an alpha between 0
     * and 1.
     */
    private fun getEnabledOpacity(enabled: Boolean): Float {
        return if (enabled) {
            1f
        } else {
            IDSBaseDesignData.getThemedInteger(context, R.attr.ids_text_input_container_disabled_opacity) / 100f
        }
    }

    /**
     * After every layout pass, non-empty text forces the label up, which covers text set before
     * the view was laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val text = editText.text
        if (text?.isNotEmpty() == true) {
            setFloatingLabelState(true)
        }
    }

    /**
     * Safe to call repeatedly: the watcher is released once and the field is then null.
     */
    fun dispose() {
        mFormattingWatcher?.dispose()
        mFormattingWatcher = null
    }

    /**
     * This will bind the views that will be used by ALL components that extend
     * from IDSTextInputBase.
     *
     * Subclasses can optionally override this method, calling the superclass
     * and adding their custom views.
     */
    protected open fun bindTextInputViews() {
        editText = findViewById(R.id.idsTextInputEditText)
        mHelperTextView = findViewById(R.id.idsTextInputHelpText)
        mErrorInlineValidation = findViewById(R.id.idsTextInputErrorText)
        // Must come after mErrorInlineValidation is assigned, because it reads a child of that
        // view.
        mErrorTextView = mErrorInlineValidation.inlineMessageTextView
        mFloatingLabelTextView = findViewById(R.id.idsTextInputFloatingLabel)
        mLabelAnchorTextView = findViewById(R.id.idsTextInputSmallLabelAnchor)
        mPlaceholderTextView = findViewById(R.id.idsTextInputPlaceholder)
    }

    /**
     * Removing before adding keeps one copy of editTextWatcher, even when setEnabled(true) calls
     * this several times.
     */
    open fun setupListeners() {
        setFocusChangeListener()
        editText.removeTextChangedListener(editTextWatcher)
        editText.addTextChangedListener(editTextWatcher)
        setEntireViewClickListener()
    }

    private fun setFocusChangeListener() {
        // Forwards focus events first to any listener set on this layout, then updates the label
        // and redraws.
        editText.onFocusChangeListener = object : OnFocusChangeListener{
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                this@IDSTextInputBase.onFocusChangeListener?.onFocusChange(view, hasFocus)
                focusChanged(hasFocus)
            }
        }
    }

    private fun setEntireViewClickListener() {
        // A tap anywhere on the component focuses the EditText and asks for the soft keyboard.
        this.setOnClickListener {
            this@IDSTextInputBase.showSoftKeyboard(editText)
            this@IDSTextInputBase.editText.requestFocus()
        }
    }

    /**
     * The label moves only while the EditText is enabled; the redraw happens in every case so
     * focus-dependent colors update.
     */
    internal fun focusChanged(focused: Boolean) {
        val editText = editText
        if (editText.isEnabled) {
            setFloatingLabelState(focused)
        }
        redrawComponent()
    }

    /**
     * Replaces the EditText's focus listener with one that calls the given listener and then
     * focusChanged, so the listener receives the EditText as its view.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        super.setOnFocusChangeListener(listener)
        val focusListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                listener.onFocusChange(view, hasFocus)
                focusChanged(hasFocus)
            }
        }
        editText.onFocusChangeListener = focusListener
    }

    internal fun showSoftKeyboard(view: View) {
        // Posted so it runs after the current UI pass; the keyboard is requested only if the view
        // actually gains focus.
        post {
            if (view.requestFocus()) {
                val inputMethodManager = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    internal fun hideSoftKeyboard() {
        post {
            val inputMethodManager = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    /**
     * The parameter means "label should be raised", not just focus. When the request matches
     * isLabelUp, the duration is 0; otherwise the themed time in seconds becomes milliseconds,
     * e.g. 0.2 gives 200.
     */
    internal fun setFloatingLabelState(isFocused: Boolean) {
        var time = Utility.getFloatDimen(context, R.dimen.time_duration_0_2)
        if (isFocused == isLabelUp) time = 0f
        // The color is read now, when the call is made, not when the delayed Runnable runs.
        val textColor = floatingLabelColor
        animateFloatingLabelState(isFocused, textColor, (time * 1000).toLong())
    }

    /**
     * The Runnable posted below runs 100 ms later: a raise request floats the label; a lower
     * request lowers it only if the text is empty, and otherwise just marks it up. It then
     * redraws.
     */
    private fun animateFloatingLabelState(isFocused: Boolean, textColor: Int, animationDurationMillis: Long) {
        val animationRunnable: Runnable = object : Runnable {
            override fun run() {
                if (isFocused) {
                    animateFloatingLabelTextSizeAndColor()
                }
                else if (Objects.requireNonNull(editText.text).toString().isEmpty()) {
                    animateLabelTextSizeAndColor()
                }
                else {
                    isLabelUp = true
                }
                redrawComponent()
            }

            // Moves the label to the anchor's y, shrinks it to the floating font size and recolors
            // it; the placeholder shows only while the input is empty.
            private fun animateFloatingLabelTextSizeAndColor() {
                isLabelUp = true
                mFloatingLabelTextView.animate()
                        .setDuration(animationDurationMillis)
                        .y(mLabelAnchorTextView.y)
                // The themed pixel dimension is converted to dp because animateFontSize compares
                // and animates in those units.
                animateFontSize(
                        mFloatingLabelTextView,
                        Utility.getDPFromPixels(
                            IDSBaseDesignData.getThemedDimension(context,
                                R.attr.ids_text_input_label_floating_font_size)).toFloat(),
                        animationDurationMillis)
                animateTextViewColor(mFloatingLabelTextView, textColor)
                mPlaceholderTextView.visibility = if (Objects.requireNonNull(editText.text).toString().isEmpty()) View.VISIBLE else View.INVISIBLE
            }

            // translationY(0) returns the label to its layout position, and the placeholder is
            // hidden because the label now sits where the placeholder would show.
            private fun animateLabelTextSizeAndColor() {
                isLabelUp = false
                mPlaceholderTextView.visibility = View.INVISIBLE
                mFloatingLabelTextView.animate()
                        .setDuration(animationDurationMillis)
                        .translationY(0f)
                val fontSize = Utility.getDPFromPixels(IDSBaseDesignData.getThemedDimension(context, R.attr.ids_text_input_input_default_font_size))
                animateFontSize(mFloatingLabelTextView, fontSize.toFloat(), animationDurationMillis)
                val labelColor = IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_label_default_color)
                animateTextViewColor(mFloatingLabelTextView, labelColor)
            }
        }
        // A Handler created without arguments uses the looper of the calling thread.
        Handler().postDelayed(animationRunnable, 100)
    }

    /**
     * Every time this component should change visually, this should be called.
     * It re-applies the dimensions, the colors and text styles, and the texts and
     * visibility of the subcomponents.
     */
    protected fun redrawComponent() {
        // Dimensions first, then styles, then texts and visibility; the last step reads isError
        // and isLabelUp, which the style step leaves unchanged.
        initDimensions()
        initColorsAndTextStyles()
        setTextAndVisibilityOfSubcomponents()
    }

    /**
     * Passing the current mHeight back through initHeight gives overriding subclasses a chance to
     * adjust it on each redraw.
     */
    private fun initDimensions() {
        mWidthPercent = IDSBaseDesignData.getThemedInteger(context, R.attr.ids_text_input_container_default_width_percent)
        initHeight(mHeight)
    }

    private fun initColorsAndTextStyles() {
        initCursorColor()
        initCustomViews()
        initLabelTextStyle()
        initHelperTextStyle()
        initInputEditTextStyle()
        initPlaceholderTextStyle()
        // Styles the message view last, after the shared text styles are applied.
        initErrorOrWarningText()
    }

    private fun setTextAndVisibilityOfSubcomponents() {
        mHelperTextView.text = mHelperText
        mHelperTextView.visibility = if (mHelperText.isEmpty()) View.GONE else View.VISIBLE
        // When isError is true, because of error text or InputState.error, the error text is
        // shown; otherwise the warning text is shown.
        mErrorTextView.text = if (isError) mErrorText else mWarningText
        // The validation row is hidden only when both texts are empty; InputState alone does not
        // show it.
        mErrorInlineValidation.visibility = if (errorText.isEmpty() && warningText.isEmpty()) View.GONE else View.VISIBLE
        // The placeholder shows only when the input is empty and the label has floated away from
        // it.
        mPlaceholderTextView.visibility = if (Objects.requireNonNull(editText.text).toString()
                        .isEmpty() && isLabelUp) View.VISIBLE else View.INVISIBLE
    }

    private fun initCursorColor() {
        // force = true lets this style override values already in the context's theme, which is
        // shared by other views using the same context.
        context.theme.applyStyle(R.style.idsTextInputEditTextNormal, true)
    }

    /**
     * This method and all other "initStyle" methods define the visual look of components.
     * These visual changes range from state to state and modifier to modifier.
     * This method dispatches and delegates those tasks to helper methods and other "initStyle"
     * methods for all text components.
     */
    private fun initLabelTextStyle() {
        // The label's resting or raised position decides which typography set is applied.
        if (!isLabelUp) {
            initNonFloatingLabelTextStyle(mFloatingLabelTextView)
        } else {
            initFloatingLabelTextStyle(mFloatingLabelTextView)
        }
    }

    /**
     * The color attribute comes from focusFloatingLabelColorAttr, so only a focused label with
     * coloring enabled gets a state color.
     */
    private fun initFloatingLabelTextStyle(tv: AppCompatTextView) {
        IDSBaseDesignData.setTypography(
            tv,
            focusFloatingLabelColorAttr,
            R.attr.ids_text_input_label_default_font, R.attr.ids_text_input_label_default_font_style, R.attr.ids_text_input_label_floating_font_size, R.attr.ids_text_input_label_default_font_weight, R.attr.ids_text_input_label_floating_line_height)
    }

    private fun initNonFloatingLabelTextStyle(tv: AppCompatTextView) {
        IDSBaseDesignData.setTypography(
            tv,
            R.attr.ids_text_input_label_default_color,
            R.attr.ids_text_input_label_default_font, R.attr.ids_text_input_input_default_font_style, R.attr.ids_text_input_label_default_font_size, R.attr.ids_text_input_label_default_font_weight, R.attr.ids_text_input_label_default_line_height)
    }

    private fun initPlaceholderTextStyle() {
        IDSBaseDesignData.setTypography(
            mPlaceholderTextView,
            R.attr.ids_text_input_placeholder_default_color,
            R.attr.ids_text_input_input_default_font, R.attr.ids_text_input_input_default_font_style, R.attr.ids_text_input_input_default_font_size, R.attr.ids_text_input_input_default_font_weight, R.attr.ids_text_input_input_default_line_height)
    }

    private fun initInputEditTextStyle() {
        IDSBaseDesignData.setTypography(
            editText,
            R.attr.ids_text_input_input_default_color,
            R.attr.ids_text_input_input_default_font, R.attr.ids_text_input_input_default_font_style, R.attr.ids_text_input_input_default_font_size, R.attr.ids_text_input_input_default_font_weight, R.attr.ids_text_input_input_default_line_height)
    }

    private fun initHelperTextStyle() {
        IDSBaseDesignData.setTypography(
            mHelperTextView,
            R.attr.ids_text_input_helper_text_default_color,
            R.attr.ids_text_input_helper_text_default_font, R.attr.ids_text_input_helper_text_default_font_style, R.attr.ids_text_input_helper_text_default_font_size, R.attr.ids_text_input_helper_text_default_font_weight, R.attr.ids_text_input_helper_text_default_line_height)
    }

    /**
     * Error wins over warning; when both are empty, the message view keeps its last style.
     */
    private fun initErrorOrWarningText() {
        val tv = mErrorTextView
        if (errorText.isNotEmpty()) {
            setupErrorTextStyle(tv)
        } else if (warningText.isNotEmpty()) {
            setupWarningTextStyle(tv)
        }
    }

    /**
     * Sets the inline view's type, and so its error appearance, before applying the error color
     * typography.
     */
    private fun setupErrorTextStyle(tv: AppCompatTextView) {
        mErrorInlineValidation.type = IDSInlineValidationMessage.InlineValidationType.error
        IDSBaseDesignData.setTypography(
                tv,
                R.attr.ids_text_input_helper_text_error_color,
                R.attr.ids_text_input_helper_text_default_font,R.attr.ids_text_input_helper_text_default_font_style, R.attr.ids_text_input_helper_text_default_font_size, R.attr.ids_text_input_helper_text_default_font_weight, R.attr.ids_text_input_helper_text_default_line_height)
    }

    private fun setupWarningTextStyle(tv: AppCompatTextView) {
        mErrorInlineValidation.type = IDSInlineValidationMessage.InlineValidationType.warning
        IDSBaseDesignData.setTypography(
                tv,
                R.attr.ids_text_input_helper_text_warning_color,
                R.attr.ids_text_input_helper_text_default_font,R.attr.ids_text_input_helper_text_default_font_style, R.attr.ids_text_input_helper_text_default_font_size, R.attr.ids_text_input_helper_text_default_font_weight, R.attr.ids_text_input_helper_text_default_line_height)
    }

    //applies stylings to customized views/subcomponents that require them
    open fun initCustomViews() {
        // redrawComponent calls this on every redraw, so any subclass that does not override it
        // throws on its first redraw.
        throw UnsupportedOperationException("Extending from IDSTextInputBase requires overriding initCustomViews().")
    }

    /**
     * Called from onMeasure with the offered height and from initDimensions with the current
     * mHeight; the default just stores the value.
     */
    open fun initHeight(height: Int) {
        mHeight = height
    }

    /**
     * The default label color unless floating-label coloring is on and the EditText has focus.
     */
    private val floatingLabelColor: Int
        get() {
            var color = IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_label_default_color)
            if (colorFloatingLabel) {
                if (editText.hasFocus()) color = colorForModifier
            }
            return color
        }

    /**
     * Priority is error, then warning, then active; each check accepts either a non-empty text or
     * the matching InputState.
     */
    private val colorForModifier: Int
        get() {
            var color = IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_label_active_color)
            if (errorText.isNotEmpty() || mInputState == InputState.error) {
                color = IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_label_error_color)
            } else if (warningText.isNotEmpty() || mInputState == InputState.warning) {
                color = IDSBaseDesignData.getThemedColor(context, R.attr.ids_text_input_label_warning_color)
            }
            return color
        }

    /**
     * Branches are tried in order, so an unfocused or uncolored label always gets the default
     * color, whatever the state.
     */
    private val focusFloatingLabelColorAttr: Int
        get() = when {
            !(editText.hasFocus() && colorFloatingLabel) -> R.attr.ids_text_input_label_default_color
            isError -> R.attr.ids_text_input_label_error_color
            warningText.isNotEmpty() || mInputState == InputState.warning -> R.attr.ids_text_input_label_warning_color
            else -> R.attr.ids_text_input_label_active_color
        }

    protected val isError: Boolean
        get() = errorText.isNotEmpty() || mInputState == InputState.error

    /**
     * && binds tighter than ||, so InputState.warning counts even with error text; e.g. error "x"
     * with state warning makes both isError and isWarning true.
     */
    protected val isWarning: Boolean
        get() = errorText.isEmpty() && warningText.isNotEmpty() || mInputState == InputState.warning

    private fun initTextInputAttributes(attrs: AttributeSet?) {
        // Default style arguments of 0 mean only XML and theme values are read; the TypedArray is
        // recycled right after use.
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.IDSTextInput,
                0, 0)
        colorFloatingLabel = a.getBoolean(R.styleable.IDSTextInput_floatingLabelColoring, false)
        // Each setter called here redraws, so the component is restyled several times during
        // construction.
        setAllTextFromXml(a)
        a.recycle()
        // Runs after the texts are set: setting isEnabled calls the setEnabled override, which
        // attaches listeners, so the XML input text does not reach editTextWatcher.
        setEnabledFromXml(attrs)
    }

    private fun setAllTextFromXml(ta: TypedArray) {
        val helperText = ta.getString(R.styleable.IDSTextInput_helperText)
        setHelperText(helperText ?: "")
        val text = ta.getString(R.styleable.IDSTextInput_inputText)
        setInputText(text ?: "")
        val errorText = ta.getString(R.styleable.IDSTextInput_errorText)
        setErrorText(errorText ?: "")
        val warningText = ta.getString(R.styleable.IDSTextInput_warningText)
        setWarningText(warningText ?: "")
        val labelText = ta.getString(R.styleable.IDSTextInput_labelText)
        this.labelText = labelText ?: ""
        val placeholder = ta.getString(R.styleable.IDSTextInput_placeholder)
        this.placeholder = placeholder ?: ""
    }

    private fun setEnabledFromXml(attrs: AttributeSet?) {
        val attrsArray = intArrayOf(android.R.attr.enabled)
        val a = context.theme.obtainStyledAttributes(attrs, attrsArray, 0, 0)
        // Index 0 is android:enabled, the only entry requested; a missing attribute means enabled.
        isEnabled = a.getBoolean(0, true)
        a.recycle()
    }

    /**
     * Does nothing when the color is unchanged; ArgbEvaluator blends the channels, and the
     * duration always comes from the themed time dimension.
     */
    internal fun animateTextViewColor(textView: AppCompatTextView, color: Int) {
        if (textView.currentTextColor != color) {
            val objectAnimator = ObjectAnimator.ofInt(textView, "textColor", *intArrayOf(textView.currentTextColor, color))
            objectAnimator.setEvaluator(ArgbEvaluator())
            val millisDuration = (1000 * Utility.getFloatDimen(context, R.dimen.time_duration_0_2)).toLong()
            objectAnimator.duration = millisDuration
            objectAnimator.start()
        }
    }

    /**
     * This method will handle logic regarding animate font size changes.
     * It will fire the ObjectAnimator with the new value or return if the value didnt change.
     * @param fontSize the font size in dp
     */
    internal fun animateFontSize(textView: AppCompatTextView, fontSize: Float, duration: Long) {
        // The current size is converted to the same units as fontSize, so an equal size skips the
        // animation.
        val currentFontSize = Utility.getDPFromPixels(textView.textSize).toFloat()
        if (currentFontSize == fontSize) return
        animateTextSize(textView, fontSize, currentFontSize, duration)
    }

    private fun animateTextSize(textView: AppCompatTextView, textSize: Float, currentTextSize: Float, duration: Long) {
        // Animates the TextView's textSize property from the current size to the target size.
        val objectAnimator = ObjectAnimator.ofFloat(textView, "textSize", *floatArrayOf(currentTextSize, textSize))
        objectAnimator.setEvaluator(FloatEvaluator())
        objectAnimator.duration = duration
        objectAnimator.start()
    }

    /**
     * Used only on the layout editor path, where no theme-driven redraw runs; a missing attribute
     * comes back null.
     */
    fun setupMockViews(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.IDSTextInput,
                0, 0)
        mFloatingLabelTextView.text = a.getString(R.styleable.IDSTextInput_labelText)
        mockHelperView(a.getString(R.styleable.IDSTextInput_helperText))
        mockValidationView(a.getString(R.styleable.IDSTextInput_errorText), a.getString(R.styleable.IDSTextInput_warningText))
        a.recycle()
    }

    fun mockHelperView(text: String?) {
        // A null text leaves the helper view untouched.
        if (text != null) {
            mHelperTextView.visibility = View.VISIBLE
            mHelperTextView.text = text
            mHelperTextView.setTextColor(Color.parseColor("#8D9096"))
        }
    }

    fun mockValidationView(error: String?, warning: String?) {
        // Blank strings count as absent; when both are absent, nothing is shown. Example: error ""
        // with warning "w" shows the warning.
        val isBlankError = error == null || error.isBlank()
        val isBlankWarning = warning == null || warning.isBlank()
        if (isBlankError && isBlankWarning) return
        val mockError = !isBlankError
        val text = if (mockError) error else warning
        val iconColor = Color.parseColor(if (mockError) "#D52B1E" else "#F95700")
        // The layout, the icon and the text are filled separately; the icon and the text share one
        // tint.
        mockValidationLayout()
        mockValidationIcon(iconColor, mockError)
        mockValidationText(iconColor, text)
    }

    fun mockValidationLayout() {
        mErrorInlineValidation.visibility = View.VISIBLE
        // Fixed pixel values, not scaled for screen density.
        mErrorInlineValidation.iconSpacingRight.layoutParams.width = 20
        mErrorInlineValidation.iconImageView.setPadding(4, 6, 4, 6)
    }

    /**
     * Stacks a tinted badge (a circle for error, a triangle for warning) under a white mark; the
     * later layer draws on top.
     */
    fun mockValidationIcon(iconTint: Int, mockError: Boolean) {
        val criticalMark = ContextCompat.getDrawable(context, R.drawable.ids_badge_critical_mark_ids)
        criticalMark?.setTint(Color.WHITE)
        val badge = ContextCompat.getDrawable(context, if (mockError) R.drawable.ids_badge_circle_bg else R.drawable.ids_badge_triangle_bg)
        badge?.setTint(iconTint)
        val errorDrawable = LayerDrawable(arrayOf(badge, criticalMark))
        mErrorInlineValidation.iconImageView.setImageDrawable(errorDrawable)
    }

    fun mockValidationText(textColor: Int, text: String?) {
        mErrorInlineValidation.inlineMessageTextView.text = text
        mErrorInlineValidation.inlineMessageTextView.setTextColor(textColor)
    }

    /**
     * Replaces any earlier watcher; passing null stops the callbacks.
     */
    fun addIDSTextWatcher(ids: IDSTextWatcher?) {
        textWatcher = ids
    }

    /**
     * Attached by setupListeners and removed when disabled; each change calls the external watcher
     * first, then redraws.
     */
    internal var editTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (textWatcher != null) {
                textWatcher?.onTextChanged(s.toString())
            }
            redrawComponent()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Receives the whole current text as a String after each change.
     */
    interface IDSTextWatcher {
        fun onTextChanged(text: String?)
    }
}
