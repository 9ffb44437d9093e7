/*
 * Names the two session modes: normal and non-user-interactive.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

enum class SessionState {
    Normal,
    NonUserInteractive
}
