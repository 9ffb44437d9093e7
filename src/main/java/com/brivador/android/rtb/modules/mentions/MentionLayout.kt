package com.brivador.android.rtb.modules.mentions

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.TLog

/**
 * MentionLayout contains the MentionEditText and SuggestionView views and handles the interactions
 * between them.
 *
 * MentionLayout#setUp should be called before this view is meant to be used.
 */
class MentionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)  {

    /**
     * Starts as the inflated default view; setUp swaps in an override if one is given.
     */
    var suggestionView: SuggestionView
    var defaultSuggestionView: SuggestionView

    var layout: ConstraintLayout
    val mentionEditText: MentionEditText

    private var type = ""
    private var typeId = -1

    val mentions: ArrayList<Mention>
        get() = mentionEditText.mentions

    val tokenText: String
        get() = mentionEditText.tokenizedText

    init {
        // Initialize layout
        layout = inflate(context, R.layout.mention_layout, this) as ConstraintLayout
        mentionEditText = layout.findViewById(R.id.mention_layout_mention_edit_text)
        defaultSuggestionView = layout.findViewById(R.id.mention_layout_suggestion_view)
        suggestionView = defaultSuggestionView
    }

    /**
     * This must be called for MentionLayout to function properly.
     *
     * @param type The type of mention, for example "users"
     * @param typeId The ID of the type, for example 55651
     * @param overrideSuggestionView An optional SuggestionView override. The layout will be set to
     * WRAP_CONTENT if this is passed in.
     */
    fun setUp(
        type: String,
        typeId: Int,
        overrideSuggestionView: SuggestionView? = null
        ) {
        this.type = type
        this.typeId = typeId

        overrideSuggestionView?.let {
            suggestionView = it
            setWrapContent()
        }

        // Listeners are wired only with a usable type and ID. Otherwise the editor still takes
        // text, but no suggestions appear.
        if (type.isNotBlank() && typeId != -1) {
            suggestionView.setUp(type, typeId)
            suggestionView.onMentionTapped = {
                mentionEditText.insertMention(it)
            }

            // The position is set once for the loading row and again after results arrive, since
            // the row count changes the flip offset.
            mentionEditText.onMentionDetected = { searchTerm, line ->
                suggestionView.suggestionViewAdapter.showLoadingIfNeeded()
                updateSuggestionViewPosition(line)
                suggestionView.getSuggestions(searchTerm) { updateSuggestionViewPosition(line) }
            }

            mentionEditText.onTriggerCleared = {
                suggestionView.clear()
            }
        } else {
            TLog.error("Missing required type and typeId for mentions! type: $type, typeId: $typeId")
        }
    }

    fun setUpTextWithMentions(
        type: String,
        typeId: Int,
        text: String,
        mentions: List<Mention>,
        overrideSuggestionView: SuggestionView? = null
    ) {
        // setUp runs first so the suggestion view and callbacks are wired before the text and
        // spans are set.
        setUp(type, typeId, overrideSuggestionView)
        mentionEditText.setTextWithMentions(text, mentions)
    }

    /**
     * Sets the MentionEditText's text to the provided text, assigning spans to the provided
     * mentions.
     * @param text the text to set
     * @param mentions the list of mentions to add spans to in the text
     */
    fun setTextWithMentions(text: String, mentions: List<Mention>) {
        mentionEditText.setTextWithMentions(text, mentions)
    }

    /**
     * Set the MentionLayout height and MentionEditText height to WRAP_CONTENT
     */
    private fun setWrapContent() {
        var layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layout.layoutParams = layoutParams

        layoutParams = mentionEditText.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mentionEditText.layoutParams = layoutParams
    }

    /**
     * Adjust the top margin on the SuggestionView.
     * If there is not enough room to show the suggestion view below the line
     * with the mention trigger, then move the suggestion view to be above the line instead of below.
     */
    private fun updateSuggestionViewPosition(currentLine: Int) {
        // If there is an override and we aren't using the default overlay suggestion view,
        // then don't make any updates to the position.
        if (suggestionView != defaultSuggestionView) {
            // An override view is laid out by its own container, so no margin is applied.
            return
        }
        updateSuggestionViewMaxNumRows(currentLine)
        // Converts a 4dp gap to pixels, rounded. At density 2.0 this is 8px.
        val extraSpaceDp = (4 * resources.displayMetrics.density + 0.5f).toInt()
        // This is the bottom of the trigger line in visible coordinates plus the gap. Line 2,
        // lineHeight 50, gap 8, scrollY 0 gives 158.
        var newMargin = ((currentLine + 1) * mentionEditText.lineHeight.toInt())  + extraSpaceDp - mentionEditText.scrollY
        // When the list would run past the editor's bottom, it is moved above the trigger line.
        // The shift is its height plus one line and two gaps. The loading state counts as one row.
        if (newMargin >= mentionEditText.height - suggestionView.maxHeightDp) {
            newMargin -= if (suggestionView.suggestionViewAdapter.isShowingLoadingState) {
                suggestionView.rowHeightDp + mentionEditText.lineHeight + (extraSpaceDp * 2)
            } else {
                (suggestionView.numVisibleRows * suggestionView.rowHeightDp) + mentionEditText.lineHeight + (extraSpaceDp * 2)
            }
        }

        (suggestionView.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = newMargin
    }

    /**
     * Updates the max visible rows based on the position of the mention trigger.
     */
    private fun updateSuggestionViewMaxNumRows(currentLine: Int) {
        // This is the bottom of the trigger line after scrolling, measured from the editor's top.
        val mentionPosition = (currentLine + 1) * mentionEditText.lineHeight.toInt() - mentionEditText.scrollY
        val heightBelowMention = mentionEditText.height - mentionPosition
        val extraSpaceDp = (8 * resources.displayMetrics.density + 0.5f).toInt()
        // The list gets the larger of the space above and below the trigger.
        if (mentionPosition > heightBelowMention) {
            // mention is below the middle
            val maxRowsBasedOnVisibleSpace = (mentionPosition - (extraSpaceDp * 2)) / suggestionView.rowHeightDp
            if (maxRowsBasedOnVisibleSpace < suggestionView.maxVisibleRows) {
                suggestionView.currentMaxVisibleRows = maxRowsBasedOnVisibleSpace
            } else {
                suggestionView.currentMaxVisibleRows = suggestionView.maxVisibleRows
            }
        } else {
            // mention is above the middle
            val maxRowsBasedOnVisibleSpace = (heightBelowMention - (extraSpaceDp * 2)) / suggestionView.rowHeightDp
            if (maxRowsBasedOnVisibleSpace < suggestionView.maxVisibleRows) {
                suggestionView.currentMaxVisibleRows = maxRowsBasedOnVisibleSpace
            } else {
                suggestionView.currentMaxVisibleRows = suggestionView.maxVisibleRows
            }
        }
    }
}
