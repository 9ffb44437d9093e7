package com.brivador.android.rtb.modules.mentions

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.debounce
import com.brivador.android.utils.TLog
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@SuppressLint("AppCompatCustomView")
class MentionEditText : EditText {
    var trigger: Char = '@'
    /**
     * Counted by splitting the token on single spaces.
     */
    var maxNumberOfWordsInToken: Int = 2
    var mentionTextColor: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), R.color.blue)
    var mentionHighlightColor: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), R.color.mentionHighlight)
    var inactiveTextColor: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), com.intuit.time.R.color.darkDarkGray)
    var inactiveHighlightColor: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), R.color.mentionInactiveHighlight)

    // Alternative styling for the logged-in user's mentions
    var altTextColor: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), R.color.mentionAltText)
    var altHighlightColor: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), R.color.mentionAltHighlight)

    val mentions = ArrayList<Mention>()

    /**
     * Receives the current token and the cursor's line index.
     */
    var onMentionDetected: (String, Int) -> Unit = { _, _ -> }
    var onTriggerCleared: () -> Unit = {}

    private var isSetUp = false
    internal var isTriggered = false
        /**
         * onTriggerCleared fires on every reset, even when the trigger was already off.
         */
        private set(value) {
            field = value
            if (!value) {
                onTriggerCleared()
            }
        }
    
    /**
     * While true, both text-watcher callbacks and the trigger-range reset in onSelectionChanged
     * ignore changes, so edits made here do not re-enter the mention logic.
     */
    internal var isUpdatingText = false
    /**
     * Holds -1 whenever no trigger is active.
     */
    internal var currentTriggerPosition = -1
    private var currentToken = ""
    /**
     * Read once at construction and used to pick the alternate colours for self-mentions.
     */
    private val loggedInUserId = UserService.getLoggedInUser()?.apiId

    private fun setUpTextListener() {
        this.isSetUp = true
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                s?.let{inner -> internalBeforeTextChanged(inner, start, count, after)}
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let{inner -> internalOnTextChanged(inner, start, before, count) }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    constructor(context: Context) : super(context) {
        this.movementMethod = LinkMovementMethod.getInstance()
        this.setUpTextListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.movementMethod = LinkMovementMethod.getInstance()
        this.setUpTextListener()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.movementMethod = LinkMovementMethod.getInstance()
        this.setUpTextListener()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                // Releasing the back key, which usually closes the keyboard, ends any pending
                // mention.
                this.resetTrigger()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    internal var removedCharacters = ""
    private fun internalBeforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Ignore changes while we are already updating the text
        if (isUpdatingText) return

        // Detect if characters were removed from the text
        val deleting = (count > after)
        removedCharacters = ""

        // Calculate and update the current token (if triggered)
        tryOptional {
            if (deleting) {
                // The removed range is the one reported by the change itself. With one character
                // deleted at 4, this reads 4..5.
                removedCharacters = s.subSequence(start, start + count).toString()

                if (isTriggered) {
                    // If the trigger character was removed, clear the trigger
                    if (removedCharacters == trigger.toString()) {
                        resetTrigger()
                    } else {
                        // Recalculate the current token if some but not all text was deleted
                        this.getSuggestions(s.subSequence(currentTriggerPosition + 1, this.selectionEnd - removedCharacters.length).toString())
                    }
                }
            }
        }
    }

    private fun internalOnTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Ignore changes while we are already updating the text
        if (this.isUpdatingText) return

        // Make sure the text isn't blank
        if (s.isBlank()) return

        // Detect if characters were removed from the text
        val deleting = (before > count)

        tryOptional {
            if (deleting) {
                // If any characters were deleted, clear the current mention span
                if (removedCharacters.isNotBlank()) {
                    this.removeMentions(this.selectionStart, this.selectionEnd)
                }
            } else {
                // Only the first inserted character decides the branch, even when several
                // characters arrive at once, as with a paste.
                val currentCharacter = s[start]

                if (currentCharacter == this.trigger) {
                    // If the trigger character is entered, set up the mention token
                    this.setTrigger(start)
                } else if (currentCharacter == '\n') {
                    // If return is pressed, reset the trigger
                    this.resetTrigger()
                } else if (currentCharacter.isLetterOrDigit() || currentCharacter.isWhitespace()) {
                    if (isTriggered) {
                        // If the token has more than the number of allowed words or is blank, reset the trigger...
                        val token = s.subSequence(currentTriggerPosition + 1, start + count).toString()

                        // Words are counted by splitting on single spaces, so a trailing space
                        // counts as a word. With the limit at 2, "Jo Sm" is kept and "Jo Sm x"
                        // resets, while "Jo " gives ["Jo", ""] and is still kept.
                        if (token.split(" ").size > maxNumberOfWordsInToken || token.isBlank()) {
                            this.resetTrigger()
                        } else {
                            // ...otherwise, recalculate the token if we're triggered
                            this.getSuggestions(token)
                        }
                    } else {
                        // This handles the case in which the user enters a character directly after an existing mention
                        this.keepSpanIntegrity(start, count)
                    }
                } else {
                    // If any other character is entered, close our current mention
                    this.resetTrigger()
                }
            }
        }
    }

    internal fun getSuggestions(token: String) {
        // The token is stored right away so the cursor-range check in onSelectionChanged sees it
        // before the delayed callback runs.
        this.currentToken = token
        debounce(this, 200.toDuration(DurationUnit.MILLISECONDS)) {
             TLog.info("Debounce called")

            // Recalculate the row the cursor is on for filtering
            val row = this.layout.getLineForOffset(this.selectionStart)

            if (currentLine != row) {
                this.currentLine = row
            }

            this.onMentionDetected(token, currentLine)
        }
    }

    val tokenizedText: String
        get() {
            // A separate copy is rewritten so the visible text and its spans stay unchanged. Span
            // positions are read again from the copy on each pass, because every replace shifts
            // the mentions after it.
            val cleaningEditText = EditText(this.context)
            cleaningEditText.setText(text)

            val mentions = this.getMentionSpans(0, text.length)

            if (mentions.isEmpty()) {
                return cleaningEditText.editableText.trim().toString()
            }

            for (mention in mentions) {
                val mentionStart = cleaningEditText.editableText.getSpanStart(mention)
                val mentionEnd = cleaningEditText.editableText.getSpanEnd(mention)
                cleaningEditText.editableText.replace(mentionStart, mentionEnd, mention.mention.token)
            }

            return cleaningEditText.editableText.trim().toString()
        }

    private var currentLine = 0

    fun insertMention(mention: Mention) {
        tryOptional {
            // The replaced range covers the trigger character plus the current token. A trigger at
            // 10 with token "jo" replaces 10..13 with the alias and a space.
            this.isUpdatingText = true

            // Remove the current text from the edit text and replace it with the mention's display alias plus a space
            text.replace(this.currentTriggerPosition, this.currentTriggerPosition + this.currentToken.length + 1, "${mention.displayAlias} ")

            // If the current user is trying to mention themselves, use the alternate colors instead of the standard ones.
            val color = if (loggedInUserId == null || mention.typeId != loggedInUserId)
                    (if (mention.active) mentionHighlightColor else inactiveHighlightColor) else altHighlightColor

            // Self-mentions always take the alternate colours. Other mentions take the standard or
            // inactive colours depending on mention.active.
            val textColor = if (loggedInUserId == null || mention.typeId != loggedInUserId)
                (if (mention.active) mentionTextColor else inactiveTextColor) else altTextColor

            // Create a new mention span
            val mentionSpan = MentionSpan(mention, textColor, color)

            // Apply the span to the mention's display text
            text.setSpan(mentionSpan, this.currentTriggerPosition, this.currentTriggerPosition + mention.displayAlias.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.mentions.add(mention)

            // Reset the mention editText to its original state
            this.resetTrigger()
            this.isUpdatingText = false
        }
        this.isUpdatingText = false
    }

    fun setTextWithMentions(text: String, mentions: List<Mention>) {
        this.isUpdatingText = true
        this.setText(text)
        this.mentions.clear()
        this.mentions.addAll(mentions)

        // For each existing mention, create a corresponding span and set it to the corresponding token's position
        for (mention in mentions) {
            val color = if (loggedInUserId == null || mention.typeId != loggedInUserId)
                (if (mention.active) mentionHighlightColor else inactiveHighlightColor) else altHighlightColor

            val textColor = if (loggedInUserId == null || mention.typeId != loggedInUserId)
                (if (mention.active) mentionTextColor else inactiveTextColor) else altTextColor
            val span = MentionSpan(mention, textColor, color)
            // indexOf finds the first occurrence. Each token is replaced before the next lookup,
            // so repeated tokens map to successive occurrences in list order.
            val tokenPosition = this.text.indexOf(mention.token)

            // Replace the token with the mention's display name
            this.text.replace(tokenPosition, tokenPosition + mention.token.length, mention.displayAlias)

            // Set the span over the updated token
            this.text.setSpan(span, tokenPosition, tokenPosition + mention.displayAlias.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Scroll to the end of the text after loading
        this.setSelection(this.text.length)
        this.isUpdatingText = false
    }

    private fun getMentionSpans(start: Int, end: Int): MutableList<MentionSpan> {
        return this.text.getSpans(start, end, MentionSpan::class.java).toMutableList()
    }

    internal fun removeMentions(start: Int, end: Int) {
        val spans = this.getMentionSpans(start, end)

        // Make sure there is some change to process
        if (spans.isEmpty()) return

        tryOptional {
            // An equal start and end means a single-position deletion. The whole mention turns
            // back into a bare trigger, with the cursor after it, so the user can pick again. For
            // example, "@Jo Smith" at 4..13 becomes "@" at 4 with the cursor at 5.
            if (start == end) {
                // If there is one mention at our current location...
                if (spans.size == 1) {
                    // Delete the existing span from the mentions list
                    val span = spans.first()
                    val spanStart = this.text.getSpanStart(span)
                    val spanEnd = this.text.getSpanEnd(span)
                    val mention = span.mention

                    TLog.info("Removing mention ${mention.displayAlias}")

                    // Delete the span from the mentions list, and remove the span
                    this.mentions.remove(mention)

                    // Update our text to reflect the updated token and return the mention back to a trigger token
                    this.isUpdatingText = true
                    // Replacing the text detaches nothing by itself, so the old span is removed
                    // explicitly afterwards.
                    this.setText(this.text.replace(spanStart, spanEnd, trigger.toString()))
                    text.removeSpan(span)
                    this.setTrigger(spanStart)

                    this.setSelection(spanStart + 1)

                    this.isUpdatingText = false
                }
            } else {
                // Otherwise we need to delete all the spans from our list in this section
                TLog.info("Removing ${spans.size} mentions")

                // A range deletion drops every mention it touched, with no trigger restored.
                for (span in spans) {
                    text.removeSpan(span)
                    this.mentions.remove(span.mention)
                }
            }
        }
    }

    /**
     * A utility function to keep the cursor from being trapped directly inclusively between two mention spans
     *
     * If there's a span right before the cursor, then move the cursor after it
     */
    internal fun keepSpanIntegrity(start: Int, count: Int) {
        // Note: This is not efficient in the slightest
        val spans = this.getMentionSpans(start + count - 1, start + count - 1)

        // Make sure there is some change to process
        if (spans.isEmpty()) return

        // Remove the mention span and reinsert it with an extra space character at the end
        val span = spans.first()
        // A character typed right after a mention touches the span end. A space is inserted at
        // that end, pushing the typed character one place right. For example, alias "Jo" at 0..2
        // plus a typed "x" gives "Jo x", with the span restored to 0..2.
        val spanStart = this.text.getSpanStart(span)
        val spanEnd = this.text.getSpanEnd(span)

        tryOptional {
            this.isUpdatingText = true

            // Remove the existing span
            text.removeSpan(span)

            // Insert an extra space before the new cursor location
            text.insert(spanEnd, " ")

            // Reapply the span to the new string length
            text.setSpan(span, spanStart, spanStart + span.mention.displayAlias.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            this.isUpdatingText = false
       }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // This is required for initialization. Super.onSelectionChanged(...)
        // gets called during the class construction chain before our onTextChangeListener gets set
        if (!isSetUp) {
            super.onSelectionChanged(selStart, selEnd)
            return
        }

        // Reset the trigger if the cursor is out of the trigger's longest possible range
        if (((isTriggered && selStart < currentTriggerPosition)
                        || (selStart > currentTriggerPosition + currentToken.length + 1)) && !isUpdatingText) {
            this.resetTrigger()
        }

        // Find the mention spans within the selection
        val mentionSpans = this.getMentionSpans(selStart, selEnd)

        // Make sure there is some change to process and change the selection if that occurs
        if (mentionSpans.isNotEmpty() && this.mentions.isNotEmpty()) {
            // Selection edges that fall inside or on a mention are moved out to that mention's
            // edges, so a mention is selected or skipped as a whole.
            var newStart = selStart
            var newEnd = selEnd

            // If there are any mention spans over the selection...
            for (span in mentionSpans) {
                val spanStart = this.text.getSpanStart(span)
                val spanEnd = this.text.getSpanEnd(span)

                // If our selection start is over a mention, move it to the start of the mention's span
                if (spanStart <= selStart && selStart <= spanEnd) {
                    newStart = spanStart
                }

                // If our selection end is over a mention, move it to the end of the mention's span
                if (spanStart <= selEnd && selEnd <= spanEnd) {
                    newEnd = spanEnd
                }
            }

            // If the selection is a cursor, select just the updated cursor position
            if (selStart == selEnd) {
                // A bare cursor inside a mention is moved to the mention's end.
                this.setSelection(newEnd)
            } else {
                // Force setSelection to use the correct start and end values
                tryOptional {
                    this.setSelection(newStart, newEnd)
                }
            }
        } else {
            // The base handler is only reached when no selection adjustment was made.
            super.onSelectionChanged(selStart, selEnd)
        }
    }

    internal fun resetTrigger() {
        this.isTriggered = false
        this.currentTriggerPosition = -1
        this.currentToken = ""
    }

    /**
     * The token is left as is. It is only refreshed by the next getSuggestions call.
     */
    private fun setTrigger(position: Int) {
        this.isTriggered = true
        this.currentTriggerPosition = position
    }

    fun clear() {
        this.isUpdatingText = true
        // Clearing is done with the watcher gate on, so it triggers no mention handling.
        this.setText("")
        this.isUpdatingText = false
    }
}
