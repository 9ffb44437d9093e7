/*
 * Builds a two-item support action sheet: one item dials the locale's support number, and the
 * other opens support chat. An init block loads the logged-in user on the IO dispatcher into
 * username and clientUrl. onViewCreated assigns the built items and calls reload. Each
 * ContactSupportItem carries its title, icon and click lambda, which it runs both from onClick and
 * from the row's own click listener.
 */
package com.brivador.android.rtb.modules.reportAProblem.selfHelp

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.callPhoneNumber
import com.brivador.android.utils.getCallNoBasedOnLocale
import com.brivador.android.utils.helpers.UIHelperKt
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactSupportActionSheet : ActionSheet() {
    override val fragmentManagerTag: String
        get() = "contact_support_action_sheet"

    private var username: String? = null
    private var clientUrl: String? = null

    /**
     * Lazy, so resources is first read when buildListItems runs in onViewCreated; the number shown
     * here is fetched once, while the call click fetches it again.
     */
    private val callUsTitle: String by lazy {
        "${resources.getString(R.string.call_us)} ${getCallNoBasedOnLocale()}"
    }
    private val textUsTitle: String by lazy {
        // Capitalizes only the first character with root-locale rules, so "chat with us" becomes
        // "Chat with us"; an empty string stays empty.
        resources.getString(R.string.chat_us).replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
        }
    }

    init {
        // Launched at construction on a scope that is not bound to the fragment's lifecycle; when
        // no user is logged in, both fields become empty strings.
        CoroutineScope(Dispatchers.IO).launch {
            with(UserService.getLoggedInUser()) {
                clientUrl = this?.clientUrl ?: ""
                username = this?.username ?: ""
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        items = buildListItems()
        reload()
    }

    private fun buildListItems(): List<ActionSheetItem> = listOf(
        ContactSupportItem(
            title = callUsTitle,
            icon = R.drawable.ic_call,
            contactSupportItemClick = {
                WLog.info("Call support clicked")
                val phoneNo = getCallNoBasedOnLocale()
                callPhoneNumber(phoneNo)
            }
        ),
        ContactSupportItem(
            title = textUsTitle,
            icon = R.drawable.ic_message,
            contactSupportItemClick = {
                WLog.info("BUTTON CLICK: Chat with us")
                UIHelperKt.launchSupportChat()
            }
        )
    )

    inner class ContactSupportItem(
        val title: String,
        val icon: Int,
        val contactSupportItemClick: () -> Unit
    ) : ActionSheetItem() {

        override val viewId: Int
            get() = R.layout.action_sheet_item_left_icon

        override fun onClick() {
            contactSupportItemClick()
        }

        override fun populateView(view: View) {
            view.findViewById<TextView>(R.id.actionSheetLabel).text = title
            view.findViewById<ImageView>(R.id.actionSheetLeftIcon)
                .setImageResource(icon)
            view.setOnClickListener {
                contactSupportItemClick()
            }
        }
    }
}
