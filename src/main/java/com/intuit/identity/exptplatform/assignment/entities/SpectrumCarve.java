package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Objects;

/**
 * Top-level class representing spectrum carve config applied to tests for determining rules for entering the test.
 */
@JsonIgnoreProperties({"reservedBits"})
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = SpectrumCarve.SpectrumCarveBuilder.class)
public class SpectrumCarve implements Serializable {

	// Fixed so that serialized instances stay readable while the class shape is unchanged.
	private static final long serialVersionUID = 5424277932010656518L;

	/**
	 * The internal id of this entity.
	 */
	private int id;

	/**
	 * The reserved cells of this spectrum carve.
	 */
	private long[] reservedCells;

	/**
	 * A bitset representation of the long[] for improved processing.
	 */
	@JsonIgnore
	private BitSet reservedBits;

	private SpectrumCarve(int id, long[] reservedCells, BitSet reservedBits) {
		super();
		this.id = id;
		this.reservedCells = Objects.requireNonNull(reservedCells, "'reservedCells' cannot be null");
		this.reservedBits = reservedBits;
	}

	/**
	 * Method setReservedCells()
	 *
	 * @param reservedCells reservedCells in long[] representation to be set on this SpectrumCarve.
	 */
	public void setReservedCells(long[] reservedCells) {
		// Leaves reservedBits as it was. Call setReservedBits as well to keep the cells and bits
		// in step.
		this.reservedCells = Objects.requireNonNull(reservedCells);
	}

	/**
	 * Method isCellIncludedInSpectrumCarve()
	 *
	 * @param cell cell to be included in the spectrum carve.
	 * @return boolean indicating if the cell is included in the spectrum carve.
	 */
	public boolean isCellIncludedInSpectrumCarve(int cell) {
		// Negative cells throw IndexOutOfBoundsException. Cells past the last set bit return
		// false. A null reservedBits throws NullPointerException.
		return reservedBits.get(cell);
	}

	/**
	 * Standard builder
	 *
	 * @return SpectrumCarve Builder
	 */
	public static SpectrumCarveBuilder builder() {
		return new SpectrumCarveBuilder();
	}

	/**
	 * Method toBuilder()
	 *
	 * @return SpectrumCarveBuilder instance for distribution.
	 */
	public SpectrumCarveBuilder toBuilder() {
		// reservedCells derives the bits from the array, then reservedBits replaces them with the
		// current set. Swapping the calls would keep the derived bits instead.
		return new SpectrumCarveBuilder().id(this.id).reservedCells(this.reservedCells).reservedBits(this.reservedBits);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SpectrumCarve)) return false;
		SpectrumCarve that = (SpectrumCarve) o;
		// Arrays are compared by content, and the bit sets are compared as well.
		return getId() == that.getId() && Arrays.equals(getReservedCells(), that.getReservedCells()) && Objects.equals(getReservedBits(), that.getReservedBits());
	}

	@Override
	public int hashCode() {
		int result = Objects.hash(getId(), getReservedBits());
		result = 31 * result + Arrays.hashCode(getReservedCells());
		return result;
	}

	@Override
	public String toString() {
		return "SpectrumCarve [id=" + id + "]";
	}

	public int getId() {
		return id;
	}

	public BitSet getReservedBits() {
		return reservedBits;
	}

	public long[] getReservedCells() {
		return reservedCells;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setReservedBits(BitSet reservedBits) {
		this.reservedBits = reservedBits;
	}

	/**
	 * SpectrumCarve.Builder which helps in the creation of the new SpectrumCarve object.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "")
	public static class SpectrumCarveBuilder {

		private int id;
		private long[] reservedCells;
		private BitSet reservedBits;


		SpectrumCarveBuilder() {
		}

		/**
		 * Sets the reservedCells and derives the bitset from them.
		 *
		 * @param reservedCells as a long[]
		 * @return this builder
		 */
		public SpectrumCarveBuilder reservedCells(long[] reservedCells) {
			// Rejects null here, before deriving the bits.
			if (reservedCells == null)
				throw new NullPointerException("reservedCells");
			this.reservedCells = reservedCells;
			// JSON carries only reservedCells, and the bits are rebuilt here. Bit n is bit n % 64
			// of reservedCells[n / 64], so {5L} reserves cells 0 and 2, and cell 64 is bit 0 of
			// the second long. valueOf copies the array, so later writes to it do not change these
			// bits.
			this.reservedBits = BitSet.valueOf(reservedCells);
			return this;
		}

		public SpectrumCarve build() {
			return new SpectrumCarve(id, reservedCells, reservedBits);
		}

		@Override
		public String toString() {
			return "SpectrumCarve.SpectrumCarveBuilder(id=" + this.id + ", reservedCells=" + Arrays.toString(this.reservedCells) + ", reservedBits=" + this.reservedBits + ")";
		}

		public SpectrumCarveBuilder id(int id) {
			this.id = id;
			return this;
		}

		/**
		 * Whichever of reservedCells or reservedBits is called last decides the bits used by
		 * isCellIncludedInSpectrumCarve.
		 */
		public SpectrumCarveBuilder reservedBits(BitSet reservedBits) {
			this.reservedBits = reservedBits;
			return this;
		}
	}

}
