/*
 * A field-less singleton that kotlinx.serialization can encode, for typed values that carry no
 * data.
 */
package com.intuit.identity.common

import kotlinx.serialization.Serializable

@Serializable
object NoContent
