/*
 * Load status of a widget's data. Success and Empty count as success.
 */
package com.intuit.payroll.ui.viewModels

enum class DataState {
  Loading, Success, Error, Empty
}
