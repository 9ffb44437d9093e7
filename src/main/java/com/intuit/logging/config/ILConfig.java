package com.intuit.logging.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intuit.logging.exception.ILException;

import java.util.HashMap;
import java.util.Map;

/**
 * Root configuration. Levels and providers start null and can only be set to non-null values.
 */
public class ILConfig {
	
	/**
	 * Additional properties to be added to all logs (custom keys).
	 */
	@JsonProperty(value="addProps") 
	private Map<String, Object> additionalProps = new HashMap<String, Object>();

	/**
	 * Api key provided by the analytics service.
	 */
	@JsonProperty(value="apiKey")
	private String apiKey;
	
	/**
	 * Application Id
	 */
	@JsonProperty(value="appId")
	private String appId;
	
	/**
	 * Component that the logging library is installed on.
	 */
	@JsonProperty(value="component")
	private String component;
	
	/**
	 * Device Id
	 */
	@JsonProperty(value="deviceId")
	private String deviceId;
	
	/**
	 * Enable DB Encryption
	 */
	@JsonProperty(value="enableDBEncryption")
	private boolean isDBEncryption = true;
	
	/**
	 * Both flags default to true, so a configuration that omits them has logging and DB encryption
	 * enabled.
	 */
	@JsonProperty(value="enableLogging")
	private boolean isLoggingEnabled = true;
	
	/**
	 * List of levels at with logs will be stored based upon
	 * "atLevelsOnly" or "atLevelAndHigher"
	 */
	private Levels levels;
	
	/**
	 * version of OIL
	 * <oilVersion>
	 */
	@JsonProperty(value="oilVersion")
	private String oilVersion;
	
	/**
	 * 
	 * List of the different logging providers.
	 * 
	 * <providers>
	 */
	private Map<String, ILProviderConfig> providers;

	/**
	 * set the value to levels in ilconfig
	 * 
	 * @param levels
	 *            value to be passed to levels(com.intuit.logging.config.Levels
	 *            )
	 * @throws ILException  invalid levels
	 */
	public void setLevels(Levels levels) throws ILException {
		// Null is rejected, so once set the levels cannot be cleared. Before any call, getLevels
		// returns null.
		if (levels != null)
			this.levels = levels;
		else
			throw new ILException("Levels cannot be null");
	}

	/**
	 * set key value in the providers property of ILConfig
	 * 
	 * @param providers
	 *            sets key and provider object (com.intuit.logging.config
	 *            .ILProviderConfig)
	 * @throws ILException  invalid providers
	 */
	public void setProviders(Map<String, ILProviderConfig> providers) throws ILException {
		// Stores the caller's map itself. The field starts null, so getProviders returns null
		// until this or addProvider runs.
		if (providers != null)
			this.providers = providers;
		else throw new ILException("Providers cannot be null.");
	}

	/**
	 * 
	 * @param key
	 *            -> holds key as string
	 * @param provider
	 *            -> holds object of com.intuit.logging.config.ILProviderConfig
	 * @throws ILException  null key or provider
	 */
	public void addProvider(String key, ILProviderConfig provider) throws ILException {
		// A null key or provider throws before anything changes. An existing key is overwritten.
		if (key == null)
			throw new ILException("Name cannot be null");

		if (provider != null) {

			// Created on the first add, since providers starts null.
			if (this.providers == null)
				this.providers = new HashMap<String, ILProviderConfig>();

			this.providers.put(key, provider);
		}

		else
			throw new ILException("Provider cannot be null.");
	}

	/**
	 * removes the specified provider in the providers map using the provider's
	 * key.
	 * 
	 * @param name
	 *            Name of the provider.
	 * @throws ILException  provider not found
	 */
	public void removeProvider(String name) throws ILException {
		// Removing from a configuration without providers throws rather than doing nothing.
		if (this.providers == null) {
			throw new ILException("No providers in configuration");
		}
		// Only a key with a non-null value counts as present. A missing name throws instead of
		// being ignored.
		if (this.providers.get(name) != null) {
			this.providers.remove(name);
		} else {
			throw new ILException("Provider cannot be found in set of providers");
		}

	}

	/**
	 * get additional properties for logging
	 */
	public Map<String, Object> getAdditionalProps() {
		// Returns the live map, so additions made through it take effect directly.
		return this.additionalProps;
	}

	/**
	 * set additional property for logging
	 */
	public void setAdditionalProps(Map<String, Object> additionalProps) {
		// Null replaces the default empty map.
		this.additionalProps = additionalProps;
	}

	/**
	 * get api key for the analytics service
	 */
	public String getApiKey() {
		return this.apiKey;
	}

	/**
	 * get application id
	 */
	public String getAppId() {
		return this.appId;
	}

	/**
	 * get component that holds logging library
	 */
	public String getComponent() {
		return this.component;
	}

	/**
	 * get device id
	 */
	public String getDeviceId() {
		return this.deviceId;
	}

	/**
	 * get levels(Log category)
	 */
	public Levels getLevels() {
		return this.levels;
	}

	/**
	 * get version of OIL
	 */
	public String getOilVersion() {
		return this.oilVersion;
	}

	/**
	 * get providers(Ex: Local, Remote, Custom)
	 */
	public Map<String, ILProviderConfig> getProviders() {
		return this.providers;
	}

	/**
	 * check if we have DB encryption enabled
	 */
	public boolean isDBEncryption() {
		return this.isDBEncryption;
	}

	/**
	 * check if logging is enabled
	 */
	public boolean isLoggingEnabled() {
		return this.isLoggingEnabled;
	}

	/**
	 * set api key
	 * @param apiKey
	 * 		api-key that is being used for ilogger
	 */
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	/**
	 * set application id for the app
	 * @param appId
	 * 		application id where logging library is installed
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	/**
	 * set component that is using logging library
	 */
	public void setComponent(String component) {
		this.component = component;
	}
	
	/**
	 * set DB encryption
	 */
	public void setDBEncryption(boolean enableDBEncryption) {
		this.isDBEncryption = enableDBEncryption;
	}
	
	/**
	 * set device id for logging lib
	 * @param deviceId
	 * 		device id in which logging library is installed
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * enable logging (true/false)
	 */
	public void setLoggingEnabled(boolean enableLogging) {
		this.isLoggingEnabled = enableLogging;
	}

	/**
	 * @param oilVersion
	 * 			set version of the oil lib in app/device
	 * 
	 */
	public void setOilVersion(String oilVersion) {
		this.oilVersion = oilVersion;
	}


}
