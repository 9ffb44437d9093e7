package com.brivador.android.modules.javaLogin

/**
 * Represents the result of an operation that returns a list of realms. An "operation" includes supposed invocation of a client call
 * (which supposedly returns a list of realms). An operation can be a success, where all realms are fetched and there's no additional
 * errors when working with realms. Alternatively, operations can be invalid where the client call fails.
 *
 * @constructor
 *
 * @param isSuccess was the result a success?
 * @param error what exception is thrown as a result of working with the list of realms? null if
 *              the operation was a success.
 * @param clientCallFailed did the client call fail to be invoked and return a list of realms?
 */
data class RealmListOperationResult(
  val isSuccess : Boolean,
  val error : Exception? = null,
  val clientCallFailed : Boolean = false
) {
  /**
   * Get whether the operation has an error
   *
   */
  fun hasError() : Boolean = isSuccess == false && error != null

}
