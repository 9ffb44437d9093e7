package com.intuit.workforce.mobile.pay.paychecks.domain.util

/**
 * Number of digits to group together when formatting thousands separators.
 * This is a standard value used in numeric formatting to group digits in threes.
 */
internal const val GROUP_SIZE = 3
