package com.intuit.spc.authorization.handshake.internal.http.data.credentials

/**
 * Information about the user of the app instance; sent as the engagedSubjectContext of a push token sync.
 * Nothing in the app builds one yet, so it has no fields of its own.
 */
class EngagedSubjectContext
