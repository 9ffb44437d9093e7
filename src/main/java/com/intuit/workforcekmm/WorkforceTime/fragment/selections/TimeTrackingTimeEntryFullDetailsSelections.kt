/*
 * Describes, as a tree of Apollo compiled selections, every field that a time-entry fragment
 * requests, so that the Apollo runtime can walk response data one field at a time. Each private
 * list is the sub-selection for one object-typed field. `__root` joins those lists to their parent
 * fields by passing each list to `selections()`. The private lists are declared before `__root`,
 * whose initializer reads them, because properties of an object are initialized in textual order.
 * The `notNull()` and `list()` wrappers record the nullability and list shape that the schema
 * gives each field.
 */
package com.intuit.workforcekmm.WorkforceTime.fragment.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.type.AppFoundations_CustomDimensionValue
import com.intuit.workforcekmm.WorkforceTime.type.BusinessTransaction_Department
import com.intuit.workforcekmm.WorkforceTime.type.Commerce_ProductVariant
import com.intuit.workforcekmm.WorkforceTime.type.DataAccess_Contact
import com.intuit.workforcekmm.WorkforceTime.type.Date
import com.intuit.workforcekmm.WorkforceTime.type.DateTime
import com.intuit.workforcekmm.WorkforceTime.type.Decimal
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLBoolean
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Payroll_EmployeeCompensation
import com.intuit.workforcekmm.WorkforceTime.type.Qb_AlternateId1
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ApprovalStatusType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_EntryMethodType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryMeta
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForEntity
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TrackTimeAgainstContact
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3BreakDurationDetails
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DurationDetails
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3TransactionLocationType

/**
 * Holds only immutable lists, which are built once when the object is first accessed and are then
 * shared by every reader.
 */
