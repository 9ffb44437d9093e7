package com.brivador.android.rtb.modules.requestForAccess.enterCode

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R

/**
 * The access-code entry: one box per character ([CodeInputViewUtils.DEFAULT_NUM_DIGITS]), typed
 * through the soft keyboard, pasted or copied from a box's long-press menu. A complete code goes
 * to the submit listeners; [code] is two-way bound through [CodeInputViewUtils].
 */
class CodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener,
    View.OnLongClickListener,
    SingleDigitClipboardCallback {

    private val numDigits = CodeInputViewUtils.DEFAULT_NUM_DIGITS
    private val digitViews: List<SingleDigitCodeView>
    private val changeListeners = mutableListOf<OnCodeChangedListener>()
    private val submitListeners = mutableListOf<OnCodeSubmitListener>()
    private var onBackPressed: (() -> Unit)? = null
    private val defaultTextColors = mutableMapOf<SingleDigitCodeView, Int>()

    /** The entered characters, at most one per box. */
    var code: String = ""
        set(value) {
            val newCode = value.filterNot { it.isWhitespace() }.take(numDigits)
            if (field == newCode) return
            field = newCode
            showCode()
            changeListeners.forEach { it.onCodeChanged() }
            if (newCode.length == numDigits) {
                submitListeners.forEach { it.onCodeSubmit(newCode) }
            }
        }

    init {
        if (id == View.NO_ID) id = View.generateViewId()
        isFocusable = true
        isFocusableInTouchMode = true
        digitViews = (0 until numDigits).map { CodeInputViewUtils.createSingleDigitView(this, numDigits) }
        digitViews.forEach { addView(it) }
        CodeInputViewUtils.createConstraints(this, digitViews)
        showCode()
    }

    fun buildSingleDigitLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    fun addListener(listener: OnCodeChangedListener) {
        changeListeners.add(listener)
    }

    fun addSubmitListener(listener: OnCodeSubmitListener) {
        submitListeners.add(listener)
    }

    /** Called when back is pressed while the keyboard is up for the code. */
    fun setOnBackPressed(onBackPressed: () -> Unit) {
        this.onBackPressed = onBackPressed
    }

    /** Shows the boxes in the error colour while [error] (a message id) is set. */
    fun setError(error: Int?) {
        digitViews.forEach { digit ->
            val defaultColor = defaultTextColors.getOrPut(digit) { digit.currentTextColor }
            digit.setTextColor(if (error != null) ContextCompat.getColor(context, R.color.red) else defaultColor)
        }
    }

    /** Clears the code, and brings up the keyboard again when [openKeyboard]. */
    fun resetCode(openKeyboard: Boolean) {
        code = ""
        if (openKeyboard) showKeyboard()
    }

    override fun onClick(v: View?) {
        showKeyboard()
    }

    override fun onLongClick(v: View?): Boolean {
        val anchor = v as? SingleDigitCodeView ?: return false
        PopupMenu(context, anchor).apply {
            menu.add(Menu.NONE, R.id.copy, 0, android.R.string.copy)
            menu.add(Menu.NONE, R.id.paste, 1, android.R.string.paste)
            setOnMenuItemClickListener(anchor)
        }.show()
        return true
    }

    override fun onCopy(): String? = code.takeIf { it.isNotEmpty() }

    override fun onPaste(text: String) {
        code = text
    }

    override fun onCheckIsTextEditor(): Boolean = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        return object : BaseInputConnection(this, false) {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                text?.let { code += it }
                return true
            }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                if (beforeLength > 0) code = code.dropLast(beforeLength)
                return true
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when {
            keyCode == KeyEvent.KEYCODE_DEL -> code = code.dropLast(1)
            event.unicodeChar != 0 && !Character.isWhitespace(event.unicodeChar) ->
                code += event.unicodeChar.toChar()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBackPressed?.let {
                it()
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    private fun showCode() {
        digitViews.forEachIndexed { index, digit ->
            digit.text = code.getOrNull(index)?.toString() ?: CodeInputViewUtils.DEFAULT_EDIT_TEXT_CHAR
        }
    }

    private fun showKeyboard() {
        requestFocus()
        ContextCompat.getSystemService(context, InputMethodManager::class.java)
            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
