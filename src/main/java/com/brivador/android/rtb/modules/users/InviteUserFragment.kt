package com.brivador.android.rtb.modules.users

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentInviteUserBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.network.BrivaDorAPI
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TLog
import com.brivador.android.utils.getNestedObject
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.extensions.hideKeyboard
import com.brivador.android.utils.isValidEmail
import com.brivador.android.utils.isValidPhoneNumber
import com.brivador.android.utils.toJSON
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * This is a public top-level constant, so other files can read this duplicate-name attempt cap.
 */
const val MAX_DUPLICATE_NAME_ATTEMPTS = 5

class InviteUserFragment : BrivaDorFragment(), AnalyticsTracking {

    override val analyticsScopeArea: String = "user_management"

    override val analyticsScreenName: String = "add_employee"

    private val api: BrivaDorAPI by lazy { BrivaDorAPI.create(context) }

    private lateinit var binding: FragmentInviteUserBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentInviteUserBinding.inflate(inflater, container, false)
        // The root is also kept in the base fragment's view, which the sending snackbar is
        // attached to.
        view = binding.root

        setTitle(getString(R.string.invite_team_member))

        return binding.root
    }

    /**
     * Sets up the navigation bar, screen analytics and the send button, and shows the
     * integrations warning if needed.
     */
    override fun onStart() {
        super.onStart()

        redrawNavigationBar()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.ADDEMPLOYEE)

        // This is set again on every start, which replaces the previous listener instead of adding
        // a second one.
        binding.sendButton.setOnClickListener {
            sendButtonHandler()
        }

        // The warning is offered only while the fragment is attached to an activity.
        activity?.let { hammerheadActivity ->
            AlertDialogHelperKotlin.showIntegrationsWarningDialogIfNeeded(
                hammerheadActivity,
                getString(R.string.team_member)
            )
        }
    }

    /**┈┈┈┈
     * Action for Send button
     *
     * ┈┈┈
     *
     * @param none
     * @return none
     * ┈┈┈┈
     */
    private fun sendButtonHandler() {
        val firstName = binding.inviteUserFirstNameEditText.text.toString()
        val lastName = binding.inviteUserLastNameEditText.text.toString()
        val contactInfo = binding.inviteUserPhoneEmailEditText.text.toString()
        val inviteMethod = getContactMethod(contactInfo)

        if (validatePage(firstName, lastName, contactInfo, inviteMethod)) {
            // validatePage returns true only when inviteMethod is non-null. The let gives a
            // non-null value for the rest of the send flow.
            inviteMethod?.let { contactMethod ->
                val hammerheadActivity = activity ?: return

                hammerheadActivity.hideKeyboard()
                binding.spinnerView.visibility = View.VISIBLE

                val snackbar = SnackBarManager.showIndefiniteSnack(view, getString(R.string.sending_invitation))

                CoroutineScope(Dispatchers.Main).launch {
                    // Creation runs off the main thread because it makes network requests and may
                    // retry them. The result is handled back on Main.
                    val createResult = withContext(Dispatchers.Default) {
                        createUser(firstName, lastName, contactInfo, contactMethod)
                    }

                    // Null covers every failure in createUser: a request error, a missing or
                    // unexpected response, or running out of username attempts.
                    if (createResult == null) {
                        TLog.error("Failed to create user $firstName $lastName!")
                        sendUserCreateAnalytic(contactMethod, false)

                        if (!isAdded) return@launch

                        snackbar.dismiss()

                        hammerheadActivity.runOnUiThread {
                            binding.spinnerView.visibility = View.GONE
                            alertDialogHelper.createAlertDialog(
                                getString(R.string.invitation_failed),
                                getString(R.string.general_error_message_2),
                                layout
                            )
                        }

                        return@launch
                    }

                    sendUserCreateAnalytic(contactMethod, true)

                    // The create result is used only if it carries an API id. The invite needs
                    // that id, and without it nothing further runs.
                    createResult.apiId?.let { userApiId ->

                        val apiResult = withContext(Dispatchers.Default) {
                            UserService.inviteForUser(userApiId, contactMethod)
                        }

                        if (!isAdded) return@launch

                        if (apiResult) {

                            AnalyticsEngine.shared.trackDataEvent(this@InviteUserFragment, AnalyticsLabel.EMPLOYEES_INVITED)
                            InviteUserCoordinator.continueToSuccessFlow(layout, this@InviteUserFragment, createResult)
                        } else {
                            snackbar.dismiss()

                            alertDialogHelper.createAlertDialog(
                                getString(R.string.invitation_failed),
                                getString(R.string.invitation_failed_user_created_error),
                                layout
                            )

                            // The user already exists on the server even though the invite failed,
                            // so the screen is closed instead of staying open for another create
                            // attempt.
                            layout.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**┈┈┈┈
     * Validate user information is correctly properties before proceeding
     *
     * ┈┈┈
     *
     * @param firstNameValue String The user-provided first name
     * @param lastNameValue String The user-provided last name
     * @param contactValue String The user-provided contact information for invitation
     * @param inviteMethod ContactMethod? The filtered invite method from contactValue String
     * @return Boolean Flag to indicate validation status
     * ┈┈┈┈
     */
    private fun validatePage(firstNameValue: String, lastNameValue: String,
                             contactValue: String, inviteMethod: ContactMethod?
    ): Boolean {
        var message = ""
        var validationPassed = false

        // Only the first failing check sets the message, so the dialog shows one problem at a time
        // in the order first name, last name, contact.
        if (firstNameValue.isEmpty()) {
            message = getString(R.string.first_name_required)
        } else if (lastNameValue.isEmpty()) {
            message = getString(R.string.last_name_required)
        } else if (inviteMethod == null) {
            message = getString(R.string.valid_contact_info_required)
        } else {
            validationPassed = true
        }

        /**
         * Check existing user with the contact we're about to send an invite to
         */
        if (validationPassed) {
            when (inviteMethod) {
                ContactMethod.EMAIL -> {
                    if (TimeDatabase.userDao.doesUserExistWithEmail(contactValue)) {
                        validationPassed = false
                        TLog.info("User trying to create new user with an existing email address. Show as invalid.")

                        val emailString = getString(R.string.email).lowercase(Locale.getDefault())
                        message = getString(R.string.email_or_phone_already_exists, emailString)
                    }
                }
                ContactMethod.SMS -> {
                    if (TimeDatabase.userDao.doesUserExistWithPhoneNumber(contactValue)) {
                        validationPassed = false
                        TLog.info("User trying to create new user with an existing phone number. Show as invalid.")

                        val phoneString = getString(R.string.phone_number).lowercase(Locale.getDefault())
                        message = getString(R.string.email_or_phone_already_exists, phoneString)
                    }
                }
                null -> { }
            }
        }

        // Every path that leaves validationPassed false also sets message, so the dialog never
        // shows the empty starting value.
        if (!validationPassed) {
            alertDialogHelper.createAlertDialog("", message, layout)
        }

        return validationPassed
    }

    private fun sendUserCreateAnalytic(inviteMethod: ContactMethod, success: Boolean) {
        // Exactly one count is "1" per call, e.g. EMAIL gives total_emails "1" and total_phone
        // "0". success is sent as "true" or "false".
        val eventLabels = mapOf(
            "total_emails" to ((if (inviteMethod == ContactMethod.EMAIL) "1" else "0")),
            "total_phone" to ((if (inviteMethod == ContactMethod.SMS) "1" else "0")),
            "user_created_success" to success.toString()
        )

        AnalyticsEngine.shared.trackButtonTap(
            context = this,
            label = AnalyticsLabel.ADD_EMPLOYEE_SEND_INVITE,
            buttonDetail = "add_employee_send_invites",
            properties = eventLabels
        )
    }

    /**┈┈┈┈
     * On success of validatePage() create the user on the server
     *
     * ┈┈┈
     *
     * @param firstNameValue String The user's first name
     * @param lastNameValue String The user's last name
     * @param contactValue String The contact information for the invitation
     * @param inviteMethod ContactMethod The way the user will be invited
     * @return Object DBUser information for further use at callsite
     * on success. Null on failure or error.
     * ┈┈┈┈
     */
    internal fun createUser(firstNameValue: String, lastNameValue: String,
                            contactValue: String, inviteMethod: ContactMethod
    ): DbUser? {
        /**
         * If a user with this username already exists, the API will have us try again until
         * another hasn't been used. There will be a maximum of 5 attempts before giving up
         */
        var triedUsernames = mutableSetOf<String>()

        // Each pass tries one username. Only a 417 duplicate-username reply adds that name to
        // triedUsernames and moves on; any other failure returns null at once, so after five
        // duplicates the loop ends and null is returned.
        for (attempts in 1..5) {
            val userName = UserService.deriveUsername(firstNameValue, lastNameValue, triedUsernames)

            // The contact is sent under the method's user property name, e.g. SMS posts it as
            // "mobile_number" and EMAIL as "email".
            val postBody = listOf(
                mapOf(
                    "first_name" to firstNameValue,
                    "last_name" to lastNameValue,
                    "username" to userName,
                    inviteMethod.userPropertyName to contactValue
                )
            ).toJSON()

            TLog.info("Creating a user for $userName. This is attempt $attempts of 5")

            var apiResult: JSONObject
            try {
                apiResult = this.api.apiPost("users", postBody)
            } catch (e: Exception) {
                TLog.error("Failed to send request to create the user!", e)
                return null
            }

            // Only one user is posted per request, and the reply for it is read from results, then
            // users, then "1". If that object is missing, creation is treated as failed.
            val maybeUser = apiResult.getNestedObject("results", "users", "1")

            if (maybeUser == null) {
                TLog.crit("No user found in response to create user request!")
                return null
            }

            val statusCode = maybeUser["_status_code"] as Int

            // Successful status codes are 200 through 299
            if ((200..299).contains(statusCode)) {
                val userString = maybeUser.toString()
                val user = UserService.createUserFromApiString(userString)

                // This will throw if saving the user locally fails
                try {
                    TimeDatabase.userDao.save(user)
                } catch (exception: Exception) {
                    TLog.error("Created user $userName on the server, but failed to save the user locally!")
                    // We must return the user, at this point they exist on the server!
                    // If we don't, we won't track that we sent an invite
                    return user
                }

                TLog.info("Successfully created user $userName")
                return user
            } else if (statusCode == 417) {
                // This means our user creation failed, we should try again with a new username
                val maybeExtra = maybeUser["_status_extra"] as String?
                if (maybeExtra == null) {
                    TLog.crit("Encountered a status 417 without server information on what went wrong!")
                    return null
                }

                // Lowercased with a fixed locale so the "duplicate username" match does not depend
                // on the device language.
                val extra = maybeExtra.lowercase(Locale.US)
                if (extra.contains("duplicate username")) {
                    TLog.info("A user already exists with username $userName! Will retry with a new name, if more retries are available")
                    triedUsernames.add(userName)
                } else {
                    TLog.crit("Encountered a status 417 response that wasn't for a duplicate username! Error was $maybeExtra")
                    return null
                }
            } else {
                TLog.crit("An unexpected status code ($statusCode) was received when creating a user! Not retrying. Response: $apiResult")
                return null
            }
        } // for

        // If we make it here, it's because we've tried X usernames and failed
        return null
    }

    /**
     * Determine the way the contact has provided will be used to invite a user
     * @param contactValue The contact info to extract the invite method from
     * @return Method of user invite
     */
    private fun getContactMethod(contactValue: String): ContactMethod? {
        return when {
            // Email is tested first, so input that would pass both checks is treated as EMAIL.
            contactValue.isValidEmail() -> ContactMethod.EMAIL
            contactValue.isValidPhoneNumber() -> ContactMethod.SMS
            else -> null
        }
    }

    // Ways a user can be invited, with their API name and user property name
    enum class ContactMethod(val apiName: String, val userPropertyName: String) {
        EMAIL("email", "email"),
        SMS("sms", "mobile_number")
    }
}
