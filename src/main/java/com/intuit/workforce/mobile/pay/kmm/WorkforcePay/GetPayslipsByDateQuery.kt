/*
 * Defines a GraphQL query that loads the current user's workers and, for employees, the id, pay
 * date and net pay of payslips matched by a fixed preset and a pay date range. The caller supplies
 * optional worker input and dates, which serializeVariables writes through the variables adapter.
 * id(), document() and name() return the companion's constants. The response is parsed by the
 * adapter from adapter() into the nested Data, WorkersByUserId, OnEmployee, Payslips, Edge and
 * Node classes, following the selections set in rootField().
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.adapter.GetPayslipsByDateQuery_ResponseAdapter
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.adapter.GetPayslipsByDateQuery_VariablesAdapter
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.selections.GetPayslipsByDateQuerySelections
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.WorkerInput

/**
 * Each variable defaults to Optional.Absent, so a query built with no arguments sends none of the
 * three variables.
 */
public data class GetPayslipsByDateQuery(
  public val input: Optional<WorkerInput?> = Optional.Absent,
  public val startDate: Optional<Any?> = Optional.Absent,
  public val endDate: Optional<Any?> = Optional.Absent
) : Query<GetPayslipsByDateQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  val ignoreErrors: Boolean = false

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.Query.type
  ).
      selections(GetPayslipsByDateQuerySelections.__root).
      build()

  override fun adapter(): Adapter<Data> = GetPayslipsByDateQuery_ResponseAdapter.Data.obj()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The last argument, read from the adapter context, controls how default Boolean values are
    // written along with the variables.
    GetPayslipsByDateQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }
    
  public companion object {
    public const val OPERATION_ID: String =
        "55a41122d1406efddc45317059b61de71b47fe05e8e6945066f018839d14775c"

    /**
     * Its dollar signs are escaped so that Kotlin keeps them as literal GraphQL variable markers
     * rather than string templates.
     */
    public val OPERATION_DOCUMENT: String
      get() =
          "query GetPayslipsByDate(\$input: WorkerInput, \$startDate: Date, \$endDate: Date) { workersByUserId(input: \$input) { __typename id ... on Employee { payslips(filterBy: { preset: ALL_PAYSLIPS_PAID_BONUS payDate: { dateRange: { lte: \$startDate gte: \$endDate }  }  } ) { edges { node { id payDate netPay } } } } } }"

    public const val OPERATION_NAME: String = "GetPayslipsByDate"
  }

  public data class Data(
    public val workersByUserId: List<WorkersByUserId?>
  ) : Query.Data

  public data class WorkersByUserId(
    public val __typename: String,
    public val id: String,
    public val onEmployee: OnEmployee?
  )

  /**
   * Matches the "... on Employee" fragment of the document, the only place where payslips are
   * selected.
   */
  public data class OnEmployee(
    public val payslips: Payslips?
  )

  public data class Payslips(
    public val edges: List<Edge?>?
  ) {
    /**
     * Returns null when edges is null; otherwise it drops null entries, so [e1, null, e2] becomes
     * [e1, e2].
     */
    public fun edgesFilterNotNull(): List<Edge>? = edges?.filterNotNull()
  }

  public data class Edge(
    public val node: Node?
  )

  /**
   * payDate and netPay are typed Any, so callers must cast or convert them themselves.
   */
  public data class Node(
    public val id: String,
    public val payDate: Any,
    public val netPay: Any
  )
}
