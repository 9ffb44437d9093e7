/*
 * Names the four states a message send can be shown in.
 */
package com.intuit.payroll.payrollAgent.data

enum class SendMessageState {
  Default,
  Sending,
  Failed,
  Offline,
}
