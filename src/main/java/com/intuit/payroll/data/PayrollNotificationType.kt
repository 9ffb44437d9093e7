package com.intuit.payroll.data

/** Payroll paycheck notification type. */
enum class PayrollNotificationType(val graphqlType: String) {
    /**
     * graphqlType holds the GraphQL type name used for each channel.
     */
    Email("PaystubNotification"),
    Push("PaystubPushNotification")
}
