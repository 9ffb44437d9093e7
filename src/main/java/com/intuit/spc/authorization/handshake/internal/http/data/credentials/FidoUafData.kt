package com.intuit.spc.authorization.handshake.internal.http.data.credentials

/**
 * One FIDO UAF registration of the app instance; sent in the fidoUafData list of a push token sync.
 * Nothing in the app builds one yet, so it has no fields of its own.
 */
class FidoUafData
