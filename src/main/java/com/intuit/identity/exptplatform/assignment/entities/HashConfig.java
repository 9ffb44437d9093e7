package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.enums.Divisor;
import com.intuit.identity.exptplatform.assignment.enums.HashingAlgorithm;
import com.intuit.identity.exptplatform.assignment.enums.HashingSalt;

import java.util.Objects;

/**
 * Top-level HashConfig class representing the hash configuration for client utilization when making assignment calculations.
 */
@JsonDeserialize(builder = HashConfig.HashConfigBuilder.class)
public class HashConfig {

	/**
	 * The internal id of this entity.
	 */
	private int id;

	/**
	 * The algorithm utilized by this client for hashing.
	 */
	private HashingAlgorithm algorithm;

	/**
	 * The salt value utilized by this client for hashing.
	 */
	private HashingSalt saltForHash;

	/**
	 * The divisor utilized by this client for hashing.
	 */
	private Divisor divisor;
	
	/**
	 * The businessUnit name that this hashConfig will be used for.
	 */
	private String businessUnit;

	/**
	 * algorithm, saltForHash and businessUnit must be non-null, divisor may be null, and id takes
	 * any int.
	 */
	public HashConfig(int id, HashingAlgorithm algorithm, HashingSalt saltForHash, Divisor divisor, String businessUnit) {
		super();
		this.id = id;
		this.algorithm = Objects.requireNonNull(algorithm, "'algorithm' cannot be null");
		this.saltForHash = Objects.requireNonNull(saltForHash, "'saltForHash' cannot be null");
		// setDivisor also accepts null, so getDivisor may return null.
		this.divisor = divisor;
		this.businessUnit = Objects.requireNonNull(businessUnit, "'businessUnit' cannot be null");
	}

	/**
	 * Method setAlgorithm()
	 *
	 * @param algorithm algorithm to be set on the HashConfig.
	 */
	public void setAlgorithm(HashingAlgorithm algorithm) {
		this.algorithm = Objects.requireNonNull(algorithm);
	}

	/**
	 * Method setSaltForHash()
	 *
	 * @param saltForHash saltForHash to be set on this HashConfig.
	 */
	public void setSaltForHash(HashingSalt saltForHash) {
		this.saltForHash = Objects.requireNonNull(saltForHash);
	}

	public void setBusinessUnit(String businessUnit) {
		this.businessUnit = Objects.requireNonNull(businessUnit);
	}

	/**
	 * Builder
	 *
	 * @return HashConfig Builder
	 */
	public static HashConfigBuilder builder() {
		return new HashConfigBuilder();
	}

	/**
	 * Method toBuilder()
	 *
	 * @return HashConfigBuilder instance for distribution.
	 */
	public HashConfigBuilder toBuilder() {
		return new HashConfigBuilder().id(this.id).algorithm(this.algorithm).saltForHash(this.saltForHash).divisor(this.divisor).businessUnit(this.businessUnit);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HashConfig other = (HashConfig) obj;
		// Equality uses only businessUnit and id, so configs that differ only in algorithm, salt
		// or divisor are equal.
		if (businessUnit == null) {
			if (other.businessUnit != null)
				return false;
		} else if (!businessUnit.equals(other.businessUnit))
			return false;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses only businessUnit, which equal configs share. The constructor and setter keep it
		// non-null, so this does not throw.
		return businessUnit.hashCode();
	}

	@Override
	public String toString() {
		// Shows only the id; algorithm, salt and divisor are left out.
		return "HashConfig [id=" + id + "]";
	}

	public HashingAlgorithm getAlgorithm() {
		return algorithm;
	}

	public String getBusinessUnit() {
		return businessUnit;
	}

	public Divisor getDivisor() {
		return divisor;
	}

	public int getId() {
		return id;
	}

	public HashingSalt getSaltForHash() {
		return saltForHash;
	}

	public void setDivisor(Divisor divisor) {
		this.divisor = divisor;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * HashConfig Builder which helps in the creation of the new HashConfig object.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class HashConfigBuilder {
		private int id;

		private HashingAlgorithm algorithm;
		private HashingSalt saltForHash;
		private Divisor divisor;

		private String businessUnit;
		protected HashConfigBuilder() {
		}

		/**
		 * Throws NullPointerException naming the field if algorithm, saltForHash or businessUnit
		 * was never set. An unset id is 0.
		 */
		public HashConfig build() {
			return new HashConfig(id, algorithm, saltForHash, divisor, businessUnit);
		}
		@Override
		public String toString() {
			return "HashConfig.HashConfigBuilder(id=" + this.id + ", algorithm=" + this.algorithm + ", saltForHash=" + this.saltForHash + ", divisor=" + this.divisor + ", businessUnit=" + this.businessUnit + ")";
		}
		public HashConfigBuilder algorithm(HashingAlgorithm algorithm) {
			this.algorithm = algorithm;
			return this;
		}
		public HashConfigBuilder businessUnit(String businessUnit) {
			this.businessUnit = businessUnit;
			return this;
		}
		public HashConfigBuilder divisor(Divisor divisor) {
			this.divisor = divisor;
			return this;
		}
		public HashConfigBuilder id(int id) {
			this.id = id;
			return this;
		}
		public HashConfigBuilder saltForHash(HashingSalt saltForHash) {
			this.saltForHash = saltForHash;
			return this;
		}
	}
}
