package com.intuit.uxfabric.localpubsub

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.intuit.uxfabric.localpubsub.interfaces.AbstractLocalPubSubDelegate
import com.intuit.uxfabric.localpubsub.interfaces.IPublishToWeb
import com.intuit.uxfabric.utils.Logger

import java.util.Date
import java.util.UUID

class LocalPubSubDelegate(private val publishToWeb: IPublishToWeb? = null): AbstractLocalPubSubDelegate(), LifecycleEventObserver {
  companion object {
    private const val TAG = "LocalPubSubDelegate"
    /**
     * Both maps live in the companion, so all instances share one set of subscribers keyed by
     * subscription id; neither map is synchronized.
     */
    internal val activeSubscribers = mutableMapOf<String, Subscriber>()
    internal val inActiveSubscribers = mutableMapOf<String, Subscriber>()
  }

  /**
   * The publish function sends out a message to native components. The publish triggers all
   * subscribe listeners registered by native components.
   * @param topic is the <topic> event used to send the data
   * @param data is the body of the message
   */
    override fun publish(topic: String, data: Any?, isMessageFromWebWidget: Boolean) {
        //check IS_VALID_TOPIC
        if (topic.isBlank()) {
            Logger.logError(TAG, " topic should not be blank ")
            return
        }
        // Delivery is synchronous in subscription order, native subscribers run before the web
        // side is told, and a throwing subscriber stops the rest.
        activeSubscribers.values.toList().forEach { subscriber ->
            if (subscriber.topic == topic) {
                subscriber.onData.invoke(data)
            }
        }
        // Messages that came from the web widget are not sent back to it, which would echo them.
        if (!isMessageFromWebWidget) {
            publishToWeb?.publishMessageToWebWidget(topic, data)
        }
    }

  /**
   * Subscribes to a topic.
   * @param topic is the <topic> event used to subscribe
   * @param onData is run when native side data published on given topic.
   */
    override fun subscribe(topic: String, onData: (Any?) -> Unit): String {
        //check IS_VALID_TOPIC
        if (topic.isBlank()) {
            Logger.logError(TAG, " topic should not be null be blank ")
            return ""
        }

        // Every call gets a fresh random id, so subscribing to one topic twice makes two entries
        // that both receive data.
        val subscribeId = UUID.randomUUID().toString()
        activeSubscribers[subscribeId] = Subscriber(topic, onData)
        Logger.logInfo(TAG, " subscribe success ")
        return subscribeId
    }

  /**
   *  Unsubscribes with subscriptionId.
   *  @param subscriptionId is unique identifier to unsubscribe from that topic.
   */
    override fun unSubscribe(subscriptionId: String): Boolean {
        if (subscriptionId.isBlank()) {
            Logger.logError(TAG, " subscribeId should not be blank ")
            return false
        }


        // Both maps are checked; while in the background the id sits in the inactive map, so it
        // is removed there and does not return on foreground.
        if (activeSubscribers.containsKey(subscriptionId) || inActiveSubscribers.containsKey(subscriptionId)) {
            activeSubscribers.remove(subscriptionId)
            inActiveSubscribers.remove(subscriptionId)
            Logger.logInfo(TAG, " unSubscribe success ")
            return true

        } else {
            Logger.logError(TAG, " subscribeId was not subscribed before ")
            return false
        }
    }

    /**
     * Callback when app goes background
     * @param date: this represents the time when app goes to background.
     */
    override fun onBackground(date: Date?) {
        Logger.logInfo(TAG, " onBackGround ")
        inActiveSubscribers.clear()
        // Publishes made while in the background reach none of these subscribers and are not
        // replayed later.
        inActiveSubscribers.putAll(activeSubscribers)
        activeSubscribers.clear()
    }

    /**
     * Callback when app comes to foreground
     * @param date: this represents the time when app comes to foreground.
     */
    override fun onForeground(date: Date?) {
        Logger.logInfo(TAG, " onForeGround ")
        // Subscriptions made while in the background sit in the active map and are kept alongside
        // the restored ones.
        activeSubscribers.putAll(inActiveSubscribers)
        inActiveSubscribers.clear()
    }

    override fun clear() {
        activeSubscribers.clear()
        inActiveSubscribers.clear()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_STOP->onBackground(Date())
            Lifecycle.Event.ON_RESUME->onForeground(Date())
            Lifecycle.Event.ON_DESTROY->clear()
            else-> {}
        }
    }

    data class Subscriber(
        val topic: String,
        val onData: (Any?) -> Unit
    )
}
