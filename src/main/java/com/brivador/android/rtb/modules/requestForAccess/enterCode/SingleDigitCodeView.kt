/*
 * Shows one digit of a code and handles its popup menu's copy and paste items by passing text
 * between the system clipboard and clipCallback. Paste hands the text of the first clip item to
 * onPaste, and copy stores the result of onCopy as a plain-text clip labelled code. clipCallback
 * must be assigned before any menu item is clicked.
 */
package com.brivador.android.rtb.modules.requestForAccess.enterCode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R

class SingleDigitCodeView : AppCompatTextView, PopupMenu.OnMenuItemClickListener {

    lateinit var clipCallback: SingleDigitClipboardCallback

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (!this::clipCallback.isInitialized) throw NullPointerException("clipCallback wasn't initialized properly.")
        when (item?.itemId) {
            R.id.paste -> {
                // A missing clipboard service ends the click early, and an empty primary clip or a
                // non-text item pastes nothing.
                ContextCompat.getSystemService(context, ClipboardManager::class.java)?.let { clipboard ->
                    clipboard.primaryClip?.getItemAt(0)?.let { itemAt ->
                        itemAt.text?.let { clipCallback.onPaste(it.toString()) }
                    }
                } ?: return false
            }
            R.id.copy -> {
                ContextCompat.getSystemService(context, ClipboardManager::class.java)?.let { clipboard ->
                    val clip = ClipData.newPlainText("code", clipCallback.onCopy())
                    clipboard.setPrimaryClip(clip)
                } ?: return false
            }
        }
        // Every path, handled or not, reports the click as unconsumed.
        return false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(context: Context) : super(context) {}
}
