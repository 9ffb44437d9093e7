package com.intuit.logging.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intuit.logging.exception.ILException;

import java.util.HashMap;
import java.util.Map;

/**
 * Null fields and empty headers or query maps are left out when serialized.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
/**
 * Endpoint class that defines the endpoint to send the logs to.
 * 
 * <ul>
 * 		<li>method</li>
 * 		<li>protocol</li>
 * 		<li>host</li>
 * 		<li>port</li>
 * 		<li>basepath</li>
 * 		<li>headers</li>
 * 		<li>query</li>
 * 		<li>bodyFormat</li>
 * </ul>
 * 
 */
public class Endpoint {

	/**
	 * set basepath of the endpoint
	 */
	@JsonProperty(value = "basepath")
	private String basepath;
	
	/**
	 * set bodyFormat for http request
	 */
	@JsonProperty(value = "bodyFormat")
	private Object bodyFormat;

	/**
	 * set header for the http request
	 */
	@JsonProperty(value = "headers")
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * set host of the endpoint
	 */
	@JsonProperty(value = "host")
	private String host;

	/**
	 * http method verb (ordinal of Method)
	 */
	@JsonProperty(value = "method")
	private int method;

	/**
	 * set port of the endpoint
	 */
	@JsonProperty(value = "port")
	private Integer port;

	/**
	 * set protocol for the endpoint
	 */
	@JsonProperty(value = "protocol")
	private String protocol;

	/**
	 * key/value map of url parameters
	 */
	@JsonProperty(value = "query")
	private Map<String, String> query = new HashMap<String, String>();

	/**
	 * HTTP Method enum
	 */
	public enum Method {
		/**
		 * Only ordinals are stored, so reordering or inserting constants changes which verb
		 * existing configurations select.
		 */
		GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH;
	}
	
	/**
	 * Constructor for endpoint class
	 */
	public Endpoint() {
		super();
		// Defaults to POST and a "json" body format. The port stays null until it is set.
		this.method = Method.POST.ordinal();
		this.bodyFormat = "JSON".toLowerCase();
	}

	/**
	 * 
	 * @param protocol http or https
	 * @param host Host name of the endpoint
	 * @param path Base path of the endpoint
	 */
	public Endpoint(String protocol, String host, String path) {
		super();
		this.protocol = protocol;
		this.host = host;
		this.basepath = path;
		this.bodyFormat = "JSON".toLowerCase();
		this.method = Method.POST.ordinal();
	}
	
	/**
	 * 
	 * @param protocol http or https
	 * @param host Host name of the endpoint
	 * @param path Base path of the endpoint
	 * @param bodyFormat Format of the body
	 */
	public Endpoint(String protocol, String host, String path, String bodyFormat) {
		super();
		this.protocol = protocol;
		this.host = host;
		this.basepath = path;
		// The body format is stored as passed, with no lowercasing.
		this.bodyFormat = bodyFormat;
		this.method = Method.POST.ordinal();
	}

	/**
	 * Set the protocol of url
	 * @param protocol protocol of url (ie. http or https)
	 * @throws ILException null protocol
	 */
	public void setProtocol(String protocol) throws ILException {
		if (protocol == null)
			throw new ILException("Protocol cannot be null");
		this.protocol = protocol;
	}

	/**
	 * Set the host of url
	 * 
	 * @param host
	 *            host name of the endpoint
	 * @throws ILException null host name
	 */
	public void setHost(String host) throws ILException {
		if (host == null)
			throw new ILException("Host cannot be null");
		this.host = host;
	}

	/**
	 * Set the method of the http request
	 * 
	 * @param method
	 *            http request verb (i.e. POST, GET, PUT, DELETE, etc).
	 */
	public void setMethod(String method) {
		// A numeric string is stored as given, without checking it against the enum. Null makes
		// parseInt throw, which reaches the catch and leaves the method unchanged.
		try {
			/*
			 * Try to parse as an ordinal number first.
			 */
			this.method = Integer.parseInt(method);
		} catch (NumberFormatException n) {
			if (method != null) {
				// Names match regardless of case, so "put" gives 2. An unknown name throws
				// IllegalArgumentException from valueOf.
				this.method = Method.valueOf(method.toUpperCase()).ordinal();
			}
		}
	}

	/**
	 * Set the port number of the endpoint
	 * 
	 * @param port number 0-16384
	 * @throws ILException null or out of range port number
	 */
	public void setPort(Integer port) throws ILException {
		// Accepts 0 through 16384 inclusive; 16385 is rejected.
		if (port == null) {
			throw new ILException("Port number cannot be null");
		}
		else if (port != null && (port < 0 || port > 16384)) {
			throw new ILException("Port number is invalid, please use a port number between 0 and 16384.");
		}
		else
			this.port = port;
	}

	/**
	 * set basepath(url) of the endpoint
	 * 
	 * @param url
	 *            base path of the endpoint
	 * @throws ILException null basepath
	 */
	public void setBasepath(String url) throws ILException {
		if (url == null) {
			throw new ILException("Basepath cannot be null");
		}
		this.basepath = url;
	}
	
	/**
	 * get basepath of the endpoint
	 */
	public String getBasepath() {
		return this.basepath;
	}

	/**
	 * get bodyformat of http request
	 */
	public Object getBodyFormat() {
		return bodyFormat;
	}

	/**
	 * get headers for http request
	 */
	public Map<String, String> getHeaders() {
		// Returns the live map, so callers can add headers by changing it in place.
		return headers;
	}

	public String getHost() {
		return this.host;
	}

	/**
	 * get http method ordinal
	 */
	public int getMethod() {
		return this.method;
	}
	
	/**
	 * get port for the endpoint
	*/
	public Integer getPort() {
		return this.port;
	}

	/**
	 * get protocol for the endpoint
	 */
	public String getProtocol() {
		return this.protocol;
	}
	
	/**
	 * get query parameters for the endpoint
	 */
	public Map<String, String> getQuery() {
		return query;
	}

	/**
	 * set body format for the http request
	 * @param bodyFormat
	 * 			format of the body
	 */
	public void setBodyFormat(Object bodyFormat) {
		this.bodyFormat = bodyFormat;
	}

	/**
	 * set headers for the http request
	 * @param headers
	 * 			headers in http request
	 */
	public void setHeaders(Map<String, String> headers) {
		// Keeps the caller's map. Passing null replaces the default empty map.
		this.headers = headers;
	}
	
	/**
	 * set query parameter in the http request
	 * @param query
	 * 		key/value of http query param
	 */
	public void setQuery(Map<String, String> query) {
		this.query = query;
	}
}
