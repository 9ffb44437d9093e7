/*
 * Holds the outcome of an email check: a status plus an optional suggested address, serialized
 * under the key suggested.
 */
package com.intuit.identity.feature.profilevalidation

import com.intuit.spc.authorization.handshake.internal.http.responses.validate.EmailStatusType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class ValidateEmailResult(
    public val statusType: EmailStatusType,
    @SerialName("suggested")
    public val suggestedEmail: String?,
)
