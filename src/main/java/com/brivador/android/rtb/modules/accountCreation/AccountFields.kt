/*
 * Names the six fields that a new account is built from.
 */
package com.brivador.android.rtb.modules.accountCreation

enum class AccountFields {
    NAME,
    COMPANY,
    EMAIL,
    PHONE,
    EMPLOYEECOUNT,
    PASSWORD
}
