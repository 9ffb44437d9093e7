/*
 * A reply bar for an activity feed that pairs a mention-aware text field with send, save-edit and
 * cancel buttons, and reports user actions through a listener. Inflation in init wires a text
 * watcher that enables and tints the send button, plus click handlers that validate the text
 * before calling the callback. setTextWithMentions switches to edit mode, and clear or cancel
 * return to new-reply mode. setUpMentionLayout configures the editor's length limit, hint and
 * mention suggestions. With no callback set, clicks only log.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.utils

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.PostReplyAccessoryBinding
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.mentions.MentionLayout
import com.brivador.android.rtb.modules.mentions.SuggestionView
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelper

class PostReplyAccessory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    companion object {
        /**
         * Serves both as the editor's character cap and as the validation threshold. Validation
         * rejects at greater-or-equal, so a converted length of exactly 2000 is refused.
         */
        const val MAX_LENGTH = 2000
    }

    private lateinit var layout: PostReplyAccessoryBinding

    /**
     * These lazy views all read layout, so they must not be touched before init assigns it; an
     * earlier read would throw for the uninitialized lateinit.
     */
    val mentionLayout: MentionLayout by lazy {
        layout.postReplyAccessoryPostMentionLayout
    }
    private val sendReplyButton: AppCompatImageButton by lazy {
        layout.postReplyAccessorySendButton
    }
    private val cancelReplyButton: AppCompatButton by lazy {
        layout.postReplyCancelEditButton
    }
    private val saveReplyButton: AppCompatButton by lazy {
        layout.postReplySaveEditButton
    }

    interface PostReplyAccessoryListener {
        fun onSendButtonClicked(text: String)
        fun onSaveEditButtonClicked(text: String, mentions: List<Mention>)
        fun onCancelButtonClicked()
    }

    init {
        // Inflation must run first because the listener setup and button wiring below read the
        // lazy views.
        layout = PostReplyAccessoryBinding.inflate(LayoutInflater.from(context), this, true)

        // UI Listeners
        setUpPostButtonListener()

        sendReplyButton.setSafeOnClickListener {
            onSendButtonClicked()
        }
        saveReplyButton.setSafeOnClickListener {
            onSaveEditButtonClicked()
        }
        cancelReplyButton.setSafeOnClickListener {
            onCancelButtonClicked()
        }
    }

    /**
     * Initialized after init runs, but init only registers listeners, so nothing reads callback
     * until a user action.
     */
    var callback: PostReplyAccessoryListener? = null

    private fun setUpPostButtonListener() {
        mentionLayout.mentionEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    when {
                        // Blank covers empty and whitespace-only text, so "  " disables send and
                        // tints it with the plain icon color. Only the send button is toggled;
                        // save stays enabled during editing.
                        s.isBlank() -> {
                            sendReplyButton.isEnabled = false
                            sendReplyButton.setColorFilter(
                                UIHelper.resolveColorFor(
                                    context,
                                    R.attr.iconColor
                                )
                            )
                        }
                        else -> {
                            sendReplyButton.isEnabled = true
                            sendReplyButton.setColorFilter(
                                UIHelper.resolveColorFor(
                                    context,
                                    com.qualtrics.R.attr.colorAccent
                                )
                            )
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) { }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        })
    }

    fun setUpMentionLayout(type: String, typeId: Int, overrideSuggestionView: SuggestionView? = null) {
        mentionLayout.mentionEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        mentionLayout.mentionEditText.textSize = 14F
        // Assigning the array replaces any filters already on the editor with this single cap.
        mentionLayout.mentionEditText.filters =  arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        mentionLayout.mentionEditText.hint = context.getString(R.string.post_a_reply)
        // Runs after the editor properties are set; the suggestion source may be replaced by
        // overrideSuggestionView.
        mentionLayout.setUp(type, typeId, overrideSuggestionView)
    }

    fun setTextWithMentions(text: String, mentions: List<Mention>) {
        mentionLayout.setTextWithMentions(text, mentions)
        // Loading an existing reply implies editing, so save and cancel replace send.
        enableEditReplyMode()
    }

    private fun isValidText(text: String): Boolean {
        val brivaDorDataHelper = BrivaDorDataHelper(context)
        val alertDialogHelper = AlertDialogHelper()

        when {
            text.isBlank() -> return false
            // Measures the length after conversion rather than the editor's character count, so
            // text under the input cap can still be rejected here and shown an alert.
            brivaDorDataHelper.getConvertedLatin1StringLength(text) >= MAX_LENGTH -> {
                TLog.info("Unable to save reply, the message is too long. Showing alert to user.")
                alertDialogHelper.createAlertDialog(context.getString(R.string.activity_feed_add_reply_error_title), context.getString(R.string.projects_post_error_too_long), context)
                return false
            }
        }
        return true
    }

    fun clear() {
        mentionLayout.mentionEditText.clear()
        enableNewReplyMode()
    }

    var allowInteraction: Boolean = true
        set(value) {
            field = value
            // Only the editor is disabled; the buttons keep their click listeners.
            mentionLayout.mentionEditText.isEnabled = field
        }

    private fun enableNewReplyMode() {
        sendReplyButton.visibility = View.VISIBLE
        saveReplyButton.visibility = View.GONE
        cancelReplyButton.visibility = View.GONE
    }

    private fun enableEditReplyMode() {
        sendReplyButton.visibility = View.GONE
        saveReplyButton.visibility = View.VISIBLE
        cancelReplyButton.visibility = View.VISIBLE
    }

    private fun onSendButtonClicked() {
        TLog.info("BUTTON CLICK: Send reply")

        // Send passes only the token text, while save also passes the current mention list.
        val text = mentionLayout.tokenText
        if(isValidText(text)) {
            callback?.onSendButtonClicked(text)
        }
    }

    private fun onSaveEditButtonClicked() {
        TLog.info("BUTTON CLICK: Save reply")

        val text = mentionLayout.tokenText
        if(isValidText(text)) {
            callback?.onSaveEditButtonClicked(text, mentionLayout.mentions)
        }
    }

    private fun onCancelButtonClicked() {
        TLog.info("BUTTON CLICK: Cancel editing reply")

        enableNewReplyMode()
        // Suggestions are dismissed before the listener is told; the typed text is left in place.
        mentionLayout.suggestionView.clear()
        callback?.onCancelButtonClicked()
    }
}
