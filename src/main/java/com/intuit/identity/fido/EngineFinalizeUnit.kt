package com.intuit.identity.fido

/**
 * A Fido Engine finalize response.
 */
object EngineFinalizeUnit : FidoResponseMessage
