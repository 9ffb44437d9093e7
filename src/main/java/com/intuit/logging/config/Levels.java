package com.intuit.logging.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intuit.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle the atLevelsOnly and atLevelAndHigher configuration properties
 *
 * atLevelsOnly tells the library to store logs ONLY at the levels specified in
 * the list. atLevelsAndHigher tells the library to store logs at the given
 * level and higher. Note: atLevelsOnly and atLevelAndHigher are mutually
 * exclusive. Setting one of them to a value sets the other to null.
 *
 */
public class Levels {
	/**
	 * log category
	 */
	@JsonProperty(value = "atLevelAndHigher")
	private String atLevelAndHigher;
	
	/**
	 * log category
	 */
	@JsonProperty(value = "atLevelsOnly")
	private List<String> atLevelsOnly;
	
	/**
	 * Constructor
	 */
	public Levels() {

	}

	/**
	 * Constructor, with atLevelAndHigher
	 *
	 * @param atLevelAndHigher
	 */
	public Levels(LogLevel atLevelAndHigher) {
		// A null level throws NullPointerException.
		this.atLevelAndHigher = atLevelAndHigher.toString();
	}

	/**
	 * Constructor, with atLevelsOnly
	 *
	 * @param logLevels
	 */
	public Levels(List<LogLevel> logLevels) {
		// An empty list yields an empty, non-null atLevelsOnly.
		List<String> atLevelsOnly = new ArrayList<String>();
		for (LogLevel logLevel : logLevels) {
			atLevelsOnly.add(logLevel.toString());
		}
		this.atLevelsOnly = atLevelsOnly;
	}

	/**
	 * Get the the atLevelAndHigher attribute. Returns the enum.
	 *
	 * @return atLevelAndHigher
	 */
	public LogLevel getAtLevelAndHigher() {
		// The level is stored as text, so an unknown name throws IllegalArgumentException here on
		// read, not when it was set through the String setter.
		if (this.atLevelAndHigher == null)
			return null;
		else
			return LogLevel.valueOf(this.atLevelAndHigher.toUpperCase());
	}

	/**
	 * Sets the atLevelAndHigher value of the configuration. If a (not null)
	 * property is passed, then the atLevelsOnly property will be set to null
	 * since these two properties are mutually exclusive and the assumption is
	 * that the atLevelAndHigher property is what is required. Setting the
	 * atLevelAndHigher to null will not change the atLevelsOnly property.
	 *
	 * @param atLevelAndHigher
	 */
	public void setAtLevelsAndHigher(LogLevel atLevelAndHigher) {
		if (atLevelAndHigher == null) {
			this.atLevelAndHigher = null;
		} else {
			this.atLevelsOnly = null;
			this.atLevelAndHigher = atLevelAndHigher.toString();
		}
	}

	/**
	 * Get the list of atLevelsOnly attribute. Returns the array of enums.
	 *
	 * @return atLevelsOnly
	 */
	public List<LogLevel> getAtLevelsOnly() {
		if (this.atLevelsOnly == null) {
			return null;
		} else {
			// Built fresh on each call, so changes to the returned list are not kept.
			List<LogLevel> returnLogLevels = new ArrayList<LogLevel>();
			for (String logLevel : this.atLevelsOnly) {
				returnLogLevels.add(LogLevel.valueOf(logLevel.toUpperCase()));
			}
			return returnLogLevels;
		}
	}

	/**
	 * Sets the atLevelsOnly value of the configuration. If a (not null)
	 * property is passed, then the atLevelAndHigher property will be set to null
	 * since these two properties are mutually exclusive and the assumption is
	 * that the atLevelsOnly property is what is required. Setting the
	 * atLevelsOnly to null will not change the atLevelAndHigher property.
	 *
	 * @param atLevelsOnly list of String or LogLevel values
	 */
	public void setAtLevelsOnly(List<?> atLevelsOnly) {
		if (atLevelsOnly == null) {
			this.atLevelsOnly = null;
		} else {

			this.atLevelAndHigher = null;

			List<String> atLevelsOnlyStr = new ArrayList<String>();

			// The first element decides how the list is read. Every element must be of that type,
			// or the loop throws ClassCastException. An empty list clears atLevelAndHigher and
			// sets atLevelsOnly to an empty list.
			if (atLevelsOnly.size() > 0 && atLevelsOnly.get(0) instanceof String) {
				for (String logLevel : (List<String>) atLevelsOnly) {
					atLevelsOnlyStr.add(logLevel);
				}
				this.atLevelsOnly = atLevelsOnlyStr;
			} else if (atLevelsOnly.size() > 0 && atLevelsOnly.get(0) instanceof LogLevel) {
				for (LogLevel logLevel : (List<LogLevel>) atLevelsOnly) {
					atLevelsOnlyStr.add(logLevel.toString());
				}
				this.atLevelsOnly = atLevelsOnlyStr;
			} else if (atLevelsOnly.isEmpty()) {
				this.atLevelsOnly = atLevelsOnlyStr;
			}
		}
	}

	/**
	 * Sets the atLevelAndHigher value of the configuration. The atLevelsOnly
	 * property is always set to null since these two properties are mutually
	 * exclusive.
	 *
	 * @param atLevelAndHigher
	 */
	public void setAtLevelsAndHigher(String atLevelAndHigher) {
		// Unlike the LogLevel overload, this clears atLevelsOnly even when given null. A call with
		// a bare null argument does not compile, because both overloads match.
		this.atLevelsOnly = null;
		this.atLevelAndHigher = atLevelAndHigher;
	}
}
