package com.intuit.logging.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intuit.logging.ILConstants;
import com.intuit.logging.exception.ILException;
import com.intuit.utilities.components.reliabletransmission.RTConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * ILProviderConfig - Configuration for Each Provider
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ILProviderConfig {
	
	/**
	 * Additional properties added to the logging.
	 */
	@JsonProperty(value="addProps")
	private Map<String, Object> additionalProps = new HashMap<String, Object>();

	/**
	 * Endpoint object that the logging will be sent to.
	 * 
	 * <endpoint>
	 */
	@JsonProperty(value="endpoint")
	private Endpoint endpoint;
	
	/**
	 * 
	 * env, defaults to prod.
	 * <env>
	 */
	@JsonProperty(value="env")
	private String environment = "prod";

	/**
	 * metricStatsUrl holds the URL of the service that consumes the metrics
	 */
	private String metricStatsUrl;

	/**
	 * provider type. Ex: Remote, Local, Custom
	 * <providerType>
	 */
	@JsonProperty(value="type")
	private String providerType = "local";
	
	/**
	 * configuration for reliable transmission (rt/gzip)
	 */
	@JsonProperty(value = "reliableTransmission")
	private RTConfiguration rtConfiguration = new RTConfiguration();
	
	private ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Leaves the defaults: type "local", environment "prod", an empty RTConfiguration and no
	 * endpoint.
	 */
	public ILProviderConfig() {
		
	}
	
	public ILProviderConfig(String providerType) {
		this();
		// Stores the type without the local/remote/custom check that the other constructors apply
		// through setProviderType.
		this.providerType = providerType;
	}

	public ILProviderConfig(String providerType, Endpoint endpoint) throws ILException {
		this();
		// The type is checked first, so an invalid type throws before the endpoint is looked at.
		this.setProviderType(providerType);
		this.setEndpoint(endpoint);
	}

	public ILProviderConfig(String providerType, Map<String, Object> additionalProps) throws ILException {
		this();
		this.setProviderType(providerType);
		// Null is stored as given, replacing the default empty map.
		this.additionalProps = additionalProps;
	}

	public ILProviderConfig(String providerType, Map<String, Object> additionalProps, Endpoint endpoint) throws ILException {
		this();
		this.setProviderType(providerType);
		this.setEndpoint(endpoint);
		this.additionalProps = additionalProps;
	}

	/**
	 * Set the Provider Type (LOCAL, REMOTE, or CUSTOM).
	 * 
	 * @param providerType Set the provider type of the config. options include: local, remote, custom.
	 * @throws ILException invalid provider type
	 */
	public void setProviderType(String providerType) throws ILException {
		// Matching ignores case, but the value is kept as passed, so "Remote" stays "Remote".
		if (providerType == null)
			throw new ILException("Provider type is required.");
		else if (providerType.equalsIgnoreCase("local") || providerType.equalsIgnoreCase("remote") || providerType.equalsIgnoreCase("custom"))
			this.providerType = providerType;
		else
			throw new ILException("Provider must be of type local, remote or custom");
	}
	
	/**
	 * To set the endpoint. This is the Endpoint that the logging will be sent to.
	 * 
	 * @param endpoint Endpoint object
	 * @throws ILException missing protocol, host or basepath
	 * 
	 */
	public void setEndpoint(Endpoint endpoint) throws ILException {
		// A null endpoint throws NullPointerException here rather than ILException. The port is
		// not required.
		if (endpoint.getProtocol() == null)
			throw new ILException("A protocol is required in the endpoint.");
		if (endpoint.getHost() == null)
			throw new ILException("A host is required in the endpoint.");
		if (endpoint.getBasepath() == null)
			throw new ILException("A basepath is required in the endpoint.");
		this.endpoint = endpoint;
	}
		
	/**
	 * To set the Environment.
	 * <env>
	 */
	public void setEnvironment(ILConstants.ENV env) {
		// Stores the constant's name exactly as declared.
		this.environment = env.name();
	}
	
	public Map<String, Object> getAdditionalProps() {
		return this.additionalProps;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getMetricStatsUrl() {
		return this.metricStatsUrl;
	}

	public String getProviderType() {
		return providerType;
	}

	public RTConfiguration getRTConfiguration() {
		return this.rtConfiguration;
	}

	/**
	 * set custom properties to be logged with every message.
	 * @param additionalProps properties to be added to each log
	 */
	public void setAdditionalProps(Map<String, Object> additionalProps) {
		this.additionalProps = additionalProps;
	}

	/**
	 * 
	 * @param env
	 */
	protected void setEnvironment(String env) {
		this.environment = env;
	}
		
	public void setMetricStatsUrl(String url) {
		this.metricStatsUrl = url;
	}

	/**
	 * to set the configuration used for rt/gzip (dispatch frequency, storage interval, etc)
	 * @param rtConfiguration
	 * 			reliable transmission configuration
	 */
	public void setRTConfiguration(RTConfiguration rtConfiguration) {
		// Null replaces the default configuration, after which getRTConfiguration returns null.
		this.rtConfiguration = rtConfiguration;
	}
}
