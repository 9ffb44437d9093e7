package com.intuit.identity.feature.signup.http.graphql

import kotlinx.serialization.Serializable

/**
 * Output of the finish-sign-up mutation, as [SignUpRequest.FinishSignUpResponse] carries it; no
 * field of it is read.
 */
@Serializable
internal class SignUpOutput
