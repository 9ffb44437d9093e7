/*
 * Builds a numeric keypad from an inflated layout and passes each tap to one optional listener.
 * Digit and dot buttons report their own label text, while the image-based delete button reports a
 * clear instead. Every constructor runs init, which wires all twelve keys. The listener may be
 * assigned at any time, and taps are dropped while it is null.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.qbdsandroid.R

class NumberPadView : ConstraintLayout, View.OnClickListener {

    var numberPadListener: NumberPadListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Pairs each button id in the layout with the label it should show and send.
        data class KeyDef(val btnId: Int, val displayText: String)

        val list = listOf(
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
            KeyDef(R.id.btnDelete, ""))

        // Passing this as the root attaches the layout to this view, so the lookups below search
        // this view's own children.
        val view = inflate(context, R.layout.layout_numberpad_view, this)

        list.forEach {
            // An empty display text marks the image-based delete key
            if (it.displayText.isEmpty()) {
                view.findViewById<ImageButton>(it.btnId).setOnClickListener(this)
            } else {
                // Setting the label in code replaces any text from the layout, and onClick later
                // reads this text back, so the label is exactly the string sent to the listener.
                view.findViewById<Button>(it.btnId).apply {
                    setOnClickListener(this@NumberPadView)
                    text = it.displayText
                }
            }
        }
    }

    /**
     * Only the twelve keys from init have this as their click handler, so any id other than
     * btnDelete belongs to a Button.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btnDelete) {
            numberPadListener?.onClearKeyPressed()
        } else {
            numberPadListener?.onKeyPressed((view as Button).text.toString())
        }
    }

    /**
     * Receives a single key label such as "7" or ".", or a clear signal from the delete key.
     */
    interface NumberPadListener {
        fun onKeyPressed(keyValue: String)

        fun onClearKeyPressed()
    }
}
