/*
 * Plain Exception subclass that carries only a message string, with no extra fields.
 */
package com.intuit.workforcekmm.time.customer.data.models

class CustomerException(message: String) : Exception(message)
