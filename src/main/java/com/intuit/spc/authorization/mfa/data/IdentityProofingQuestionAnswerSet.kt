/*
 * Serializable holder for a session's identity-proofing questions, each with its choices and the
 * selected answers.
 */
package com.intuit.spc.authorization.mfa.data

import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService
import java.io.Serializable

/**
 * OKBC Question Answer Set wrapper
 */
class IdentityProofingQuestionAnswerSet(var encryptedSessionId: String?) : Serializable {
    /**
     * Accepts null entries, and addQuestion returns whatever ArrayList.add returns, which is
     * always true.
     */
    val questions: ArrayList<IdentityProofingQuestionAnswer?> = ArrayList()

    fun addQuestion(question: IdentityProofingQuestionAnswer?): Boolean {
        return questions.add(question)
    }

    /**
     * OKBC Question Answer wrapper
     */
    class IdentityProofingQuestionAnswer (var questionText: String?) : Serializable {
        var questionId: String? = null
        var answerType: OkHttpIDProofingService.AnswerType = OkHttpIDProofingService.AnswerType.SINGLE
        val choices: ArrayList<IdentityProofingChoice> = ArrayList()
        /**
         * Starts empty, and because it is a list of strings it can hold several selected values.
         */
        var answer: List<String> = emptyList()

        fun addChoice(choice: IdentityProofingChoice): Boolean {
            return choices.add(choice)
        }
    }

    /**
     * OKBC Choice wrapper
     */
    class IdentityProofingChoice(var id: String?, var text: String?) : Serializable
}
