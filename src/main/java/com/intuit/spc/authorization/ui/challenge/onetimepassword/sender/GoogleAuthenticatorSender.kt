/*
 * Carries an authenticator-app challenge as a parcelable session that keeps only the confirmation
 * type, the client-credential flag and the challenge option. All three are written to a Parcel in
 * a fixed order and rebuilt by CREATOR in that same order. Each verification call builds a fresh
 * GraphQL session from the stored option and flag.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.sender

import android.os.Parcel
import android.os.Parcelable

import com.intuit.identity.IdentityClient
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.GraphQLVerifySession
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifySession

/**
 * A [VerifySession] for authenticator app codes. No code is sent, so [requestCode] only reports the expected
 * code length and [resendCode] does nothing; verification is delegated to a [GraphQLVerifySession].
 */
class GoogleAuthenticatorSender(
    private val confirmationType: GoogleAuthenticatorConfirmationType,
    val useClientCredentials: Boolean,
    val challengeOption: ChallengeOption
) : VerifySession {

    override suspend fun requestCode(identityClient: IdentityClient, challengeType: BaseMFATransaction.ChallengeType): SendOneTimePasswordResult {
        // The confirmation type doubles as the entry type, and its code length is converted to
        // Int, so a configured length of 6 yields codeLength 6.
        return SendOneTimePasswordResult(confirmationType, confirmationType.confirmationCodeLength.toInt())
    }

    override suspend fun verifyCode(identityClient: IdentityClient, oneTimePassword: String, challengeType: BaseMFATransaction.ChallengeType): VerifyOneTimePasswordResult {
        // A new GraphQLVerifySession is created on every call, so nothing from earlier attempts is
        // carried into this verification.
        return GraphQLVerifySession(challengeOption, useClientCredentials).verifyCode(identityClient, oneTimePassword, challengeType)
    }

    override suspend fun resendCode(identityClient: IdentityClient, challengeType: BaseMFATransaction.ChallengeType) { }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(confirmationType)
        // The flag is stored as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (useClientCredentials) 1 else 0)
        // Write order is serializable, int, then challenge option; createFromParcel must read the
        // fields in exactly this sequence.
        challengeOption.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoogleAuthenticatorSender> {
            override fun createFromParcel(source: Parcel): GoogleAuthenticatorSender {
                // Reads mirror writeToParcel's order; a serialized value of another type makes the
                // cast throw.
                return GoogleAuthenticatorSender(
                    source.readSerializable() as GoogleAuthenticatorConfirmationType,
                    source.readInt() != 0,
                    ChallengeOption.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<GoogleAuthenticatorSender?> {
                return arrayOfNulls(size)
            }
        }
    }
}
