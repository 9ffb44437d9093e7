/*
 * Builds EvaluateAuthChallengeModel instances for ViewModelProvider, handing each the identity
 * client taken from the sign-in fragment.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeModel

@Suppress("DuplicatedCode")
internal class EvaluateAuthChallengeModelFactory(
    private val fragment: IdentifierFirstSignInFragment
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class other than EvaluateAuthChallengeModel or one of its supertypes is rejected
        // with IllegalArgumentException.
        return if (modelClass.isAssignableFrom(EvaluateAuthChallengeModel::class.java)) {
            EvaluateAuthChallengeModel(fragment.identityClient) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
