/*
 * Sends a batch of resource and action pairs to the authorization endpoint and decodes one
 * decision per pair. retrieveDecisions posts the request with user credentials and a metric name,
 * decoding success bodies into AuthZResponse and error bodies into AuthZServiceErrorResponse. That
 * error type logs itself and becomes an AuthZServiceException built from the HTTP status and
 * detail.
 */
package com.intuit.authz.http

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.identity.http.okhttp.ServiceErrorResponse
import kotlinx.serialization.Serializable
import okhttp3.Response

class AuthZService(private val httpService: OkHttpService) {

  suspend fun retrieveDecisions(request: RetrieveDecisionsRequest): AuthZResponse {
    return httpService.post("v2/authorize/batch", request, RetrieveDecisionsRequest.serializer())
      .authorization(AuthorizationCredentialType.User)
      .broadcastMetric("RetrieveDecisions")
      .execute(AuthZResponse.serializer(), AuthZServiceErrorResponse.serializer())
  }

  @Serializable
  data class AuthZServiceErrorResponse(
    val code: String?,
    val type: String?,
    val message: String?,
    val detail: String?,
    val moreInfo: String?
  ) :
    ServiceErrorResponse {
    /**
     * Logs every decoded field, but only the status code and detail reach the returned exception,
     * so code, type, message and moreInfo are dropped.
     */
    override fun handleResponse(response: Response, context: Context): Exception {
      Logger.getInstance().logError(this.toString())
      return AuthZServiceException(response.code, detail)
    }

  }


  @Serializable
  data class RetrieveDecisionsRequest(val requests: List<AtomicResource>)

  @Serializable
  data class AtomicResource(
    val resource: ResourceId,
    val action: ActionId
  )

  @Serializable
  data class ResourceId(val id: String)

  /**
   * Unlike ResourceId, the action id may be null.
   */
  @Serializable
  data class ActionId(val id: String?)


  @Serializable
  data class AuthZResponse(val responses: List<DecisionsResponse>)

  /**
   * Only decision is required; the four list fields fall back to null when absent from the body.
   */
  @Serializable
  data class DecisionsResponse(
    val decision: String,
    val obligations: List<Map<String, String>>? = null,
    val cause: List<Map<String, String>>? = null,
    val advice: List<Map<String, String>>? = null,
    val remediation: List<Map<String, String>>? = null,
  )
}
