/*
 * Exposes one-shot events for a FIDO prompt being shown and for its final result.
 */
package com.intuit.iip.fido.android

import com.intuit.identity.fido.FidoResult
import com.intuit.iip.common.LiveEvent

interface IFidoAuthRegEvents {
    val promptShown: LiveEvent<Unit>
    val fidoCompleted: LiveEvent<FidoResult>
}
