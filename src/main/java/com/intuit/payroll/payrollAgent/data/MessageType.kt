/*
 * Sealed set of chat list items, each with an id and text. An item is either an authored message,
 * a timestamp entry or an info line.
 */
package com.intuit.payroll.payrollAgent.data

sealed class MessageType {
    abstract val id: String
    abstract val text: String

    /**
     * The class and its timestamp are open, so subclasses may extend the message and override its
     * timestamp.
     */
    open class Message(
        override val id: String,
        override val text: String,
        val author: Author,
        open val timestamp: String
    ) :
        MessageType()

    data class ConversationTimestamp(
        override val id: String,
        override val text: String,
        val timestamp: String
    ) : MessageType()

    data class ConversationInfo(
        override val id: String,
        override val text: String
    ) : MessageType()
}
