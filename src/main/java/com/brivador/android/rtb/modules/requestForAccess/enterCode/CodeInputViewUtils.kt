/*
 * Adapts CodeInputView to data binding and builds its digit views. For the two-way code attribute,
 * setCode pushes a bound value in and a registered OnCodeChangedListener forwards each change to
 * the binding, which then reads the value back through getCode. createSingleDigitView sizes one
 * digit from the screen width and density, and routes the digit's clicks and clipboard actions to
 * CodeInputView. createConstraints then links those id-bearing digits into a horizontal chain
 * inside the parent.
 */
package com.brivador.android.rtb.modules.requestForAccess.enterCode

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import com.brivador.android.hammerhead.R
import kotlin.math.min

/**
 * DIGIT_MAX_WIDTH and DIGIT_HEIGHT are multiplied by display density below, while
 * BETWEEN_DIGIT_MARGIN is used unscaled, as pixels, in both the width sum and the chain margins.
 */
private const val DIGIT_MAX_WIDTH = 100
private const val DIGIT_ASPECT_RATIO = 1.4
private const val DIGIT_HEIGHT = 84
private const val BETWEEN_DIGIT_MARGIN = 8

object CodeInputViewUtils {

    const val DEFAULT_NUM_DIGITS = 6
    const val DEFAULT_EDIT_TEXT_CHAR = " "

    @JvmStatic
    @BindingAdapter("code")
    fun setCode(view: CodeInputView, code: String) {
        // Assigning only when the value differs means a code read back through getCode is not
        // written to the view again.
        if (view.code != code) {
            view.code = code
        }
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "code")
    fun getCode(view: CodeInputView) = view.code

    @JvmStatic
    @BindingAdapter(value = ["app:codeAttrChanged"])
    fun setListeners(view: CodeInputView, listener: InverseBindingListener) {
        // Each call adds another listener, and onChange makes the binding pull the new value
        // through getCode.
        view.addListener(
            object : OnCodeChangedListener {
                override fun onCodeChanged() {
                    listener.onChange()
                }
            }
        )
    }

    @JvmStatic
    @BindingAdapter("error")
    fun setError(view: CodeInputView, error: Int?) {
        view.setError(error)
    }

    /**
     * Example: a width of 1080 px with 6 digits at density 3 gives 1080/6 − 6·8 = 132 against a
     * cap of 300, so the width is 132. With 0 digits the division is infinite, so the cap wins.
     */
    private fun calcDigitWidth(screenWidth: Int, numDigits: Int, density: Float) = min(
        (screenWidth / numDigits.toDouble() - numDigits * BETWEEN_DIGIT_MARGIN).toInt(),
        (DIGIT_MAX_WIDTH * density).toInt()
    )

    /**
     * Continuing that example, 84·3 = 252 and 1.4·132 = 184.8, so the height is 184.
     */
    private fun calcDigitHeight(screenWidth: Int, numDigits: Int, density: Float) = min(
        (DIGIT_HEIGHT * density).toInt(),
        (DIGIT_ASPECT_RATIO * calcDigitWidth(screenWidth, numDigits, density)).toInt()
    )

    // Create view, dynamically calculate size and layout attributes based on number of digits
    // Consider different screen sizes (tablets, etc.) with different density and widths
    fun createSingleDigitView(view: CodeInputView, numDigits: Int): SingleDigitCodeView {
        val screenWidth = view.resources.displayMetrics.widthPixels
        val density = view.resources.displayMetrics.density
        val childView = SingleDigitCodeView(view.context).apply {
            layoutParams = view.buildSingleDigitLayoutParams()
            id = View.generateViewId()
            background = AppCompatResources.getDrawable(view.context, R.drawable.code_input_background)
            width = calcDigitWidth(screenWidth, numDigits, density)
            height = calcDigitHeight(screenWidth, numDigits, density)
            gravity = Gravity.CENTER
            // getDimension already returns pixels, so the size is set in PX to avoid scaling it
            // twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(R.dimen.text_size_date))
            setOnClickListener(view)
            setOnLongClickListener(view)
            clipCallback = view
        }

        return childView
    }

    fun createConstraints(codeInputView: CodeInputView, inputs: List<AppCompatTextView>) {
        ConstraintSet().apply {
            // Cloning keeps the constraints the layout already has, and applyTo at the end writes
            // the combined set back.
            clone(codeInputView)
            inputs.forEachIndexed { index, view ->
                connect(view.id, ConstraintSet.TOP, codeInputView.id, ConstraintSet.TOP)
                if (index == 0) {
                    connect(view.id, ConstraintSet.START, codeInputView.id, ConstraintSet.START)
                }
                if (index in 1 until inputs.size) {
                    val prev = inputs[index - 1]
                    // Neighbours are linked in both directions with the margin, while the first
                    // and last digits are pinned to the parent's start and end.
                    connect(view.id, ConstraintSet.START, prev.id, ConstraintSet.END, BETWEEN_DIGIT_MARGIN)
                    connect(prev.id, ConstraintSet.END, view.id, ConstraintSet.START, BETWEEN_DIGIT_MARGIN)
                }
                if (index == inputs.size - 1) {
                    connect(view.id, ConstraintSet.END, codeInputView.id, ConstraintSet.END)
                }
            }
            createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                inputs.map { it.id }.toIntArray(),
                null,
                ConstraintSet.CHAIN_PACKED
            )
            applyTo(codeInputView)
        }
    }
}
