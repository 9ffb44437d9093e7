/*
 * Sends one entity's profile lookup to the XSS endpoint and returns the context map from the
 * reply. getProfile sets the headers, gets a JSON body from createRequestBodyForXSS (which
 * serializes an XSSRequest) and runs the call synchronously on an OkHttpClient created once in the
 * constructor. It then parses the reply into an XSSResponse. Timing, success and failure counts go
 * to the shared MonitoringService singleton. Failures in the call phase reach callers as
 * AssignmentException, except BadUserRequestException, which is rethrown as is.
 */
package com.intuit.identity.exptplatform.sdk.xss;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.sdk.client.MonitoringService;
import com.intuit.identity.exptplatform.sdk.engine.HttpClient;
import com.intuit.identity.exptplatform.sdk.engine.JsonMapper;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;
import com.intuit.identity.exptplatform.sdk.exceptions.BadUserRequestException;
import com.intuit.identity.exptplatform.sdk.security.Credentials;
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo;

import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XSSHttpClient {

  public static final int BAD_USER_REQUEST = 400;
  public static final int INTERNAL_SERVER_ERROR = 500;
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private static final MonitoringService monitoringService = MonitoringService.getInstance();
  private Logger LOGGER = LoggerFactory.getLogger(XSSHttpClient.class);
  private URI xssServiceURI;
  private ClientInfo clientInfo;
  private OkHttpClient xssHttpClient;

  /**
   * The OkHttpClient is created once here, so every getProfile call on this instance reuses it
   * with these timeouts. The instances argument is passed unchanged to
   * HttpClient.createOKHttpClient.
   */
  public XSSHttpClient(URI xssServiceURI, int xssCXTimeout, int xssReadTimeout, int instances, ClientInfo clientInfo) {
    this.xssServiceURI = xssServiceURI;
    this.clientInfo = clientInfo;
    xssHttpClient = HttpClient.createOKHttpClient(xssCXTimeout,
      xssReadTimeout,
      instances);
  }

  public Map<String, Object> getProfile(EntityID entityID, Credentials credentials, String transactionId, Set<String> locators,
                                        Map<String, Object> optionalData) throws AssignmentException {

    Request request = null;
    try {
      // A missing transaction id is replaced by a random UUID, so the intuit_tid header and later
      // error messages carry a value.
      if (transactionId == null) {
        transactionId = UUID.randomUUID().toString();
      }

      // This check runs before the builder is made, because credentials.getAuthorizationHeader is
      // called while building it. The handler below catches only JsonProcessingException, so this
      // exception does not pass through it.
      if (credentials == null) {
        throw new BadUserRequestException("Credentials in the Params is null");
      }

      // Building the request also serializes the body, and that is the step the
      // JsonProcessingException handler below covers.
      Request.Builder builder = new Request.Builder()
        .url(xssServiceURI.toString())
        .addHeader("Content-Type", "application/json")
        .addHeader("Authorization", credentials.getAuthorizationHeader())
        .addHeader("intuit_tid", transactionId)
        .addHeader("client_info", clientInfo.getClientInfoForHeader())
        .post(createRequestBodyForXSS(entityID, locators, optionalData));


      // The alias is read from the context map but not removed, so the same key is also sent in
      // the JSON body.
      String originatingAssetAlias = (optionalData == null ? null : (String)optionalData.getOrDefault("intuit_originating_assetalias", null));

      if (originatingAssetAlias == null || originatingAssetAlias.isEmpty()) {
        originatingAssetAlias = clientInfo.getAssetAlias();
      }

      // For example, an empty context alias with a client alias of "unknown" adds no header, while
      // a client alias "abc" adds intuit_originating_assetalias: abc.
      if ((originatingAssetAlias != null && !originatingAssetAlias.isEmpty()) && !"unknown".equals(originatingAssetAlias)) {
        builder.addHeader("intuit_originating_assetalias", originatingAssetAlias);
      }
      request = builder.build();
    } catch (JsonProcessingException je) {
      throw new AssignmentException("Failed to create request body. " +
        "Error during serialization for txId= " + transactionId + " and userId=" + entityID, je);
    }

    // Timing starts right before execute, so it measures only the HTTP call and not request
    // building.
    final long start = System.currentTimeMillis();
    try (Response response = xssHttpClient.newCall(request).execute()) {

      // The time is recorded for any returned response, non-2xx ones included. If execute throws,
      // no time is recorded and only the failure counter below changes.
      monitoringService.monitorXSSTime(System.currentTimeMillis() - start);

      if (response == null) {
        LOGGER.info("event=GET_XSS_DATA, message=RECEIVED_NULL_RESPONSE");
        return null;
      }
      // HttpClient.checkResponseForBadUserRequest looks at the failed response first. If it
      // returns, the AssignmentException thrown here is caught below and wrapped again with the
      // URL, txId and userId.
      if (!response.isSuccessful()) {
        HttpClient.checkResponseForBadUserRequest("XSSHttpClient.getProfile", response);
        throw new AssignmentException("HttpClient failure while calling XSS " +
          " with a NON-200 HTTP status code, httpStatusCode=" + response.code());
      }

      String attributeResponse = null;
      // Closing the body releases it, and the outer try-with-resources also closes the Response.
      try (ResponseBody responseBody = response.body()) {
        if (responseBody != null) {
          attributeResponse = responseBody.string();
        }

        LOGGER.debug("event=GET_XSS_DATA, message=RECEIVED_RESPONSE, " +
          "txId={}, userId={}, attributeResponse={}", transactionId, entityID, attributeResponse);

        //Processing Attribute string from XSS
        if (attributeResponse == null) {
          throw new AssignmentException("Call to XSS failed with error " +
            "message=" + response.message());
        }

        // XSSResponseBuilder ignores unknown keys, so a body without contextWithValues still
        // parses, and getProfile then returns null. A parse error goes to the catch below.
        XSSResponse xssProfileResponse = JsonMapper.getJacksonMapperInstance().
          readValue(attributeResponse, XSSResponse.class);
        monitoringService.monitorXSSSuccess();
        return xssProfileResponse.getContextWithValues();
      }
    } catch (Exception e) {
      // Each exception from the call phase is counted once as a failure before it is rethrown.
      monitoringService.monitorXSSFailure();
      // Only BadUserRequestException is rethrown unchanged. Every other exception, including the
      // AssignmentExceptions thrown above, is wrapped in a new AssignmentException.
      if(e instanceof BadUserRequestException) {
        throw (BadUserRequestException)e;
      }
      throw new AssignmentException("Failed connecting to XSS at URL=" + xssServiceURI +
        " for txId= " + transactionId + " and userId=" + entityID + " with exception= " +
        (e.getMessage() == null ? e : e.getMessage()), e);
    }
  }

  // Serializes the XSS request for the given entity, locators and context into a JSON request body.
  private static RequestBody createRequestBodyForXSS(EntityID entityID, Set<String> locators, Map<String, Object> optionalData) throws JsonProcessingException {
    XSSRequest request = new XSSRequest(entityID, locators, optionalData);
    // Because XSSRequest uses NON_NULL, a null locators set or a null context map is left out of
    // the JSON instead of being written as null.
    String body = JsonMapper.getJacksonMapperInstance().writeValueAsString(request);
    return RequestBody.create(JSON, body);
  }
}
