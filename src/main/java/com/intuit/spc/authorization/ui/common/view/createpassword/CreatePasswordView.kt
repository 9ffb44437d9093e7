/*
 * A custom LinearLayout for creating a password, with a password field, an optional confirm field
 * and a list of password rule rows. Each text change in the password field runs PasswordValidator,
 * rebuilds the rule rows and shows or hides the confirm field. Each change in the confirm field
 * compares it with the password. Both results feed validPassword and validConfirmPassword, which
 * isValid combines, and the delegate is told of the combined result after each check.
 * setCreatePasswordDelegate must be called before the user edits or focuses the fields, and
 * setScreenId must be called before the focus-out metrics callbacks fire, because both values go
 * through checkNotNull.
 */
package com.intuit.spc.authorization.ui.common.view.createpassword

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.CreatePasswordViewBinding
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment.EditTextFieldErrorDisplayState

class CreatePasswordView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Supplies the rule list, which is read three ways: the whole-password check in
     * validatePassword, the rule rows built at start-up, and the per-rule check in
     * refreshPasswordStatus.
     */
    private val passwordValidator = PasswordValidator(context)

    /**
     * Set true by the validator in validatePassword, then forced false by refreshPasswordStatus
     * when any Basic or Extended rule fails.
     */
    private var validPassword = false
    private var validConfirmPassword = false
    /**
     * When true, isValid ignores the confirmation, and validatePassword leaves the confirm
     * layout's visibility alone.
     */
    private var isHiddenConfirmPassword = false
    private var delegate: CreatePasswordDelegate? = null
    private var screenId: String? = null
    private var offeringId: String? = null

    private var _viewBinding: CreatePasswordViewBinding? = null
    /**
     * Throws IllegalStateException if read before initialize has assigned the binding, so
     * initialize must set _viewBinding before any configure step runs.
     */
    private val viewBinding get() = checkNotNull(_viewBinding)

    init {
        initialize(context)
    }

    /**
     * Returns the typed password only when isValid holds, and null in every other case. For
     * example, a valid password with a blank confirm field gives null unless the confirm field is
     * hidden.
     */
    fun getPassword(): String? {
        return if (isValid())
            viewBinding.passwordEditText.text.toString()
        else
            null
    }

    /**
     * Runs the full check on the current password text, with the same visibility, rule-row and
     * delegate side effects that a keystroke triggers.
     */
    fun validate() {
        validatePassword(viewBinding.passwordEditText.text.toString())
    }

    private fun initialize(context: Context) {
        // Inflates with attachToRoot false and then adds the root by hand, so the binding's root
        // becomes this layout's only child.
        _viewBinding = CreatePasswordViewBinding.inflate(LayoutInflater.from(context), this, false)
        val view = viewBinding.root
        addView(view)

        // Order matters: the rule rows and listeners all reach through viewBinding, so they must
        // come after the inflate above.
        initPasswordRulesLayout()
        configurePasswordEditText()
        configureConfirmPasswordEditText()
    }

    fun setHiddenConfirmPassword(isHiddenConfirmPassword: Boolean) {
        this.isHiddenConfirmPassword = isHiddenConfirmPassword

        // The GO listener is installed only for true. A later call with false does not remove a
        // listener set by an earlier call.
        if (isHiddenConfirmPassword) {
            viewBinding.passwordEditText.setOnEditorActionListener(
                OnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (isValid()) {
                            delegate?.handleCreatePasswordEditorAction()
                            // The key action counts as consumed only when a delegate was there to
                            // handle it. Otherwise false lets the system's default action run.
                            return@OnEditorActionListener delegate != null
                        }
                    }
                    return@OnEditorActionListener false
                })
        }
    }

    private fun initPasswordRulesLayout() {
        for (rule in passwordValidator.validationRules) {
            if (rule.ruleType == ValidationRuleType.Basic) {
                // Passing a null root returns the inflated row itself, which is cast to
                // AppCompatTextView. Every row starts in the inactive style until the first
                // refresh.
                val baseRuleView = inflate(context, R.layout.create_password_view_error_row, null) as AppCompatTextView
                baseRuleView.setText(rule.ruleMessage)
                toInactiveStyleForPasswordRule(baseRuleView)
                viewBinding.passwordRulesLayout.addView(baseRuleView)
            }
        }
    }

    private fun configurePasswordEditText() {
        // Rebuilds the rule rows on every focus change, so they match the current text before
        // being shown or hidden.
        viewBinding.passwordEditText.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            refreshPasswordStatus(viewBinding.passwordEditText.text.toString())
            if (hasFocus) {
                viewBinding.passwordRulesLayout.visibility = VISIBLE
            } else {
                viewBinding.passwordRulesLayout.visibility = GONE
                validateConfirmPassword(viewBinding.confirmPasswordEditText.text.toString())
                // On leaving the password field, the confirm error is shown only when the confirm
                // field already has text that no longer matches. An empty confirm field gets no
                // error here.
                if (viewBinding.confirmPasswordEditText.hasText() && !validConfirmPassword) {
                    setEditTextFieldErrorRowDisplayState(viewBinding.confirmPasswordLayout, EditTextFieldErrorDisplayState.ERROR, R.string.intuit_identity_invalid_confirm_password)
                }
            }
        }

        viewBinding.passwordEditText.setOnFocusOutTextChangedListener { _, _, _ ->
            MetricsEventBroadcaster.broadcastMetricsFieldEvent(
                    checkNotNull(screenId),
                    "Password",
                    "",
                    "dom",
                    "focusout",
                    offeringId
            )
        }

        viewBinding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Validates on every edit, so the rule rows, the confirm visibility and the
                // delegate's notification all follow each keystroke.
                validatePassword(editable.toString())
            }
        })
    }

    private fun configureConfirmPasswordEditText() {
        viewBinding.confirmPasswordEditText.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                onConfirmPasswordFocusOut()
            }
        }

        viewBinding.confirmPasswordEditText.setOnFocusOutTextChangedListener { _, _, _ ->
            MetricsEventBroadcaster.broadcastMetricsFieldEvent(
                    checkNotNull(screenId),
                    "Confirm Password",
                    "",
                    "dom",
                    "focusout",
                    offeringId
            )
        }

        viewBinding.confirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Rechecks the confirmation on each edit. Text that is blank or whitespace-only
                // falls back to the field's own content, as described in
                // refreshConfirmPasswordStatus.
                refreshConfirmPasswordStatus(editable.toString())
            }
        })

        viewBinding.confirmPasswordEditText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_GO) {
                if (isValid()) {
                    delegate?.handleCreatePasswordEditorAction()
                    return@setOnEditorActionListener delegate != null
                }
                false
            } else {
                false
            }
        }
    }

    private fun validatePassword(password: String) {
        // The short-circuit skips the validator when the text is empty or there is no delegate.
        // The user id is passed for both of the context's middle arguments.
        validPassword = password.isNotEmpty() && delegate != null && passwordValidator.isValid(
            PasswordValidator.ValidationContext(
                password,
                checkNotNull(delegate).getUserId(),
                checkNotNull(delegate).getUserId(),
                checkNotNull(delegate).isEmailUserId()
            )
        )

        if (!isHiddenConfirmPassword) {
            // A valid password reveals the confirm field and rechecks any text already typed
            // there. An invalid password hides the field again.
            if (validPassword) {
                viewBinding.confirmPasswordLayout.visibility = VISIBLE
                val confirmPasswordText = viewBinding.confirmPasswordEditText.text.toString()
                if (viewBinding.confirmPasswordEditText.hasText()) {
                    validateConfirmPassword(confirmPasswordText)
                }
            } else {
                viewBinding.confirmPasswordLayout.visibility = GONE
            }
            // Null makes refreshConfirmPasswordStatus read the field's current text, which shows
            // the mismatch error again or clears the confirmation when the field is empty.
            refreshConfirmPasswordStatus(null)
        }

        // This runs after the validator's verdict and can only lower validPassword, so the
        // delegate's notification below sees the stricter result.
        refreshPasswordStatus(password)
        // This throws when no delegate is set, even though the check above allowed a null
        // delegate.
        checkNotNull(delegate).onPasswordChanged(isValid())
    }

    private fun refreshConfirmPasswordStatus(confirmText: String?) {
        var confirmPasswordText = confirmText
        // Blank or null input is replaced by the field's text. If that is empty, the confirmation
        // is marked invalid but no error is set.
        if (confirmPasswordText == null || confirmPasswordText.trim().isEmpty()) {
            confirmPasswordText = viewBinding.confirmPasswordEditText.text.toString()
        }

        // For a non-empty confirmation, validateConfirmPassword sets the flag and the PASSED
        // state. Only a mismatch adds the error here.
        if (confirmPasswordText.isNotEmpty()) {
            validateConfirmPassword(confirmPasswordText)
            if (!validConfirmPassword) {
                setEditTextFieldErrorRowDisplayState(
                        viewBinding.confirmPasswordLayout,
                        EditTextFieldErrorDisplayState.ERROR,
                        R.string.intuit_identity_invalid_confirm_password
                )
            }
        } else {
            validConfirmPassword = false
            // Uses a safe call, so with no delegate this branch only clears the flag.
            delegate?.onPasswordChanged(isValid())
        }
    }

    private fun validateConfirmPassword(confirmPasswordText: String?) {
        val passwordText = viewBinding.passwordEditText.text.toString()

        // The confirmation counts only when both texts are equal and non-empty. For example, "abc"
        // and "abc" gives true, "abc" and "abd" gives false, and "" and "" gives false. A mismatch
        // leaves the existing error or helper text unchanged.
        if (TextUtils.equals(passwordText, confirmPasswordText) && passwordText.isNotEmpty()) {
            validConfirmPassword = true
            setEditTextFieldErrorRowDisplayState(viewBinding.confirmPasswordLayout, EditTextFieldErrorDisplayState.PASSED)
        } else {
            validConfirmPassword = false
        }
        checkNotNull(delegate).onPasswordChanged(isValid())
    }

    private fun onConfirmPasswordFocusOut() {
        // When the text is null, validConfirmPassword keeps its previous value and decides alone
        // whether the error is shown.
        if (viewBinding.confirmPasswordEditText.text != null) {
            validateConfirmPassword(viewBinding.confirmPasswordEditText.text.toString())
        }
        if (!validConfirmPassword) {
            setEditTextFieldErrorRowDisplayState(
                    viewBinding.confirmPasswordLayout,
                    EditTextFieldErrorDisplayState.ERROR,
                    R.string.intuit_identity_invalid_confirm_password
            )
        }
    }

    /**
     * ERROR and WARNING read the first string id, so callers must pass at least one id for those
     * states. Any other state, including null, clears both the error and the helper text and needs
     * no id.
     */
    private fun setEditTextFieldErrorRowDisplayState(
        textInputEditText: TextInputLayout,
        displayState: EditTextFieldErrorDisplayState?,
        vararg errorMessageStringId: Int
    ) {
        when (displayState) {
            EditTextFieldErrorDisplayState.ERROR -> {
                textInputEditText.error = resources.getString(errorMessageStringId[0])
                textInputEditText.helperText = null
            }
            EditTextFieldErrorDisplayState.WARNING -> {
                textInputEditText.helperText = resources.getString(errorMessageStringId[0])
                textInputEditText.error = null
            }
            else -> {
                textInputEditText.error = null
                textInputEditText.helperText = null
            }
        }
    }

    private fun refreshPasswordStatus(password: String) {
        // The rows are rebuilt from scratch on each call, so their order always follows the rule
        // list, with Basic rows first.
        if (viewBinding.passwordRulesLayout.childCount > 0) {
            viewBinding.passwordRulesLayout.removeAllViews()
        }

        for (rule in passwordValidator.validationRules) {
            if (rule.ruleType == ValidationRuleType.Basic) {
                val baseRuleView = inflate(context, R.layout.create_password_view_error_row, null) as AppCompatTextView
                baseRuleView.setText(rule.ruleMessage)

                // A Basic rule shows as success when it passes and as inactive when it fails. It
                // never uses the error style, so a failed Basic rule still reads as pending.
                if (rule.isValid(
                        PasswordValidator.ValidationContext(
                            password,
                            checkNotNull(delegate).getUserId(),
                            checkNotNull(delegate).getUserId(),
                            checkNotNull(delegate).isEmailUserId()
                        )
                    )
                )
                    toSuccessStyleForPasswordRule(baseRuleView)
                else {
                    validPassword = false
                    toInactiveStyleForPasswordRule(baseRuleView)
                }

                viewBinding.passwordRulesLayout.addView(baseRuleView)
            }
        }

        // Extended rules get a row only when they fail, styled as an error and added after all
        // Basic rows. A passing Extended rule leaves no trace.
        for (rule in passwordValidator.validationRules) {
            if (rule.ruleType == ValidationRuleType.Extended) {
                if (!rule.isValid(
                        PasswordValidator.ValidationContext(
                            password,
                            checkNotNull(delegate).getUserId(),
                            checkNotNull(delegate).getUserId(),
                            checkNotNull(delegate).isEmailUserId()
                        )
                    )
                ) {
                    validPassword = false
                    val extendedRuleView =
                        inflate(context, R.layout.create_password_view_error_row, null) as AppCompatTextView
                    extendedRuleView.setText(rule.ruleMessage)
                    toErrorStyleForPasswordRule(extendedRuleView)
                    viewBinding.passwordRulesLayout.addView(extendedRuleView)
                }
            }
        }
    }

    private fun toSuccessStyleForPasswordRule(passwordRuleTV: TextView) {
        passwordRuleTV.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_password_rule_success,
            0,
            0,
            0
        )
        // The tag records which drawable is currently shown, so a row's state can be read back
        // without inspecting its compound drawables.
        passwordRuleTV.tag = R.drawable.ic_password_rule_success
        passwordRuleTV.setTextColor(ContextCompat.getColor(context, R.color.intuit_identity_success_text_color))
    }

    private fun toErrorStyleForPasswordRule(passwordRuleTV: TextView) {
        passwordRuleTV.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_password_rule_error,
            0,
            0,
            0
        )
        passwordRuleTV.tag = R.drawable.ic_password_rule_error
        passwordRuleTV.setTextColor(ContextCompat.getColor(context, R.color.intuit_identity_error_text_color))
    }

    private fun toInactiveStyleForPasswordRule(passwordRuleTV: TextView) {
        passwordRuleTV.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_password_rule_inactive,
            0,
            0,
            0
        )
        passwordRuleTV.tag = R.drawable.ic_password_rule_inactive
        passwordRuleTV.setTextColor(ContextCompat.getColor(context, R.color.intuit_identity_helper_text_color))
    }

    /**
     * For example, a valid password with an empty confirmation returns true when the confirm field
     * is hidden and false otherwise.
     */
    fun isValid(): Boolean {
        return if (isHiddenConfirmPassword) {
            validPassword
        } else {
            validPassword && validConfirmPassword
        }
    }

    /**
     * Needed before any validation, since several paths call checkNotNull on the delegate.
     */
    fun setCreatePasswordDelegate(delegate: CreatePasswordDelegate) {
        this.delegate = delegate
    }

    /**
     * Sent with both focus-out metrics events. It may stay null, unlike screenId.
     */
    fun setOfferingId(offeringId: String) {
        this.offeringId = offeringId
    }

    /**
     * Must be set before either field's focus-out callback fires, because both metrics events use
     * checkNotNull on this value.
     */
    fun setScreenId(screenId: String) {
        this.screenId = screenId
    }
}
