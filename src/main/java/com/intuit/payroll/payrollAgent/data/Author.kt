/*
 * Marks who wrote a chat message, either the user or the agent, and has a check for the user case.
 */
package com.intuit.payroll.payrollAgent.data

sealed class Author {
    object User : Author()
    object Agent : Author()

    fun isUser(): Boolean {
        return this is User
    }
}
