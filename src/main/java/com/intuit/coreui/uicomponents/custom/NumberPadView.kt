/*
 * A keypad view that inflates its own layout, labels ten digit keys and a decimal point, and
 * forwards each tap to an optional listener, either as the key's text or as a clear event. Every
 * constructor runs init, which registers this view as the click handler of all twelve keys.
 * onClick then tells the delete key apart by its id.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.coreui.R

class NumberPadView: ConstraintLayout, View.OnClickListener {
    /**
     * Clicks are dropped while this is null, so it must be set after construction to receive any
     * key.
     */
    public var numberPadListener: NumberPadListener? = null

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

    interface NumberPadListener {
        public fun onKeyPressed(keyValue: String)
        public fun onClearKeyPressed()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        data class KeyDef(val btnId: Int, val displayText: String)

        // Each key's text both labels its button and becomes the value passed to onKeyPressed, so
        // btn7 reports "7". An empty text marks the one key looked up as an ImageButton.
        val keys = listOf(
            KeyDef(R.id.btn0, "0"),
            KeyDef(R.id.btn1, "1"),
            KeyDef(R.id.btn2, "2"),
            KeyDef(R.id.btn3, "3"),
            KeyDef(R.id.btn4, "4"),
            KeyDef(R.id.btn5, "5"),
            KeyDef(R.id.btn6, "6"),
            KeyDef(R.id.btn7, "7"),
            KeyDef(R.id.btn8, "8"),
            KeyDef(R.id.btn9, "9"),
            KeyDef(R.id.btnDot, "."),
            KeyDef(R.id.btnDelete, ""),
        )

        val viewInflated: View = View.inflate(context, R.layout.layout_numberpad_view, this)

        // Keys with text are Buttons; the delete key (empty text) is an ImageButton
        keys.forEach { key ->
            if (!key.displayText.isEmpty()) {
                viewInflated.findViewById<Button>(key.btnId).apply {
                    setOnClickListener(this@NumberPadView)
                    text = key.displayText
                }
            } else {
                viewInflated.findViewById<ImageButton>(key.btnId).apply {
                    setOnClickListener(this@NumberPadView)
                }
            }
        }

    }

    /**
     * Any view other than btnDelete is cast to Button. This holds because init registers this
     * listener only on the Button keys and on the delete ImageButton.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btnDelete) {
            numberPadListener?.onClearKeyPressed()
        } else {
            numberPadListener?.onKeyPressed((view as Button).text.toString())
        }
    }
}
