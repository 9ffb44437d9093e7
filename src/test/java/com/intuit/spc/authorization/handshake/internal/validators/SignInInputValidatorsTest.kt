package com.intuit.spc.authorization.handshake.internal.validators

import org.robolectric.RuntimeEnvironment
import com.intuit.iip.common.util.SignUpSignInInputServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The sign-in SDK's password rules and the text validators of the sign-in and sign-up fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInInputValidatorsTest {

    private val passwordValidator = PasswordValidator(RuntimeEnvironment.getApplication())

    private fun failedRules(password: String?, userId: String? = "jordan.smith", emailIsUserId: Boolean = false) =
        PasswordValidator.ValidationContext(password, userId, userId, emailIsUserId).let { context ->
            passwordValidator.validationRules.filterNot { it.isValid(context) }.map { it.javaClass.simpleName }
        }

    @Test
    fun passwordRules() {
        assertEquals(emptyList<String>(), failedRules("Tr0ub4dor&3"))
        assertTrue(passwordValidator.isValid(PasswordValidator.ValidationContext("Tr0ub4dor&3", "jordan", "jordan", false)))

        assertEquals(listOf("MinLengthRule"), failedRules("Ab1!xyz"))
        assertEquals(listOf("MaxLengthRule"), failedRules("Ab1!" + "x".repeat(29)))
        assertEquals(listOf("UpperAndLowerCaseRule"), failedRules("abcd1234!"))
        assertEquals(listOf("NumberRule"), failedRules("Abcdefgh!"))
        assertEquals(listOf("SpecialCharRule"), failedRules("Abcdefgh1"))
        assertEquals(listOf("NoSpaceRule"), failedRules("Abcd 1234!"))
        assertEquals(listOf("ValidCharactersRule"), failedRules("Abcd1234!\u4e2d"))
        // The user id inside the password (ignoring case), and the password inside the user id.
        assertEquals(listOf("UserIdInPasswordRule"), failedRules("x!JORDAN.SMITH1"))
        assertEquals(listOf("PasswordInUserIdRule"), failedRules("Secret1!", userId = "my-secret1!-account"))
        // A null password is read as empty.
        assertFalse(passwordValidator.isValid(PasswordValidator.ValidationContext(null, null, null, false)))
    }

    @Test
    fun textInputValidators() {
        val userId = RegExTextInputValidator(4, 10, "[a-z]+", 0)
        assertTrue(userId.isValid("  abcd "))
        assertFalse(userId.isValid("abc"))
        assertFalse(userId.isValid("abcdefghijk"))
        assertFalse(userId.isValid("ABCD"))
        // Flags 2 = Pattern.CASE_INSENSITIVE.
        assertTrue(RegExTextInputValidator(4, 10, "[a-z]+", 2).isValid("ABCD"))

        val services = SignUpSignInInputServices(
            emailRegex = "[^@\\s]+@[^@\\s]+\\.[a-z]+",
            phoneRegex = "[0-9+() -]+",
            userIdRegex = "[\\S]+",
            securityAnswerRegex = ".+"
        )
        assertTrue(services.emailAddressValidator.isValid("Jordan@Example.COM"))
        assertFalse(services.emailAddressValidator.isValid("jordan@example"))
        // Signing in accepts any non-empty user id; creating one needs four characters.
        assertTrue(services.userIdValidator.isValid("abc"))
        assertFalse(services.createUserIdValidator.isValid("abc"))
        assertFalse(services.userIdValidator.isValid("x".repeat(SignUpSignInInputServices.MAX_USER_ID_LENGTH + 1)))
    }
}
