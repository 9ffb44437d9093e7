package com.brivador.android.rtb.modules.notification

import org.greenrobot.eventbus.EventBus

/**
 * This set of helper functions should be copy-and-pasted as a decent starting point for better management of Event Bus events.
 * Ensure that every register call has a corresponding unregister call, and always dispatch events in
 * onCreate/onResume and unregister in onPause/onDestroy. For example:
 *
 * private fun registerIfNeeded() {
 *     if (EventBusUtils.registerIfNeeded(this)) {
 *         // do DAO update on background thread to get initial value
 *         EventBusUtils.post(ClockActionCompleteEvent())
 *     }
 * }
 *
 * private fun unregisterIfNecessary() {
 *    EventBusUtils.unregister(this)
 * }
 *
 * Try not to save data into EventBus events. Not only does it make the code hard for a person to read,
 * it also takes up memory that may only be needed for a couple moments. Instead, use them best as
 * a way to send signals to other classes to either do something from a background thread or update the
 * screen with new data.
 */
class EventBusUtils {

    companion object {
        @JvmStatic
        fun post(event: EventBusEvent) {
            EventBus.getDefault().post(event)
        }

        @JvmStatic
        fun postSticky(event: EventBusEvent) {
            // A sticky event stays held by EventBus and is delivered to subscribers that register
            // later. It stays until removeStickyEvent is called with the same event.
            EventBus.getDefault().postSticky(event)
        }

        @JvmStatic
        fun removeStickyEvent(event: EventBusEvent) {
            EventBus.getDefault().removeStickyEvent(event)
        }

        @JvmStatic
        fun unregister(subscriber: Any) {
            // Pair every registration with this call so EventBus drops its reference to the
            // subscriber.
            EventBus.getDefault().unregister(subscriber)
        }

        /**
         * This method safely initializes your EventBus registration, and it returns a boolean that makes it easy to immediately
         * know when a listener was just added or not in case some sort of update event needs to be dispatched.
         * @return true if class wasn't previously registered.
         */
        @JvmStatic
        fun registerIfNeeded(subscriber: Any): Boolean {
            // Returns true only when this call did the registering. EventBus throws if a
            // subscriber is registered twice, so checking first makes repeat calls harmless.
            // Callers use a true result to post an initial event once.
            var wasntPreviouslyRegistered = false
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
                wasntPreviouslyRegistered = true
            }
            return wasntPreviouslyRegistered
        }
    }
}
