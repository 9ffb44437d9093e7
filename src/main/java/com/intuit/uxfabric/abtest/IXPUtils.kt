/*
 * Bridges app-side identifiers and authentication to the experiment client. mapToEntityId turns an
 * AssignmentID's type-to-id map into an EntityID. getHeader blocks a background thread until the
 * authentication delegate returns its headers, then keeps only the Authorization value. The
 * companion's loggingDelegate receives the error log when fetching headers fails.
 */
package com.intuit.uxfabric.abtest

import android.os.Looper

import com.intuit.identity.exptplatform.assignment.entities.DefaultEntityIdImpl
import com.intuit.identity.exptplatform.assignment.entities.EntityID
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentIdTypeEnum
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class IXPUtils {

    companion object {
        private var SECONDS_TO_WAIT_FOR_AUTH_HEADERS_DELEGATE = 2000L

        var loggingDelegate: ILoggingDelegate? = null
            set(value) {
                field = value
            }

        /**
         * Converts assignment identifier into an EntityID compatible with IXP client library
         *
         * @param assignmentId map of identifier types and identifiers e.g. IVID, PSEUDONYM
         */
        fun mapToEntityId(assignmentId: AssignmentID): EntityID {
            // Each entity is built under this fixed namespace; with an empty map, no other setter
            // is called before build.
            val entityIDBuilder = DefaultEntityIdImpl.builder()
                .ns("app_fabric_android")

            // Each key is compared against the enum's value strings; a key matching none of them,
            // such as "foo" with "bar", is passed on as a custom id name and value rather than
            // dropped.
            for ((key, value) in assignmentId.typeToId) {
                when (key) {
                    AssignmentIdTypeEnum.IVID.value -> entityIDBuilder.ivid(value)
                    AssignmentIdTypeEnum.IXP_IVID.value -> entityIDBuilder.ixpIvid(value)
                    AssignmentIdTypeEnum.PSEUDONYM_ID.value -> entityIDBuilder.pseudonymId(value)
                    AssignmentIdTypeEnum.ADOBE_MARKETING_CLOUD_VISITOR_ID.value -> entityIDBuilder.adobeMarketingCloudVisitorId(value)
                    AssignmentIdTypeEnum.ADOBE_VISITOR_ID.value -> entityIDBuilder.adobeVisitorId(value)
                    AssignmentIdTypeEnum.REALM_OR_COMPANY_ID.value -> entityIDBuilder.realmOrCompanyId(value)
                    AssignmentIdTypeEnum.AUTH_ID.value -> entityIDBuilder.authId(value)
                    AssignmentIdTypeEnum.MOBILE_DEVICE_ID.value -> entityIDBuilder.mobileDeviceId(value)
                    AssignmentIdTypeEnum.MOBILE_ADVERTISING_ID.value -> entityIDBuilder.mobileAdvertisingId(value)
                    AssignmentIdTypeEnum.HASHED_EMAIL_ID.value -> entityIDBuilder.hashedEmailId(value)
                    AssignmentIdTypeEnum.CAN_ID.value -> entityIDBuilder.canId(value)
                    AssignmentIdTypeEnum.HASHED_PHONENUMBER_ID.value -> entityIDBuilder.hashedPhoneNumberId(value)
                    AssignmentIdTypeEnum.HASHED_TTDESKTOP_ID.value -> entityIDBuilder.hashedTurbotaxDesktopId(value)
                    AssignmentIdTypeEnum.ACCOUNT_ID.value -> entityIDBuilder.accountId(value)
                    else -> entityIDBuilder.customIdNameAndValue(key, value)
                }
            }

            return entityIDBuilder.build()
        }

        /**
         * Fetches authentication headers required for IXP communication
         *
         * @param authDelegate delegate for authentication header provider
         */
        @Throws(Exception::class)
        fun getHeader(authDelegate: IAuthenticationDelegate?): String {
            // Returned unchanged when the delegate is null, yields no completion, or reports
            // Failure, so callers cannot tell those cases apart from the return value alone.
            var result : String = ""
            // runBlocking would stall the UI thread while waiting on the delegate, so a call from
            // the main looper throws instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw Exception("Should not run on the main thread");
            }
            // Suspends the calling background thread until the delegate's coroutine completes on
            // the IO dispatcher, which turns the asynchronous header fetch into a synchronous
            // return.
            runBlocking(Dispatchers.IO) {
                authDelegate?.getAuthHeadersWithCoroutine()?.let { completion ->
                    when (completion) {
                        is ICompletion.Success -> {
                            // The cast throws if the success data is not a Map. A missing
                            // Authorization entry is templated into the text "null", so result is
                            // not left empty in that case.
                            result = "${(completion.data as Map<*, *>)["Authorization"]}"
                        }

                        is ICompletion.Failure -> loggingDelegate?.let { delegate ->
                            delegate.log(
                                LogLevelType.error,
                                "Failed to get authorization: ${completion.error.mErrorCode}:${completion.error.mMessage}", mapOf()
                            )
                        }
                    }
                }
            }
            return result
        }
    }
}
