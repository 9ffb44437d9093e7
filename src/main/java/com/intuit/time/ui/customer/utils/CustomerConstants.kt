/*
 * Route name and argument keys for customer details, including keys for the parent customer's id
 * and name and flags marking a customer as parent, child or false positive.
 */
package com.intuit.time.ui.customer.utils

object CustomerConstants {

    // Customer details arguments
    const val CUSTOMER_DETAILS_ROUTE = "customerDetails"
    const val CUSTOMER_ID_KEY = "CUSTOMER_ID_KEY"
    const val PARENT_CUSTOMER_ID_KEY = "CUSTOMER_ID_KEY"
    const val CUSTOMER_NAME_KEY = "CUSTOMER_NAME_KEY"
    const val PARENT_CUSTOMER_NAME_KEY = "CUSTOMER_NAME_KEY"
    const val PARENT_CUSTOMER_ID = "parentCustomerId"
    const val IS_CUSTOMER_PARENT = "is_customer_parent"
    const val IS_CUSTOMER_CHILD = "is_customer_child"
    const val IS_CUSTOMER_FALSE_POSITIVE = "is_customer_false_positive"


}
