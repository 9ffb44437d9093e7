/*
 * Wraps one optional realm identifier, null unless given, in a read-only value.
 */
package com.intuit.o11yrumandroid.performance.data

data class RealmInfo(val realmId: String? = null)
