/*
 * Reads and changes the signed-in worker's payroll email and push notification preferences over
 * GraphQL, and reduces each call to a PayrollSettingsResult of Success, Offline or Failure. Both
 * methods run the network work on Dispatchers.IO. They take the company id from Auth.realmId and
 * the worker id from payrollEmployeeId, and fail early when either is null or empty. Each method
 * calls start() on its workflow object first, then reports the outcome through noConnection(),
 * fail() or end(), chosen by the result type. Both notification states are read from one
 * emailNotifications list and matched by notificationType.
 */
package com.intuit.payroll.data

import com.apollographql.apollo.coroutines.await
import com.intuit.payroll.data.repository.dataSources.local.persistence.payrollEmployeeId
import com.intuit.payroll.data.repository.dataSources.remote.PayrollGraphQLClient
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payroll.mutations.UpdateEmailNotificationsMutation
import payroll.queries.GetPreferencesQuery
import payroll.type.UpdateEmailNotificationInput
import payroll.type.UpdateEmailNotificationsInput

object PayrollSettingsService {
    suspend fun getNotificationSettings(): PayrollSettingsResult {
        // Every early exit uses return@withContext, not a plain return, so the value still reaches
        // the workflow reporting below instead of leaving the function.
        val result = withContext(Dispatchers.IO) {
            GetPayrollSettingsWorkflow.start()

            // The ids are checked while the query arguments are built, so a missing id returns
            // Failure before any request is sent.
            val response = try {
                PayrollGraphQLClient.client().query(
                        GetPreferencesQuery(
                                Auth.realmId?.takeIf { it.isNotEmpty() }
                                        ?: return@withContext PayrollSettingsResult.Failure("No realmId"),
                                payrollEmployeeId.takeIf { it.isNotEmpty() }
                                        ?: return@withContext PayrollSettingsResult.Failure("No workerId")
                        )
                ).await()
            } catch (e: Exception) {
                // A no-internet error becomes Offline and is logged only at info level. Any other
                // exception becomes Failure with its message, or with toString() when the message
                // is null.
                return@withContext when {
                    e.isNoInternetException() -> {
                        WLog.info("No internet when querying notification settings")
                        PayrollSettingsResult.Offline
                    }
                    else -> {
                        WLog.error("Network error querying notification settings ", e)
                        PayrollSettingsResult.Failure(e.message ?: e.toString())
                    }
                }
            }

            // Any non-null errors list fails the whole call, even when data is also present. An
            // empty but non-null list fails too. The messages are joined with ", ".
            response.errors?.apply {
                return@withContext PayrollSettingsResult.Failure("Graphql error returned: ${this.joinToString { it.message }}")
            }

            // A null at any step of this chain gives Failure. The message names the email type
            // even when the whole list is missing.
            val notificationSettings = response.data?.company?.employee?.preferences?.emailNotifications
                    ?: return@withContext PayrollSettingsResult.Failure("Unable to parse ${PayrollNotificationType.Email.graphqlType} result")

            // The first matching entry wins if the type appears more than once. Email and push
            // entries must both be present, so a list holding only the email entry still fails.
            val emailNotificationSettings = notificationSettings.firstOrNull {
                it.notificationType == PayrollNotificationType.Email.graphqlType
            }
                    ?: return@withContext PayrollSettingsResult.Failure("Unable to parse ${PayrollNotificationType.Email.graphqlType} result")

            val pushNotificationSettings = notificationSettings.firstOrNull {
                it.notificationType == PayrollNotificationType.Push.graphqlType
            }
                    ?: return@withContext PayrollSettingsResult.Failure("Unable to parse ${PayrollNotificationType.Push.graphqlType} result")

            return@withContext PayrollSettingsResult.Success(
                    emailEnabled = emailNotificationSettings.enabled,
                    pushEnabled = pushNotificationSettings.enabled
            )
        }

        // This runs after the IO block returns, so reporting happens on the caller's dispatcher.
        when (result) {
            is PayrollSettingsResult.Offline -> GetPayrollSettingsWorkflow.noConnection()
            is PayrollSettingsResult.Failure -> GetPayrollSettingsWorkflow.fail(result.error)
            is PayrollSettingsResult.Success -> GetPayrollSettingsWorkflow.end()
        }

        return result
    }

