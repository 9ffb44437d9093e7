/*
 * Feeds a RecyclerView with two user sections, each optionally preceded by a header row.
 * updateUserLists stores both section lists and flattens them into userListItems. getItemViewType,
 * onCreateViewHolder and onBindViewHolder then read those items to pick, inflate and fill header
 * or user rows. Header rows count users from the stored section lists. The active header also
 * shows the view model's current sort type and calls sortCallback when tapped. User rows ask the
 * view model for each user's invitation to decide the new badge, the more button and the subtext.
 */
package com.brivador.android.rtb.modules.users.manageUsers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserIconView
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.extensions.setHeightDp
import com.brivador.android.utils.extensions.setPaddingDp
import com.brivador.android.utils.extensions.setTextOrHide
import java.util.Date

/**
 * View type returned for UserListHeader items.
 */
private const val HEADER = 0

/**
 * View type for every other item, that is, user rows.
 */
private const val USER_DISPLAY = 1

/**
 * The section lists are kept so header rows can show their counts. The callbacks let the owner
 * handle taps on sort, row details and invite options. vm supplies the sort type and invitation
 * data at bind time.
 */
class UserListAdapter(
    private var firstSectionUsers: List<DbUser> = mutableListOf(),
    private var secondSectionUsers: List<DbUser> = mutableListOf(),
    private var includeHeaders: Boolean = true,
    private var sortCallback: () -> Unit = {},
    private var openDetailsCallback: (user: DbUser) -> Unit = {},
    private var showInviteOptions: (user: DbUser) -> Unit = {},
    private var vm: ManageUsersViewModel
) : RecyclerView.Adapter<UserListAdapter.UserListViewHolder>() {

    /**
     * Joined list of headers and users used by the recycler view. Headers are only added for non-empty sections
     * when includeHeaders is set.
     */
    var userListItems: List<UserListItem> = emptyList()

    // Must be called to fill the list, because userListItems starts empty. For example,
    // first=[A,B] and second=[C] with headers on give [pending header, A, B, active header, C],
    // five items. Each section and its header is skipped when that list is empty.
    fun updateUserLists(
        firstSectionUsers: List<DbUser>,
        secondSectionUsers: List<DbUser>,
        isArchivedView: Boolean
    ) {
        // The order matters below
        val combinedUserItemsList = mutableListOf<UserListItem>()
        // Stored before building the items because HeaderViewHolder.bind reads these sizes for its
        // counts.
        this.firstSectionUsers = firstSectionUsers
        this.secondSectionUsers = secondSectionUsers

        if (firstSectionUsers.isNotEmpty()) {
            if (includeHeaders) combinedUserItemsList.add(UserListHeader(isActiveUsersSection = false))
            // First-section rows count as pending, with the more button and sent time, only
            // outside the archived view.
            val secondSectionListItems = firstSectionUsers.map { UserListObject(it, !isArchivedView) }
            combinedUserItemsList.addAll(secondSectionListItems)
        }
        if (secondSectionUsers.isNotEmpty()) {
            if (includeHeaders) combinedUserItemsList.add(UserListHeader(isActiveUsersSection = true))
            // Second-section rows are never marked pending.
            val firstSectionListItems = secondSectionUsers.map { UserListObject(it, false) }
            combinedUserItemsList.addAll(firstSectionListItems)
        }
        this.userListItems = combinedUserItemsList.toList()
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (userListItems[position]) {
            is UserListHeader -> HEADER
            else -> USER_DISPLAY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListViewHolder {
        return when (viewType) {
            HEADER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.dividing_line_header_item, parent, false)
                return HeaderViewHolder(view)
            }
            USER_DISPLAY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.user_display_item, parent, false)

                view.setHeightDp(64)
                view.setPaddingDp(16)

                return UserViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    override fun getItemCount(): Int = userListItems.size

    // If an item's class does not match the holder, the bind is skipped silently instead of
    // throwing.
    override fun onBindViewHolder(holder: UserListViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(userListItems[position] as? UserListHeader ?: return)
            is UserViewHolder -> holder.bind(userListItems[position] as? UserListObject ?: return)
        }
    }

    // Returns an empty string for a null time. Otherwise the time is formatted and inserted into
    // the string resource. A time today is first wrapped in today_at with an "h:mm aa" clock time,
    // so 3:05 PM today becomes today_at with "3:05 PM". Any other day is formatted as "EEE, MMMM
    // d".
    private fun getDisplayText(time: Date?, stringResId: Int): String {
        time ?: return ""
        val context = BrivaDorMobile.getContext()
        val formattedTime = if (DateTimeHelper.isDateToday(time)) {
            val text = context.getString(R.string.today_at)
            String.format(text, time.toFormat("h:mm aa"))
        } else {
            time.toFormat("EEE, MMMM d")
        }

        val string = context.getString(stringResId)
        return String.format(string, formattedTime)
    }

    inner class HeaderViewHolder(val headerView: View) : UserListViewHolder(headerView) {

        /**
         * The count text uses the singular resource for exactly one user and the quantity format
         * otherwise. For example, 1 pending user gives R.string.pending, while 3 give
         * pending_with_quantity formatted with 3. Empty sections never get a header, so the count
         * is at least 1.
         */
        fun bind(header: UserListHeader) {
            val context = headerView.context

            val headerTextView = headerView.findViewById<TextView>(R.id.headerTextView)

            headerTextView.text = if (!header.isActiveUsersSection) { // Show body text for pending.
                 if (firstSectionUsers.size == 1) {
                    context.getString(R.string.pending)
                } else {
                    String.format(
                        context.getString(R.string.pending_with_quantity),
                        firstSectionUsers.size
                    )
                }
            } else { // Show body text for active.
                 if (secondSectionUsers.size == 1) {
                    context.getString(R.string.active)
                } else {
                    String.format(
                        context.getString(R.string.active_with_quantity),
                        secondSectionUsers.size
                    )
                }
            }

            val headerRightTextView = headerView.findViewById<TextView>(R.id.headerRightTextView)

            // Only the active header shows the sort label and opens the sort sheet. The pending
            // header hides the right text explicitly.
            if (header.isActiveUsersSection) {
                headerRightTextView.setTextOrHide(
                    when (vm.currentSortType) {
                        ManageUsersViewModel.SortType.ALPHABETICAL -> String.format(
                            context.getString(R.string.sort_by_colon),
                            context.getString(R.string.alphabetical_a_z)
                        )
                        ManageUsersViewModel.SortType.RECENT -> String.format(
                            context.getString(R.string.sort_by_colon),
                            context.getString(R.string.recent)
                        )
                    }
                )
                headerRightTextView.setSafeOnClickListener {
                    TLog.info("Showing My Team sort bottom sheet")
                    sortCallback()
                }
            } else {
                headerRightTextView.visibility = View.GONE
            }
        }
    }

    inner class UserViewHolder(val userView: View) : UserListViewHolder(userView) {

        fun bind(userObject: UserListObject) {
            val user = userObject.user
            userView.apply {
                findViewById<UserIconView>(R.id.user_display_item_profile_image).setUser(user)
                findViewById<TextView>(R.id.user_display_item_name).text = user.fullName
                val invite = vm.getInvitationForUser(user)
                // The badge is suppressed for the logged-in user even when the view model reports
                // the invite as new from RFA.
                val isUserNewAndFromRFA = vm.isUserNewAndFromRFA(invite) && user.id != UserService.getLoggedInUserId()

                findViewById<TextView>(R.id.user_display_item_new_badge).visibility =
                    if (isUserNewAndFromRFA) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // The more button shows only on pending rows. Its click listener is set either
                // way.
                findViewById<View>(R.id.user_display_item_more).visibility =
                    if (userObject.isPendingSection) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                findViewById<View>(R.id.user_display_item_more).setOnClickListener {
                    showInviteOptions(user)
                }

                // The subtext is picked in this order. Pending rows show the invite sent time.
                // Otherwise, users who joined via RFA and still count as new show the connected
                // time. Everyone else shows roleText.
                val subText = if (userObject.isPendingSection) {
                    getDisplayText(
                        time = invite?.employeeInviteSentTime,
                        stringResId = R.string.sent_colon
                    )
                } else if (invite?.joinedViaRFA == true && isUserNewAndFromRFA) {
                    getDisplayText(time = invite.rfaConnectedTime, stringResId = R.string.joined_colon)
                } else {
                    user.roleText
                }

                findViewById<TextView>(R.id.user_display_item_subtext).setTextOrHide(subText)

                // Tapping anywhere on the row opens the user's details through the owner's
                // callback.
                setOnClickListener { openDetailsCallback(user) }
            }
        }
    }

    // Common base type so headers and user rows can share one list.
    abstract class UserListItem

    class UserListHeader(val isActiveUsersSection: Boolean) : UserListItem()

    // isPendingSection controls the more button and the sent-time subtext for this row.
    class UserListObject(val user: DbUser, val isPendingSection: Boolean) : UserListItem()

    // Shared holder type so one adapter can hold both header and user holders.
    open class UserListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
