/*
 * The four states a data load can report: loading, success, error or empty.
 */
package com.intuit.workforcekmm.time.common

enum class DataState { Loading, Success, Error, Empty}
