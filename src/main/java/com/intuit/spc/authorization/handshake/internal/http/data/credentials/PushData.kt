package com.intuit.spc.authorization.handshake.internal.http.data.credentials

/**
 * Push-specific information the credentials service needs for push-based login; sent as the pushData of a push token sync.
 * Nothing in the app builds one yet, so it has no fields of its own.
 */
class PushData
