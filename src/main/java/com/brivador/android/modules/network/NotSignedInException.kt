/*
 * Unchecked exception type carrying no message or cause.
 */
package com.brivador.android.modules.network

class NotSignedInException: RuntimeException()
