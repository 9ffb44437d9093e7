package com.brivador.android.rtb.modules.notification

// Use this abstract class as a guide to create useful Event Bus events in the future when
// a local broadcast won't suffice. Make sure to always reuse this abstract class to keep
// it easier to make sure all Event Bus events are handled appropriately with unregister calls.
abstract class EventBusEvent
