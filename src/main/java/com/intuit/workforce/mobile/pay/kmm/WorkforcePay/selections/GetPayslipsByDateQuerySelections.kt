/*
 * Describes which fields the payslips-by-date query selects, as a tree of Apollo CompiledSelection
 * lists that only __root exposes. The tree runs from workersByUserId to an Employee fragment, then
 * payslips, edges and node, and each private list is the child selection of the list declared
 * after it. Object properties initialize top to bottom, so a list used before its own initializer
 * ran would be null, which is why the lists must keep this order.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Date
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Employee
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.EmployeePayslipConnection
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.EmployeePayslipEdge
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.GraphQLID
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.GraphQLString
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Money
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Payslip
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Query
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Worker

internal object GetPayslipsByDateQuerySelections {
  /**
   * Leaf fields of each payslip, and all three are marked non-null.
   */
  private val __node: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build(),
      CompiledField.Builder(
          name = "payDate",
          type = Date.type.notNull()
      ).build(),
      CompiledField.Builder(
          name = "netPay",
          type = Money.type.notNull()
      ).build(),
  )

  /**
   * The node field has no notNull wrapper, so an edge may hold a null payslip.
   */
  private val __edges: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "node",
          type = Payslip.type
      )
      .selections(__node)
      .build()
  )

  /**
   * Neither the edges list nor its elements are wrapped in notNull, so both may be null.
   */
  private val __payslips: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "edges",
          type = EmployeePayslipEdge.type.list()
      )
      .selections(__edges)
      .build()
  )

  /**
   * Payslips are selected only under the Employee fragment. The dateRange bounds are variables
   * resolved from the operation when it runs, while the preset value is fixed.
   */
  private val __onEmployee: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "payslips",
          type = EmployeePayslipConnection.type
      )
      .arguments(listOf(
        CompiledArgument.Builder(Employee.__payslips_filterBy.name,
          mapOf<String, Any?>(
              "payDate" to mapOf<String, Any?>(
                "dateRange" to mapOf<String, Any?>(
                  "gte" to CompiledVariable("endDate"),
                  "lte" to CompiledVariable("startDate")
                )
              ),
              "preset" to "ALL_PAYSLIPS_PAID_BONUS"
            ))
          .build()
      ))
      .selections(__payslips)
      .build()
  )

  /**
   * __typename lets the concrete worker type be matched against the Employee fragment. A worker of
   * any other type gets only __typename and id.
   */
  private val __workersByUserId: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
      ).build(),
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build(),
      CompiledFragment.Builder(
          typeCondition = "Employee",
          possibleTypes = listOf(
            "Employee"
          )
      )
      .selections(__onEmployee)
      .build()
  )

  /**
   * A non-null list of non-null workers, fetched with the operation's input variable under the
   * argument name that Query defines.
   */
  val __root: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "workersByUserId",
          type = Worker.type.notNull().list().notNull()
      )
      .arguments(listOf(
        CompiledArgument.Builder(Query.__workersByUserId_input.name,
          CompiledVariable("input"))
          .build()
      ))
      .selections(__workersByUserId)
      .build()
  )
}
