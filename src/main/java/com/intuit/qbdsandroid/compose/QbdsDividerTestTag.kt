/*
 * Holds the test tag QbdsDivider attaches so UI tests can find it.
 */
package com.intuit.qbdsandroid.compose

public object QbdsDividerTestTag {
    public const val QBDS_DIVIDER_TEST_TAG_NAME: String = "QBDSDivider"
}
