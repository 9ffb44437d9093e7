/*
 * Binds one threaded reply row. It looks up the author in the local user table by the post's local
 * ID, then fills in the avatar, name, relative date and note with mentions. It appends a styled
 * edited marker when needed and sets the more button and unread dot from the post's flags. setUp
 * stores the context, models and callback in fields that the more button's handler reads later, so
 * it must run before any click. The action sheet offers edit and delete only where the post allows
 * them, and each choice reports this holder to the ItemListener.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.viewHolders

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.databinding.AfReplyItemBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.users.UserIconView
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.setTextWithMentions
import com.brivador.android.utils.helpers.DateTimeHelper

class AFReplyItemViewHolder(val binding: AfReplyItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * These lateinit fields are assigned only in setUp; reading them before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var postModel: AFUserPostTypeModel
    lateinit var activityModel: AFActivityModel
    var callback: ItemListener? = null

    private val profileImageView: UserIconView by lazy {binding.afReplyItemProfileImage}
    private val nameTextView by lazy {binding.afReplyItemName}
    private val dateTextView by lazy {binding.afReplyItemDate}
    private val moreButton by lazy {binding.afReplyItemMoreButton}
    private val noteTextView by lazy {binding.afReplyItemNote}
    private val unreadIndicator: View by lazy {binding.afReplyItemUnreadIndicator}

    fun setUp(
        context: Context,
        postModel: AFUserPostTypeModel,
        activityModel: AFActivityModel,
        callback: ItemListener
    ) {
        this.postModel = postModel
        this.context = context
        this.activityModel = activityModel
        this.callback = callback

        setUpReply()
    }

    private fun setUpReply() {
        // Looks the author up by the post's local ID, not by the API userId used in the "you"
        // check below.
        val user = TimeDatabase.userDao.findById(postModel.localUserId)

        // Clears the views before returning, so nothing from a previously bound reply stays shown.
        if (user == null) {
            TLog.crit("No user found for local ID: ${postModel.localUserId} when loading threaded replies!")
            profileImageView.visibility = View.INVISIBLE
            nameTextView.text = ""
            dateTextView.text = ""
            noteTextView.text = ""
            moreButton.visibility = View.GONE
            unreadIndicator.visibility = View.GONE
            return
        }

        profileImageView.visibility = View.VISIBLE
        profileImageView.setUser(user)
        nameTextView.text = user.fullName
        dateTextView.text = "\u2022 ${DateTimeHelper.getInstance().getRelativeDateString(postModel.created, true)}"
        noteTextView.setTextWithMentions(postModel.note, postModel.mentions)

        // The note hides only when it is empty and isEdited() is false; an empty note still shows
        // when isEdited() returns true.
        if (postModel.note.isNotEmpty() || postModel.isEdited()) {
            noteTextView.visibility = View.VISIBLE
        } else {
            noteTextView.visibility = View.GONE
        }

        // Elvis binds tighter than ==, so with no logged-in user the post's userId is compared
        // against 0.
        if (postModel.userId == UserService.getLoggedInUser()?.apiId?.toInt() ?: 0) {
            nameTextView.text = user.fullName + " " + BrivaDorMobile.getContext().getString(com.brivador.android.hammerhead.R.string.you)
        }

        if (postModel.created != postModel.lastModified) {
            // Starting from the TextView's current text keeps the spans set by
            // setTextWithMentions. With note "Hi" and a 6-letter edited string, the result is "Hi
            // edited" (length 9), and the spans below cover indices 3 to 9, so only the word is
            // styled and the space is not.
            val note = SpannableStringBuilder(noteTextView.text)
            val edited =
                BrivaDorMobile.getContext().resources.getString(com.brivador.android.hammerhead.R.string.edited)
            note.append(" $edited")

            note.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BrivaDorMobile.getContext(),
                        com.intuit.time.R.color.darkGray
                    )
                ), note.length - edited.length, note.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            note.setSpan(
                AbsoluteSizeSpan(
                    BrivaDorMobile.getContext().resources.getDimensionPixelSize(
                        com.brivador.android.hammerhead.R.dimen.text_size_small
                    )
                ), note.length - edited.length, note.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            noteTextView.text = note
        }

        // The button shows when at least one of the two permissions is set. Each permission adds
        // its own action in moreButtonClickHandler.
        moreButton.visibility = if (postModel.canEdit || postModel.canDelete) View.VISIBLE else View.GONE
        // Setting the listener on every bind replaces the one from the holder's previous reply.
        moreButton.setOnClickListener { moreButtonClickHandler() }

        // The dot needs all three conditions: the activity counts this reply's creation time as
        // unread, someone other than the logged-in user wrote it, and the user follows the
        // activity.
        if (activityModel.isUnread(postModel.created) && !postModel.createdByLoggedInUser && activityModel.isFollowing) {
            unreadIndicator.visibility = View.VISIBLE
        } else {
            unreadIndicator.visibility = View.GONE
        }
    }

    private fun moreButtonClickHandler() {
        TLog.info("BUTTON CLICK: More button, showing action sheet")

        // The sheet uses the context stored by setUp. It reads postModel's flags at click time,
        // not at bind time.
        BrivaDorActionSheet(context).apply {
            if (postModel.canEdit) {
                addAction(
                    com.brivador.android.hammerhead.R.drawable.ic_edit_hollow,
                    BrivaDorMobile.getContext().getString(com.brivador.android.hammerhead.R.string.edit_reply),
                    "") {
                    TLog.info("BUTTON CLICK: Edit reply")
                    // Passing the holder lets the listener reach its postModel and activityModel.
                    // If no callback was set, the tap is only logged.
                    callback?.onEditButtonClicked(this@AFReplyItemViewHolder)
                }
            }

            if (postModel.canDelete) {
                addAction(
                    com.brivador.android.hammerhead.R.drawable.ic_delete_hollow,
                    BrivaDorMobile.getContext().getString(com.brivador.android.hammerhead.R.string.delete_reply),
                    ""
                ) {
                    TLog.info("BUTTON CLICK: Delete reply")
                    callback?.onDeleteButtonClicked(this@AFReplyItemViewHolder)
                }
            }
        }.show()
    }

    interface ItemListener {
        fun onEditButtonClicked(viewHolder: AFReplyItemViewHolder)
        fun onDeleteButtonClicked(viewHolder: AFReplyItemViewHolder)
    }
}
