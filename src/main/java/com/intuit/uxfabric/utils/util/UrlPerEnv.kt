/*
 * Holds an optional URL for each environment and picks one by EnvironmentType; @JvmField lets Java
 * set these fields directly.
 */
package com.intuit.uxfabric.utils.util

import com.intuit.uxfabric.utils.EnvironmentType

class UrlPerEnv {

     @JvmField
     var E2E: String? = null
     @JvmField
     var QA: String? = null
     @JvmField
     var PROD: String? = null

    /**
     * A null envType, or any type other than QA or E2E, falls back to PROD, which may itself be
     * null.
     */
    fun getUrlForEnvironment(envType: EnvironmentType?): String? {
      return  when (envType) {
          EnvironmentType.QA -> QA
          EnvironmentType.E2E -> E2E
          else -> PROD
      }
    }
}
