package com.intuit.identity.exptplatform.sdk.xss;

import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.enums.ConfigEnvironmentEnum;
import com.intuit.identity.exptplatform.sdk.client.RetryProperties;
import com.intuit.identity.exptplatform.sdk.client.TargetingService;
import com.intuit.identity.exptplatform.sdk.constants.IXPConfigConstants;
import com.intuit.identity.exptplatform.sdk.engine.IXPFailsafe;
import com.intuit.identity.exptplatform.sdk.exceptions.AssignmentException;
import com.intuit.identity.exptplatform.sdk.security.Credentials;
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo;

import java.net.URI;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import net.jodah.failsafe.CircuitBreaker;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class integrates with the XDS Service to receive: context, map of user attributes
 * In IXP the user context, attributes and properties are fetched by this provider, which makes
 * HTTP calls to the XSS service.
 */
public class DefaultXSSDataProvider implements TargetingService {

  public static final String XSS_SERVICE_NAME = "xds";
  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultXSSDataProvider.class);
  URI xssServiceURI;
  int xssCXTimeout;
  int xssReadTimeout;
  private ClientInfo clientInfo;
  private XSSHttpClient xssHttpClient;
  private CircuitBreaker xssCircuitBreaker;
  private RetryPolicy xssRetryPolicy;

  /**
   * Retry properties decide the failure handling. When they are null, neither the circuit breaker
   * nor the retry policy is built, and getData calls XSS exactly once. Environment must be
   * non-null because its XSS URI is read twice here.
   */
  protected DefaultXSSDataProvider(ClientInfo clientInfo, ConfigEnvironmentEnum environment, int xssCXTimeout, int xssReadTimeout,
                                   RetryProperties xssRetryProperties) {
    this.clientInfo = clientInfo;
    this.xssServiceURI = environment.getXSSURI();
    this.xssCXTimeout = xssCXTimeout;
    this.xssReadTimeout = xssReadTimeout;
    // The instances argument is always 4, whatever the builder was given.
    this.xssHttpClient = new XSSHttpClient(environment.getXSSURI(), xssCXTimeout, xssReadTimeout, 4, this.clientInfo);
    if (xssRetryProperties != null) {
      xssCircuitBreaker = IXPFailsafe.getCircuitBreaker(this.clientInfo, xssRetryProperties, XSS_SERVICE_NAME);
      xssRetryPolicy = IXPFailsafe.getRetryPolicy(xssRetryProperties, Arrays.asList(AssignmentException.class));
    }
  }

  /**
   * Creates a builder for DefaultXSSDataProvider with the Parameter for XSS endpoint, timeout configuration
   *
   * @return - Builder of DefaultXSSDataProvider
   */
  public static DefaultXSSDataProviderBuilder builder() {
    return new DefaultXSSDataProviderBuilder();
  }

  @Override
  public Map<String, Object> getData(EntityID entityID, Credentials credentials, String transactionId, Set<String> locators,
                                     Map<String, Object> optionalData) throws AssignmentException {
    // Timing starts before the failsafe wrapper, so the logged time includes every retry and any
    // circuit-breaker wait.
    long start = System.currentTimeMillis();
    Callable<Map<String, Object>> xssCallable = () -> xssHttpClient.getProfile(entityID, credentials, transactionId, locators, optionalData);
    try {
      // The constructor sets both fields or neither, so this branch is the path with no retries.
      Map<String, Object> response = xssCircuitBreaker == null && xssRetryPolicy == null ? xssCallable.call()
        : IXPFailsafe.getFailSafeConfiguration(xssRetryPolicy, xssCircuitBreaker).get(xssCallable);
      LOGGER.info("clientInfo={}, event=GET_ASSIGNMENT, message=XSS_PROVIDER, status=SUCCESS," + " execTimeInMS={}, txId={}, userId={}",
        clientInfo, System.currentTimeMillis() - start, transactionId, entityID);
      return response;
    } catch (Exception ex) {
      // The extracted cause, not the wrapper, is what gets logged and chained into the new
      // exception.
      Exception cause = IXPFailsafe.extractFailsafeExceptionCause(ex);
      LOGGER.error("clientInfo={}, event=GET_ASSIGNMENT, message=XSS_PROVIDER, status=FAILED," + " execTimeInMS={}, txId={}, userId={}, exception={}",
        this.clientInfo, System.currentTimeMillis() - start, transactionId, entityID, AssignmentException.getStackTrace(cause));
      // Every failure leaves as an AssignmentException. When the cause has no message, its
      // toString is used instead.
      throw new AssignmentException("Failed to get profile data from XSS with exception=" + (cause.getMessage() != null ? cause.getMessage() : cause), cause);
    }
  }

  /**
   * Builder for the XSSDataProvider Service.
   */
  public static final class DefaultXSSDataProviderBuilder {

    private ClientInfo clientInfo;
    /**
     * Builder defaults are the QAL environment and timeouts of 5*1000 = 5000 each.
     */
    ConfigEnvironmentEnum environment = ConfigEnvironmentEnum.QAL;
    int xssCXTimeout = 5*1000;
    int xssReadTimeout = 5*1000;
    /**
     * Retries are on by default. Only an explicit withXssRetryProperties(null) turns them off.
     */
    private RetryProperties xssRetryProperties = IXPConfigConstants.DEFAULT_TARGETING_SVC_RETRY_PROPERTIES;

    private DefaultXSSDataProviderBuilder() {
    }

    /**
     * Method to call SDK to integrate with XSS.
     *
     * @return - new instance of DefaultXSSDataProvider
     */
    public DefaultXSSDataProvider build() {

      // Call withClientInfo before build, because every request reads the client info for its
      // headers.
      return new DefaultXSSDataProvider(clientInfo, environment, xssCXTimeout, xssReadTimeout, xssRetryProperties);
    }

    /**
     * Configure the client info sent with each request.
     *
     * @param clientInfo clientInfo
     * @return - DefaultXSSDataProviderBuilderInstance
     */
    public DefaultXSSDataProviderBuilder withClientInfo(ClientInfo clientInfo) {
      this.clientInfo = clientInfo;
      return this;
    }

    /**
     * Configure a environment pipeline on which the service is hosted.
     *
     * @param environment environment to fetch the URL of XSS
     * @return - DefaultXSSDataProviderBuilderInstance
     */
    public DefaultXSSDataProviderBuilder withEnvironment(ConfigEnvironmentEnum environment) {
      this.environment = environment;
      return this;
    }

    /**
     * Configure a custom connection timeout.
     *
     * @param xssCXTimeout   Connection timeout to be configured.
     * @return - DefaultXSSDataProviderBuilderInstance
     */
    public DefaultXSSDataProviderBuilder withXssCXTimeout(int xssCXTimeout) {
      this.xssCXTimeout = xssCXTimeout;
      return this;
    }

    /**
     * @param xssReadTimeout Read timeout to be configured.
     * @return - DefaultXSSDataProviderBuilderInstance
     */
    public DefaultXSSDataProviderBuilder withXssReadTimeout(int xssReadTimeout) {
      this.xssReadTimeout = xssReadTimeout;
      return this;
    }

    /**
     * @param xssRetryProperties Retry Properties
     * @return - DefaultXSSDataProviderBuilderInstance
     */
    public DefaultXSSDataProviderBuilder withXssRetryProperties(RetryProperties xssRetryProperties) {
      // Passing null disables both the circuit breaker and retries for the built provider.
      this.xssRetryProperties = xssRetryProperties;
      return this;
    }

  }
}
