package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction

/**
 * Stores the contact info the challenge collected. A value that was not collected (null) leaves
 * the stored one as it is.
 */
internal fun SecureDataTransaction.updateContactInfo(contactInfo: CollectContactInfoChallengeViewModel.ContactInfo) {
    contactInfo.username?.let { username = it }
    contactInfo.phoneNumber?.let { recoveryPhoneNumber = it }
}