object TimeTrackingTimeEntryFullDetailsSelections {
  /**
   * Both fields are nullable and have no nested selections. The parent field is a non-null list of
   * non-null entries, so an entry is always present as an object, but its `id` and `nameSpace` may
   * each be null.
   */
  private val __alternateIds = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLString.type
      ).build(),
      CompiledField.Builder(
          name = "nameSpace",
          type = GraphQLString.type
      ).build()
  )

  /**
   * Used only when the concrete `timeFor` type is `WorkerManagement_Employee`. It selects just the
   * non-null `id`, enough to identify the worker without loading the whole record.
   */
  private val __onWorkerManagement_Employee = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build()
  )

  /**
   * The vendor counterpart of the employee branch. It also selects only the non-null `id`.
   */
  private val __onCommerce_Vendor = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build()
  )

  /**
   * `timeFor` is polymorphic, so `__typename` is selected to let the runtime decide which fragment
   * applies. Each fragment lists a single concrete type in `possibleTypes`. For example, a value
   * whose `__typename` is `Commerce_Vendor` matches only the second fragment and yields its `id`.
   * A type that matches neither fragment yields only `__typename`.
   */
  private val __timeFor = listOf(
      CompiledField.Builder(
          name = "__typename",
          type = GraphQLString.type.notNull()
      ).build(),
      CompiledFragment.Builder(
          typeCondition = "WorkerManagement_Employee",
          possibleTypes = listOf("WorkerManagement_Employee")
      ).selections(__onWorkerManagement_Employee).build(),
      CompiledFragment.Builder(
          typeCondition = "Commerce_Vendor",
          possibleTypes = listOf("Commerce_Vendor")
      ).selections(__onCommerce_Vendor).build()
  )

  /**
   * Splits the entry's duration into `hours`, `minutes` and `seconds`, each a nullable Int. It is
   * kept separate from the break list below because each list belongs to a different parent field
   * and schema type, even though their contents match.
   */
  private val __v3DurationDetails = listOf(
      CompiledField.Builder(
          name = "hours",
          type = GraphQLInt.type
      ).build(),
      CompiledField.Builder(
          name = "minutes",
          type = GraphQLInt.type
      ).build(),
      CompiledField.Builder(
          name = "seconds",
          type = GraphQLInt.type
      ).build()
  )

  /**
   * Has the same three nullable Int parts as `__v3DurationDetails`, but applies to the break
   * duration under `TimeTracking_V3BreakDurationDetails`.
   */
  private val __v3BreakDurationDetails = listOf(
      CompiledField.Builder(
          name = "hours",
          type = GraphQLInt.type
      ).build(),
      CompiledField.Builder(
          name = "minutes",
          type = GraphQLInt.type
      ).build(),
      CompiledField.Builder(
          name = "seconds",
          type = GraphQLInt.type
      ).build()
  )

  /**
   * This is the innermost level of the path `timeAgainstContactDAS`, then `customer`, then these
   * fields. `id` is non-null but `displayName` may be null, so callers showing a name need a
   * fallback.
   */
  private val __customer = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build(),
      CompiledField.Builder(
          name = "displayName",
          type = GraphQLString.type
      ).build()
  )

  /**
   * The intermediate object selects nothing but `customer`, which is itself nullable. An entry
   * with no contact therefore has either a null `timeAgainstContactDAS` or a null `customer`.
   */
  private val __timeAgainstContactDAS = listOf(
      CompiledField.Builder(
          name = "customer",
          type = DataAccess_Contact.type
      ).selections(__customer).build()
  )

  /**
   * Selects only the non-null `id` of the custom dimension value, so the value is referenced by
   * `id` rather than expanded.
   */
  private val __class = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build()
  )

  /**
   * Selects only the non-null `id` of the product variant used as the service item.
   */
  private val __serviceItem = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build()
  )

  /**
   * Selects only the non-null `id` of the employee compensation record used as the payroll item.
   */
  private val __payrollItem = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build()
  )

  /**
   * Points at the same schema type as `payrollItem` and has identical content. It is still a
   * separate list because it hangs under its own field name in `__root`.
   */
  private val __v3PayrollItem = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build()
  )

  /**
   * Unlike the other id-only selections, the department `id` has no `notNull()`, so it may be null
   * even when `department` itself is present.
   */
  private val __department = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type
      ).build()
  )

  /**
   * Every audit field here is nullable. `version` is a String rather than a number, so callers
   * must compare it as text.
   */
  private val __meta = listOf(
      CompiledField.Builder(
          name = "createdAt",
          type = DateTime.type
      ).build(),
      CompiledField.Builder(
          name = "updatedAt",
          type = DateTime.type
      ).build(),
      CompiledField.Builder(
          name = "createdBy",
          type = GraphQLString.type
      ).build(),
      CompiledField.Builder(
          name = "version",
          type = GraphQLString.type
      ).build()
  )

  /**
   * The public entry point that the runtime reads for this fragment. Only `id`, `alternateIds`,
   * `timeForType` and `timeFor` are non-null; every other field may be absent or null. Scalars
   * have no sub-selection, and object fields attach the private lists above. `v3TimeChargeId`
   * names the schema `Long` type by its fully qualified path so that it is not confused with
   * `kotlin.Long`.
   */
  val __root: List<CompiledSelection> = listOf(
      CompiledField.Builder(
          name = "id",
          type = GraphQLID.type.notNull()
      ).build(),
      CompiledField.Builder(
          name = "alternateIds",
          type = Qb_AlternateId1.type.notNull().list().notNull()
      ).selections(__alternateIds).build(),
      CompiledField.Builder(
          name = "timeForType",
          type = TimeTracking_TimeForType.type.notNull()
      ).build(),
      CompiledField.Builder(
          name = "timeFor",
          type = TimeTracking_TimeForEntity.type.notNull()
      ).selections(__timeFor).build(),
      CompiledField.Builder(
          name = "date",
          type = Date.type
      ).build(),
      CompiledField.Builder(
          name = "startTime",
          type = DateTime.type
      ).build(),
      CompiledField.Builder(
          name = "endTime",
          type = DateTime.type
      ).build(),
      CompiledField.Builder(
          name = "duration",
          type = GraphQLInt.type
      ).build(),
      CompiledField.Builder(
          name = "v3DurationDetails",
          type = TimeTracking_V3DurationDetails.type
      ).selections(__v3DurationDetails).build(),
      CompiledField.Builder(
          name = "v3BreakDuration",
          type = GraphQLInt.type
      ).build(),
      CompiledField.Builder(
          name = "v3BreakDurationDetails",
          type = TimeTracking_V3BreakDurationDetails.type
      ).selections(__v3BreakDurationDetails).build(),
      CompiledField.Builder(
          name = "timeAgainstContactDAS",
          type = TimeTracking_TrackTimeAgainstContact.type
      ).selections(__timeAgainstContactDAS).build(),
      CompiledField.Builder(
          name = "class",
          type = AppFoundations_CustomDimensionValue.type
      ).selections(__class).build(),
      CompiledField.Builder(
          name = "serviceItem",
          type = Commerce_ProductVariant.type
      ).selections(__serviceItem).build(),
      CompiledField.Builder(
          name = "payrollItem",
          type = Payroll_EmployeeCompensation.type
      ).selections(__payrollItem).build(),
      CompiledField.Builder(
          name = "v3PayrollItem",
          type = Payroll_EmployeeCompensation.type
      ).selections(__v3PayrollItem).build(),
      CompiledField.Builder(
          name = "department",
          type = BusinessTransaction_Department.type
      ).selections(__department).build(),
      CompiledField.Builder(
          name = "billableRate",
          type = Decimal.type
      ).build(),
      CompiledField.Builder(
          name = "costRate",
          type = Decimal.type
      ).build(),
      CompiledField.Builder(
          name = "notes",
          type = GraphQLString.type
      ).build(),
      CompiledField.Builder(
          name = "taxable",
          type = GraphQLBoolean.type
      ).build(),
      CompiledField.Builder(
          name = "billableStatus",
          type = TimeTracking_BillableStatus.type
      ).build(),
      CompiledField.Builder(
          name = "v3TransactionLocationType",
          type = TimeTracking_V3TransactionLocationType.type
      ).build(),
      CompiledField.Builder(
          name = "v3TimeChargeId",
          type = com.intuit.workforcekmm.WorkforceTime.type.Long.type
      ).build(),
      CompiledField.Builder(
          name = "meta",
          type = TimeTracking_TimeEntryMeta.type
      ).selections(__meta).build(),
      CompiledField.Builder(
          name = "entryMethod",
          type = TimeTracking_EntryMethodType.type
      ).build(),
      CompiledField.Builder(
          name = "isOpen",
          type = GraphQLBoolean.type
      ).build(),
      CompiledField.Builder(
          name = "isSubmitted",
          type = GraphQLBoolean.type
      ).build(),
      CompiledField.Builder(
          name = "approvalStatus",
          type = TimeTracking_ApprovalStatusType.type
      ).build(),
      CompiledField.Builder(
          name = "isExported",
          type = GraphQLBoolean.type
      ).build(),
      CompiledField.Builder(
          name = "attachmentsCount",
          type = GraphQLInt.type
      ).build()
  )
}
