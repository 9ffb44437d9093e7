/*
 * Serves canned payroll agent responses from a JSON asset after a fixed two-second delay. A
 * mutable companion setting picks which metadata status getConversationData reports. sendMessage
 * keeps a per-instance counter and conversation cache, so every second call appends one message to
 * a growing list. The asset is reread on each call, and an IO failure there yields null data.
 */
package com.intuit.payroll.payrollAgent.data

import android.content.Context

import com.google.gson.Gson
import com.intuit.workforcecommons.logging.WLog

import java.io.IOException
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.datetime.Clock

class PayrollAgentMockDataSource @Inject constructor(
    private val applicationContext: Context
) : IPayrollAgentDataSource {
    enum class ConversationDataMockType {
        Normal,
        Empty,
        Closed,
        Processing,
        Disabled,
    }

    companion object {
        /**
         * Shared by every instance through the companion, so changing it affects all later
         * getConversationData calls.
         */
        var conversationDataMockType = ConversationDataMockType.Normal
    }

    /**
     * Counts sendMessage calls that got past the delay; its parity decides whether a call returns
     * data.
     */
    private var sendMessageCount: Int = 0
    /**
     * Null until the first sendMessage call, then carries the conversation list between calls.
     */
    private var cachedConversations: List<Conversation>? = null

    override suspend fun getConversationData(source: ConversationsListSource): PayrollAgentResponse {
        delay(2000L)
        // The asset-based variants can pass null data when the asset fails to load.
        return PayrollAgentResponse(when(conversationDataMockType) {
            ConversationDataMockType.Normal -> getConversationDataNormalMock()
            ConversationDataMockType.Empty -> getConversationDataEmptyMock()
            ConversationDataMockType.Closed -> getConversationDataClosedMock()
            ConversationDataMockType.Processing -> getConversationDataProcessingMock()
            ConversationDataMockType.Disabled -> getConversationDataDisabledMock()
        })
    }

    private fun getConversationDataNormalMock(): PayrollAgentData? {
        return getMockDataFromAssets(
            "MockPayrollAgentResponse.json",
            PayrollAgentData::class.java
        )
    }

    /**
     * Built in code, so it is the only variant that never reads the asset.
     */
    private fun getConversationDataEmptyMock(): PayrollAgentData {
        return PayrollAgentData(
            metadata = Metadata("open", "", ""),
            conversations = listOf()
        )
    }

    private fun getConversationDataClosedMock(): PayrollAgentData? {
        // Keeps the asset's conversations and replaces only the metadata; null data stays null
        // through the safe call.
        return getConversationDataNormalMock()?.copy(
            metadata = Metadata("closed", "", "")
        )
    }

    private fun getConversationDataProcessingMock(): PayrollAgentData? {
        return getConversationDataNormalMock()?.copy(
            metadata = Metadata("processing", "", "")
        )
    }

    private fun getConversationDataDisabledMock(): PayrollAgentData? {
        return getConversationDataNormalMock()?.copy(
            metadata = Metadata("disabled", "", "")
        )
    }

    override suspend fun sendMessage(
        message: String
    ): PayrollAgentResponse {
        val originalData = getMockDataFromAssets(
            "MockPayrollAgentResponse.json",
            PayrollAgentData::class.java
        )

        // The cache takes precedence, so messages appended earlier persist. With no cache and an
        // unreadable asset, the list is empty.
        val conversations = cachedConversations ?: originalData?.conversations ?: listOf()
        cachedConversations = conversations

        var responseData: PayrollAgentData? = null

        // Only every other call appends the sent message and returns data
        if (sendMessageCount.mod(2) == 1) {
            val newMessageText = "mock_message_${UUID.randomUUID()}"
            val newMessageTime = Clock.System.now().toString()
            val newConversations = conversations.plus(
                Conversation(
                    "test_collection_1",
                    newMessageText,
                    message,
                    "RECEIVED",
                    newMessageTime,
                )
            )
            cachedConversations = newConversations

            // If the asset failed to load, the response data stays null even though the cache
            // already holds the new message.
            responseData = originalData?.copy(
                conversations = newConversations,
            )
        }

        delay(2000L)
        // Raised after the delay, so a call cancelled during the delay leaves the parity
        // unchanged.
        sendMessageCount++
        return PayrollAgentResponse(responseData)
    }

    private fun <T> getMockDataFromAssets(
        filename: String,
        mappingClass: Class<T>
    ): T? {
        try {
            // `use` closes the asset stream even when reading throws.
            val jsonString = applicationContext.assets.open(filename).use { it.readBytes() }.toString(Charsets.UTF_8)
            val data = Gson().fromJson(jsonString, mappingClass)
            WLog.info("PayrollAgentMockDataSource: get data from mock success for class: ${mappingClass.name}")
            return data
        } catch(e: IOException) {
            e.printStackTrace()
            return null
        }
    }
}