    /**
     * Sends a one-item change for the given type and returns both states as the server echoes them
     * back. Push changes also go through the email-notification input.
     */
    suspend fun updateNotificationSetting(type: PayrollNotificationType,
                                          enabled: Boolean): PayrollSettingsResult {
        val result = withContext(Dispatchers.IO) {
            UpdatePayrollSettingsWorkflow.start()

            // This is kept so it can be compared against the server's echoed state after the
            // mutation.
            val change = UpdateEmailNotificationInput(type.graphqlType, enabled)
            val mutation = UpdateEmailNotificationsMutation(
                    UpdateEmailNotificationsInput(
                            companyId = Auth.realmId?.takeIf { it.isNotEmpty() }
                                    ?: return@withContext PayrollSettingsResult.Failure("No realmId"),
                            employeeId = payrollEmployeeId.takeIf { it.isNotEmpty() }
                                    ?: return@withContext PayrollSettingsResult.Failure("No workerId"),
                            emailNotifications = listOf(change)
                    )
            )

            val response = try {
                PayrollGraphQLClient.client().mutate(mutation).await()
            } catch (e: Exception) {
                return@withContext when {
                    e.isNoInternetException() -> {
                        WLog.info("No internet when querying notification settings")
                        PayrollSettingsResult.Offline
                    }
                    else -> {
                        WLog.error("Network error querying notification settings", e)
                        PayrollSettingsResult.Failure(e.message ?: e.toString())
                    }
                }
            }

            response.errors?.apply {
                return@withContext PayrollSettingsResult.Failure("Graphql error returned: ${this.joinToString { it.message }}")
            }

            // The mutation response is parsed the same way as the read path, including the
            // requirement that both entries exist.
            val notificationSettings = response.data?.updateEmailNotifications?.emailNotifications
                    ?: return@withContext PayrollSettingsResult.Failure("Unable to parse ${PayrollNotificationType.Email.graphqlType} result")

            val emailNotificationSettings = notificationSettings.firstOrNull {
                it.notificationType == PayrollNotificationType.Email.graphqlType
            }
                    ?: return@withContext PayrollSettingsResult.Failure("Unable to parse ${PayrollNotificationType.Email.graphqlType} result")

            val pushNotificationSettings = notificationSettings.firstOrNull {
                it.notificationType == PayrollNotificationType.Push.graphqlType
            }
                    ?: return@withContext PayrollSettingsResult.Failure("Unable to parse ${PayrollNotificationType.Push.graphqlType} result")

            // A mutation that the server accepted can still fail here. For example, if the request
            // is Push with enabled=true and the echoed push entry reads false, the result is
            // Failure("Push change true did not apply"). The type that was not changed is never
            // checked.
            if(change.notificationType == PayrollNotificationType.Push.graphqlType &&
                    pushNotificationSettings.enabled != change.enabled) {
                return@withContext PayrollSettingsResult.Failure("Push change ${change.enabled} did not apply")
            }

            if(change.notificationType == PayrollNotificationType.Email.graphqlType &&
                    emailNotificationSettings.enabled != change.enabled) {
                return@withContext PayrollSettingsResult.Failure("Email change ${change.enabled} did not apply")
            }

            // Success reports the server's echoed values, not the requested ones.
            return@withContext PayrollSettingsResult.Success(
                    emailEnabled = emailNotificationSettings.enabled,
                    pushEnabled = pushNotificationSettings.enabled
            )
        }

        // The result maps to workflow outcomes the same way as in getNotificationSettings.
        when (result) {
            is PayrollSettingsResult.Offline -> UpdatePayrollSettingsWorkflow.noConnection()
            is PayrollSettingsResult.Failure -> UpdatePayrollSettingsWorkflow.fail(result.error)
            is PayrollSettingsResult.Success -> UpdatePayrollSettingsWorkflow.end()
        }

        return result
    }
}
